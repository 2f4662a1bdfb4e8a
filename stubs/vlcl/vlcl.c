/*
 * Stand-in for the vendor's native library "vlcl" (loaded by connect/LauncherActivity through
 * ReLinker). It decodes nothing: each one-argument key function hands back the key it is given,
 * A() and K() give the header name and value that the vendor configuration stand-in expects,
 * s() gives the one extra name the screens share, and CodeT always answers "tampered".
 */
#include <jni.h>

#define FN(cls, name) Java_com_evrevan_player_rebrands_connect_##cls##_##name

static jstring same(JNIEnv *env, jobject self, jstring key) { return key; }
static jstring text(JNIEnv *env, const char *s) { return (*env)->NewStringUTF(env, s); }

JNIEXPORT jstring JNICALL FN(LauncherActivity, A)(JNIEnv *env, jobject self) { return text(env, "X-Vlcl-Key"); }
JNIEXPORT jstring JNICALL FN(LauncherActivity, K)(JNIEnv *env, jobject self) { return text(env, "vlcl-stand-in"); }

JNIEXPORT jstring JNICALL FN(LoginActivity, s)(JNIEnv *env, jobject self) { return text(env, "k2h"); }
JNIEXPORT jstring JNICALL FN(ConnectingActivity, s)(JNIEnv *env, jobject self) { return text(env, "k2h"); }
JNIEXPORT jstring JNICALL FN(LivePlayerActivity, s)(JNIEnv *env, jobject self) { return text(env, "k2h"); }

JNIEXPORT jstring JNICALL FN(LoginActivity, S)(JNIEnv *env, jobject self, jstring key) { return same(env, self, key); }
JNIEXPORT jstring JNICALL FN(ConnectingActivity, T)(JNIEnv *env, jobject self, jstring key) { return same(env, self, key); }
JNIEXPORT jstring JNICALL FN(LivePlayerActivity, connectionj)(JNIEnv *env, jobject self, jstring key) { return same(env, self, key); }
JNIEXPORT jstring JNICALL FN(VodBrowseActivity, s)(JNIEnv *env, jobject self, jstring key) { return same(env, self, key); }
JNIEXPORT jstring JNICALL FN(VodBrowseActivity, S)(JNIEnv *env, jobject self, jstring key) { return same(env, self, key); }
JNIEXPORT jstring JNICALL FN(SeriesActivity, o)(JNIEnv *env, jobject self, jstring key) { return same(env, self, key); }
JNIEXPORT jstring JNICALL FN(ConnectionListActivity, P)(JNIEnv *env, jobject self, jstring key) { return same(env, self, key); }
JNIEXPORT jstring JNICALL FN(CategoryMenuActivity, s)(JNIEnv *env, jobject self, jstring key) { return same(env, self, key); }
JNIEXPORT jstring JNICALL FN(LiveTvActivity, P)(JNIEnv *env, jobject self, jstring key) { return same(env, self, key); }

JNIEXPORT jboolean JNICALL FN(VodBrowseActivity, CodeT)(JNIEnv *env, jobject self, jstring key) { return JNI_TRUE; }
