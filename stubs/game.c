/* Stand-in for the game's native libraries, not rebuilt: the calls into the game do nothing. */
#include <jni.h>

#define GAME(cls, name, ...) JNIEXPORT void JNICALL Java_##cls##_##name(JNIEnv *env, jclass cl, ##__VA_ARGS__) {}

GAME(cn_platform_PlatformSDKUtils, javaOnLoginSuccess, jstring a, jstring b, jstring c, jstring d, jstring e)
GAME(cn_platform_PlatformSDKUtils, javaPaySuccess, jstring a, jstring b)
GAME(cn_platform_PlatformSDKUtils, javaOnLogoutSuccess)
GAME(cn_gotye_GotyeSDKUtils, javaRefreshMsgList, jint i)
GAME(cn_gotye_GotyeSDKUtils, javaSendMessageFailed)
GAME(cn_gotye_GotyeSDKUtils, javaOnStartTalkTo)
GAME(cn_gotye_GotyeSDKUtils, javaOnStopTalkTo, jint i)
GAME(cn_gotye_GotyeSDKUtils, javaLoginSuccess)
GAME(cn_gotye_GotyeSDKUtils, javaLoginFailed)
GAME(cn_gotye_GotyeSDKUtils, javaEnterRoomSuccess)
GAME(cn_gotye_GotyeSDKUtils, javaEnterRoomFailed)
