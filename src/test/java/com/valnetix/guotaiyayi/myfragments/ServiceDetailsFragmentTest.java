package com.valnetix.guotaiyayi.myfragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.StandIn;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.myorder.HelpOldServiceOrderPayActivity;
import com.valnetix.guotaiyayi.activities.myorder.MyHelpOldEvaluateActivity;
import com.valnetix.guotaiyayi.activities.myorder.OrderDetailMedicalHelpCenterActivity;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.myactivities.MedicalServerCreatOrderActivity;
import com.valnetix.guotaiyayi.myactivities.MedicalServerDetailActivity;
import com.valnetix.guotaiyayi.myactivities.MedicalServerListActivity;
import com.valnetix.guotaiyayi.myactivities.MedicalhelpAgedActivity;
import com.valnetix.guotaiyayi.myactivities.myBenefitFund.RechargeVIPActivity;
import com.valnetix.guotaiyayi.myactivities.MyHelpOldListsActivity;
import com.valnetix.guotaiyayi.myactivities.MyIncomeActivity;
import com.valnetix.guotaiyayi.myactivities.MyOrderNewActivity;
import com.valnetix.guotaiyayi.myactivities.slidingmenu.MainActivity;
import com.valnetix.guotaiyayi.myactivities.ServiceDetailsActivity;
import com.valnetix.guotaiyayi.myactivities.ShareDoctorTimeActivity;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;

import server.Server;

import static com.valnetix.guotaiyayi.StandIn.tapRow;
import static com.valnetix.guotaiyayi.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Care centres: the membership's pay ways are chosen by their words, and one bought from the balance can be refunded a
 * year later (the wallet's 会员退款 refuses it with that day); a member's service order is paid at the member
 * price; a service record of the list opens its details, and its 评价 form left before its labels come stops nothing; a
 * centre's doctor-time screen lists the doctors who sit on the day chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceDetailsFragmentTest {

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
	public void membershipRechargeWaysAreToldApartAndChosenByTheirWords() throws Exception {
		ActivityController<RechargeVIPActivity> recharge = Robolectric.buildActivity(RechargeVIPActivity.class).setup();
		ViewGroup fees = recharge.get().findViewById(R.id.llContent);
		waitFor(() -> fees.getChildCount() > 0);
		ViewGroup weChat = recharge.get().findViewById(R.id.llWeiChatPay);
		assertEquals("微信支付", ((TextView) weChat.getChildAt(0)).getText().toString());
		StandIn.touch(weChat.getChildAt(0));
		assertTrue(((CheckBox) recharge.get().findViewById(R.id.cbWeixinPay)).isChecked());
		assertFalse(((CheckBox) recharge.get().findViewById(R.id.cbIncomePay)).isChecked());
		StandIn.touch(recharge.get().findViewById(R.id.tvYueInfo1)); // 余额支付
		assertTrue(((CheckBox) recharge.get().findViewById(R.id.cbIncomePay)).isChecked());
		assertFalse(((CheckBox) recharge.get().findViewById(R.id.cbWeixinPay)).isChecked());

		StandIn.touch(recharge.get().findViewById(R.id.btSure)); // 确定: the first grade's 99.00, from the balance
		waitFor(() -> "支付成功".equals(StandIn.lastToast()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the success panel shows a second later
		assertTrue(recharge.get().findViewById(R.id.llSuccess).isShown());
		StandIn.touch(recharge.get().findViewById(R.id.btSure)); // the panel stands over the form: its 确定 starts no second charge
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		String year = LocalDate.now().plusDays(365).toString();
		assertEquals(year + "后可退99.00元", ((TextView) recharge.get().findViewById(R.id.tvSuccessInfo)).getText().toString());
		MainActivity main = StandIn.open(MainActivity.class, null); // 我的 → 账户余额 → 会员退款: refused until that day
		StandIn.touch(main.findViewById(R.id.txv_act_main_cart));
		StandIn.touch(((ViewGroup) main.findViewById(R.id.llYue)).getChildAt(0));
		Activity wallet = StandIn.open(MyIncomeActivity.class, shadowOf(main).getNextStartedActivity());
		waitFor(() -> wallet.findViewById(R.id.rlLoading).getVisibility() == View.GONE);
		StandIn.touch(wallet.findViewById(R.id.tvGetBackMoney));
		Dialog told = ShadowDialog.getLatestDialog();
		assertEquals("您的会员费存放时间不满365天，无法退款", ((TextView) told.findViewById(R.id.tv_dialog_mes_message)).getText().toString());
		assertEquals("可退时间：" + year, ((TextView) told.findViewById(R.id.tvInfo)).getText().toString().trim());
	}

	/** A membership whose order can't be made (the backend out of reach) takes its loading dialog away again. */
	@Test
	public void membershipFailedOrderLeavesNoLoadingDialog() throws Exception {
		Activity recharge = StandIn.open(RechargeVIPActivity.class, null);
		ViewGroup fees = recharge.findViewById(R.id.llContent);
		waitFor(() -> fees.getChildCount() > 0);
		server.stop();
		StandIn.tap(recharge.findViewById(R.id.btSure)); // 确定: the first grade, from the balance
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		waitFor(() -> !loading.isShowing());
	}

	/** A member (the seeded user) orders a care centre's service from its page: asked and charged its member price; its detail names it. */
	@Test
	public void membersOrderIsPaidAtTheMemberPrice() throws Exception {
		Activity centres = StandIn.open(MedicalhelpAgedActivity.class, null); // the pinned tab reads as its twin in the list
		assertEquals("附近的医养中心", ((TextView) centres.findViewById(R.id.tvDocList0)).getText().toString());
		assertFalse(centres.findViewById(R.id.tvDocList0).isShown()); // pinned only once the list's own tabs scroll off
		Intent service = new Intent(RuntimeEnvironment.getApplication(), MedicalServerDetailActivity.class)
				.putExtra("serviceId", 1).putExtra("itemType", 1); // 健康体检, 50.00, members 40.00
		Activity page = Robolectric.buildActivity(MedicalServerDetailActivity.class, service).setup().get();
		waitFor(() -> page.findViewById(R.id.houser_down_btntwo).isShown());
		StandIn.touch(page.findViewById(R.id.houser_down_btntwo)); // 立即预约
		Activity form = Robolectric.buildActivity(MedicalServerCreatOrderActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
		assertTrue(((CheckBox) form.findViewById(R.id.checkBox2)).isChecked()); // 同意 opens ticked, as the form takes the terms
		TextView price = form.findViewById(R.id.tvPrice2);
		waitFor(() -> price.getText().toString().contains("40.00") && form.findViewById(R.id.qrxdButton).isShown());
		StandIn.touch(form.findViewById(R.id.qrxdButton));
		waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
		Activity pay = Robolectric.buildActivity(HelpOldServiceOrderPayActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
		TextView asked = pay.findViewById(R.id.trueAmtTv2);
		waitFor(() -> asked.length() > 0);
		assertEquals(price.getText().toString(), asked.getText().toString());
		StandIn.touch(((ViewGroup) pay.findViewById(R.id.llIncomePay)).getChildAt(1)); // 余额
		StandIn.touch(pay.findViewById(R.id.qrpayButton));
		waitFor(() -> "支付成功".equals(StandIn.lastToast()));
		App app = (App) RuntimeEnvironment.getApplication();
		assertEquals(460.0, StandIn.answer(h -> ApiService.service.GetWalletHome(HeaderUtil.getHeader(app, app.getLoginUser()), h))
				.getJSONObject("Response").getDouble("LeftAmt"), 0.001); // 500 less 40
		Activity orders = StandIn.open(MyOrderNewActivity.class, null); // 我的订单, 医养中心: the order's detail names its service
		StandIn.tap(((ViewGroup) orders.findViewById(R.id.containerLayout)).getChildAt(8));
		shadowOf(Looper.getMainLooper()).idle(); // its list replaces the first tab's
		ListView rows = ((PullToRefreshListView) orders.findViewById(R.id.orderListView)).getRefreshableView();
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 2);
		tapRow(rows, 1); // the newest, just paid
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Activity detail = StandIn.open(OrderDetailMedicalHelpCenterActivity.class, shadowOf(orders).getNextStartedActivity());
		TextView number = detail.findViewById(R.id.orderNoTv);
		waitFor(() -> number.length() > 0);
		assertEquals("健康体检", ((TextView) detail.findViewById(R.id.serviceNameTv)).getText().toString());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the day chips' real widths
	public void doctorTimeListsWhoSitsOnTheDayChosen() throws Exception {
		Activity home = StandIn.open(MedicalhelpAgedActivity.class, null);
		ListView centres = ((PullToRefreshListView) home.findViewById(R.id.help_aged_listview)).getRefreshableView();
		waitFor(() -> home.findViewById(R.id.tvDocList).isShown());
		waitFor(() -> home.findViewById(R.id.rlLoading).getVisibility() == View.GONE); // the home page loaded, or its answer resets the list after the touch
		StandIn.touch(home.findViewById(R.id.tvDocList)); // 附近的医养中心
		waitFor(() -> StandIn.find(centres, "思明区助老服务中心") != null);
		assertTrue(StandIn.find(centres, "厦门市思明区莲前西路2号") != null); // the address read once
		assertTrue(StandIn.find(centres, "距您4.35km") != null); // metres from the position sent
		tapRow(centres, centres.getPositionForView(StandIn.find(centres, "思明区助老服务中心")));
		Activity centre = StandIn.open(MedicalServerListActivity.class, shadowOf(home).getNextStartedActivity());
		assertTrue(((ImageView) centre.findViewById(R.id.other)).getDrawable() != null); // the doctors' times, an icon in the title bar
		StandIn.touch(centre.findViewById(R.id.other));
		Activity times = StandIn.open(ShareDoctorTimeActivity.class, shadowOf(centre).getNextStartedActivity());
		ViewGroup days = times.findViewById(R.id.dayHsv).findViewById(R.id.containerLayout);
		ListView doctors = times.findViewById(R.id.listView);
		String[] sitting = {"", "王建国", "李秀英 陈志强", "王建国", "李秀英", "王建国 陈志强", "李秀英", "陈志强"}; // Monday .. Sunday
		waitFor(() -> days.getChildCount() == 7);
		for (int d = 0; d < 7; d++) {
			StandIn.touch(days.getChildAt(d).findViewById(R.id.mWeekTv)); // 今天, 明天, 后天, 周四 ..
			String want = sitting[LocalDate.now().plusDays(d).getDayOfWeek().getValue()];
			waitFor(() -> want.equals(names(doctors)));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a second passes and the screen draws a frame,
			View screen = times.getWindow().getDecorView(); // which ends the strip's scroll (it takes touches again)
			screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
		}
	}

	/** The doctors' names the list shows, in order. */
	private static String names(ListView doctors) {
		StringBuilder shown = new StringBuilder();
		for (int i = 0; doctors.getAdapter() != null && i < doctors.getAdapter().getCount(); i++) {
			shown.append(i > 0 ? " " : "").append(((TextView) doctors.getAdapter().getView(i, null, doctors).findViewById(R.id.item_text_docname)).getText());
		}
		return shown.toString();
	}

	@Test
	public void serviceRecordOpensItsDetails() throws Exception {
		ActivityController<MyHelpOldListsActivity> lists = Robolectric.buildActivity(MyHelpOldListsActivity.class).setup();
		ListView list = ((PullToRefreshListView) lists.get().findViewById(R.id.refreshListView)).getRefreshableView();
		waitFor(() -> list.getAdapter() != null
				&& list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() > 0);
		// the first record (the list's callers count its pull header as row 0)
		tapRow(list, 1);
		Intent open = shadowOf(lists.get()).getNextStartedActivity();
		assertEquals(ServiceDetailsActivity.class.getName(), open.getComponent().getClassName());

		ActivityController<ServiceDetailsActivity> details = Robolectric.buildActivity(ServiceDetailsActivity.class, open).setup();
		TextView center = details.get().findViewById(R.id.tvServiceCenter);
		waitFor(() -> center.getText().length() > 0);
		assertEquals("思明区助老服务中心", center.getText().toString());
		assertEquals("服务内容：上门测量血压并做健康指导",
				((TextView) details.get().findViewById(R.id.tvServiceContent)).getText().toString());
		assertEquals("服务费用：50.00元", ((TextView) details.get().findViewById(R.id.tvServicePrice)).getText().toString());
	}

	/** A service record's 评价 form left (its back arrow) before the rating labels come: the answer that comes later stops nothing. */
	@Test
	public void evaluationLabelsAnsweredAfterTheFormIsLeft() throws Exception {
		ActivityController<MyHelpOldListsActivity> lists = Robolectric.buildActivity(MyHelpOldListsActivity.class).setup();
		ListView list = ((PullToRefreshListView) lists.get().findViewById(R.id.refreshListView)).getRefreshableView();
		waitFor(() -> StandIn.find(list, "评价") != null);
		StandIn.touch(StandIn.find(list, "评价")); // the first record's
		Intent open = shadowOf(lists.get()).getNextStartedActivity();
		assertEquals(MyHelpOldEvaluateActivity.class.getName(), open.getComponent().getClassName());

		ActivityController<MyHelpOldEvaluateActivity> form = Robolectric.buildActivity(MyHelpOldEvaluateActivity.class, open)
				.create().start().postCreate(null).resume(); // shown, its labels asked for
		StandIn.tap(form.get().findViewById(R.id.back)); // left before they come
		form.pause().stop().destroy();
		long later = System.currentTimeMillis() + 2000;
		waitFor(() -> System.currentTimeMillis() > later); // the labels come meanwhile
	}
}
