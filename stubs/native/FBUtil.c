/* Stand-in for the engine side of org.dalvaria.stac.empire.sns.FBUtil (see engine.h). */
#include "engine.h"

JNIEXPORT void JNICALL Java_org_dalvaria_stac_empire_sns_FBUtil_nativeLoadingGame(JNIEnv *env, jclass c) { engine_log(env, "nativeLoadingGame", ""); }
JNIEXPORT void JNICALL Java_org_dalvaria_stac_empire_sns_FBUtil_nativeSendHeadImgUrl(JNIEnv *env, jclass c, jstring path) {
  engine_log(env, "nativeSendHeadImgUrl", "s", path);
}
