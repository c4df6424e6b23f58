/* Stand-in for the native game engine library "xiaoyigame": gives only the GL context
 * sizes that GameSceneActivity asks for (red, green, blue, alpha, depth, stencil). */
#include <jni.h>

JNIEXPORT jintArray JNICALL
Java_com_renlalia_v2_GameSceneActivity_getGLContextAttrs(JNIEnv *env, jclass cls)
{
    jint sizes[6] = {8, 8, 8, 8, 24, 8};
    jintArray result = (*env)->NewIntArray(env, 6);
    (*env)->SetIntArrayRegion(env, result, 0, 6, sizes);
    return result;
}
