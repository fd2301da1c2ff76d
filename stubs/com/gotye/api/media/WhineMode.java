// Stand-in for the Gotye chat service.
package com.gotye.api.media;

public enum WhineMode {
	DEFAULT
}
