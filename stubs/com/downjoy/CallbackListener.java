// Stand-in for the Downjoy platform (sign-in and billing).
package com.downjoy;

public interface CallbackListener<T> {
	void callback(int status, T data);
}
