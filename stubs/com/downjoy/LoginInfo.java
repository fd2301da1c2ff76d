// Stand-in for the Downjoy platform (sign-in and billing).
package com.downjoy;

public record LoginInfo(String umid, String token) {
	public String getUmid() {
		return umid;
	}

	public String getToken() {
		return token;
	}
}
