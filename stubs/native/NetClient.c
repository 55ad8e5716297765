/* Stand-in for the engine side of org.dalvaria.IF.NetClient (see engine.h). */
#include "engine.h"

#define NETCLIENT(name) JNIEXPORT void JNICALL Java_org_dalvaria_IF_NetClient_##name

NETCLIENT(nativeConnectionLost)(JNIEnv *env, jclass c, jstring uid, jstring reason) { engine_log(env, "nativeConnectionLost", "ss", uid, reason); }
NETCLIENT(nativeConnectioSuccess)(JNIEnv *env, jclass c, jstring uid) { engine_log(env, "nativeConnectioSuccess", "s", uid); }
NETCLIENT(nativeSFSConnectError)(JNIEnv *env, jclass c, jstring uid, jstring type) { engine_log(env, "nativeSFSConnectError", "ss", uid, type); }
NETCLIENT(nativeOnResponse)(JNIEnv *env, jclass c, jstring uid, jlong data) { engine_log(env, "nativeOnResponse", "sj", uid, data); }
NETCLIENT(nativeOnLogin)(JNIEnv *env, jclass c, jstring uid, jlong data) { engine_log(env, "nativeOnLogin", "sj", uid, data); }
