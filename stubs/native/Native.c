/* Stand-in for the engine side of org.cocos2dx.ext.Native (see engine.h). */
#include "engine.h"

JNIEXPORT void JNICALL Java_org_cocos2dx_ext_Native_nativeSetPingResult(JNIEnv *env, jclass c, jstring result) {
  engine_log(env, "nativeSetPingResult", "s", result);
}
