/*
 * Covers benefit-fund applications through both the API and the UI, against a server started and
 * signed in before each test. One test saves an application directly, checks how the list page
 * renders it and opens its record, then follows the 我的 tab to the status page. The other fills the
 * multi-step apply screen: ID photos come from a simulated camera result, the place is picked
 * through a chain of region lists and a search, and a support type and care kind are chosen before
 * submitting, after which both the list and the saved record are checked. The helpers find
 * whichever fragment fl_base_fragment_container holds, wait for it or for a row with given text,
 * and hand picker results back with receiveResult.
 */
package com.valnetix.guotaiyayi.myfragments.myBenefitFund;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.StandIn;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.myactivities.VolunteerApplyRecordDetailActivity;
import com.valnetix.guotaiyayi.myactivities.myBenefitFund.ApplyBenefitFundActivity;
import com.valnetix.guotaiyayi.myactivities.myBenefitFund.ApplyTragetInfoListActivity;
import com.valnetix.guotaiyayi.myactivities.myBenefitFund.ApplybfSupportTypeActivity;
import com.valnetix.guotaiyayi.myactivities.myBenefitFund.CheckStatusActivity;
import com.valnetix.guotaiyayi.myactivities.myBenefitFund.MyBenefitFundNOActivity;
import com.valnetix.guotaiyayi.myactivities.slidingmenu.MainActivity;
import com.valnetix.guotaiyayi.myfragments.MyPersonHomeFragment;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import java.util.concurrent.Callable;

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My benefit-fund applications are listed with their state, and one opens its record; an application is made
 * (the ID card's photos uploaded, the address picked from the place search, a care type ticked by its word) and
 * listed; one sent for oneself is listed first and 我的 then leads to its status, under review.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplyTragetInfoListTest {

	private Server server;

	@Before
	public void start() throws Exception {
		server = StandIn.start();
		StandIn.signIn();
	}

	@After
	public void stop() {
		StandIn.close(server);
	}

	@Test
	public void listsMyApplicationsAndOpensOne() throws Exception {
		App app = (App) RuntimeEnvironment.getApplication();
		// The save uses the same service and signed-in header as the app, so the list page below
		// reads this application back from the server.
		JSONObject sent = StandIn.answer(h -> ApiService.service.EightSaveTragetInfo(HeaderUtil.getHeader(app, app.getLoginUser()),
				1, "13800000012", "李秀兰", 2, "350203194501010042", 35, 350200, 350203, 35020301, "湖滨北路8号", 1,
				"厦门市思明区湖滨北路8号", 118.1, 24.47, "", "", "", "肢体康复", "", h));
		assertEquals(0, sent.getInt("Response")); // received, awaiting its review

		Activity applies = StandIn.open(ApplyTragetInfoListActivity.class, null);
		final ListView list = ((PullToRefreshListView) applies.findViewById(R.id.apply_tragt_listview)).getRefreshableView();
		// The condition holds once the adapter has more items than its header and footer views,
		// that is, at least one application row.
		StandIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
			}
		});
		// getView with a null convert view renders the first data row fresh, so its texts can be
		// read whether or not that row is laid out.
		int first = list.getHeaderViewsCount();
		// The row adds a title after the name, 申请成功 as the state, and labels before phone and
		// address; the address shows only the street part that was sent, not the combined full
		// address.
		assertEquals("姓名：李秀兰  女士", ((TextView) list.getAdapter().getView(first, null, list).findViewById(R.id.apply_trage_nametype)).getText().toString());
		assertEquals("申请成功", ((TextView) list.getAdapter().getView(first, null, list).findViewById(R.id.apply_trage_ishelp)).getText().toString());
		assertEquals("联系电话：13800000012", ((TextView) list.getAdapter().getView(first, null, list).findViewById(R.id.apply_trage_phone)).getText().toString());
		assertEquals("联系地址：湖滨北路8号", ((TextView) list.getAdapter().getView(first, null, list).findViewById(R.id.apply_trage_address)).getText().toString());

		// performItemClick with a null view passes only the adapter position, and the record page
		// it starts for a result carries ID 2.
		list.performItemClick(null, first, 0);
		Intent detail = shadowOf(applies).getNextStartedActivityForResult().intent;
		assertEquals(VolunteerApplyRecordDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(2, detail.getIntExtra("ID", 0));

		MainActivity main = StandIn.open(MainActivity.class, null);
		StandIn.tap(main.findViewById(R.id.layout_act_main_cart)); // 我的
		StandIn.waitFor(() -> mine(main) != null);
		// The 公益基金 label is the first child of the my_benefit_fund row, and touching that label is
		// what opens the status page.
		TextView fund = (TextView) ((ViewGroup) mine(main).findViewById(R.id.my_benefit_fund)).getChildAt(0);
		assertEquals("公益基金", fund.getText().toString());
		StandIn.touch(fund);
		StandIn.waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
		Intent status = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(CheckStatusActivity.class.getName(), status.getComponent().getClassName());
		Activity review = StandIn.open(CheckStatusActivity.class, status);
		// 审核中 matches the application just sent, which no one has reviewed yet.
		assertEquals("审核中", ((TextView) review.findViewById(R.id.text_naem_status)).getText().toString());
	}

	@Test
	public void appliedWithIdPhotosAndPickedPlace() throws Exception {
		Activity fund = StandIn.open(MyBenefitFundNOActivity.class, null);
		StandIn.tap(fund.findViewById(R.id.apply_addfun_btn)); // 申请
		final FragmentActivity apply = StandIn.open(ApplyBenefitFundActivity.class, shadowOf(fund).getNextStartedActivity());
		StandIn.tap(apply.findViewById(R.id.idc_rutun_img)); // 证件还原: photos of the ID card
		shown(apply, UploadIdFragment.class);
		// takePhoto writes into external storage, so the storage permission is granted before the
		// first camera tap.
		shadowOf(apply.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		takePhoto(apply, R.id.add_relay_relay); // the front: uploaded, but the recognition finds no card
		StandIn.waitFor(() -> "身份证正面无法识别，请重新上传".equals(StandIn.lastToast()));
		takePhoto(apply, R.id.add_relay_relay2); // the back: uploaded and shown from the Qiniu stand-in
		final ImageView back = (ImageView) apply.findViewById(R.id.img_add_sucson_item2);
		StandIn.waitFor(() -> back.getDrawable() != null);
		assertEquals(40, ((BitmapDrawable) back.getDrawable()).getBitmap().getWidth()); // the photo taken
		StandIn.tap(apply.findViewById(R.id.idc_string_add_btn)); // 提交
		StandIn.waitFor(() -> "请上传身份证".equals(StandIn.lastToast())); // no front: the details are typed in instead
		// Leaving the ID step raises a confirm dialog, and its cancel button brings back the typed
		// form.
		apply.onBackPressed();
		StandIn.tap(ShadowDialog.getLatestDialog().findViewById(R.id.cancel)); // 放弃

		View form = shown(apply, applyBenefitFundFragment.class);
		((EditText) form.findViewById(R.id.applybf_name_edittext)).setText("王大妈");
		((EditText) form.findViewById(R.id.applybf_cardid_edittext)).setText("350203195501010040");
		StandIn.tap(form.findViewById(R.id.applybf_sex_lay));
		// The female option in the sex dialog is what the list later renders as 女士.
		StandIn.tap(ShadowDialog.getLatestDialog().findViewById(R.id.rl_femail));
		StandIn.tap(form.findViewById(R.id.applybf_prov_lay)); // 现居住址
		Intent pick = shadowOf(apply).getNextStartedActivityForResult().intent;
		FragmentActivity where = StandIn.open(ApplybfSupportTypeActivity.class, pick);
		// Each level is tapped only once its list shows that name, so province, city, district and
		// street load one after another.
		for (String region : new String[] {"福建省", "厦门市", "思明区", "鹭江街道"}) {
			tapRow(where, R.id.applybfst_type_list, R.id.item_text, region);
		}
		((EditText) shown(where, AddressEditDingWFragment.class).findViewById(R.id.address_gps)).setText("鹭江");
		tapRow(where, R.id.address_gps_lv, R.id.name, "鹭江宾馆"); // found by the place search
		// The picker's result is handed to the apply page with receiveResult, since Robolectric
		// does not return it on its own.
		shadowOf(apply).receiveResult(pick, shadowOf(where).getResultCode(), shadowOf(where).getResultIntent());
		// The region levels and the place name are joined with no separator.
		assertEquals("福建省厦门市思明区鹭江街道鹭江宾馆", ((TextView) form.findViewById(R.id.applybf_prov_text)).getText().toString());
		((EditText) form.findViewById(R.id.applybf_address_edittext)).setText("3号楼201");
		StandIn.tap(form.findViewById(R.id.applybef_add_btn)); // 下一步

		View two = shown(apply, applyBenefitFundTWOFragment.class);
		((EditText) two.findViewById(R.id.applybf_phone_edittext)).setText("13900000005");
		StandIn.tap(two.findViewById(R.id.applybf_sttype_lay)); // 补助对象
		pick = shadowOf(apply).getNextStartedActivityForResult().intent;
		FragmentActivity type = StandIn.open(ApplybfSupportTypeActivity.class, pick);
		tapRow(type, R.id.applybfst_type_list, R.id.item_text, "独居老人");
		shadowOf(apply).receiveResult(pick, shadowOf(type).getResultCode(), shadowOf(type).getResultIntent());
		final GridView kinds = (GridView) two.findViewById(R.id.kangfu_gridview);
		// The care kinds appear only after the support type comes back, so the wait needs the grid
		// both shown and holding a child.
		StandIn.waitFor(() -> kinds.isShown() && kinds.getChildCount() > 0);
		TextView word = (TextView) kinds.getChildAt(0).findViewById(R.id.kanghu_text);
		assertEquals("肢体康复", word.getText().toString());
		StandIn.touch(word); // the care type's word ticks it
		assertTrue(((CheckBox) kinds.getChildAt(0).findViewById(R.id.kanghu_check_btn)).isChecked());
		StandIn.tap(two.findViewById(R.id.applybef_add_btn)); // 提交
		// The screen is expected to close itself after a successful submit, and that closing is
		// the condition waited for.
		StandIn.waitFor(apply::isFinishing);

		Activity applies = StandIn.open(ApplyTragetInfoListActivity.class, null);
		final ListView list = ((PullToRefreshListView) applies.findViewById(R.id.apply_tragt_listview)).getRefreshableView();
		// At least two items beyond the headers are needed, the earlier application plus the new
		// one, which must come first.
		StandIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + 1);
		assertEquals("姓名：王大妈  女士", ((TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.apply_trage_nametype)).getText().toString());
		// Record 2 is fetched directly to check CoorAddress, which the list rows do not show.
		JSONObject sent = StandIn.answer(h -> ApiService.getInstance().service.GetHelpApplyRecordDetail(HeaderUtil.getHeader(applies, ((App) applies.getApplication()).getLoginUser()), 2, h));
		assertEquals("鹭江宾馆", sent.getJSONObject("Response").getString("CoorAddress")); // with the picked place

	}

	/** The page of the 我的 tab, once it shows. */
	private static View mine(MainActivity main) {
		// Returns the MyPersonHomeFragment's view only once it exists, and null until then, which
		// is the condition the caller waits on.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof MyPersonHomeFragment && f.getView() != null) {
				return f.getView();
			}
		}
		return null;
	}

	/** The camera, as the tap starts it: a 40x30 photo written where the app asks (its file provider's file). */
	private static void takePhoto(FragmentActivity screen, int add) throws Exception {
		StandIn.tap(screen.findViewById(add));
		Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
		// The app supplies the output Uri; only its last path segment is used, so the file is
		// written directly under the external storage directory.
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (OutputStream photo = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), out.getLastPathSegment()))) {
			// A blank 40x30 bitmap compressed to JPEG at quality 90; its width of 40 is what the
			// shown image is later checked against.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
		}
		// RESULT_OK comes with no data intent, because the photo already sits at the output
		// location.
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
	}

	private static View shown(FragmentActivity screen, Class<? extends Fragment> fragment) throws Exception {
		// Waits until the container holds an instance of the wanted class, so the returned view
		// belongs to the current step.
		StandIn.waitFor(() -> fragment.isInstance(screen.getSupportFragmentManager().findFragmentById(R.id.fl_base_fragment_container)));
		return screen.getSupportFragmentManager().findFragmentById(R.id.fl_base_fragment_container).getView();
	}

	/** Taps the row that reads this text in the list shown, once it is there. */
	private static void tapRow(FragmentActivity screen, int listId, int textId, String text) throws Exception {
		// A one-element array lets the lambda record the index; -1 means no match yet.
		final int[] row = {-1};
		StandIn.waitFor(() -> {
			ListView list = (ListView) screen.getSupportFragmentManager().findFragmentById(R.id.fl_base_fragment_container).getView().findViewById(listId);
			// A null or hidden list ends the scan, so polling continues until the current step's
			// list shows; if several rows read the text, the last one wins.
			for (int i = 0; list != null && list.isShown() && i < list.getAdapter().getCount(); i++) {
				if (text.equals(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString())) {
					row[0] = i;
				}
			}
			return row[0] >= 0;
		});
		// The list is looked up again from the container, and StandIn.tapRow gets the adapter
		// index found by the wait.
		StandIn.tapRow((ListView) screen.getSupportFragmentManager().findFragmentById(R.id.fl_base_fragment_container).getView().findViewById(listId), row[0]);
	}
}
