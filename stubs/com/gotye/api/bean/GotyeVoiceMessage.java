// Stand-in for the Gotye chat service: a voice message, its sound not recorded.
package com.gotye.api.bean;

public class GotyeVoiceMessage extends GotyeMessage {
	public final long duration;

	public GotyeVoiceMessage(GotyeUser sender, GotyeTargetable receiver, long duration) {
		super(sender, receiver, null);
		this.duration = duration;
	}
}
