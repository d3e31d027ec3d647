/*
 * Checks that a choice saved on the health record's sixth basic-information step is read back on
 * the first step, and that a seeded hypertension visit shows its address. The record summary is
 * fetched straight from ApiService so the sixth step can be opened with real data. Each activity
 * is built from the intent the previous one started, and results are handed back by hand with
 * receiveResult. The records home is the one launching point for the basic-information row and the
 * visits list.
 */
package com.valnetix.guotaiyayi.myfragments.healthrecord.HealthRecords.BasicInfo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.StandIn;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.beans.NewHeaLthReco.HealthRecordAbstractBeans;
import com.valnetix.guotaiyayi.beans.PerSeekbean;
import com.valnetix.guotaiyayi.myactivities.healthrecord.HealthUserRecordActivity;
import com.valnetix.guotaiyayi.myactivities.healthrecord.HealthRecords.BasicInfo.HeaBasicMsgOneActivity;
import com.valnetix.guotaiyayi.myactivities.healthrecord.HealthRecords.BasicInfo.HeaBasicMsgSixActivity;
import com.valnetix.guotaiyayi.myactivities.healthrecord.HealthRecords.HeaBasicOptionsOneActivity;
import com.valnetix.guotaiyayi.myactivities.healthrecord.HealthRecords.Highbloods.HighbloodOneActivity;
import com.valnetix.guotaiyayi.myactivities.healthrecord.HealthRecords.SfListVisitActivity;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The health record's basic information, a choice made on the last step, saved and read back from the first (opened
 * from the records home); the seeded hypertension visit, opened from there, shows its address.
 */
@RunWith(RobolectricTestRunner.class)
public class HeaBasicMsgTest {

	/**
	 * Set anew before each test by start, and handed back to StandIn.close by stop.
	 */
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
	public void lastStepSavesTheRecordAndTheFirstStepReadsItBack() throws Exception {
		// A one-element array, so the anonymous handler can store the parsed summary that the code
		// after the wait reads.
		final HealthRecordAbstractBeans[] abstractBeans = new HealthRecordAbstractBeans[1];
		App app = (App) RuntimeEnvironment.getApplication();
		// Uses the signed-in user's header and asks for the summary with argument 1. Only the
		// "Response" object is parsed.
		ApiService.getInstance().service.healthGetHealthRecordAbstract(HeaderUtil.getHeader(app, app.getLoginUser()), 1,
				new ApiResponHandler() {
					@Override
					public void onData(JSONObject response) throws JSONException {
						abstractBeans[0] = new Gson().fromJson(response.getJSONObject("Response").toString(), HealthRecordAbstractBeans.class);
					}
				});
		// The handler runs asynchronously, so this wait keeps the code below from reading a null
		// summary.
		StandIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return abstractBeans[0] != null;
			}
		});
		PerSeekbean record = abstractBeans[0].getPattInfo();
		// The ID number set here is what the first step is expected to show later, which proves
		// the save went through the server.
		record.setIdcardNo("350203198001019999");

		// the sixth step, editing: 遗传病史 chosen as 有 in the option page
		Intent six = new Intent(app, HeaBasicMsgSixActivity.class)
				.putExtra("TYPE", 2).putExtra("abstractBeans", abstractBeans[0]).putExtra("MODEL", record);
		// The sixth step gets TYPE 2, the summary and the patient under MODEL.
		final Activity sixActivity = StandIn.open(HeaBasicMsgSixActivity.class, six);
		LinearLayout rows = (LinearLayout) sixActivity.findViewById(R.id.llFormRows);
		rows.getChildAt(0).performClick();
		// The row's click starts the option page for a result, and the test checks which activity
		// it is.
		ShadowActivity.IntentForResult pick = shadowOf(sixActivity).getNextStartedActivityForResult();
		assertEquals(HeaBasicOptionsOneActivity.class.getName(), pick.intent.getComponent().getClassName());
		Activity picker = StandIn.open(HeaBasicOptionsOneActivity.class, pick.intent);
		ListView options = (ListView) picker.findViewById(R.id.lvOptions);
		// Selects position 1 of the options, which the later check expects to show as 有.
		options.performItemClick(null, 1, 1);
		picker.findViewById(R.id.tv_record_class_more_done).performClick();
		// The two activities are built apart, so the picker's result code and intent are delivered
		// to the sixth step by hand.
		shadowOf(sixActivity).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("有", ((TextView) rows.getChildAt(0).findViewById(R.id.tvFormValue)).getText().toString());

		// The save ends the step: the test waits until it is finishing and then checks RESULT_OK.
		sixActivity.findViewById(R.id.hea_basic_one_btn_go).performClick();
		StandIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return sixActivity.isFinishing();
			}
		});
		assertEquals(Activity.RESULT_OK, shadowOf(sixActivity).getResultCode());

		// the first step of a record that has its basic information shows it from GetHealthRecordBase,
		// opened from the records home's 基本信息 row
		final Activity home = StandIn.open(HealthUserRecordActivity.class, null);
		final View basic = home.findViewById(R.id.line_layout_one);
		StandIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The row is touched only after the home's loading cover has gone, so the row has
				// its data behind it.
				return home.findViewById(R.id.rlLoading).getVisibility() == View.GONE;
			}
		});
		TextView label = (TextView) ((LinearLayout) basic).getChildAt(0);
		assertEquals("基本信息", label.getText().toString());
		StandIn.touch(label);
		StandIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The first step is started for a result once the touch is handled, and the test
				// waits for it.
				return shadowOf(home).peekNextStartedActivityForResult() != null;
			}
		});
		Intent one = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(HeaBasicMsgOneActivity.class.getName(), one.getComponent().getClassName());
		final Activity oneActivity = StandIn.open(HeaBasicMsgOneActivity.class, one);
		// The fifth form row, index 4, holds the ID number field.
		final EditText idcard = (EditText) ((LinearLayout) oneActivity.findViewById(R.id.llFormRows)).getChildAt(4).findViewById(R.id.etFormValue);
		StandIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Waits until the number saved on the sixth step appears, which happens once the
				// first step has loaded the saved record.
				return idcard.getText().toString().equals("350203198001019999");
			}
		});
		assertEquals(false, idcard.isEnabled());
		oneActivity.findViewById(R.id.hea_basic_one_btn_go).performClick();
		// Taken without waiting: the next step has to be started synchronously by the click.
		Intent two = shadowOf(oneActivity).getNextStartedActivityForResult().intent;
		// The choice made on the sixth step comes back as 1 in the MODEL handed to the second
		// step.
		assertEquals(1, ((PerSeekbean) two.getSerializableExtra("MODEL")).getGentdisshist());
		assertEquals(View.GONE, oneActivity.findViewById(R.id.rlLoading).getVisibility());

		// the seeded hypertension visit, from the records home's 高血压随访 and its list, shows its address
		StandIn.touch(((LinearLayout) home.findViewById(R.id.line_layout_three)).getChildAt(0));
		// The visits list is started without a result, so it comes from the plain started-activity
		// queue.
		Activity visits = StandIn.open(SfListVisitActivity.class, shadowOf(home).getNextStartedActivity());
		final ListView list = ((PullToRefreshListView) visits.findViewById(R.id.refreshListView)).getRefreshableView();
		// The list has to show at least one item besides headers and footers before a row is
		// tapped.
		StandIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		assertFalse(visits.findViewById(R.id.tv_record_class_more_done).isShown()); // no 保存 that does nothing
		StandIn.tapRow(list, 1);
		// Tapping row 1 starts the visit screen for a result, and the visit screen is built from
		// that intent.
		final Activity visit = StandIn.open(HighbloodOneActivity.class, shadowOf(visits).getNextStartedActivityForResult().intent);
		final TextView street = (TextView) visit.findViewById(R.id.huji_jiedao_one_text);
		// The street line fills in last, so waiting on it means the address line beside it is also
		// set.
		StandIn.waitFor(() -> street.length() > 0);
		assertEquals("福建省厦门市思明区 鹭江街道", ((TextView) visit.findViewById(R.id.huji_dizhi_one_text)).getText() + " " + street.getText());
	}
}
