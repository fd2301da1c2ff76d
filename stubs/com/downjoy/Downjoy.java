// Stand-in for the Downjoy platform (sign-in and billing): plain dialogs; payment always answers unpaid.
package com.downjoy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import java.util.UUID;

/**
 * Any non-empty name signs in here, with a random token; the merchant, app and key arguments are
 * ignored and onInitComplete is called at once. The real platform checks those credentials and
 * signs users in against its own accounts. pause, resume and the icon and location setters do
 * nothing.
 */
public class Downjoy {
	public static final int SUCCESS = 2000;
	public static final int PAY_CANCELLED = 2001;
	public static final int CANCELLED = 2002;

	private static Downjoy instance;
	private LogoutListener logoutListener;
	private LoginInfo user;

	public static Downjoy getInstance(Context context, String merchantId, String appId,
			String serverSeqNum, String appKey, InitListener listener) {
		if (instance == null) {
			instance = new Downjoy();
		}
		listener.onInitComplete();
		return instance;
	}

	public void showDownjoyIconAfterLogined(boolean show) {
	}

	public void setInitLocation(int location) {
	}

	public void setLogoutListener(LogoutListener listener) {
		logoutListener = listener;
	}

	public void pause() {
	}

	public void resume(Context context) {
	}

	public void destroy() {
		instance = null;
	}

	public void openLoginDialog(Context context, CallbackListener<LoginInfo> listener) {
		EditText account = new EditText(context);
		new AlertDialog.Builder(context).setView(account)
				.setPositiveButton(android.R.string.ok, (dialog, which) -> {
					String name = account.getText().toString();
					if (name.isEmpty()) {
						listener.callback(CANCELLED, null);
					} else {
						user = new LoginInfo(name, UUID.randomUUID().toString());
						listener.callback(SUCCESS, user);
					}
				}).setNegativeButton(android.R.string.cancel, answer(listener, CANCELLED, null)).show();
	}

	public void logout(Context context) {
		if (user == null) {
			logoutListener.onLogoutError("not logged in");
		} else {
			user = null;
			logoutListener.onLogoutSuccess();
		}
	}

	public void getInfo(Context context, CallbackListener<UserInfo> listener) {
		listener.callback(user == null ? CANCELLED : SUCCESS, user == null ? null : new UserInfo(user.getUmid()));
	}

	public void openPaymentDialog(Context context, float amount, String name, String desc,
			String orderSeq, String linkName, String contact, CallbackListener<String> listener) {
		listener.callback(PAY_CANCELLED, null);
	}

	public void openExitDialog(Context context, CallbackListener<String> listener) {
		new AlertDialog.Builder(context).setMessage("Exit?")
				.setPositiveButton(android.R.string.ok, answer(listener, SUCCESS, null))
				.setNegativeButton(android.R.string.cancel, answer(listener, CANCELLED, "cancel")).show();
	}

	private static <T> DialogInterface.OnClickListener answer(CallbackListener<T> listener, int status, T data) {
		return (dialog, which) -> listener.callback(status, data);
	}
}
