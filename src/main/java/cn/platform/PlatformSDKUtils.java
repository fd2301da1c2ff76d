/*
 * Declares only native methods, so each call throws UnsatisfiedLinkError until the game's library
 * provides them.
 */
package cn.platform;

/** The bridge into the game: the game's native code implements these. */
public class PlatformSDKUtils {
	public static native void javaOnLoginSuccess(String umid, String token, String uid, String type, String channel);

	public static native void javaPaySuccess(String order, String data);

	public static native void javaOnLogoutSuccess();
}
