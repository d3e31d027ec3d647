/*
 * Drives the shared-instrument flow under Robolectric: the share screen's scan button starts
 * MipcaCaptureActivity, scan answers the scanner's gallery request with a PNG made by qrPicture,
 * and the scanner's result leads to MyFacilityOpenActivity with the scanned text as its keyword.
 * The main test then starts mode 0 through start, finds that use in the records that records
 * reads, and sees a second start refused. Each test runs signed in against its own server, which
 * setUp opens and tearDown closes; the last test expects a picture with no code to be cancelled.
 */
package com.valnetix.guotaiyayi.scan;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.StandIn;
import com.valnetix.guotaiyayi.myactivities.MyFacilityOpenActivity;
import com.valnetix.guotaiyayi.myactivities.MySharingInstrumentActivity;
import com.valnetix.guotaiyayi.myfragments.personCenter.MyUsageRecordFragment;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A shared instrument's QR code is read from a picture and opens that instrument's screen, where it is started and then in use. */
@RunWith(RobolectricTestRunner.class)
public class MipcaCaptureActivityTest {

    /**
     * Set anew in setUp for each test and handed to StandIn.close in tearDown.
     */
    private Server server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        StandIn.signIn();
    }

    @After
    public void tearDown() {
        StandIn.close(server);
    }

    /** Opens the scanner and hands it the picture the user picks in the gallery. */
    private static Activity scan(File picture) {
        // Opened with no intent; the scanner must start a gallery pick as its very next activity,
        // or the assertion below fails.
        Activity scan = StandIn.open(MipcaCaptureActivity.class, null);
        Intent pick = shadowOf(scan).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answers that pick as a gallery would, with RESULT_OK and the picture's file URI as data,
        // so the scanner decodes that file.
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        return scan;
    }

    private static File qrPicture(String text) throws Exception {
        // Encodes the text as a 200 by 200 matrix; the loop paints each set module black (0) and
        // every other pixel white (0xffffff).
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xffffff);
            }
        }
        // Written as a temporary PNG, whose URI scan hands to the scanner.
        File file = File.createTempFile("scan", ".png");
        ImageIO.write(image, "png", file);
        return file;
    }

    @Test
    public void scannedInstrumentOpens() throws Exception {
        Activity shelf = StandIn.open(MySharingInstrumentActivity.class, null); // 共享仪器: its 扫码使用 opens the scanner
        // Granted before the tap, after which the scanner must be the next activity the share
        // screen starts.
        shadowOf(shelf.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StandIn.touch(shelf.findViewById(R.id.go_shrint_btn));
        // Reading this intent takes it off the queue; scan then opens the scanner afresh.
        assertEquals(MipcaCaptureActivity.class.getName(), shadowOf(shelf).getNextStartedActivity().getComponent().getClassName());
        Activity scan = scan(qrPicture("DEV001"));
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertEquals("DEV001", shadowOf(scan).getResultIntent().getStringExtra("result"));
        // the instrument is looked up, then its screen opens with its details
        StandIn.waitFor(() -> scan.isFinishing() && shadowOf(scan).peekNextStartedActivity() != null);
        Intent open = shadowOf(scan).getNextStartedActivity();
        assertEquals(MyFacilityOpenActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("DEV001", open.getStringExtra("Keywords"));

        // Opened with that same intent, so the screen gets DEV001 as its Keywords extra.
        Activity facility = StandIn.open(MyFacilityOpenActivity.class, open);
        assertEquals("智能按摩椅", ((TextView) facility.findViewById(R.id.item_text_centname)).getText().toString());
        assertEquals("8次", ((TextView) facility.findViewById(R.id.item_num)).getText().toString()); // 5 bought, 3 a member's

        // started in the mode chosen, on that mode's channel; listed among the usage records; then in use
        Dialog started = start(facility, 0, "开启成功");
        assertEquals("设备通道：1号", ((TextView) started.findViewById(R.id.second_two_desc)).getText().toString());
        Activity instruments = StandIn.open(MySharingInstrumentActivity.class, null);
        StandIn.tap(instruments.findViewById(R.id.other)); // 使用记录
        // Waits until the records fragment is shown and its adapter holds exactly two rows besides
        // headers and footers; with one header and one footer, say, the count must reach 4.
        StandIn.waitFor(() -> records(instruments) != null && records(instruments).getAdapter().getCount()
                == records(instruments).getHeaderViewsCount() + 2 + records(instruments).getFooterViewsCount());
        ListView uses = records(instruments);
        // The first record sits right after the headers; getView with no view to reuse builds its
        // row afresh.
        View use = uses.getAdapter().getView(uses.getHeaderViewsCount(), null, uses);
        assertEquals("智能按摩椅", ((TextView) use.findViewById(R.id.item_text_centname)).getText().toString());
        assertEquals("通道：1号", ((TextView) use.findViewById(R.id.item_usage_time)).getText().toString());
        // A fresh screen for the same instrument, now in mode 1, is refused with the in-use
        // message checked next.
        start(StandIn.open(MyFacilityOpenActivity.class, open), 1, "开启失败");
        assertEquals("设备正在使用中", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.second_desc)).getText().toString());
    }

    /** The usage records' list, once the screen shows them. */
    private static ListView records(Activity instruments) {
        // Null until the container shows MyUsageRecordFragment, which lets waitFor poll through
        // the tab switch; the list returned is the one inside the pull-to-refresh view.
        Fragment shown = ((FragmentActivity) instruments).getSupportFragmentManager().findFragmentById(R.id.fl_base_fragment_container);
        return shown instanceof MyUsageRecordFragment ? ((PullToRefreshListView) shown.getView().findViewById(R.id.pers_seeki_listview)).getRefreshableView() : null;
    }

    /** Ticks the mode in the instrument's list, taps 开通 and waits for the dialog with the title. */
    private static Dialog start(Activity facility, int mode, String title) throws Exception {
        ListView modes = (ListView) facility.findViewById(R.id.myfac_open_mylist);
        // Two modes are expected, so only 0 and 1 are valid values of mode.
        assertEquals(2, modes.getAdapter().getCount());
        // The tap goes to a row built anew by getView, so it reaches whatever listener the adapter
        // sets on that view.
        StandIn.tap(modes.getAdapter().getView(mode, null, modes).findViewById(R.id.blood_lay_itemfac));
        StandIn.tap(facility.findViewById(R.id.open_btn_two));
        // A showing dialog whose frist_desc reads another title keeps the wait going.
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.frist_desc) != null // not the loading dialog
                && title.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.frist_desc)).getText().toString()));
        // The dialog the wait matched, as long as no other dialog was made in between.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void pictureWithoutCodeIsRefused() throws Exception {
        File blank = File.createTempFile("blank", ".png");
        // A new TYPE_INT_RGB image has every pixel 0, so this is a plain black square with no code
        // in it.
        ImageIO.write(new BufferedImage(50, 50, BufferedImage.TYPE_INT_RGB), "png", blank);
        Activity scan = scan(blank);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scan).getResultCode());
        assertEquals(null, shadowOf(scan).getNextStartedActivity());
    }
}
