// Stand-in for the Downjoy platform (sign-in and billing).
package com.downjoy.util;

import android.content.Context;
import android.widget.Toast;

public class Util {
	public static void alert(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
