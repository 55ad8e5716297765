/* Stand-in for the engine side of com.mellaren.of.PayGoogle (see engine.h). */
#include "engine.h"

JNIEXPORT void JNICALL Java_com_mellaren_of_PayGoogle_nativeCallPayInfo(JNIEnv *env, jclass c, jstring info) { engine_log(env, "nativeCallPayInfo", "s", info); }
