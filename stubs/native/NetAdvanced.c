/* Stand-in for the engine side of org.dalvaria.IF.NetAdvanced (see engine.h). */
#include "engine.h"

JNIEXPORT void JNICALL Java_org_dalvaria_IF_NetAdvanced_nativeOnResponse(JNIEnv *env, jclass c, jlong data) { engine_log(env, "nativeOnResponse", "j", data); }
