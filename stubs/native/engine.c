/* Stand-in for the game's C++ engine: the shared log of every native call (see engine.h). */
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include "engine.h"

static void append(char *line, size_t size, const char *text) {
  strncat(line, text, size - strlen(line) - 1);
}

void engine_log(JNIEnv *env, const char *name, const char *sig, ...) {
  char line[8192] = "native ";
  char num[64];
  va_list ap;
  va_start(ap, sig);
  append(line, sizeof line, name);
  for (const char *p = sig; *p; p++) {
    append(line, sizeof line, " ");
    switch (*p) {
      case 's': {
        jstring s = va_arg(ap, jstring);
        if (s == NULL) { append(line, sizeof line, "null"); break; }
        const char *c = (*env)->GetStringUTFChars(env, s, 0);
        append(line, sizeof line, c);
        (*env)->ReleaseStringUTFChars(env, s, c);
        break;
      }
      case 'i': snprintf(num, sizeof num, "%d", va_arg(ap, jint)); append(line, sizeof line, num); break;
      case 'z': append(line, sizeof line, va_arg(ap, int) ? "true" : "false"); break;
      case 'j': snprintf(num, sizeof num, "%lld", (long long) va_arg(ap, jlong)); append(line, sizeof line, num); break;
      case 'b': {
        jbyteArray b = va_arg(ap, jbyteArray);
        snprintf(num, sizeof num, "bytes[%d]", b == NULL ? -1 : (int) (*env)->GetArrayLength(env, b));
        append(line, sizeof line, num);
        break;
      }
      default: append(line, sizeof line, va_arg(ap, jobject) == NULL ? "null" : "object");
    }
  }
  va_end(ap);
  printf("%s\n", line);
  fflush(stdout);
  const char *path = getenv("ENGINE_LOG");
  if (path != NULL && *path) {
    FILE *f = fopen(path, "a");
    if (f != NULL) { fprintf(f, "%s\n", line); fclose(f); }
  }
}
