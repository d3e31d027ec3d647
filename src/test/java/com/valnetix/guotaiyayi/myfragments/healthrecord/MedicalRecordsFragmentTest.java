/*
 * Tests the medical-file screens of HealthUserRecordActivity. Each screen there is a fragment
 * placed by showFragment into one container, and shown() waits until the container holds the
 * requested class before returning its view. files() shows the file list for patient 1, while
 * twoFiles() first adds a second file through the API so the list opens with two. The tests cover
 * the diagnosis rule on a new case note, the older record list, selection and deletion in edit
 * mode, and a recorder whose start throws. rows() gives data entries only, so the counts asserted
 * exclude headers and footers.
 */
package com.valnetix.guotaiyayi.myfragments.healthrecord;

import android.Manifest;
import android.app.Dialog;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.StandIn;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.beans.PerSeekbean;
import com.valnetix.guotaiyayi.myactivities.healthrecord.HealthUserRecordActivity;
import com.valnetix.guotaiyayi.myfragments.healthrecord.video.AddHealthVideoFragment;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A case note is refused without a diagnosis, then saved and listed first among the patient's medical files. */
@RunWith(RobolectricTestRunner.class)
public class MedicalRecordsFragmentTest {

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
    public void caseNoteNeedsDiagnosisThenListed() throws Exception {
        final HealthUserRecordActivity host = StandIn.open(HealthUserRecordActivity.class, null);
        View list = files(host);
        final ListView rows = ((PullToRefreshListView) list.findViewById(R.id.lsv_fragment_health_record)).getRefreshableView();
        // rows() subtracts headers and footers, so 1 here means exactly one file is listed.
        StandIn.waitFor(() -> rows(rows) == 1); // the seeded file

        // rows keeps the file list's ListView while the form is shown, and is read again once the
        // note is saved.
        StandIn.tap(list.findViewById(R.id.add_health_record));
        View form = shown(host, AddHealthRecordFragment.class);
        ((EditText) form.findViewById(R.id.add_record_hospital_edt)).setText("厦门中山医院");
        // Only the hospital is filled, so this save is expected to be refused.
        StandIn.tap(form.findViewById(R.id.add_record_class_more_done));
        // The toast uses a custom view, so its text is read from the custom_toast TextView inside
        // that view.
        assertEquals("请填写病情诊断",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.custom_toast)).getText().toString());
        assertTrue(form.isShown());

        ((EditText) form.findViewById(R.id.add_record_condition_edt)).setText("2型糖尿病");
        StandIn.tap(form.findViewById(R.id.add_record_class_more_done));
        StandIn.waitFor(() -> rows(rows) == 2);
        // The new note is expected at the first data position, ahead of the file that was already
        // listed.
        View first = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        assertEquals("2型糖尿病", ((TextView) first.findViewById(R.id.record_item_diagnosed)).getText().toString());
        assertEquals("厦门中山医院", ((TextView) first.findViewById(R.id.record_item_admission)).getText().toString());
    }

    /** The older record list (病历档案, opened with ToType 0) shows the user's files from the server, then its row for adding one. */
    @Test
    public void olderRecordListShowsTheFiles() throws Exception {
        final HealthUserRecordActivity host = StandIn.open(HealthUserRecordActivity.class, null);
        Bundle args = new Bundle();
        args.putInt("ToType", 0);
        HealthUserRecordFragment records = new HealthUserRecordFragment();
        records.setArguments(args);
        host.showFragment(records);
        View list = shown(host, HealthUserRecordFragment.class);
        final ListView rows = ((PullToRefreshListView) list.findViewById(R.id.lsv_fragment_health_record)).getRefreshableView();
        // Two entries here are the file and the add row, since rows() counts every entry that is
        // not a header or footer.
        StandIn.waitFor(() -> rows.getAdapter() != null && rows(rows) == 2); // the seeded file and the add row
        View first = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        assertEquals("血压偏高，头晕", ((TextView) first.findViewById(R.id.record_item_diagnosed)).getText().toString());
    }

    /** A delete left with Back, then another file chosen instead: only that file is deleted. */
    @Test
    public void deleteLeftWithBackForgetsTheFirstChoice() throws Exception {
        View list = twoFiles();
        final ListView rows = ((PullToRefreshListView) list.findViewById(R.id.lsv_fragment_health_record)).getRefreshableView();

        StandIn.tap(list.findViewById(R.id.tv_record_class_more_done)); // 编辑
        StandIn.tap(choice(rows, 1)); // the seeded file
        StandIn.tap(list.findViewById(R.id.delete_order));
        // Back on the confirmation dialog leaves it without deleting; the next tap on the same
        // check box unticks the seeded file.
        ShadowDialog.getLatestDialog().onBackPressed();
        StandIn.tap(choice(rows, 1)); // not that one after all
        StandIn.tap(choice(rows, 0)); // the new one
        StandIn.tap(list.findViewById(R.id.delete_order));
        // The singular wording shows that exactly one file is selected when delete is pressed
        // again.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("是否要删除该记录？", ((TextView) ask.findViewById(R.id.tv_dialog_mes_title)).getText().toString());
        StandIn.tap(ask.findViewById(R.id.bt_dialog_mes_ok));
        // Waits for the list to shrink, then checks that exactly one file is left and that it is
        // the older one.
        StandIn.waitFor(() -> rows(rows) < 2);
        assertEquals(1, rows(rows));
        View left = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        assertEquals("血压偏高，头晕", ((TextView) left.findViewById(R.id.record_item_diagnosed)).getText().toString());
    }

    /** In edit, one file ticked and then 全选: both files are picked for deletion. */
    @Test
    public void selectAllAfterOneTickedFilePicksEveryFile() throws Exception {
        View list = twoFiles();
        final ListView rows = ((PullToRefreshListView) list.findViewById(R.id.lsv_fragment_health_record)).getRefreshableView();

        StandIn.tap(list.findViewById(R.id.tv_record_class_more_done)); // 编辑
        StandIn.tap(choice(rows, 0));
        StandIn.tap(list.findViewById(R.id.all_order_ll)); // 全选
        StandIn.tap(list.findViewById(R.id.delete_order));
        Dialog ask = ShadowDialog.getLatestDialog();
        // The count 2 in the message shows that 全选 selected both files, including the one already
        // ticked.
        assertEquals("是否要删除这2个记录？", ((TextView) ask.findViewById(R.id.tv_dialog_mes_title)).getText().toString());
    }

    /** A phone whose recorder won't start (the camera not allowed to the app): a video held to be shot is said to have failed, no recording counts on. */
    @Test
    @Config(shadows = RefusedRecorder.class)
    public void videoThatCannotBeRecordedIsSaidToHaveFailed() throws Exception {
        HealthUserRecordActivity host = StandIn.open(HealthUserRecordActivity.class, null);
        // Storage and audio permissions are granted and storage is mounted, so the flow reaches
        // the recorder, whose start alone fails.
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a phone with its storage
        StandIn.tap(files(host).findViewById(R.id.add_health_record));
        StandIn.tap(shown(host, AddHealthRecordFragment.class).findViewById(R.id.vedio_add_btn));
        View video = shown(host, AddHealthVideoFragment.class);
        // The long click begins the shot; five seconds of main-looper time let the start attempt
        // and its failure handling run.
        video.findViewById(R.id.shoot_button).performLongClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("拍摄视频失败，请重新拍摄", StandIn.lastToast());
        // A progress of 0 shows that no recording time was counted after the failed start.
        assertEquals(0, ((ProgressBar) video.findViewById(R.id.pb1)).getProgress());
    }

    @Implements(MediaRecorder.class)
    public static class RefusedRecorder extends ShadowMediaRecorder {
        @Implementation
        protected void start() {
            throw new RuntimeException("start failed.");
        }
    }

    /** 张三's medical files with a second one added: the new file first, then the seeded one. */
    private static View twoFiles() throws Exception {
        final App app = (App) RuntimeEnvironment.getApplication();
        // StandIn.answer is handed a MedicalFileAdd call made with the signed-in user's header and
        // patient id 1, before the list screen opens, so the list's first load already holds the
        // new file.
        StandIn.answer(h -> ApiService.getInstance().service.MedicalFileAdd(HeaderUtil.getHeader(app, app.getLoginUser()),
                "张三", 1, 1, 455760000000L, "厦门中山医院", 1717200000000L, "2型糖尿病", "", null, h));
        View list = files(StandIn.open(HealthUserRecordActivity.class, null));
        final ListView rows = ((PullToRefreshListView) list.findViewById(R.id.lsv_fragment_health_record)).getRefreshableView();
        StandIn.waitFor(() -> rows(rows) == 2);
        return list;
    }

    /** 张三's medical files, shown in the record screen (no screen of the app opens them yet: their host is missing). */
    private static View files(HealthUserRecordActivity host) throws Exception {
        // The patient is passed under the key perSeOne as a serializable PerSeekbean carrying id
        // 1.
        PerSeekbean patient = new PerSeekbean();
        patient.setId(1);
        patient.setPattName("张三");
        Bundle args = new Bundle();
        args.putSerializable("perSeOne", patient);
        MedicalRecordsFragment files = new MedicalRecordsFragment();
        files.setArguments(args);
        host.showFragment(files);
        return shown(host, MedicalRecordsFragment.class);
    }

    /** The check box (选择) of the file at this place in the list. */
    private static View choice(ListView list, int file) {
        // Builds the row at header count plus file, so file 0 is the first data row, and finds the
        // view labelled 选择 in it.
        return StandIn.find(list.getAdapter().getView(list.getHeaderViewsCount() + file, null, list), "选择");
    }

    private static View shown(HealthUserRecordActivity host, Class<? extends Fragment> screen) throws Exception {
        // Polls until the container's fragment is of the given class, so a pending showFragment
        // transaction has been applied before the view is read.
        StandIn.waitFor(() -> screen.isInstance(host.getSupportFragmentManager().findFragmentById(R.id.fl_base_fragment_container)));
        return host.getSupportFragmentManager().findFragmentById(R.id.fl_base_fragment_container).getView();
    }

    private static int rows(ListView list) {
        // Throws if the adapter is still null, which is why the older-list wait checks the adapter
        // before calling it.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
