/*
 * Stand-in for the device vendor's native library libmeasure (not obtainable), with the functions
 * the Java side calls: the fetal Doppler's sound decoding (Huffman expansion, the "fhap" filter,
 * resampling to 44.1 kHz).
 *
 * Huffman code used here for the channel-limited sound stream (a stream of bits, most significant
 * bit of each byte first), each code giving the next 16-bit sample from the previous one:
 *   0                 same sample again
 *   10 + 6 bits       previous + (value - 32)
 *   11 + 16 bits      the sample itself
 * Each decoded sample is returned as two little-endian bytes.
 */
#include <jni.h>
#include <stdlib.h>
#include <stdint.h>

static unsigned int bits;      /* pending bits, newest lowest */
static int nbits;
static short previous;

JNIEXPORT void JNICALL Java_com_sellarel_mcloud_background_abHelper_Decode_hoffmanInit(JNIEnv *env, jclass cls) {
    bits = 0;
    nbits = 0;
    previous = 0;
}

static int take(int n) {
    return (bits >> (nbits - n)) & ((1u << n) - 1);
}

JNIEXPORT jbyteArray JNICALL Java_com_sellarel_mcloud_background_abHelper_Decode_hoffmanDecompression(JNIEnv *env, jclass cls, jbyte src) {
    jbyte out[16];
    int n = 0;
    bits = (bits << 8) | (unsigned char) src;
    nbits += 8;
    for (;;) {
        if (nbits >= 1 && take(1) == 0) {
            nbits -= 1;
        } else if (nbits >= 8 && take(2) == 2) {
            previous = (short) (previous + (take(8) & 0x3f) - 32);
            nbits -= 8;
        } else if (nbits >= 18 && take(2) == 3) {
            previous = (short) take(16);
            nbits -= 18;
        } else {
            break;
        }
        out[n++] = (jbyte) (previous & 0xff);
        out[n++] = (jbyte) ((previous >> 8) & 0xff);
    }
    bits &= (nbits >= 32) ? 0xffffffffu : ((1u << nbits) - 1);
    jbyteArray ret = (*env)->NewByteArray(env, n);
    (*env)->SetByteArrayRegion(env, ret, 0, n, out);
    return ret;
}

/* The fhap filter: removes the probe's DC offset (one-pole high-pass) and scales to -1..1. */
typedef struct {
    double last_in;
    double last_out;
} fhap;

JNIEXPORT jlong JNICALL Java_com_sellarel_mcloud_background_abHelper_Decode_fhapNew(JNIEnv *env, jclass cls) {
    fhap *f = calloc(1, sizeof(fhap));
    return (jlong) (intptr_t) f;
}

JNIEXPORT jdoubleArray JNICALL Java_com_sellarel_mcloud_background_abHelper_Decode_fhapDeal(JNIEnv *env, jclass cls, jlong handle, jdouble sample) {
    fhap *f = (fhap *) (intptr_t) handle;
    double in = sample / 32768.0;
    double out = 0.995 * (f->last_out + in - f->last_in);
    f->last_in = in;
    f->last_out = out;
    jdoubleArray ret = (*env)->NewDoubleArray(env, 1);
    (*env)->SetDoubleArrayRegion(env, ret, 0, 1, &out);
    return ret;
}

JNIEXPORT void JNICALL Java_com_sellarel_mcloud_background_abHelper_Decode_fhapFree(JNIEnv *env, jclass cls, jlong handle) {
    free((void *) (intptr_t) handle);
}

/* Linear interpolation of src onto dest's length (4 kHz to 44.1 kHz for a one-second block). */
JNIEXPORT void JNICALL Java_com_sellarel_mcloud_background_abHelper_Decode_fhapResample(JNIEnv *env, jclass cls, jdoubleArray srcArr, jdoubleArray destArr) {
    jsize n = (*env)->GetArrayLength(env, srcArr);
    jsize m = (*env)->GetArrayLength(env, destArr);
    if (n == 0 || m == 0) {
        return;
    }
    jdouble *src = (*env)->GetDoubleArrayElements(env, srcArr, NULL);
    jdouble *dest = (*env)->GetDoubleArrayElements(env, destArr, NULL);
    for (jsize i = 0; i < m; i++) {
        double pos = (double) i * (n - 1) / (m > 1 ? m - 1 : 1);
        jsize k = (jsize) pos;
        double frac = pos - k;
        dest[i] = k + 1 < n ? src[k] * (1 - frac) + src[k + 1] * frac : src[n - 1];
    }
    (*env)->ReleaseDoubleArrayElements(env, srcArr, src, JNI_ABORT);
    (*env)->ReleaseDoubleArrayElements(env, destArr, dest, 0);
}
