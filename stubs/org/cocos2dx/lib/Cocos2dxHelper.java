// Stand-in for the cocos2d-x engine.
package org.cocos2dx.lib;

public class Cocos2dxHelper {
	public static boolean getCocos2dxIsTablet() {
		return false;
	}
}
