package com.valnetix.guotaiyayi.scan;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.StandIn;
import com.valnetix.guotaiyayi.myactivities.MyFacilityOpenActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J41: a shared instrument's QR code is read from a picture and opens that instrument's screen. */
@RunWith(RobolectricTestRunner.class)
public class MipcaCaptureActivityTest {

    private Server server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    @After
    public void tearDown() {
        StandIn.close(server);
    }

    /** Opens the scanner and hands it the picture the user picks in the gallery. */
    private static Activity scan(File picture) {
        Activity scan = StandIn.open(MipcaCaptureActivity.class, null);
        Intent pick = shadowOf(scan).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        return scan;
    }

    private static File qrPicture(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xffffff);
            }
        }
        File file = File.createTempFile("scan", ".png");
        ImageIO.write(image, "png", file);
        return file;
    }

    @Test
    public void scannedInstrumentOpens() throws Exception {
        Activity scan = scan(qrPicture("DEV001"));
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertEquals("DEV001", shadowOf(scan).getResultIntent().getStringExtra("result"));
        // the instrument is looked up, then its screen opens with its details
        StandIn.waitFor(() -> scan.isFinishing() && shadowOf(scan).peekNextStartedActivity() != null);
        Intent open = shadowOf(scan).getNextStartedActivity();
        assertEquals(MyFacilityOpenActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("DEV001", open.getStringExtra("Keywords"));

        Activity facility = StandIn.open(MyFacilityOpenActivity.class, open);
        assertEquals("智能按摩椅", ((TextView) facility.findViewById(R.id.item_text_centname)).getText().toString());
        assertEquals("5次", ((TextView) facility.findViewById(R.id.item_num)).getText().toString());
    }

    @Test
    public void pictureWithoutCodeIsRefused() throws Exception {
        File blank = File.createTempFile("blank", ".png");
        ImageIO.write(new BufferedImage(50, 50, BufferedImage.TYPE_INT_RGB), "png", blank);
        Activity scan = scan(blank);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scan).getResultCode());
        assertEquals(null, shadowOf(scan).getNextStartedActivity());
    }
}
