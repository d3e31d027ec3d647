/*
 * Robolectric tests for version updates, run against a Server started for each test without
 * signing in. One test waits for the main screen's update dialog and checks the size and
 * description it shows. The other drives the update dialog, the download service and the callback
 * end to end. The dialog's ok button starts the service; the test binds the service and registers
 * the callback through DownloadBinder. It then runs onStartCommand itself and checks the reported
 * progress, App's download flag and the bytes saved.
 */
package com.valnetix.guotaiyayi.fragments.service;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.widget.TextView;

import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.StandIn;
import com.valnetix.guotaiyayi.beans.Version;
import com.valnetix.guotaiyayi.interfaces.ICallbackResult;
import com.valnetix.guotaiyayi.myactivities.slidingmenu.MainActivity;
import com.valnetix.guotaiyayi.utils.VersionUpdata;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen offers a newer version; "update now" starts the download service; it saves the new version,
 * reports progress and finishes.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    private Server server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    @After
    public void tearDown() {
        StandIn.close(server);
    }

    /** The main screen, as it starts, offers the stand-in's newer version: its size in M and what it brings. */
    @Test
    public void mainScreenOffersTheNewVersion() throws Exception {
        StandIn.open(MainActivity.class, null);
        Dialog[] offer = new Dialog[1];
        // The main screen may show several dialogs, so the one that has a target_size view is
        // picked out on each poll.
        StandIn.waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                offer[0] = d.findViewById(R.id.target_size) != null ? d : offer[0]; // among the home page's own
            }
            return offer[0] != null;
        });
        assertEquals("新版本大小：35.6M", ((TextView) offer[0].findViewById(R.id.target_size)).getText().toString());
        assertEquals("本次更新：优化预约与支付流程，修复已知问题。", ((TextView) offer[0].findViewById(R.id.desc)).getText().toString());
    }

    @Test
    public void updateDownloadReportsProgressAndFinishes() throws Exception {
        // A plain Activity is enough as the host, since showUpdateDialog is called directly.
        Activity activity = StandIn.open(Activity.class, null);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Version version = new Version();
        version.setEditName("2.7.4");
        version.setForceFlag("0");
        version.setUrl(server.url() + "/img/update.png");
        final List<Object> results = new ArrayList<>();
        // Every value the service reports, progress numbers and then "finish", is added to results
        // in order.
        final ICallbackResult callback = results::add;
        // as MainActivity, MoreFragment and MessageSystemFragment do when bound
        ServiceConnection conn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                DownloadService.DownloadBinder binder = (DownloadService.DownloadBinder) service;
                binder.addCallback(callback);
                binder.start();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        new File(DownloadService.saveFileName).delete();
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        // This makes bindService connect to the instance built here, so the connection gets its
        // binder.
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(activity, DownloadService.class), service.onBind(new Intent()));
        VersionUpdata.showUpdateDialog(activity, version, true, conn, callback, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();

        Intent started = shadowOf(activity).getNextStartedService();
        // Other started services are skipped until the DownloadService intent comes up.
        while (started != null && !DownloadService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(activity).getNextStartedService(); // the push service App started
        }
        assertEquals(version.getUrl(), ((Version) started.getSerializableExtra("downbean")).getUrl());
        // onStartCommand is called by hand with the recorded intent, which carries the Version in
        // "downbean".
        service.onStartCommand(started, 0, 1);
        StandIn.waitFor(() -> ((App) activity.getApplication()).isDownload());
        StandIn.waitFor(() -> results.contains("finish"));

        // The value reported just before "finish" must be 100, so progress reaches its end before
        // completion.
        assertEquals(100, results.get(results.indexOf("finish") - 1));
        assertFalse(((App) activity.getApplication()).isDownload());
        int served = 0;
        try (InputStream in = new URL(version.getUrl()).openStream()) {
            // Counts the bytes the server serves at the same URL, so the saved file can be
            // compared with them byte for byte in length.
            while (in.read() != -1) {
                served++;
            }
        }
        assertTrue(served > 0);
        assertEquals(served, new File(DownloadService.saveFileName).length());
        // the progress dialog now offers the install
        Dialog progress = ShadowDialog.getLatestDialog();
        // Once the download is done, the progress dialog's cancel view offers 立即安装.
        assertEquals("立即安装", ((TextView) progress.findViewById(R.id.cancel)).getText().toString());
    }
}
