/*
 * Stand-in for the game engine library (libgame.so) that AGMResManager copies from the assets and
 * loads: the natives of com.norlavex.lib.DemoRenderer, DemoGLSurfaceView and AInputConnection.
 * It draws nothing. nativeInit succeeds; nativeGetMessage hands out, one at a time, the engine
 * commands listed in the environment variable EGLS_ENGINE_COMMANDS (separated by ';'), then "";
 * every script call the game makes (nativeRunScript, nativeRunScriptByteArray, nativeSendResult,
 * nativeSendRecordData, nativeSetInputString) is printed to standard output as one line, so a run
 * shows what the game received. The input state is 0 at rest; like the engine, it asks to leave
 * the game (input state 3, once) when the back key is released.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define KEYCODE_BACK 4

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static char *commands = NULL; /* what is left of EGLS_ENGINE_COMMANDS */
static int commandsRead = 0;
static int inputState = 0;
static char inputString[1024] = "";

/* prints "<call> <name> <value>" as one line, line breaks in the value shown as \n */
static void printCall(const char *call, const char *name, const char *value) {
	pthread_mutex_lock(&lock);
	printf("[game] %s", call);
	if (name) printf(" %s", name);
	if (value) {
		putchar(' ');
		for (const char *p = value; *p; p++) {
			if (*p == '\n') fputs("\\n", stdout);
			else if (*p != '\r') putchar(*p);
		}
	}
	putchar('\n');
	fflush(stdout);
	pthread_mutex_unlock(&lock);
}

static void printStringCall(JNIEnv *env, const char *call, jstring name, jstring value) {
	const char *n = name ? (*env)->GetStringUTFChars(env, name, NULL) : NULL;
	const char *v = value ? (*env)->GetStringUTFChars(env, value, NULL) : NULL;
	printCall(call, n, v ? v : "");
	if (n) (*env)->ReleaseStringUTFChars(env, name, n);
	if (v) (*env)->ReleaseStringUTFChars(env, value, v);
}

static void printBytesCall(JNIEnv *env, const char *call, jstring name, jbyteArray data) {
	char size[32];
	snprintf(size, sizeof size, "<%d bytes>", data ? (int) (*env)->GetArrayLength(env, data) : 0);
	const char *n = name ? (*env)->GetStringUTFChars(env, name, NULL) : NULL;
	printCall(call, n, size);
	if (n) (*env)->ReleaseStringUTFChars(env, name, n);
}

/* DemoRenderer */

JNIEXPORT jboolean JNICALL Java_com_norlavex_lib_DemoRenderer_nativeInit(JNIEnv *env, jclass c, jint w, jint h) {
	char size[32];
	snprintf(size, sizeof size, "%dx%d", (int) w, (int) h);
	printCall("nativeInit", NULL, size);
	return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_norlavex_lib_DemoRenderer_nativeRender(JNIEnv *env, jclass c) {}
JNIEXPORT void JNICALL Java_com_norlavex_lib_DemoRenderer_nativeResize(JNIEnv *env, jclass c, jint w, jint h) {}
JNIEXPORT void JNICALL Java_com_norlavex_lib_DemoRenderer_nativeReload(JNIEnv *env, jclass c, jint w, jint h) {}
JNIEXPORT void JNICALL Java_com_norlavex_lib_DemoRenderer_nativeDone(JNIEnv *env, jclass c) {}

JNIEXPORT jstring JNICALL Java_com_norlavex_lib_DemoRenderer_nativeGetWord(JNIEnv *env, jclass c, jint id) {
	return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_com_norlavex_lib_DemoRenderer_nativeGetWords(JNIEnv *env, jclass c, jstring key) {
	return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jint JNICALL Java_com_norlavex_lib_DemoRenderer_nativeGetInputState(JNIEnv *env, jclass c) {
	pthread_mutex_lock(&lock);
	jint state = inputState;
	inputState = 0;
	pthread_mutex_unlock(&lock);
	return state;
}

JNIEXPORT jstring JNICALL Java_com_norlavex_lib_DemoRenderer_nativeGetInputString(JNIEnv *env, jclass c) {
	pthread_mutex_lock(&lock);
	jstring s = (*env)->NewStringUTF(env, inputString);
	pthread_mutex_unlock(&lock);
	return s;
}

JNIEXPORT jstring JNICALL Java_com_norlavex_lib_DemoRenderer_nativeGetMessage(JNIEnv *env, jclass c) {
	char message[4096] = "";
	pthread_mutex_lock(&lock);
	if (!commandsRead) {
		const char *list = getenv("EGLS_ENGINE_COMMANDS");
		commands = list ? strdup(list) : NULL;
		commandsRead = 1;
	}
	while (commands && *commands && !*message) {
		char *end = strchr(commands, ';');
		size_t len = end ? (size_t) (end - commands) : strlen(commands);
		if (len >= sizeof message) len = sizeof message - 1;
		memcpy(message, commands, len);
		message[len] = 0;
		commands = end ? end + 1 : commands + strlen(commands);
	}
	pthread_mutex_unlock(&lock);
	return (*env)->NewStringUTF(env, message);
}

JNIEXPORT void JNICALL Java_com_norlavex_lib_DemoRenderer_nativeSendResult(JNIEnv *env, jclass c, jstring result) {
	printStringCall(env, "nativeSendResult", NULL, result);
}

JNIEXPORT jint JNICALL Java_com_norlavex_lib_DemoRenderer_nativeGetJniInterfaceVersion(JNIEnv *env, jclass c) {
	return 1;
}

JNIEXPORT void JNICALL Java_com_norlavex_lib_DemoRenderer_nativeSendRecordData(JNIEnv *env, jclass c, jbyteArray data) {
	printBytesCall(env, "nativeSendRecordData", NULL, data);
}

JNIEXPORT void JNICALL Java_com_norlavex_lib_DemoRenderer_nativeRunScript(JNIEnv *env, jclass c, jstring func, jstring value) {
	printStringCall(env, "nativeRunScript", func, value);
}

JNIEXPORT void JNICALL Java_com_norlavex_lib_DemoRenderer_nativeRunScriptByteArray(JNIEnv *env, jclass c, jstring func, jbyteArray value) {
	printBytesCall(env, "nativeRunScriptByteArray", func, value);
}

JNIEXPORT void JNICALL Java_com_norlavex_lib_DemoRenderer_nativeSetAssetMgr(JNIEnv *env, jclass c, jobject mgr) {}

/* DemoGLSurfaceView */

JNIEXPORT void JNICALL Java_com_norlavex_lib_DemoGLSurfaceView_nativePointerPressed(JNIEnv *env, jclass c, jint id, jint x, jint y) {}
JNIEXPORT void JNICALL Java_com_norlavex_lib_DemoGLSurfaceView_nativePointerReleased(JNIEnv *env, jclass c, jint id, jint x, jint y) {}
JNIEXPORT void JNICALL Java_com_norlavex_lib_DemoGLSurfaceView_nativePointerDragged(JNIEnv *env, jclass c, jint id, jint x, jint y) {}
JNIEXPORT void JNICALL Java_com_norlavex_lib_DemoGLSurfaceView_nativeKeyDown(JNIEnv *env, jclass c, jint key) {}

JNIEXPORT void JNICALL Java_com_norlavex_lib_DemoGLSurfaceView_nativeKeyUp(JNIEnv *env, jclass c, jint key) {
	if (key == KEYCODE_BACK) {
		pthread_mutex_lock(&lock);
		inputState = 3;
		pthread_mutex_unlock(&lock);
	}
}

JNIEXPORT void JNICALL Java_com_norlavex_lib_DemoGLSurfaceView_nativeKeyRock(JNIEnv *env, jclass c, jint x, jint y) {}
JNIEXPORT void JNICALL Java_com_norlavex_lib_DemoGLSurfaceView_nativeSetVirtualPointerEnable(JNIEnv *env, jclass c, jint enable) {}
JNIEXPORT void JNICALL Java_com_norlavex_lib_DemoGLSurfaceView_nativeVirtualPointerPressed(JNIEnv *env, jclass c, jint x, jint y) {}
JNIEXPORT void JNICALL Java_com_norlavex_lib_DemoGLSurfaceView_nativeVirtualPointerMove(JNIEnv *env, jclass c, jint x, jint y) {}
JNIEXPORT void JNICALL Java_com_norlavex_lib_DemoGLSurfaceView_nativeVirtualPointerReleased(JNIEnv *env, jclass c, jint x, jint y) {}
JNIEXPORT void JNICALL Java_com_norlavex_lib_DemoGLSurfaceView_nativeVirtualPointerDragged(JNIEnv *env, jclass c, jint x, jint y) {}
JNIEXPORT void JNICALL Java_com_norlavex_lib_DemoGLSurfaceView_nativePause(JNIEnv *env, jclass c) {}
JNIEXPORT void JNICALL Java_com_norlavex_lib_DemoGLSurfaceView_nativeResume(JNIEnv *env, jclass c) {}
JNIEXPORT void JNICALL Java_com_norlavex_lib_DemoGLSurfaceView_nativeSetString(JNIEnv *env, jclass c, jstring key, jstring value) {}

/* AInputConnection */

JNIEXPORT void JNICALL Java_com_norlavex_lib_AInputConnection_nativeSetInputString(JNIEnv *env, jclass c, jstring text) {
	const char *t = text ? (*env)->GetStringUTFChars(env, text, NULL) : NULL;
	pthread_mutex_lock(&lock);
	snprintf(inputString, sizeof inputString, "%s", t ? t : "");
	pthread_mutex_unlock(&lock);
	if (t) (*env)->ReleaseStringUTFChars(env, text, t);
	printStringCall(env, "nativeSetInputString", NULL, text);
}
