// Stand-in for the Gotye chat service: the in-memory server that every user's GotyeAPI shares.
package com.gotye.api;

import android.content.Context;

import com.gotye.api.bean.GotyeMessage;
import com.gotye.api.bean.GotyeTargetable;

import java.util.*;

public class Gotye {
	private static final Gotye instance = new Gotye();

	String appKey;
	long nextRecordID = 1;
	final Map<String, GotyeAPI> online = new HashMap<>();
	/** A room's messages; a user's, kept while that user is offline. */
	private final Map<GotyeTargetable, List<GotyeMessage>> messages = new HashMap<>();

	public static Gotye getInstance() {
		return instance;
	}

	public void init(Context context, Properties props) {
		appKey = props.getProperty("gotye.app.appkey");
	}

	public GotyeAPI createAPI(String username) {
		return new GotyeAPI(this, username);
	}

	List<GotyeMessage> listOf(GotyeTargetable target) {
		return messages.computeIfAbsent(target, t -> new ArrayList<>());
	}
}
