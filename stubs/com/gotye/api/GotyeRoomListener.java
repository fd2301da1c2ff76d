// Stand-in for the Gotye chat service.
package com.gotye.api;

import com.gotye.api.bean.GotyeRoom;
import com.gotye.api.bean.GotyeUser;

import java.util.List;

public interface GotyeRoomListener {
	void onEnterRoom(String appKey, String username, GotyeRoom room, String startMessageID, int errorCode);
	void onGetRoomList(String appKey, String userName, int beginRoomID, List<GotyeRoom> roomList, int errorCode);
	void onGetRoomUserList(String appKey, String username, GotyeRoom room, int beginUserIndex,
			List<GotyeUser> userList, int errorCode);
	void onLeaveRoom(String appKey, String username, GotyeRoom room, int errorCode);
}
