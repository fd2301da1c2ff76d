/*
 * Robolectric tests that drive the game activity and the chat helpers, then check what reaches the
 * game through its native callbacks. The shadows Platform and Chat stand in for those native
 * methods: each records its name and arguments as one space-joined string in calls, and the tests
 * assert on that list. The Gotye stub posts every answer to the main looper, so tests run
 * idleMainLooper after a request before checking. A second GotyeAPI made by other plays another
 * user on the same in-memory server.
 */
package com.elritia.qt.hg;

import static android.app.AlertDialog.*;
import static cn.gotye.GotyeSDKUtils.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.*;
import android.content.*;
import android.text.TextUtils;
import android.view.*;
import android.widget.EditText;

import cn.gotye.GotyeSDKUtils;
import cn.platform.PlatformSDKUtils;

import com.downjoy.*;
import com.gotye.api.*;
import com.gotye.api.bean.*;

import java.lang.reflect.Proxy;
import java.util.*;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import org.robolectric.util.reflector.*;

/** Each feature from its start; the game's side is the calls into it. */
@RunWith(RobolectricTestRunner.class)
public class KdsgTest {
	/**
	 * Static because the shadow methods are static and cannot reach the test instance; start
	 * clears it so each test sees only its own calls.
	 */
	static final List<String> calls = new ArrayList<>();
	private ActivityController<kdsg> controller;
	private kdsg game;
	/**
	 * Filled by the proxy listener that other registers, in the order the other user receives
	 * messages.
	 */
	private final List<GotyeMessage> received = new ArrayList<>();

	/**
	 * E.g. call("stopTalk", 1) records "stopTalk 1".
	 */
	static void call(Object... parts) {
		calls.add(TextUtils.join(" ", parts));
	}

	@Before
	public void start() {
		calls.clear();
		// The flag is static, so it is reset or a paying Downjoy would carry into later tests.
		PayingDownjoy.pays = false;
		// setup runs the activity through create, start and resume, so each test begins with a
		// live activity.
		controller = Robolectric.buildActivity(kdsg.class).setup();
		game = controller.get();
	}

	@After
	public void end() {
		// Skips tests that already destroyed the activity themselves.
		if (!game.isDestroyed()) {
			controller.destroy();
		}
	}

	@Test
	public void startsPausesResumesAndEnds() {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = new ComponentName(game, kdsg.class);
		// Gives the ActivityManager one task whose base is this activity before the rest of the
		// lifecycle runs.
		shadowOf(game.getSystemService(ActivityManager.class)).setTasks(asList(task));
		assertSame(game, kdsg.instance);
		assertTrue(((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		// The test passes if none of these lifecycle steps throws.
		controller.pause().resume().pause().stop().destroy();
	}

	@Test
	public void loadingShowsUntilHidden() {
		game.showLoading();
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		// Not cancelable, so the user cannot dismiss it with back.
		assertTrue(dialog.isShowing() && dialog.isIndeterminate() && !shadowOf(dialog).isCancelable());
		game.hideLoading();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void cheatToolEndsTheGame() {
		shadowOf(game.getSystemService(ActivityManager.class)).setProcesses(asList(new ActivityManager.RunningAppProcessInfo("cn.maocai.gamekiller", 2, null)));
		// Builds a second activity while the fake process list holds the cheat tool; game then
		// refers to that new activity.
		start();
		assertTrue(game.isFinishing());
		assertTrue(getTextOfLatestToast().contains("GameKiller"));
	}

	/**
	 * Presses a button of the newest alert dialog, then runs posted work so its callbacks have
	 * finished before the test checks.
	 */
	private void click(int button) {
		getLatestAlertDialog().getButton(button).performClick();
		idleMainLooper();
	}

	/**
	 * Opens the stub's login dialog and types the account; in the stub, an empty account or the
	 * negative button answers CANCELLED.
	 */
	private void signIn(String account, int button) {
		game.OnLogin("any");
		((EditText) shadowOf(getLatestAlertDialog()).getView()).setText(account);
		click(button);
	}

	@Test
	public void signInReportsTheAccount() {
		signIn("", BUTTON_POSITIVE);
		signIn("hero", BUTTON_NEGATIVE);
		assertTrue(calls.isEmpty());
		signIn("hero", BUTTON_POSITIVE);
		assertEquals(1, calls.size());
		// umid and uid are both the account, the token is the stub's random UUID, then type 0 and
		// channel downjoy.
		assertTrue(calls.get(0).matches("login hero [-0-9a-f]+ hero 0 downjoy"));
	}

	@Test
	public void logoutIsReportedOnlyAfterSignIn() {
		game.OnLogout();
		assertTrue(calls.isEmpty());
		signIn("hero", BUTTON_POSITIVE);
		game.OnLogout();
		// calls.get(0) is the login report from signIn, so the logout is the second entry.
		assertEquals("logout", calls.get(1));
	}

	@Test
	public void paymentIsReportedOnlyWhenPaid() {
		// The expected "paid order-1 order-1" shows extraData passed on as the order and the same
		// order coming back as the payment data.
		kdsg.extraData = "order-1";
		game.OnPay(6);
		// Without pays, the stub answers PAY_CANCELLED and the game shows this toast.
		assertEquals("支付取消", getTextOfLatestToast());
		assertTrue(calls.isEmpty());
		PayingDownjoy.pays = true;
		game.OnPay(6);
		assertEquals(asList("paid order-1 order-1"), calls);
	}

	@Test
	public void backKeyAsksBeforeExit() {
		// First cancels the stub's exit dialog, which answers CANCELLED with data "cancel", then
		// confirms it, after which the activity is finishing.
		for (int button : new int[] { BUTTON_NEGATIVE, BUTTON_POSITIVE }) {
			assertFalse(game.isFinishing());
			game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			click(button);
		}
		assertEquals("cancel exit cancel", getTextOfLatestToast());
		assertTrue(game.isFinishing());
	}

	/** The other chat user: logs in, enters the room if to is one, sends it the texts. */
	private void other(String name, GotyeTargetable to, String... texts) {
		GotyeAPI api = Gotye.getInstance().createAPI(name);
		// A dynamic proxy implements GotyeChatListener, so the stub's post finds it with
		// isInstance; only onReceiveMessage records its third argument.
		api.addListener(Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { GotyeChatListener.class },
				(proxy, method, args) -> method.getName().equals("onReceiveMessage") && received.add((GotyeMessage) args[2])));
		api.login();
		if (to instanceof GotyeRoom room) {
			api.enterRoom(room);
		}
		for (String text : texts) {
			api.sendMessageToTarget(new GotyeMessage(new GotyeUser(name), to, text));
		}
		// Runs everything the sends posted, including deliveries to other users online.
		idleMainLooper();
	}

	/**
	 * Logs in and enters the room, running the posted answers after each step, then drops the
	 * "refresh 0" entries they added so tests see only later refreshes.
	 */
	private static void enter(String name, long room) {
		login(name);
		idleMainLooper();
		enterRoom(room);
		idleMainLooper();
		calls.removeIf("refresh 0"::equals);
	}

	private static String texts() {
		// Joins the texts of msgList in order, e.g. "34567" for five messages.
		return msgList.stream().map(message -> message.text).reduce("", String::concat);
	}

	@Test
	public void chatLoginFetchesOfflineMessages() {
		// bob sends before alice is online, so the stub keeps "hey" for alice until she logs in.
		other("bob", new GotyeUser("alice"), "hey");
		enter("alice", 8);
		assertTrue(isOnLine);
		assertEquals("hey", getDataCenter().getMessageListByTarget(new GotyeUser("bob")).get(0).text);
		// The stub refuses an empty name, so both login and room entry report failure.
		enter("", 9);
		assertEquals(asList("loginSuccess", "enterRoomSuccess", "loginFailed", "enterRoomFailed"), calls);
	}

	@Test
	public void roomHistoryPagesBackToTheFirstMessage() {
		other("dave", new GotyeRoom(1), "1", "2", "3", "4", "5", "6", "7");
		enter("carol", 1);
		assertSame(getDataCenter().getMessageListByTarget(new GotyeRoom(1)), msgList);
		// Only the five newest show after entering; the oldest shown is the "3" message.
		assertEquals("34567", texts());
		assertEquals(msgList.get(0).recordID, curMessageID);
		loadMoreHistory();
		idleMainLooper();
		// Paging back adds the remaining "1" and "2", sorted in front by record ID.
		assertEquals("1234567", texts());
		// Feeds in an answer that is not marked last page and holds a message already shown; the
		// later checks show no duplicate is added and paging still ends with curMessageID null.
		game.onGetHistoryMessages(kdsg.APP_KEY, "carol", target, "0", msgList.subList(0, 1), false, 0);
		loadMoreHistory();
		idleMainLooper();
		assertNull(curMessageID);
		// With curMessageID null, no request is sent and the list stays as it was.
		loadMoreHistory();
		assertEquals("1234567", texts());
	}

	@Test
	public void roomMessageIsReceived() {
		enter("frank", 3);
		// erin sends after frank entered, so the message arrives live and the game is asked to
		// refresh.
		other("erin", new GotyeRoom(3), "hello");
		assertEquals("hello", texts());
		assertEquals(asList("loginSuccess", "enterRoomSuccess", "refresh 0"), calls);
	}

	@Test
	public void sentTextShowsAtOnceAndReachesTheRoom() {
		// gina only joins room 4, so that she can receive hank's text.
		other("gina", new GotyeRoom(4));
		enter("hank", 4);
		sendText("hi");
		assertEquals("hi", texts());
		// Room 99 was never entered, so the stub answers ERROR_NOT_IN_ROOM, the game is told
		// sendFailed, and gina never gets "lost".
		target = new GotyeRoom(99);
		sendText("lost");
		idleMainLooper();
		assertEquals("hi", received.get(0).text);
		assertEquals(1, received.size());
		assertTrue(calls.contains("sendFailed"));
	}

	@Test
	public void voiceIsSentOnlyWhenLongEnough() {
		other("ivan", new GotyeRoom(5));
		enter("jane", 5);
		talk(false, 2000);
		assertTrue(msgList.get(0) instanceof GotyeVoiceMessage);
		// The stub delivers the same object the sender holds.
		assertSame(msgList.get(0), received.get(0));
		talk(false, 500);
		talk(true, 2000);
		startTalk(false);
		target = new GotyeRoom(9);
		idleMainLooper(2000);
		stopTalk();
		idleMainLooper();
		// The expected calls read: the first talk shows and stops with 0; the short one stops with
		// 1 and sends nothing; the real-time talk and the one whose target changed report only
		// their start.
		assertEquals(asList("loginSuccess", "enterRoomSuccess", "startTalk", "refresh 0", "stopTalk 0", "startTalk",
				"stopTalk 1", "startTalk", "startTalk"), calls);
		assertEquals(1, received.size());
	}

	/**
	 * idleMainLooper(millis) moves the fake clock forward, which sets the duration the stub
	 * measures between start and stop.
	 */
	private static void talk(boolean realTime, long millis) {
		startTalk(realTime);
		idleMainLooper(millis);
		stopTalk();
		idleMainLooper();
	}

	@Test
	public void destroyLogsTheChatUserOut() {
		enter("kate", 6);
		assertTrue(isOnLine);
		// Destroying the activity logs the chat user out; isOnLine turns false once the posted
		// logout answer has run.
		end();
		idleMainLooper();
		assertFalse(isOnLine);
	}

	/**
	 * Records each platform callback in calls instead of calling into the game's native library.
	 */
	@Implements(PlatformSDKUtils.class)
	public static class Platform {
		@Implementation protected static void javaOnLoginSuccess(String a, String b, String c, String d, String e) { call("login", a, b, c, d, e); }
		@Implementation protected static void javaPaySuccess(String a, String b) { call("paid", a, b); }
		@Implementation protected static void javaOnLogoutSuccess() { call("logout"); }
	}

	/**
	 * Records each chat callback in calls, with its result code where it has one.
	 */
	@Implements(GotyeSDKUtils.class)
	public static class Chat {
		@Implementation protected static void javaRefreshMsgList(int result) { call("refresh", result); }
		@Implementation protected static void javaSendMessageFailed() { call("sendFailed"); }
		@Implementation protected static void javaOnStartTalkTo() { call("startTalk"); }
		@Implementation protected static void javaOnStopTalkTo(int result) { call("stopTalk", result); }
		@Implementation protected static void javaLoginSuccess() { call("loginSuccess"); }
		@Implementation protected static void javaLoginFailed() { call("loginFailed"); }
		@Implementation protected static void javaEnterRoomSuccess() { call("enterRoomSuccess"); }
		@Implementation protected static void javaEnterRoomFailed() { call("enterRoomFailed"); }
	}

	/** The stand-in never takes a payment: here it does, when a test sets pays. */
	@Implements(Downjoy.class)
	public static class PayingDownjoy {
		static boolean pays;
		/**
		 * The Downjoy being shadowed, needed to reach its own method when no payment is made.
		 */
		@RealObject Downjoy real;

		@Implementation
		protected void openPaymentDialog(Context c, float f, String a, String b, String order, String d, String e,
				CallbackListener<String> listener) {
			if (pays) {
				// Answers success at once, with the order number as the data.
				listener.callback(Downjoy.SUCCESS, order);
			} else {
				// Runs the stub's own method past this shadow, which answers PAY_CANCELLED.
				reflector(Real.class, real).openPaymentDialog(c, f, a, b, order, d, e, listener);
			}
		}
	}

	@ForType(Downjoy.class)
	interface Real {
		@Direct void openPaymentDialog(Context c, float f, String a, String b, String order, String d, String e,
				CallbackListener<String> listener);
	}
}
