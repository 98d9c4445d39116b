/* Stand-in for the game's native library libcocos2dcpp: the natives that JniHelper declares.
 * Each prints its call and arguments to Java's System.out (where the host can read it); there is
 * no game behind them. */
#include <jni.h>
#include <stdio.h>

/* Version of this game library (stand-in build). */
#define GAME_LIB_VERSION 1

static void print_line(JNIEnv *env, const char *line) {
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jobject out = (*env)->GetStaticObjectField(env, system,
			(*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
	jclass stream = (*env)->GetObjectClass(env, out);
	jstring text = (*env)->NewStringUTF(env, line);
	(*env)->CallVoidMethod(env, out, (*env)->GetMethodID(env, stream, "println", "(Ljava/lang/String;)V"), text);
	(*env)->DeleteLocalRef(env, text);
	(*env)->DeleteLocalRef(env, stream);
	(*env)->DeleteLocalRef(env, out);
	(*env)->DeleteLocalRef(env, system);
}

static void print_call(JNIEnv *env, const char *name) {
	char line[256];
	snprintf(line, sizeof line, "[libcocos2dcpp] JniHelper.%s()", name);
	print_line(env, line);
}

static void print_int_call(JNIEnv *env, const char *name, jint value) {
	char line[256];
	snprintf(line, sizeof line, "[libcocos2dcpp] JniHelper.%s(%d)", name, (int) value);
	print_line(env, line);
}

static const char *utf(JNIEnv *env, jstring s) {
	return s == NULL ? NULL : (*env)->GetStringUTFChars(env, s, NULL);
}

static void release(JNIEnv *env, jstring s, const char *c) {
	if (c != NULL) (*env)->ReleaseStringUTFChars(env, s, c);
}

JNIEXPORT void JNICALL Java_com_zalrilin_qile_JniHelper_playVideoCallback(JNIEnv *env, jclass cls) {
	print_call(env, "playVideoCallback");
}

JNIEXPORT void JNICALL Java_com_zalrilin_qile_JniHelper_shareGameCallback(JNIEnv *env, jclass cls) {
	print_call(env, "shareGameCallback");
}

JNIEXPORT void JNICALL Java_com_zalrilin_qile_JniHelper_reloadConfig(JNIEnv *env, jclass cls) {
	print_call(env, "reloadConfig");
}

JNIEXPORT void JNICALL Java_com_zalrilin_qile_JniHelper_applicationDidEnterBackground(JNIEnv *env, jclass cls) {
	print_call(env, "applicationDidEnterBackground");
}

JNIEXPORT void JNICALL Java_com_zalrilin_qile_JniHelper_applicationWillEnterForeground(JNIEnv *env, jclass cls) {
	print_call(env, "applicationWillEnterForeground");
}

JNIEXPORT jint JNICALL Java_com_zalrilin_qile_JniHelper_getGameLibVersion(JNIEnv *env, jclass cls) {
	print_call(env, "getGameLibVersion");
	return GAME_LIB_VERSION;
}

/* The stand-in game has no SDK operations and no Facebook features: the flags are only printed. */
JNIEXPORT void JNICALL Java_com_zalrilin_qile_JniHelper_isOpenSDKOperat(JNIEnv *env, jclass cls, jint opentflag) {
	print_int_call(env, "isOpenSDKOperat", opentflag);
}

JNIEXPORT void JNICALL Java_com_zalrilin_qile_JniHelper_isOpenSDKFacebook(JNIEnv *env, jclass cls, jint opentflag) {
	print_int_call(env, "isOpenSDKFacebook", opentflag);
}

JNIEXPORT void JNICALL Java_com_zalrilin_qile_JniHelper_saveLoginInfo(JNIEnv *env, jclass cls,
		jstring sid, jstring token, jstring nickname, jboolean hasServerId) {
	const char *s = utf(env, sid), *t = utf(env, token), *n = utf(env, nickname);
	char line[1024];
	snprintf(line, sizeof line, "[libcocos2dcpp] JniHelper.saveLoginInfo(sid=%s, token=%s, nickname=%s, hasServerId=%s)",
			s ? s : "null", t ? t : "null", n ? n : "null", hasServerId ? "true" : "false");
	print_line(env, line);
	release(env, sid, s);
	release(env, token, t);
	release(env, nickname, n);
}

JNIEXPORT void JNICALL Java_com_zalrilin_qile_JniHelper_returnLogin(JNIEnv *env, jclass cls) {
	print_call(env, "returnLogin");
}
