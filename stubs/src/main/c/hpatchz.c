/*
 * Stand-in for hpatchz, HDiffPatch's native patch library (not served by any registry here, so it
 * is built from this file by the Maven build): com.github.zenrono.HPatch.patch(old, new, diff, ...)
 * applies a patch of the plain format that the update-server stand-in (standin.UpdateServer)
 * writes, not HDiffPatch's own format:
 *   "HPZ1", the old file's size and its 32-bit FNV-1a hash (4-byte big-endian each: a patch of
 *   another old file is refused), then operations until the end of the file:
 *   'C' offset length   copy length bytes of the old file from offset  (both 4-byte big-endian)
 *   'I' length bytes    insert the next length bytes of the patch
 * Returns 0 on success, else the number of the failing step.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static long read_all(const char *path, unsigned char **data) {
  FILE *f = fopen(path, "rb");
  if (!f) return -1;
  fseek(f, 0, SEEK_END);
  long size = ftell(f);
  fseek(f, 0, SEEK_SET);
  *data = malloc(size > 0 ? size : 1);
  if (fread(*data, 1, size, f) != (size_t) size) size = -1;
  fclose(f);
  return size;
}

static unsigned long u32(const unsigned char *p) {
  return ((unsigned long) p[0] << 24) | ((unsigned long) p[1] << 16) | ((unsigned long) p[2] << 8) | p[3];
}

static unsigned long fnv1a(const unsigned char *data, long size) {
  unsigned long hash = 2166136261UL;
  for (long i = 0; i < size; i++) hash = ((hash ^ data[i]) * 16777619UL) & 0xffffffffUL;
  return hash;
}

static int apply(const char *old_path, const char *new_path, const char *diff_path) {
  unsigned char *old = NULL, *diff = NULL;
  long old_size = read_all(old_path, &old);
  long diff_size = read_all(diff_path, &diff);
  int result = 0;
  FILE *out = NULL;
  if (old_size < 0) { result = 1; goto done; }
  if (diff_size < 12 || memcmp(diff, "HPZ1", 4) != 0) { result = 2; goto done; }
  if (u32(diff + 4) != (unsigned long) old_size || u32(diff + 8) != fnv1a(old, old_size)) {
    result = 7;
    goto done;
  }
  out = fopen(new_path, "wb");
  if (!out) { result = 3; goto done; }
  for (long at = 12; at < diff_size;) {
    if (diff[at] == 'C' && at + 9 <= diff_size) {
      unsigned long offset = u32(diff + at + 1), length = u32(diff + at + 5);
      if (offset + length > (unsigned long) old_size) { result = 4; goto done; }
      fwrite(old + offset, 1, length, out);
      at += 9;
    } else if (diff[at] == 'I' && at + 5 <= diff_size) {
      unsigned long length = u32(diff + at + 1);
      if (at + 5 + (long) length > diff_size) { result = 5; goto done; }
      fwrite(diff + at + 5, 1, length, out);
      at += 5 + length;
    } else {
      result = 6;
      goto done;
    }
  }
done:
  if (out) fclose(out);
  if (result != 0 && out) remove(new_path);
  free(old);
  free(diff);
  return result;
}

JNIEXPORT jint JNICALL Java_com_github_zenrono_HPatch_patch(JNIEnv *env, jclass cls, jstring oldFile,
    jstring newFile, jstring diffFile, jlong bufSize, jint threadNum) {
  const char *old_path = (*env)->GetStringUTFChars(env, oldFile, NULL);
  const char *new_path = (*env)->GetStringUTFChars(env, newFile, NULL);
  const char *diff_path = (*env)->GetStringUTFChars(env, diffFile, NULL);
  int result = apply(old_path, new_path, diff_path);
  (*env)->ReleaseStringUTFChars(env, oldFile, old_path);
  (*env)->ReleaseStringUTFChars(env, newFile, new_path);
  (*env)->ReleaseStringUTFChars(env, diffFile, diff_path);
  return result;
}
