// Stand-in for the Gotye chat service.
package com.gotye.api.bean;

public record GotyeRoom(long getRoomID) implements GotyeTargetable {
}
