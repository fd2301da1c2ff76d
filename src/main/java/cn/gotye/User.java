/*
 * Holds the chat username given at login, used as sender and to spot messages to self.
 */
package cn.gotye;

/** The chat user logged in on this device. */
public class User {
	public final String name;

	public User(String name) {
		this.name = name;
	}
}
