/*
 * Drives the quick consultation form from the duty doctor's name, through one photo picked from
 * the album and one taken with the camera. It then follows the chat the form opens and checks,
 * byte for byte, that the doctor received both pictures. Album and camera results are fed back
 * with receiveResult. The chat intent's content, imgs, TechCd and doctorId extras carry the form's
 * data on. The chat SDK is signed in through SignedInChat before the chat opens and is logged out
 * in tearDown before the server closes. Received messages are read back through ApiService, and
 * each picture's URL is downloaded for the comparison.
 */
package com.valnetix.guotaiyayi.myfragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.StandIn;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.myactivities.QuickConsultationActivity;
import com.valnetix.guotaiyayi.ronglianyun.ChattingActivity;
import com.valnetix.guotaiyayi.ronglianyun.SignedInChat;
import com.valnetix.guotaiyayi.ronglianyun.view.SDKCoreHelper;
import com.valnetix.guotaiyayi.utils.HeaderUtil;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;
import java.util.Set;

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** The duty doctor is shown, and the symptoms described, with a photo from the album and one taken, go to the chat with him, which sends him both pictures. */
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
        // The chat SDK is logged out first, ending the session the test opened while the server is
        // still up.
        SDKCoreHelper.logout(false);
        StandIn.close(server);
    }

    @Test
    public void symptomsAndPhotoGoToTheDutyDoctor() throws Exception {
        // Marking external storage as mounted lets both the form and the test use the external
        // directory for photo files.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a phone with its storage
        Activity activity = StandIn.open(QuickConsultationActivity.class, null);
        final TextView doctor = (TextView) activity.findViewById(R.id.item_text_docname);
        StandIn.waitFor(() -> doctor.getText().length() > 0);

        TextView send = (TextView) activity.findViewById(R.id.other); // the title bar's 发送
        assertEquals("发送", send.getText().toString());
        // With the description still empty, send must start nothing.
        StandIn.touch(send); // without a description
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        ((EditText) activity.findViewById(R.id.sub_content)).setText("头晕三天");
        GridView photos = (GridView) activity.findViewById(R.id.myGridView);
        // While no photo has been added, cell 0 is the plus cell, and tapping it shows the source
        // dialog.
        photos.performItemClick(photos.getChildAt(0), 0, 0); // the plus cell asks where from
        ViewGroup fromAlbum = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.tl_from_phone);
        assertEquals("从相册选择", ((TextView) fromAlbum.getChildAt(0)).getText().toString());
        StandIn.touch(fromAlbum.getChildAt(0));
        Intent album = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        // The photo is written as a real JPEG, so the form can decode it and its bytes can be
        // compared at the end.
        File picked = new File(Environment.getExternalStorageDirectory(), "DCIM/picked.jpg"); // an album photo
        picked.getParentFile().mkdirs();
        try (OutputStream o = new FileOutputStream(picked)) {
            Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        // The album result carries the file URI as its data, as a picker's result does.
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Idling the main looper runs the work posted when the result arrived, so the grid holds
        // the picked photo before the next tap.
        shadowOf(Looper.getMainLooper()).idle();
        photos.performItemClick(photos.getChildAt(1), 1, 0); // the plus cell, after the picked photo
        StandIn.touch(((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.rl_takephoto)).getChildAt(0)); // 拍照
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT); // the file provider's external/...
        // The provider URI's path starts with /external. Stripping that prefix maps it back onto
        // the external storage directory, where the camera's file is written.
        File photo = new File(Environment.getExternalStorageDirectory(), out.getPath().substring("/external".length()));
        try (OutputStream o = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        // The camera result carries no data, so the form has to use the file it named in
        // EXTRA_OUTPUT.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(3, photos.getAdapter().getCount()); // the two photos, then the plus cell
        StandIn.touch(send);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChattingActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("头晕三天", chat.getStringExtra("content"));
        // imgs is a JSON array of the two paths, in the order the photos were added.
        assertEquals("[\"" + picked.getPath() + "\",\"" + photo.getPath() + "\"]", chat.getStringExtra("imgs"));
        // TechCd is read with 0 as its default, so 3 proves it was set.
        assertEquals(3, chat.getIntExtra("TechCd", 0));
        // Starting the chat also sets the form's own result code to 1.
        assertEquals(1, shadowOf(activity).getResultCode());

        // the chat (its SDK signed in, as the main screen does) sends both photos; the doctor gets each as a picture of its own
        App app = (App) RuntimeEnvironment.getApplication();
        SignedInChat.signIn(app);
        StandIn.open(ChattingActivity.class, chat);
        final List<String> pictures = new ArrayList<>();
        // Each poll fetches the messages again and keeps only those with ChatCd 4, until exactly
        // two pictures are found.
        StandIn.waitFor(() -> {
            // The messages are requested with the signed-in user's header, for the doctor named in
            // the chat intent.
            JSONArray sent = StandIn.answer(h -> ApiService.getInstance().service.ReceiveMessage(
                    HeaderUtil.getHeader(app, app.getLoginUser()), chat.getIntExtra("doctorId", 0), 3, h)).getJSONArray("Response");
            // The list is cleared on each pass, so pictures from an earlier poll are not counted
            // twice.
            pictures.clear();
            for (int i = 0; i < sent.length(); i++) {
                if (sent.getJSONObject(i).getInt("ChatCd") == 4) {
                    pictures.add(sent.getJSONObject(i).getString("Content"));
                }
            }
            return pictures.size() == 2;
        });
        // Two distinct URLs show that the photos were stored as separate pictures.
        assertNotEquals(pictures.get(0), pictures.get(1));
        Set<String> kept = new HashSet<>(), taken = new HashSet<>(); // each file's bytes, as text
        for (String url : pictures) {
            // ISO-8859-1 maps each byte to one char, so the strings compare byte for byte. The \A
            // delimiter makes next() return the whole stream.
            try (Scanner in = new Scanner(new URL(url).openStream(), "ISO-8859-1").useDelimiter("\\A")) {
                kept.add(in.next());
            }
        }
        for (File f : new File[]{picked, photo}) {
            taken.add(new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1));
        }
        // Comparing as sets ignores the order in which the pictures arrived.
        assertEquals(taken, kept);
    }
}
