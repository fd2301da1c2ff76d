// Stand-in for the Downjoy platform (sign-in and billing).
package com.downjoy;

public interface InitListener {
	void onInitComplete();
}
