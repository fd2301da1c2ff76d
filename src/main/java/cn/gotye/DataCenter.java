/*
 * Holds one message list per chat target and the set of voice messages whose audio was already
 * requested.
 */
package cn.gotye;

import android.content.Context;
import android.os.Handler;

import com.gotye.api.GotyeAPI;
import com.gotye.api.bean.*;

import java.util.*;

/** The messages of each conversation: a room, or another user. */
public class DataCenter {
	private final Map<GotyeTargetable, List<GotyeMessage>> conversations = new HashMap<>();
	private final Set<GotyeMessage> downloaded = new HashSet<>();

	public List<GotyeMessage> getMessageListByTarget(GotyeTargetable target) {
		// Creates the list on first lookup and returns that same stored list afterwards, so
		// whatever callers add is there on the next lookup.
		return conversations.computeIfAbsent(target, t -> new ArrayList<>());
	}

	/** Fetches a voice message's audio once; other messages need nothing. */
	public void downloadVoice(GotyeAPI api, Context context, Handler handler, GotyeMessage message) {
		// Set.add is false for a message already in the set, so each voice message is requested at
		// most once.
		if (message instanceof GotyeVoiceMessage && downloaded.add(message)) {
			api.downloadMessage(message);
		}
	}
}
