package com.valnetix.guotaiyayi.myfragments;

import android.app.Activity;
import android.content.Intent;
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

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J10: the duty doctor is shown, a photo is picked from the album, and the symptoms described go to the chat with him. */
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
    public void symptomsGoToTheDutyDoctor() throws Exception {
        Activity activity = StandIn.open(QuickConsultationActivity.class, null);
        final TextView doctor = (TextView) activity.findViewById(R.id.item_text_docname);
        StandIn.waitFor(() -> doctor.getText().length() > 0);

        GridView photos = (GridView) activity.findViewById(R.id.myGridView);
        photos.performItemClick(photos.getChildAt(0), 0, 0); // the add-a-photo cell asks where from
        ViewGroup fromAlbum = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.tl_from_phone);
        assertEquals("从相册选择", ((TextView) fromAlbum.getChildAt(0)).getText().toString());
        StandIn.touch(fromAlbum.getChildAt(0));
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivity().getAction());

        TextView send = (TextView) activity.findViewById(R.id.other); // the title bar's 发送
        assertEquals("发送", send.getText().toString());
        StandIn.touch(send); // without a description
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        ((EditText) activity.findViewById(R.id.sub_content)).setText("头晕三天");
        StandIn.touch(send);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChattingActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("头晕三天", chat.getStringExtra("content"));
        assertEquals(3, chat.getIntExtra("TechCd", 0));
        assertEquals(1, shadowOf(activity).getResultCode());
    }
}
