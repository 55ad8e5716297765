/* Stand-in for the engine side of org.dalvaria.IF.IF (see engine.h). */
#include "engine.h"

JNIEXPORT void JNICALL Java_org_dalvaria_IF_IF_initPackageData(JNIEnv *env, jobject self) { engine_log(env, "initPackageData", ""); }
JNIEXPORT void JNICALL Java_org_dalvaria_IF_IF_nativeNetworkAvailable(JNIEnv *env, jobject self) { engine_log(env, "nativeNetworkAvailable", ""); }
