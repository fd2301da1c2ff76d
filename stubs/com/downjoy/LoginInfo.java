// Stand-in for the Downjoy platform (sign-in and billing).
package com.downjoy;

public record LoginInfo(String getUmid, String getToken) {
}
