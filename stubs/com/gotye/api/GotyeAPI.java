// Stand-in for the Gotye chat service: one user's side of the in-memory server. Every answer is posted
// to the main looper, never given inside the request.
package com.gotye.api;

import android.os.*;

import com.gotye.api.bean.*;
import com.gotye.api.media.WhineMode;

import java.util.*;
import java.util.concurrent.*;
import java.util.function.Consumer;

/**
 * Rooms, history and offline messages live in memory shared through Gotye, so only APIs created in
 * the same process reach one another, whereas the real service relays messages through its
 * servers. Any non-empty username logs in, getOfflineMsg gives nothing for groups, and
 * downloadMessage does nothing.
 */
public class GotyeAPI {
	public static final int ERROR_NOT_LOGGED_IN = 300;
	public static final int ERROR_NOT_IN_ROOM = 402;

	private final Gotye server;
	private final String username;
	private final List<Object> listeners = new ArrayList<>();
	private final Set<GotyeRoom> rooms = new HashSet<>();
	private boolean loggedIn;
	private Runnable endTalk;

	GotyeAPI(Gotye server, String username) {
		this.server = server;
		this.username = username;
	}

	public void addListener(Object listener) {
		listeners.add(listener);
	}

	public void login() {
		loggedIn = !username.isEmpty();
		if (loggedIn) {
			server.online.put(username, this);
		}
		post(GotyeLoginListener.class, l -> l.onLogin(server.appKey, username, error()));
	}

	public void logout() {
		int code = error();
		loggedIn = false;
		rooms.clear();
		server.online.remove(username, this);
		post(GotyeLoginListener.class, l -> l.onLogout(server.appKey, username, code));
	}

	/** Answers with the ID of the room's next message. */
	public void enterRoom(GotyeRoom room) {
		if (loggedIn) {
			rooms.add(room);
		}
		String next = String.valueOf(server.nextRecordID);
		post(GotyeRoomListener.class, l -> l.onEnterRoom(server.appKey, username, room, next, error()));
	}

	/** Up to count messages before startID, newest first; only rooms keep a history. */
	public Future<?> getHistoryMessage(GotyeTargetable target, String startID, int count, boolean fromServer) {
		List<GotyeMessage> older = new ArrayList<>();
		for (GotyeMessage m : loggedIn && target instanceof GotyeRoom ? server.listOf(target) : older) {
			if (Long.parseLong(m.recordID) < Long.parseLong(startID)) {
				older.add(0, m);
			}
		}
		List<GotyeMessage> page = new ArrayList<>(older.subList(0, Math.min(count, older.size())));
		return post(GotyeChatListener.class, l -> l.onGetHistoryMessages(server.appKey, username, target, startID,
				page, page.size() == older.size(), error()));
	}

	/** Hands over the messages kept while this user was offline; no groups exist. */
	public void getOfflineMsg(GotyeTargetType type, GotyeTargetable target, int count) {
		List<GotyeMessage> kept = loggedIn && type == GotyeTargetType.GOTYE_USER
				? server.listOf(new GotyeUser(username)) : new ArrayList<>();
		List<GotyeMessage> first = kept.subList(0, Math.min(count, kept.size()));
		List<GotyeMessage> page = new ArrayList<>(first);
		first.clear();
		post(GotyeChatListener.class, l -> l.onGetOfflineMessage(server.appKey, username, page, error()));
	}

	public void sendMessageToTarget(GotyeMessage message) {
		GotyeTargetable to = message.receiver;
		int code = to instanceof GotyeRoom && loggedIn && !rooms.contains(to) ? ERROR_NOT_IN_ROOM : error();
		if (code == 0) {
			message.recordID = String.valueOf(server.nextRecordID++);
			boolean delivered = false;
			for (GotyeAPI user : server.online.values()) {
				if (user != this && (user.rooms.contains(to) || to.equals(new GotyeUser(user.username)))) {
					user.post(GotyeChatListener.class, l -> l.onReceiveMessage(server.appKey, user.username, message));
					delivered = true;
				}
			}
			if (to instanceof GotyeRoom || !delivered) {
				server.listOf(to).add(message);
			}
		}
		post(GotyeChatListener.class, l -> l.onSendMessage(server.appKey, username, message, code));
	}

	/** A talk not in real time ends in a voice message for the sender to send. */
	public void startTalkTo(GotyeTargetable target, WhineMode mode, boolean realTime) {
		long start = SystemClock.elapsedRealtime();
		endTalk = () -> {
			long duration = SystemClock.elapsedRealtime() - start;
			GotyeVoiceMessage voice = realTime ? null : new GotyeVoiceMessage(new GotyeUser(username), target, duration);
			post(GotyeChatListener.class, l -> l.onStopTalkTo(server.appKey, username, target, mode, realTime, voice,
					duration, error()));
		};
		post(GotyeChatListener.class, l -> l.onStartTalkTo(server.appKey, username, target, mode, realTime));
	}

	public void stopTalkTo() {
		endTalk.run();
	}

	/** No sound is recorded. */
	public void downloadMessage(GotyeMessage message) {
	}

	private int error() {
		return loggedIn ? 0 : ERROR_NOT_LOGGED_IN;
	}

	private <L> Future<?> post(Class<L> type, Consumer<L> call) {
		FutureTask<?> task = new FutureTask<>(() -> listeners.stream().filter(type::isInstance)
				.forEach(l -> call.accept(type.cast(l))), null);
		new Handler(Looper.getMainLooper()).post(task);
		return task;
	}
}
