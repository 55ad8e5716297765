/* Stand-in for the engine side of org.dalvaria.IF.Net (see engine.h); dictionaries are handles counted up. */
#include "engine.h"

static jlong dictionaries = 0;

JNIEXPORT void JNICALL Java_org_dalvaria_IF_Net_logout(JNIEnv *env, jclass c) { engine_log(env, "logout", ""); }
JNIEXPORT void JNICALL Java_org_dalvaria_IF_Net_disconnect(JNIEnv *env, jclass c) { engine_log(env, "disconnect", ""); }
JNIEXPORT void JNICALL Java_org_dalvaria_IF_Net_transportMailInfo(JNIEnv *env, jclass c, jstring mail, jboolean dialogueMode) {
  engine_log(env, "transportMailInfo", "sz", mail, dialogueMode);
}
JNIEXPORT jlong JNICALL Java_org_dalvaria_IF_Net_nativeCCDictionary(JNIEnv *env, jclass c) {
  jlong dict = __sync_add_and_fetch(&dictionaries, 1);
  engine_log(env, "nativeCCDictionary", "j", dict);
  return dict;
}
JNIEXPORT void JNICALL Java_org_dalvaria_IF_Net_nativeAddStringToCCDictionary(JNIEnv *env, jclass c, jlong dict, jstring key, jstring value) {
  engine_log(env, "nativeAddStringToCCDictionary", "jss", dict, key, value);
}
JNIEXPORT void JNICALL Java_org_dalvaria_IF_Net_nativeAddCCObjectToCCDictionary(JNIEnv *env, jclass c, jlong dict, jstring key, jlong value) {
  engine_log(env, "nativeAddCCObjectToCCDictionary", "jsj", dict, key, value);
}
JNIEXPORT void JNICALL Java_org_dalvaria_IF_Net_nativeConvertSFSObjectBinaryToCCDictionary(JNIEnv *env, jclass c, jbyteArray data, jlong dict) {
  engine_log(env, "nativeConvertSFSObjectBinaryToCCDictionary", "bj", data, dict);
}
JNIEXPORT void JNICALL Java_org_dalvaria_IF_Net_nativeConvertSFSObjectBinaryToCCDictionaryWithUnCompress(JNIEnv *env, jclass c, jbyteArray data, jlong dict) {
  engine_log(env, "nativeConvertSFSObjectBinaryToCCDictionaryWithUnCompress", "bj", data, dict);
}
JNIEXPORT void JNICALL Java_org_dalvaria_IF_Net_nativeConvertSFSObjectBinaryToCCDictionaryWithUnCompressByteBuffer(JNIEnv *env, jclass c, jobject data, jint length, jlong dict) {
  engine_log(env, "nativeConvertSFSObjectBinaryToCCDictionaryWithUnCompressByteBuffer", "oij", data, length, dict);
}
JNIEXPORT void JNICALL Java_org_dalvaria_IF_Net_nativeConnectMode(JNIEnv *env, jclass c, jstring mode) { engine_log(env, "nativeConnectMode", "s", mode); }
