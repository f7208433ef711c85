/*
 * Stand-in for the native "encrypt" library that EncryptLibLoader loads (the real one cannot be
 * had here): a JNI library with nothing to register, which reports the JNI version it needs.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    return JNI_VERSION_1_6;
}
