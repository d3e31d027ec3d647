// Stand-in for the Getui push SDK (com.igexin.sdk.GTIntentService): the base of the app's push receiver,
// an IntentService. PushManager starts it with the client id; an intent with a payload is handed over
// as a pass-through message.
package com.igexin.sdk;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GTIntentService extends IntentService {

	static final String EXTRA_CLIENT_ID = "clientid";
	static final String EXTRA_PAYLOAD = "payload";
	static final String EXTRA_TASK_ID = "taskid";
	static final String EXTRA_MESSAGE_ID = "messageid";

	public GTIntentService() {
		super("GTIntentService");
	}

	/**
	 * Dispatches only client ids and payloads; Getui also reports service pid, online state and
	 * command results.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		if (intent.hasExtra(EXTRA_CLIENT_ID)) {
			onReceiveClientId(this, intent.getStringExtra(EXTRA_CLIENT_ID));
		}
		if (intent.hasExtra(EXTRA_PAYLOAD)) {
			onReceiveMessageData(this, new GTTransmitMessage(intent.getStringExtra(EXTRA_TASK_ID),
					intent.getStringExtra(EXTRA_MESSAGE_ID), intent.getByteArrayExtra(EXTRA_PAYLOAD)));
		}
	}

	public abstract void onReceiveServicePid(Context context, int pid);

	public abstract void onReceiveClientId(Context context, String clientid);

	public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

	public abstract void onReceiveOnlineState(Context context, boolean online);

	public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);
}
