// Stand-in for the Gotye chat service.
package com.gotye.api;

public interface GotyeLoginListener {
	void onLogin(String appKey, String username, int errorCode);
	void onLogout(String appKey, String username, int errorCode);
}
