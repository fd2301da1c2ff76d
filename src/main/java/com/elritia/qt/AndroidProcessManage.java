/*
 * Compares each running process name with a fixed list of package names. On the first match it
 * shows a toast naming that tool, finishes the activity and stops looking.
 */
package com.elritia.qt;

import android.app.ActivityManager;
import android.content.Context;
import android.widget.Toast;

import com.elritia.qt.hg.kdsg;

/** Stops the game while a memory-editing cheat tool runs beside it. */
public class AndroidProcessManage {
	/**
	 * Each row is a package name to match, then the display name put in the toast.
	 */
	private static final String[][] CHEAT_TOOLS = {
			{ "cn.maocai.gamekiller", "GameKiller" },
			{ "com.cih.game_cih", "GameCIH" },
			{ "org.sbtools.gamehack", "烧饼修改器" },
	};

	public static void checkKillAppNameIsRunning() {
		ActivityManager am = (ActivityManager) kdsg.instance.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
			for (String[] tool : CHEAT_TOOLS) {
				if (tool[0].equals(process.processName)) {
					Toast.makeText(kdsg.instance, "请关闭 " + tool[1] + " 后再进入游戏", Toast.LENGTH_LONG).show();
					kdsg.instance.finish();
					return;
				}
			}
		}
	}
}
