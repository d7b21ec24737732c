/*
 * Stand-in for the device vendor's native library libfetalheart (not obtainable), with the
 * functions the Java side calls: setting up and releasing the fetal heart analysis for a sample
 * rate. (The rate itself is worked out in Java by FHHeartRateProcesser.)
 */
#include <jni.h>

static int sample_rate;

JNIEXPORT jboolean JNICALL Java_com_sellarel_mcloud_background_blefetalheart_FetalHeartLib_fhInit(JNIEnv *env, jobject self, jint rate) {
    if (rate <= 0) {
        return JNI_FALSE;
    }
    sample_rate = rate;
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_sellarel_mcloud_background_blefetalheart_FetalHeartLib_fhUninit(JNIEnv *env, jobject self) {
    sample_rate = 0;
}
