/*
 * Checks adding a drug record with one photo for a patient, and reading it back through the
 * record's detail list. The fragments are shown one after another in HealthUserRecordActivity's
 * container, and shown waits for each one. The photo comes back as a hand-built album result. The
 * record is then expected to carry a photo path on the local server, which shows the upload went
 * through that server.
 */
package com.valnetix.guotaiyayi.myfragments.healthrecord;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.StandIn;
import com.valnetix.guotaiyayi.beans.PerSeekbean;
import com.valnetix.guotaiyayi.myactivities.healthrecord.HealthUserRecordActivity;
import com.valnetix.guotaiyayi.mybeans.DrugDeListRecordBean;
import com.valnetix.guotaiyayi.mybeans.ImageBucket;
import com.valnetix.guotaiyayi.mybeans.ImageItem;
import com.valnetix.guotaiyayi.myfragments.healthrecord.MyPhoto.AlbumActivity;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A drug record with an album photo is added for a patient; the photo goes up through the Qiniu stand-in and the record is listed and shown with it. */
@RunWith(RobolectricTestRunner.class)
public class DrugRecordsFragmentTest {

    /**
     * Set anew before each test by setUp, and handed back to StandIn.close by tearDown.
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

    @Test
    public void drugRecordWithPhotoAddedAndShown() throws Exception {
        final HealthUserRecordActivity host = StandIn.open(HealthUserRecordActivity.class, null);
        // The fragment reads its patient from the Serializable argument under "perSeOne", and id 1
        // selects that patient's records.
        PerSeekbean patient = new PerSeekbean();
        patient.setId(1);
        patient.setPattName("张三");
        Bundle args = new Bundle();
        args.putSerializable("perSeOne", patient);
        DrugRecordsFragment records = new DrugRecordsFragment();
        records.setArguments(args);
        host.showFragment(records); // no screen of the app opens the medical files yet (their host is missing)
        View list = shown(host, DrugRecordsFragment.class);
        final ListView days = ((PullToRefreshListView) list.findViewById(R.id.drug_list_record)).getRefreshableView();
        // The list has to settle on the one record already there, so the count of 2 checked later
        // means exactly one record was added.
        StandIn.waitFor(() -> rows(days) == 1); // the seeded record

        StandIn.tap(list.findViewById(R.id.tv_record_class_more_done)); // 添加
        View form = shown(host, AddDrugRecordsFragment.class);
        StandIn.tap(form.findViewById(R.id.add_drug_time));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // now
        shadowOf(Looper.getMainLooper()).idle(); // the dialog hands the click on through its handler
        ((EditText) form.findViewById(R.id.add_drug_name)).setText("阿司匹林肠溶片");
        ((EditText) form.findViewById(R.id.add_drug_num)).setText("每日一次，每次100mg");
        ((GridView) form.findViewById(R.id.applybf_phto_gridView)).performItemClick(null, 0, 0); // the plus cell
        // The permission is granted before the dialog's option is tapped, and the album intent is
        // expected as the very next activity started.
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        StandIn.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tl_from_phone));
        Intent album = shadowOf(host).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
        // The file holds four fixed bytes. Its path is the only thing the app is given, and
        // deleteOnExit removes it if it is still there when the JVM ends.
        File photo = File.createTempFile("pill", ".jpg"); // the picked photo (sent, then deleted by the app)
        photo.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        ImageItem picked = new ImageItem();
        picked.setImageId("7");
        picked.setImagePath(photo.getPath());
        ImageBucket bucket = new ImageBucket();
        bucket.getImageList().add(picked);
        // The result is delivered to the host activity with the album's request code and an
        // ImageBucket holding the one picked item under "pic".
        shadowOf(host).receiveResult(album, AlbumActivity.REQUEST_PIC, new Intent().putExtra("pic", bucket));
        StandIn.tap(form.findViewById(R.id.add_health_record)); // 完成: the photo is uploaded, then the record saved
        // The list reloading to two records shows both the upload and the save finished.
        StandIn.waitFor(() -> rows(days) == 2);

        days.performItemClick(null, 1, 0); // the newest day (row 0 is the pull-to-refresh header)
        View detail = shown(host, DrugDetailsRecordsFragment.class);
        final ListView drugs = ((PullToRefreshListView) detail.findViewById(R.id.lsv_fragment_health_record)).getRefreshableView();
        StandIn.waitFor(() -> rows(drugs) > 0);
        DrugDeListRecordBean added = null;
        // Searches by drug name across the data rows, offsetting each index by the header count.
        // If several rows match, the last one is kept.
        for (int i = 0; i < rows(drugs); i++) {
            DrugDeListRecordBean r = (DrugDeListRecordBean) drugs.getAdapter().getItem(i + drugs.getHeaderViewsCount());
            if ("阿司匹林肠溶片".equals(r.getDrugname())) {
                added = r;
            }
        }
        assertEquals("每日一次，每次100mg", added.getDrugdose());
        assertEquals(1, added.getImg().size());
        // The path's prefix is the server's own URL plus /files/, and that path is also the
        // failure message.
        assertTrue(added.getImg().get(0).getPhotopath(), added.getImg().get(0).getPhotopath().startsWith(server.url() + "/files/")); // uploaded to the stand-in
    }

    /**
     * Polls until the container's fragment is of the given type, then returns its view. It fails
     * inside waitFor if another screen stays shown.
     */
    private static View shown(HealthUserRecordActivity host, Class<? extends Fragment> screen) throws Exception {
        StandIn.waitFor(() -> screen.isInstance(host.getSupportFragmentManager().findFragmentById(R.id.fl_base_fragment_container)));
        return host.getSupportFragmentManager().findFragmentById(R.id.fl_base_fragment_container).getView();
    }

    /**
     * Counts adapter items that are neither headers nor footers.
     */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
