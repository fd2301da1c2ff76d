// Stand-in for the Gotye chat service.
package com.gotye.api.bean;

/** Whom a message goes to: a room or a user. */
public interface GotyeTargetable {
}
