#!/usr/bin/env bash
# Android part of the Maven build (run by maven-antrun-plugin in generate-sources):
# explodes the AAR dependencies onto the class path, patches their res/ for aapt v1, runs Debian's
# aapt to make R and the resource apk, writes Robolectric's test_config.properties and builds the
# native stand-in libraries from stubs/native.
# Usage: android.sh <project dir> <target dir> <app package> <jarjar class path>
set -euo pipefail
base=$1 target=$2 pkg=$3 jarjar=$4
out=$target/android
framework=/usr/share/android-framework-res/framework-res.apk
# Packages whose R classes the first commit ships with fixed ids: aapt must not generate them.
keep_r='^(androidx\.cardview|com\.bin\.david\.form)$'
# The app's own R packages besides the manifest's.
own_packages=com.jalnenor.commonlibrary:com.jalnenor.deviemodule:com.jalnenor.minmodule

mkdir -p "$out/aar" "$out/main-classes" "$target/classes" "$target/test-classes" "$out/assets" "$out/test-config/com/android/tools" "$out/lib"
stamp=$out/aar/.done
IFS=: read -r -a aars < "$out/aars.txt" || true

if [ ! -f "$stamp" ] || ! cmp -s "$stamp" "$out/aars.txt"; then
  rm -rf "$out/aar"/* "$out/main-classes" && mkdir -p "$out/main-classes"
  for aar in "${aars[@]}"; do
    name=$(basename "$aar" .aar)
    dir=$out/aar/$name
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    # SmartRefreshLayout is built against the old support library: move its references to androidx
    if [[ $name == refresh-* ]]; then
      java -cp "$jarjar" org.pantsbuild.jarjar.Main process "$base/build/jetify.rules" "$dir/classes.jar" "$dir/jetified.jar"
      mv "$dir/jetified.jar" "$dir/classes.jar"
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] || continue
      for dest in "$target/classes" "$out/main-classes"; do
        # services files are appended, not overwritten
        if unzip -l "$jar" 'META-INF/services/*' >/dev/null 2>&1; then
          tmp=$(mktemp -d)
          unzip -qo "$jar" 'META-INF/services/*' -d "$tmp"
          mkdir -p "$dest/META-INF/services"
          for s in "$tmp"/META-INF/services/*; do cat "$s" >> "$dest/META-INF/services/$(basename "$s")"; done
          rm -rf "$tmp"
        fi
        unzip -qqo "$jar" -x 'META-INF/services/*' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/MANIFEST.MF' -d "$dest"
      done
    done
    if [ -d "$dir/res" ]; then
      # aapt v1 does not know these forms
      find "$dir/res" -name '*.xml' -path '*/values*' -exec perl -pi -e \
        's/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g; s/(<attr name="android:[^"]*")\s+format="[^"]*"/$1/g; s/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="$1"/g' {} +
      find "$dir/res" -name '*.xml' -path '*/layout*' -exec perl -pi -e 's/"\@id\//"\@+id\//g' {} +
    fi
    [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$out/assets/"
  done
  cp "$out/aars.txt" "$stamp"
fi

# AARs only the tests use (Robolectric's androidx.test): their classes go to target/test-classes
IFS=: read -r -a test_aars < "$out/test-aars.txt" || true
for aar in "${test_aars[@]}"; do
  [[ " ${aars[*]} " == *" $aar "* ]] && continue
  tmp=$(mktemp -d)
  unzip -qo "$aar" classes.jar -d "$tmp" && unzip -qqo "$tmp/classes.jar" -x 'META-INF/*' -d "$target/test-classes"
  rm -rf "$tmp"
done

# Resource dirs: the app's first so it wins; extra R packages: the app's others and each AAR's with resources
res_args=(-S "$base/src/main/res")
extra=$own_packages
for aar in "${aars[@]}"; do
  dir=$out/aar/$(basename "$aar" .aar)
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    p=$(perl -ne 'print $1 if /<manifest[^>]*\spackage="([^"]+)"/s' < <(tr '\n' ' ' < "$dir/AndroidManifest.xml"))
    [[ -n "$p" && ! "$p" =~ $keep_r ]] && extra=$extra:$p
  fi
done
[ -d "$base/src/main/assets" ] && cp -r "$base/src/main/assets/." "$out/assets/"

rm -rf "$target/generated-sources/r"
mkdir -p "$target/generated-sources/r"
aapt package -f --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" \
  -A "$out/assets" -I "$framework" --custom-package "$pkg" --extra-packages "$extra" \
  -m -J "$target/generated-sources/r" -F "$out/resources.ap_"
# comments double the compile time of the generated R files
find "$target/generated-sources/r" -name R.java -exec perl -0pi -e 's#/\*.*?\*/##gs; s#^\s*//.*\n##mg' {} +

cat > "$out/test-config/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_resources=$base/src/main/res
android_merged_assets=$out/assets
android_resource_apk=$out/resources.ap_
android_custom_package=$pkg
EOF

# Native stand-ins: each stubs/native/lib<name>.c becomes lib<name>.so on java.library.path
jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
for c in "$base"/stubs/native/*.c; do
  [ -f "$c" ] || continue
  gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" -o "$out/lib/$(basename "$c" .c).so" "$c"
done
