/* Stand-in for the engine side of org.cocos2dx.ext.Native (see engine.h). */
#include "engine.h"

#define NATIVE(name) JNIEXPORT void JNICALL Java_org_cocos2dx_ext_Native_##name

NATIVE(nativeSetPingResult)(JNIEnv *env, jclass c, jstring result) { engine_log(env, "nativeSetPingResult", "s", result); }
NATIVE(nativeSetFromCountry)(JNIEnv *env, jclass c, jstring country) { engine_log(env, "nativeSetFromCountry", "s", country); }
NATIVE(nativeUnpackObb)(JNIEnv *env, jclass c) { engine_log(env, "nativeUnpackObb", ""); }
NATIVE(nativeOnInitSuccess)(JNIEnv *env, jclass c, jstring result) { engine_log(env, "nativeOnInitSuccess", "s", result); }
NATIVE(nativeOnLoginSuccess)(JNIEnv *env, jclass c, jstring uid, jstring channel, jstring channelUid, jboolean hasAccountManage, jboolean success) {
  engine_log(env, "nativeOnLoginSuccess", "ssszz", uid, channel, channelUid, hasAccountManage, success);
}
NATIVE(nativeLogout)(JNIEnv *env, jclass c) { engine_log(env, "nativeLogout", ""); }
NATIVE(nativeQuitGame)(JNIEnv *env, jclass c) { engine_log(env, "nativeQuitGame", ""); }
NATIVE(nativeAndroidPaymentFail)(JNIEnv *env, jclass c) { engine_log(env, "nativeAndroidPaymentFail", ""); }
NATIVE(nativeRemoveWaitInterface)(JNIEnv *env, jclass c) { engine_log(env, "nativeRemoveWaitInterface", ""); }
NATIVE(nativeSetARPermissionCallBack)(JNIEnv *env, jclass c, jstring granted) { engine_log(env, "nativeSetARPermissionCallBack", "s", granted); }
NATIVE(nativeSetGcmRegisterId)(JNIEnv *env, jclass c, jstring regId) { engine_log(env, "nativeSetGcmRegisterId", "s", regId); }
NATIVE(nativeSetParseRegisterId)(JNIEnv *env, jclass c, jstring token) { engine_log(env, "nativeSetParseRegisterId", "s", token); }
NATIVE(nativeResetDeviceId)(JNIEnv *env, jclass c) { engine_log(env, "nativeResetDeviceId", ""); }
NATIVE(postNotification)(JNIEnv *env, jclass c, jstring name) { engine_log(env, "postNotification", "s", name); }
