/*
 * Stand-in for the native AAC encoder library behind com.ixrora.JNIAACEncode (no served package
 * encodes AAC). It encodes nothing: encode() reports failure (-1) and writes no output file, and
 * encodeBytes() gives null, so the app keeps its video-only mp4 (ECPlayer adds the audio track
 * only when the .aac file exists).
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_ixrora_JNIAACEncode_init(JNIEnv *env, jclass cls, jint samplesPerSec) {
}

JNIEXPORT jbyteArray JNICALL Java_com_ixrora_JNIAACEncode_encodeBytes(JNIEnv *env, jclass cls, jbyteArray input) {
    return NULL;
}

JNIEXPORT jint JNICALL Java_com_ixrora_JNIAACEncode_encode(JNIEnv *env, jclass cls, jstring inputPath, jstring outputPath) {
    return -1;
}
