// Stand-in for the Gotye chat service.
package com.gotye.api;

import com.gotye.api.bean.GotyeMessage;
import com.gotye.api.bean.GotyeTargetable;
import com.gotye.api.bean.GotyeVoiceMessage;
import com.gotye.api.media.WhineMode;

import java.util.List;

public interface GotyeChatListener {
	void onGetHistoryMessages(String appKey, String username, GotyeTargetable target, String startMessageID,
			List<GotyeMessage> msgList, boolean isLastPage, int errorcode);
	void onGetOfflineMessage(String appKey, String username, List<GotyeMessage> messageList, int errorCode);
	void onReceiveMessage(String appKey, String username, GotyeMessage message);
	void onReceiveVoiceMessage(String appKey, String username, GotyeTargetable sender, GotyeTargetable receiver);
	void onSendMessage(String appKey, String username, GotyeMessage msg, int errorCode);
	void onStartTalkTo(String appKey, String username, GotyeTargetable targetable, WhineMode mode, boolean isRealTime);
	void onStopTalkTo(String appKey, String username, GotyeTargetable target, WhineMode whineMode,
			boolean isRealTime, GotyeVoiceMessage voiceMessage, long duration, int errorCode);
	void onVoiceMessageEnd(String appKey, String username, GotyeTargetable sender, GotyeTargetable receiver);
}
