/*
 * Stand-in for the native library nani_config_jni that com.baidu.nani.corelib.util.NaniConfig loads
 * (shipped as a prebuilt .so, not served). It answers getConfigNumber1, the native method the app
 * calls (through NaniConfig.getConfigString). The config values the real library hides stay hidden:
 * it holds none and returns null for every group and name.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_baidu_nani_corelib_util_NaniConfig_getConfigNumber1(JNIEnv *env, jclass clazz, jobject context,
                                                            jstring group_name, jstring name)
{
    (void) env;
    (void) clazz;
    (void) context;
    (void) group_name;
    (void) name;
    return NULL;
}
