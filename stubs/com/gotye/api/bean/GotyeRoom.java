// Stand-in for the Gotye chat service.
package com.gotye.api.bean;

public record GotyeRoom(long roomID) implements GotyeTargetable {
	public long getRoomID() {
		return roomID;
	}
}
