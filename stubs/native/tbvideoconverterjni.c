/*
 * Stand-in for the native video converter that com.baidu.tieba.video.convert.VideoConvertService
 * loads (libtbvideoconverterjni over an ffmpeg build, shipped prebuilt, not served). It encodes
 * nothing: convert copies the "-i" input to the output file named last, reporting progress
 * (onConvertProgress) and the outcome (onConvertResult: 1 done, -3 failed, -4 aborted) to the
 * service, as the real library does.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static volatile int aborted = 0;

static void report(JNIEnv *env, jobject service, const char *method, jint value)
{
    jclass clazz = (*env)->GetObjectClass(env, service);
    jmethodID id = (*env)->GetMethodID(env, clazz, method, "(I)V");
    if (id != NULL) {
        (*env)->CallVoidMethod(env, service, id, value);
    }
}

static jint copy_file(JNIEnv *env, jobject service, const char *input, const char *output)
{
    FILE *in = fopen(input, "rb");
    if (in == NULL) {
        return -3;
    }
    FILE *out = fopen(output, "wb");
    if (out == NULL) {
        fclose(in);
        return -3;
    }
    fseek(in, 0, SEEK_END);
    long total = ftell(in);
    fseek(in, 0, SEEK_SET);
    char buffer[65536];
    long done = 0;
    size_t n;
    jint result = 1;
    while ((n = fread(buffer, 1, sizeof(buffer), in)) > 0) {
        if (aborted) {
            result = -4;
            break;
        }
        if (fwrite(buffer, 1, n, out) != n) {
            result = -3;
            break;
        }
        done += (long) n;
        report(env, service, "onConvertProgress", total > 0 ? (jint) (done * 100 / total) : 100);
    }
    fclose(in);
    fclose(out);
    if (result != 1) {
        remove(output);
    }
    return result;
}

JNIEXPORT jint JNICALL
Java_com_baidu_tieba_video_convert_VideoConvertService_convert(JNIEnv *env, jobject service, jobjectArray argv)
{
    aborted = 0;
    jsize count = (*env)->GetArrayLength(env, argv);
    jstring input = NULL;
    jstring output = count > 0 ? (jstring) (*env)->GetObjectArrayElement(env, argv, count - 1) : NULL;
    for (jsize i = 0; i + 1 < count; i++) {
        jstring arg = (jstring) (*env)->GetObjectArrayElement(env, argv, i);
        const char *text = (*env)->GetStringUTFChars(env, arg, NULL);
        if (strcmp(text, "-i") == 0) {
            input = (jstring) (*env)->GetObjectArrayElement(env, argv, i + 1);
        }
        (*env)->ReleaseStringUTFChars(env, arg, text);
    }
    jint result = -3;
    if (input != NULL && output != NULL) {
        const char *in = (*env)->GetStringUTFChars(env, input, NULL);
        const char *out = (*env)->GetStringUTFChars(env, output, NULL);
        result = copy_file(env, service, in, out);
        (*env)->ReleaseStringUTFChars(env, input, in);
        (*env)->ReleaseStringUTFChars(env, output, out);
    }
    report(env, service, "onConvertResult", result);
    return result == 1 ? 0 : result;
}

JNIEXPORT jint JNICALL
Java_com_baidu_tieba_video_convert_VideoConvertService_convertNeedCopy(JNIEnv *env, jobject service, jboolean needCopy)
{
    (void) env;
    (void) service;
    (void) needCopy;
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_baidu_tieba_video_convert_VideoConvertService_abort(JNIEnv *env, jobject service)
{
    (void) env;
    (void) service;
    aborted = 1;
    return 0;
}
