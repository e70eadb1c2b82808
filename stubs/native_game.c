/*
 * Stand-in for the native (C++) game library: FirebaseManager's four native callbacks, each
 * logging through android.util.Log what it received. Built by the Maven build with gcc.
 */
#include <jni.h>
#include <stdio.h>

#define FUNC(name) Java_com_games_trix_firebase_FirebaseManager_##name

static void log_line(JNIEnv *env, const char *text) {
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID d = (*env)->GetStaticMethodID(env, log, "d",
            "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "NativeGame"),
            (*env)->NewStringUTF(env, text));
}

/* Copies a Java string, or "null", into buf. */
static const char *str(JNIEnv *env, jstring s, char *buf, size_t size) {
    if (s == NULL) {
        snprintf(buf, size, "null");
    } else {
        const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
        snprintf(buf, size, "%s", chars);
        (*env)->ReleaseStringUTFChars(env, s, chars);
    }
    return buf;
}

JNIEXPORT void JNICALL FUNC(nativeFailCallback)(JNIEnv *env, jclass cls, jint errorCode) {
    char line[64];
    snprintf(line, sizeof line, "nativeFailCallback: %d", errorCode);
    log_line(env, line);
}

JNIEXPORT void JNICALL FUNC(nativeSetDataCallback)(JNIEnv *env, jclass cls, jint win, jint lose,
        jint streak, jint points, jstring lastseen) {
    char seen[64], line[160];
    snprintf(line, sizeof line, "nativeSetDataCallback: %d, %d, %d, %d, %s", win, lose, streak,
            points, str(env, lastseen, seen, sizeof seen));
    log_line(env, line);
}

JNIEXPORT void JNICALL FUNC(nativeLoginCallback)(JNIEnv *env, jclass cls, jstring userId,
        jstring userName, jstring userPhoto) {
    char id[128], name[128], photo[256], line[600];
    snprintf(line, sizeof line, "nativeLoginCallback: %s, %s, %s", str(env, userId, id, sizeof id),
            str(env, userName, name, sizeof name), str(env, userPhoto, photo, sizeof photo));
    log_line(env, line);
}

JNIEXPORT void JNICALL FUNC(nativeTopScoresCallback)(JNIEnv *env, jclass cls, jobject scores) {
    jclass listClass = (*env)->GetObjectClass(env, scores);
    jint size = (*env)->CallIntMethod(env, scores,
            (*env)->GetMethodID(env, listClass, "size", "()I"));
    jmethodID get = (*env)->GetMethodID(env, listClass, "get", "(I)Ljava/lang/Object;");
    char line[400], id[128], name[128];
    snprintf(line, sizeof line, "nativeTopScoresCallback: %d", size);
    log_line(env, line);
    for (jint i = 0; i < size; i++) {
        jobject game = (*env)->CallObjectMethod(env, scores, get, i);
        jclass gameClass = (*env)->GetObjectClass(env, game);
        const char *s = "Ljava/lang/String;";
        snprintf(line, sizeof line, "%s, %s, %d, %d, %d, %d",
                str(env, (*env)->GetObjectField(env, game,
                        (*env)->GetFieldID(env, gameClass, "userId", s)), id, sizeof id),
                str(env, (*env)->GetObjectField(env, game,
                        (*env)->GetFieldID(env, gameClass, "userName", s)), name, sizeof name),
                (*env)->GetIntField(env, game, (*env)->GetFieldID(env, gameClass, "win", "I")),
                (*env)->GetIntField(env, game, (*env)->GetFieldID(env, gameClass, "lose", "I")),
                (*env)->GetIntField(env, game, (*env)->GetFieldID(env, gameClass, "streak", "I")),
                (*env)->GetIntField(env, game, (*env)->GetFieldID(env, gameClass, "points", "I")));
        log_line(env, line);
        (*env)->DeleteLocalRef(env, game);
        (*env)->DeleteLocalRef(env, gameClass);
    }
}
