// Stand-in for the Gotye chat service.
package com.gotye.api;

import com.gotye.api.bean.GotyeRoom;
import com.gotye.api.bean.GotyeUser;

public interface GotyeUserListener {
	void onGagged(String appKey, String username, GotyeUser user, boolean isBlocked, GotyeRoom room, long endTime);
	void onGetUser(String appKey, String username, GotyeUser user, int errorCode);
	void onModifyUser(String appKey, String username, GotyeUser user, int errorCode);
	void onReport(String appKey, String username, GotyeUser user, int errorCode);
}
