/* Stand-in for the game's native library libcocos2dcpp: the natives that JniHelper declares.
 * Each prints its call and arguments; there is no game behind them. */
#include <jni.h>
#include <stdio.h>

/* Version of this game library (stand-in build). */
#define GAME_LIB_VERSION 1

static void print_call(const char *name) {
	printf("[libcocos2dcpp] JniHelper.%s()\n", name);
	fflush(stdout);
}

static void print_int_call(const char *name, jint value) {
	printf("[libcocos2dcpp] JniHelper.%s(%d)\n", name, (int) value);
	fflush(stdout);
}

static const char *utf(JNIEnv *env, jstring s) {
	return s == NULL ? NULL : (*env)->GetStringUTFChars(env, s, NULL);
}

static void release(JNIEnv *env, jstring s, const char *c) {
	if (c != NULL) (*env)->ReleaseStringUTFChars(env, s, c);
}

JNIEXPORT void JNICALL Java_com_zalrilin_qile_JniHelper_playVideoCallback(JNIEnv *env, jclass cls) {
	print_call("playVideoCallback");
}

JNIEXPORT void JNICALL Java_com_zalrilin_qile_JniHelper_shareGameCallback(JNIEnv *env, jclass cls) {
	print_call("shareGameCallback");
}

JNIEXPORT void JNICALL Java_com_zalrilin_qile_JniHelper_reloadConfig(JNIEnv *env, jclass cls) {
	print_call("reloadConfig");
}

JNIEXPORT void JNICALL Java_com_zalrilin_qile_JniHelper_applicationDidEnterBackground(JNIEnv *env, jclass cls) {
	print_call("applicationDidEnterBackground");
}

JNIEXPORT void JNICALL Java_com_zalrilin_qile_JniHelper_applicationWillEnterForeground(JNIEnv *env, jclass cls) {
	print_call("applicationWillEnterForeground");
}

JNIEXPORT jint JNICALL Java_com_zalrilin_qile_JniHelper_getGameLibVersion(JNIEnv *env, jclass cls) {
	print_call("getGameLibVersion");
	return GAME_LIB_VERSION;
}

/* The stand-in game has no SDK operations and no Facebook features: the flags are only printed. */
JNIEXPORT void JNICALL Java_com_zalrilin_qile_JniHelper_isOpenSDKOperat(JNIEnv *env, jclass cls, jint opentflag) {
	print_int_call("isOpenSDKOperat", opentflag);
}

JNIEXPORT void JNICALL Java_com_zalrilin_qile_JniHelper_isOpenSDKFacebook(JNIEnv *env, jclass cls, jint opentflag) {
	print_int_call("isOpenSDKFacebook", opentflag);
}

JNIEXPORT void JNICALL Java_com_zalrilin_qile_JniHelper_saveLoginInfo(JNIEnv *env, jclass cls,
		jstring sid, jstring token, jstring nickname, jboolean hasServerId) {
	const char *s = utf(env, sid), *t = utf(env, token), *n = utf(env, nickname);
	printf("[libcocos2dcpp] JniHelper.saveLoginInfo(sid=%s, token=%s, nickname=%s, hasServerId=%s)\n",
			s ? s : "null", t ? t : "null", n ? n : "null", hasServerId ? "true" : "false");
	fflush(stdout);
	release(env, sid, s);
	release(env, token, t);
	release(env, nickname, n);
}

JNIEXPORT void JNICALL Java_com_zalrilin_qile_JniHelper_returnLogin(JNIEnv *env, jclass cls) {
	print_call("returnLogin");
}
