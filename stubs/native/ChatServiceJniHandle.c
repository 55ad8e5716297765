/* Stand-in for the engine side of org.dalvaria.IF.chatservicereflect.ChatServiceJniHandle (see
 * engine.h); the two lookups answer an empty text. */
#include "engine.h"

#define CHAT(type, name) JNIEXPORT type JNICALL Java_org_dalvaria_IF_chatservicereflect_ChatServiceJniHandle_##name

CHAT(void, getLatestChatMessage)(JNIEnv *env, jclass c) { engine_log(env, "getLatestChatMessage", ""); }
CHAT(void, modifyChatRoomName)(JNIEnv *env, jclass c, jstring channelId, jstring name) { engine_log(env, "modifyChatRoomName", "ss", channelId, name); }
CHAT(jstring, getNameById)(JNIEnv *env, jclass c, jstring id) { engine_log(env, "getNameById", "s", id); return (*env)->NewStringUTF(env, ""); }
CHAT(jstring, getScienceSharedMsg)(JNIEnv *env, jclass c, jstring id) { engine_log(env, "getScienceSharedMsg", "s", id); return (*env)->NewStringUTF(env, ""); }
CHAT(void, quitChatRoom)(JNIEnv *env, jclass c, jstring channelId) { engine_log(env, "quitChatRoom", "s", channelId); }
CHAT(void, doHostAction)(JNIEnv *env, jclass c, jstring action, jstring uid, jstring name, jstring attachmentId, jboolean returnToChat) { engine_log(env, "doHostAction", "ssssz", action, uid, name, attachmentId, returnToChat); }
