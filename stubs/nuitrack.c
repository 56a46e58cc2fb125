/* Stand-in for the Nuitrack native runtime (a device runtime): defines Nuitrack.initAndroidApp(Context). */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_talnotro_nuitrack_sdk_Nuitrack_initAndroidApp(JNIEnv *env, jclass cls, jobject context) {
}
