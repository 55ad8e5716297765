/* Stand-in for the game's C++ engine behind the Java `native` methods (not the real engine).
 * Every JNI symbol prints `native <name> <args>` on stdout and appends the same line to the file
 * named by the ENGINE_LOG environment variable, when it is set. */
#ifndef ENGINE_H
#define ENGINE_H
#include <jni.h>

/* sig names each argument: s jstring, i jint, j jlong, z jboolean, b jbyteArray (its length),
 * o any other object (null or not). */
void engine_log(JNIEnv *env, const char *name, const char *sig, ...);

#endif
