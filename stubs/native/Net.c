/* Stand-in for the engine side of org.dalvaria.IF.Net (see engine.h). */
#include "engine.h"

JNIEXPORT void JNICALL Java_org_dalvaria_IF_Net_logout(JNIEnv *env, jclass c) { engine_log(env, "logout", ""); }
JNIEXPORT void JNICALL Java_org_dalvaria_IF_Net_disconnect(JNIEnv *env, jclass c) { engine_log(env, "disconnect", ""); }
JNIEXPORT void JNICALL Java_org_dalvaria_IF_Net_transportMailInfo(JNIEnv *env, jclass c, jstring mail, jboolean dialogueMode) {
  engine_log(env, "transportMailInfo", "sz", mail, dialogueMode);
}
