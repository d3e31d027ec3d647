// Stand-in for the Baidu Location SDK (com.baidu.location.LocationClient): no GPS, Wi-Fi or cloud here.
// The position is read from the system property "baidu.location" ("lat,lng,city,province", bd09ll),
// by default Xiamen, and reported once through the registered listeners on the main thread after
// start() or requestLocation().
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	/** The setting the reported position is read from, and its value when it is not set. */
	static final String LOCATION_PROPERTY = "baidu.location";
	static final String DEFAULT_LOCATION = "24.4798,118.0894,厦门市,福建省";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	/**
	 * The context is ignored here; the real client uses it to bind to the SDK's location service.
	 */
	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/** Starts the client and reports the position once; a client already started does nothing. */
	public void start() {
		if (!started) {
			started = true;
			report();
		}
	}

	/** A stopped client reports nothing more, not even a position already on its way. */
	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	/** Asks a started client for one more report: 0 when it is on its way, 1 when the client is not started. */
	public int requestLocation() {
		// Only 0 and 1 come back here, while the real SDK has further codes for other refusals.
		if (!started) {
			return 1;
		}
		report();
		return 0;
	}

	private void report() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				BDLocation location = readLocation();
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	private BDLocation readLocation() {
		String[] parts = System.getProperty(LOCATION_PROPERTY, DEFAULT_LOCATION).split(",", 4);
		double latitude = Double.parseDouble(parts[0].trim());
		double longitude = Double.parseDouble(parts[1].trim());
		String city = null;
		String province = null;
		if (option.isNeedAddress) {
			city = parts.length > 2 ? parts[2].trim() : null;
			province = parts.length > 3 ? parts[3].trim() : null;
		}
		return new BDLocation(latitude, longitude, city, province);
	}
}
