/*
 * Drives the chat service for the game. login builds the single API object and registers
 * kdsg.instance as its listener. enterRoom sets the target that sending, talking and history
 * paging all use, and the native methods report results back into the game. Sent and received
 * messages go into the shared DataCenter in record-ID order. login must come first, since the
 * other calls use api and kdsg.curUsername.
 */
package cn.gotye;

import com.elritia.qt.hg.kdsg;
import com.gotye.api.Gotye;
import com.gotye.api.GotyeAPI;
import com.gotye.api.bean.*;
import com.gotye.api.media.WhineMode;

import java.util.List;
import java.util.concurrent.Future;

/** The chat as the game sees it. */
public class GotyeSDKUtils {
	/** The oldest record shown, null once no older page is left. */
	public static String curMessageID;
	public static Future<?> loadHistoryFu;
	public static boolean isOnLine;
	public static GotyeTargetable target;
	public static List<GotyeMessage> msgList;

	private static GotyeAPI api;
	private static final DataCenter dataCenter = new DataCenter();

	public static GotyeAPI getApi() {
		return api;
	}

	public static DataCenter getDataCenter() {
		return dataCenter;
	}

	/* Called by the game */
	public static void login(String username) {
		api = Gotye.getInstance().createAPI(username);
		api.addListener(kdsg.instance);
		kdsg.curUsername = new User(username);
		api.login();
	}

	public static void enterRoom(long roomId) {
		target = new GotyeRoom(roomId);
		api.enterRoom((GotyeRoom) target);
	}

	public static void sendText(String text) {
		GotyeMessage message = new GotyeMessage(new GotyeUser(kdsg.curUsername.name), target, text);
		// Inserted and refreshed before the server answers, so the text shows at once; with no
		// record ID yet it sorts last.
		insertMessage(message);
		javaRefreshMsgList(0);
		api.sendMessageToTarget(message);
	}

	public static void startTalk(boolean realTime) {
		api.startTalkTo(target, WhineMode.DEFAULT, realTime);
	}

	public static void stopTalk() {
		api.stopTalkTo();
	}

	/** The next older page, when one is left and none is pending. */
	public static void loadMoreHistory() {
		if (curMessageID != null && loadHistoryFu == null) {
			// Asks for five records older than curMessageID; the Future kept here stops new
			// requests until it is cleared.
			loadHistoryFu = api.getHistoryMessage(target, curMessageID, 5, true);
		}
	}

	public static void sdkDestroy() {
		// api stays null until login, so this does nothing before it.
		if (api != null) {
			api.logout();
		}
	}

	/** In record-ID order; one not sent yet has no ID and goes last. */
	public static void insertMessage(GotyeMessage message) {
		GotyeTargetable to = message.receiver;
		// A message to the logged-in user is filed under its sender, so both sides of a private
		// chat share one list.
		boolean toMe = to.equals(new GotyeUser(kdsg.curUsername.name));
		List<GotyeMessage> list = dataCenter.getMessageListByTarget(toMe ? message.sender : to);
		int i = list.size();
		// Walks back past messages that sort later. E.g. IDs 3, 5, unsent with a new 4: i goes
		// from 3 to 1, giving 3, 4, 5, unsent. Equal IDs keep arrival order.
		while (i > 0 && order(list.get(i - 1)) > order(message)) {
			i--;
		}
		list.add(i, message);
	}

	private static long order(GotyeMessage message) {
		// A recordID that is not a number throws NumberFormatException.
		return message.recordID == null ? Long.MAX_VALUE : Long.parseLong(message.recordID);
	}

	/* Into the game */
	public static native void javaRefreshMsgList(int result);
	public static native void javaSendMessageFailed();
	public static native void javaOnStartTalkTo();
	public static native void javaOnStopTalkTo(int result);
	public static native void javaLoginSuccess();
	public static native void javaLoginFailed();
	public static native void javaEnterRoomSuccess();
	public static native void javaEnterRoomFailed();
}
