#!/usr/bin/env bash
# The start command (README): builds, then runs the app under Robolectric (com.jalnenor.ice.StartApp),
# reading commands from this terminal or a pipe.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/android/start-classpath.txt
exec java -Drobolectric.usePreinstrumentedJars=false -Djava.library.path=target/android/lib \
  -cp "target/test-classes:target/classes:$(cat target/android/start-classpath.txt)" com.jalnenor.ice.StartApp "$@"
