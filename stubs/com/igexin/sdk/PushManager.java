// Stand-in for the Getui push SDK (com.igexin.sdk.PushManager): there is no push cloud here. initialize
// starts the app's own push service (if given) and gives this installation a client id (random, kept in
// the SharedPreferences "getui"); once an intent service is registered too, it is started with that
// client id, as Getui reports a new client id.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

	private static final PushManager instance = new PushManager();

	private Context context;
	private String clientId;
	private Class<? extends GTIntentService> intentService;

	private PushManager() {
	}

	public static PushManager getInstance() {
		return instance;
	}

	public void initialize(Context context) {
		initialize(context, null);
	}

	public synchronized void initialize(Context context, Class<?> userPushService) {
		this.context = context.getApplicationContext();
		if (userPushService != null) {
			this.context.startService(new Intent(this.context, userPushService));
		}
		if (clientId == null) {
			SharedPreferences prefs = this.context.getSharedPreferences("getui", Context.MODE_PRIVATE);
			clientId = prefs.getString("clientid", null);
			if (clientId == null) {
				clientId = UUID.randomUUID().toString().replace("-", "");
				prefs.edit().putString("clientid", clientId).apply();
			}
			sendClientId();
		}
	}

	public synchronized void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
		boolean changed = service != intentService;
		intentService = service;
		if (changed) {
			sendClientId();
		}
	}

	private void sendClientId() {
		if (clientId != null && intentService != null) {
			context.startService(new Intent(context, intentService).putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId));
		}
	}
}
