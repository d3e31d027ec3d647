/*
 * Reads a code from a picture: onCreate opens the gallery picker at once, onActivityResult decodes
 * the chosen image with zxing, and handleDecode sets the decoded text as the result before looking
 * the instrument up on the server. A successful lookup opens MyFacilityOpenActivity with the
 * device fields. The screen closes when the lookup's onFinish runs, or at once when the pick is
 * cancelled or nothing can be read. onCreate sets no layout, so the screen shows nothing of its
 * own.
 */
package com.valnetix.guotaiyayi.scan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.myactivities.MyFacilityOpenActivity;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫一扫(共享仪器的二维码)。
 * Stand-in for the camera scanner: the camera is a device that can't be had here, so this screen
 * asks the gallery for a picture and decodes that picture with zxing. The text read (the instrument's number) is
 * returned as the "result" extra (RESULT_OK); the instrument is looked up (GetDeviceDet) and its
 * screen, MyFacilityOpenActivity, opened with its details.
 */
public class MipcaCaptureActivity extends Activity {

	private static final int PICK_PICTURE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent pick = new Intent(Intent.ACTION_PICK);
		pick.setType("image/*");
		startActivityForResult(pick, PICK_PICTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or a result without a URI finishes with no result set, which the caller
		// sees as RESULT_CANCELED.
		if (requestCode == PICK_PICTURE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			handleDecode(decode(data.getData()));
		} else {
			finish();
		}
	}

	/**
	 * 识别图片中的二维码/条码，识别不出返回null
	 */
	private String decode(Uri uri) {
		Bitmap bitmap;
		try {
			// file: URIs are decoded from their path directly; other schemes, such as content:, go
			// through the ContentResolver.
			if ("file".equals(uri.getScheme())) {
				bitmap = BitmapFactory.decodeFile(uri.getPath());
			} else {
				InputStream in = getContentResolver().openInputStream(uri);
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			}
			if (bitmap == null) {
				return null;
			}
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			// One ARGB int per pixel, so a 4000×3000 picture needs 12,000,000 entries.
			int[] pixels = new int[width * height];
			bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
			Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
			// TRY_HARDER makes the reader search the image more thoroughly, and CHARACTER_SET
			// makes byte-mode content decode as UTF-8.
			hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
			hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
			Result result = new MultiFormatReader().decode(
					new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
			return result.getText();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 返回扫描结果，查询该仪器后打开它
	 */
	private void handleDecode(String resultString) {
		if (resultString == null || resultString.equals("")) {
			Toast.makeText(this, "扫描失败!", Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		Intent resultIntent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("result", resultString);
		resultIntent.putExtras(bundle);
		// The result is set before the lookup, so the caller gets the scanned text whether or not
		// the device is found.
		setResult(RESULT_OK, resultIntent);
		GetDeviceDet(resultString);
	}

	private void GetDeviceDet(final String Keywords) {
		App app = (App) getApplication();
		ApiService.getInstance().service.GetDeviceDet(HeaderUtil.getHeader(this, app.getLoginUser()), Keywords,
				app.getLocCity().getCityId(), new ApiResponHandler() {
					@Override
					public void onData(JSONObject response) throws JSONException {
						// Any status other than OK shows the server's Message and opens nothing;
						// the screen still closes in onFinish.
						JSONObject meta = response.getJSONObject("Meta");
						if (meta.getInt("Status") == ApiStatusCode.OK) {
							JSONObject dev = response.getJSONObject("Response");
							Intent intent = new Intent(MipcaCaptureActivity.this, MyFacilityOpenActivity.class);
							intent.putExtra("Keywords", Keywords);
							// optInt and optString give 0 and an empty string for missing fields,
							// so a partial response still opens the device screen.
							intent.putExtra("DevId", dev.optInt("DevId"));
							intent.putExtra("ServLength", dev.optInt("ServLength"));
							intent.putExtra("DevLeftCnt", dev.optInt("DevLeftCnt"));
							intent.putExtra("VipLeftCnt", dev.optInt("VipLeftCnt"));
							intent.putExtra("DevName", dev.optString("DevName"));
							intent.putExtra("PhotoPath", dev.optString("PhotoPath"));
							intent.putExtra("DevMode", dev.optString("DevMode"));
							startActivity(intent);
						} else {
							ToastUtils.showToastShort(MipcaCaptureActivity.this, meta.getString("Message"));
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						finish();
					}
				});
	}
}
