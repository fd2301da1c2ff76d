// Stand-in for the Gotye chat service: a message.
package com.gotye.api.bean;

public class GotyeMessage {
	public final GotyeUser sender;
	public final GotyeTargetable receiver;
	public final String text;
	/** Given by the server when the message is sent. */
	public String recordID;

	public GotyeMessage(GotyeUser sender, GotyeTargetable receiver, String text) {
		this.sender = sender;
		this.receiver = receiver;
		this.text = text;
	}

	public String getRecordID() {
		return recordID;
	}
}
