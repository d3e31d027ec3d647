package com.valnetix.guotaiyayi.myfragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.StandIn;
import com.valnetix.guotaiyayi.myactivities.QuickConsultationActivity;
import com.valnetix.guotaiyayi.ronglianyun.ChattingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J10: the duty doctor is shown, the album can be picked from, and the symptoms described, with a photo taken, go to the chat with him. */
@RunWith(RobolectricTestRunner.class)
public class QuickConsultationTest {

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
    public void symptomsAndPhotoGoToTheDutyDoctor() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a phone with its storage
        Activity activity = StandIn.open(QuickConsultationActivity.class, null);
        final TextView doctor = (TextView) activity.findViewById(R.id.item_text_docname);
        StandIn.waitFor(() -> doctor.getText().length() > 0);

        TextView send = (TextView) activity.findViewById(R.id.other); // the title bar's 发送
        assertEquals("发送", send.getText().toString());
        StandIn.touch(send); // without a description
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        ((EditText) activity.findViewById(R.id.sub_content)).setText("头晕三天");
        GridView photos = (GridView) activity.findViewById(R.id.myGridView);
        photos.performItemClick(photos.getChildAt(0), 0, 0); // the plus cell asks where from
        ViewGroup fromAlbum = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.tl_from_phone);
        assertEquals("从相册选择", ((TextView) fromAlbum.getChildAt(0)).getText().toString());
        StandIn.touch(fromAlbum.getChildAt(0));
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivity().getAction());
        photos.performItemClick(photos.getChildAt(0), 0, 0);
        StandIn.touch(((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.rl_takephoto)).getChildAt(0)); // 拍照
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT); // the file provider's external/...
        File photo = new File(Environment.getExternalStorageDirectory(), out.getPath().substring("/external".length()));
        try (OutputStream o = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(2, photos.getAdapter().getCount()); // the photo, then the plus cell
        StandIn.touch(send);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChattingActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("头晕三天", chat.getStringExtra("content"));
        assertEquals("[\"" + photo.getPath() + "\"]", chat.getStringExtra("imgs"));
        assertEquals(3, chat.getIntExtra("TechCd", 0));
        assertEquals(1, shadowOf(activity).getResultCode());
    }
}
