// Stand-in for the Umeng update SDK (com.umeng.update.UmengUpdateListener): receives the outcome of an
// update check (0 = an update, 1 = no update, 2 = not on Wi-Fi, 3 = time-out).
package com.umeng.update;

public interface UmengUpdateListener {

	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
