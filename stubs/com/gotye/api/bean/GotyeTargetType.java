// Stand-in for the Gotye chat service.
package com.gotye.api.bean;

public enum GotyeTargetType {
	GOTYE_USER, GOTYE_GROUP
}
