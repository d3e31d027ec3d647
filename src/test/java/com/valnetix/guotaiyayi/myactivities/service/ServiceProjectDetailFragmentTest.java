package com.valnetix.guotaiyayi.myactivities.service;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valnetix.guotaiyayi.StandIn;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.TechnicianSelecteActivity;
import com.valnetix.guotaiyayi.activities.technician.TechnicianDetailActivity;
import com.valnetix.guotaiyayi.activities.appointment.SelecteServiceTimeActivity;
import com.valnetix.guotaiyayi.activities.myorder.OrderDetailProjectActivity;
import com.valnetix.guotaiyayi.activities.myorder.OrderPayActivity;
import com.valnetix.guotaiyayi.myactivities.AppointmentHomeActivity;
import com.valnetix.guotaiyayi.myactivities.MyOrderNewActivity;
import com.valnetix.guotaiyayi.myactivities.familyService.ProjectDetailActivity;
import com.valnetix.guotaiyayi.myactivities.familyService.RecoveryProjectActivity;
import com.valnetix.guotaiyayi.mybeans.OrderInfo;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import server.Server;

import static com.valnetix.guotaiyayi.StandIn.tap;
import static com.valnetix.guotaiyayi.StandIn.tapRow;
import static com.valnetix.guotaiyayi.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home-visit rehab: a listed project opens its page (its name and price on screen), whose booking opens the current
 * form, which offers the user's health card with the project's visits left on it (none for a project the card does not hold);
 * with a therapist and a time chosen it is ordered, shows in 我的订单 and is paid from the balance on the screen
 * 确认下单 opens (the health card unticked); its detail's contact is the address's and reads 余额支付 199.00; booked with the card and a
 * therapist beyond the free kilometres, the card pays the service and the pay screen asks the 里程费, which its detail reads beside 套餐卡抵扣;
 * booked without a therapist where the address can't be looked up, it is ordered.
 * The therapists tab lists therapists. The hospitals tab's list is shown again when the user comes back to the app, and
 * following a therapist without a network leaves no loading spinner over the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StandIn.PhoneGeocoder.class)
public class ServiceProjectDetailFragmentTest {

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
	public void projectIsBookedWithATherapistAndATime() throws Exception {
		Activity projects = StandIn.open(RecoveryProjectActivity.class, null);
		ListView list = ((PullToRefreshListView) projects.findViewById(R.id.projectListView)).getRefreshableView();
		waitFor(() -> list.getAdapter() != null
				&& list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() > 0);
		// the list's callers count its pull header as row 0
		tapRow(list, 1);
		Intent open = shadowOf(projects).getNextStartedActivity();
		assertEquals(ProjectDetailActivity.class.getName(), open.getComponent().getClassName());
		int projectId = open.getIntExtra("projectId", 0);

		Activity detail = StandIn.open(ProjectDetailActivity.class, open);
		View head = StandIn.head(detail, R.id.deListView);
		TextView price = head.findViewById(R.id.projectPriceTv);
		waitFor(() -> price.length() > 0);
		TextView name = head.findViewById(R.id.projectNameTv);
		assertTrue(StandIn.onScreen(name) && StandIn.onScreen(price)); // at the page's top, under its pictures
		assertEquals("上门康复理疗 199.00", name.getText() + " " + price.getText());
		tap(detail.findViewById(R.id.appointmentButton)); // 预约上门康复
		waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		Intent book = shadowOf(detail).getNextStartedActivity();
		assertEquals(AppointmentHomeActivity.class.getName(), book.getComponent().getClassName());
		assertEquals(projectId, book.getIntExtra("Id", 0));

		Activity form = StandIn.open(AppointmentHomeActivity.class, book);
		TextView address = form.findViewById(R.id.detAddressTv);
		waitFor(() -> address.length() > 0); // the default address
		CheckBox card = form.findViewById(R.id.checkBox); // the form uses the user's health card from the start
		assertTrue(card.isShown() && card.isChecked());
		assertEquals("使用1次家庭健康卡 3", ((TextView) form.findViewById(R.id.tvCardTitle)).getText() + " "
				+ ((TextView) form.findViewById(R.id.tvCardNum)).getText()); // its 4 visits of this service, one used
		tap(form.findViewById(R.id.selectTechnicianLayout)); // 选择技师
		Intent pick = shadowOf(form).getNextStartedActivity();
		Activity therapists = StandIn.open(TechnicianSelecteActivity.class, pick);
		ListView rows = ((PullToRefreshListView) therapists.findViewById(R.id.technicianListView)).getRefreshableView();
		waitFor(() -> rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
		assertTrue(StandIn.onScreen(rows.getChildAt(3).findViewById(R.id.doctor_list_text_name)) // the third therapist on the first screen, no 没有…技师
				&& !therapists.findViewById(R.id.textView21).isShown());
		tapRow(rows, 3); // 陈志强, of 厦门中山医院 by the address (王建国 of 厦门第一医院 is 3.37 km off)
		shadowOf(form).receiveResult(pick, shadowOf(therapists).getResultCode(), shadowOf(therapists).getResultIntent());
		TextView total = form.findViewById(R.id.orderCountPriceTv);
		assertEquals("0.00", total.getText().toString()); // the card pays the visit: the distance fee only (none, within the free 3 km)
		tap(form.findViewById(R.id.selectServiceTimeLayout));
		TextView hours = StandIn.open(SelecteServiceTimeActivity.class, shadowOf(form).peekNextStartedActivity()).findViewById(R.id.tech_time);
		waitFor(() -> hours.length() > 0);
		assertEquals("服务时间：08:00-18:00", hours.getText().toString()); // the time screen's head
		StandIn.chooseTime(form);
		StandIn.touch(card); // unticked: the order is paid on the pay screen
		assertEquals("199.00", total.getText().toString()); // the visit's price and the distance fee (none)
		tap(form.findViewById(R.id.qrxdButton)); // 确认下单
		waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
		Intent pay = shadowOf(form).getNextStartedActivity();
		assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
		int orderId = pay.getIntExtra("orderId", 0);
		assertEquals("待付款", StandIn.orderRowStatus(0, orderId)); // 我的订单, 上门康复

		Activity payPage = StandIn.open(OrderPayActivity.class, pay); // the screen 确认下单 opens, on the order's id
		TextView amount = payPage.findViewById(R.id.trueAmtTv2);
		waitFor(() -> amount.length() > 0);
		assertEquals("199.00", amount.getText().toString()); // the project's price, as the form showed
		StandIn.touch(((ViewGroup) payPage.findViewById(R.id.llIncomePay)).getChildAt(1)); // 余额 (500)
		StandIn.touch(payPage.findViewById(R.id.qrpayButton)); // 确认支付
		waitFor(() -> "支付成功".equals(StandIn.lastToast()));
		assertEquals("待服务", StandIn.orderRowStatus(0, orderId)); // paid, waiting for the visit

		Activity orders = StandIn.open(MyOrderNewActivity.class, null); // 我的订单, 上门康复: the order's number opens its detail
		ListView mine = ((PullToRefreshListView) orders.findViewById(R.id.orderListView)).getRefreshableView();
		waitFor(() -> mine.getChildCount() > 1 && mine.getItemAtPosition(1) instanceof OrderInfo
				&& ((OrderInfo) mine.getItemAtPosition(1)).getOrderId() == orderId);
		StandIn.touch(mine.getChildAt(1).findViewById(R.id.order_num));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Activity booked = StandIn.open(OrderDetailProjectActivity.class, shadowOf(orders).getNextStartedActivity());
		TextView contact = booked.findViewById(R.id.contactNameTv);
		waitFor(() -> contact.length() > 0);
		assertEquals("张三 13800000001", contact.getText() + " " + ((TextView) booked.findViewById(R.id.contactPhoneTv)).getText()); // the address's
		assertTrue(booked.findViewById(R.id.llYue).isShown()); // how it was paid
		assertEquals("余额支付 199.00", ((TextView) ((ViewGroup) booked.findViewById(R.id.llYue)).getChildAt(0)).getText() + " "
				+ ((TextView) booked.findViewById(R.id.yueAmtTv)).getText());

		Activity again = StandIn.open(AppointmentHomeActivity.class, book); // booked again, the card ticked: the card pays
		waitFor(() -> ((TextView) again.findViewById(R.id.detAddressTv)).length() > 0);
		tap(again.findViewById(R.id.selectTechnicianLayout));
		Intent pick2 = shadowOf(again).getNextStartedActivity();
		Activity therapists2 = StandIn.open(TechnicianSelecteActivity.class, pick2);
		ListView rows2 = ((PullToRefreshListView) therapists2.findViewById(R.id.technicianListView)).getRefreshableView();
		waitFor(() -> rows2.getAdapter().getCount() > rows2.getHeaderViewsCount() + rows2.getFooterViewsCount());
		tapRow(rows2, 1); // 王建国, 3.37 km off: beyond the free 3 km, 2.00 the card does not pay
		shadowOf(again).receiveResult(pick2, shadowOf(therapists2).getResultCode(), shadowOf(therapists2).getResultIntent());
		assertEquals("2.00", ((TextView) again.findViewById(R.id.orderCountPriceTv)).getText().toString());
		tap(again.findViewById(R.id.selectServiceTimeLayout));
		StandIn.chooseTime(again);
		tap(again.findViewById(R.id.qrxdButton));
		waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
		TextView fee = StandIn.open(OrderPayActivity.class, shadowOf(again).getNextStartedActivity()).findViewById(R.id.trueAmtTv2);
		waitFor(() -> fee.length() > 0);
		assertEquals("2.00", fee.getText().toString()); // the pay screen asks the 里程费 the form showed
		Activity orders2 = StandIn.open(MyOrderNewActivity.class, null); // 我的订单: the card's booking, the newest, opens its detail
		ListView mine2 = ((PullToRefreshListView) orders2.findViewById(R.id.orderListView)).getRefreshableView();
		waitFor(() -> mine2.getChildCount() > 1 && mine2.getItemAtPosition(1) instanceof OrderInfo
				&& ((OrderInfo) mine2.getItemAtPosition(1)).getOrderId() > orderId);
		StandIn.touch(mine2.getChildAt(1).findViewById(R.id.order_num));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Activity onCard = StandIn.open(OrderDetailProjectActivity.class, shadowOf(orders2).getNextStartedActivity());
		TextView byCard = onCard.findViewById(R.id.tv00);
		waitFor(() -> byCard.length() > 0);
		assertEquals("套餐卡抵扣 1次 2.00", byCard.getText() + " " + ((TextView) onCard.findViewById(R.id.moneyAmtTv)).getText()
				+ " " + ((TextView) onCard.findViewById(R.id.travel_fund_Tv)).getText()); // the card pays the service, its 上门费 left

		tapRow(list, 2); // 术后康复训练, which the user's card does not hold
		Activity other = StandIn.open(ProjectDetailActivity.class, shadowOf(projects).getNextStartedActivity());
		TextView otherPrice = StandIn.head(other, R.id.deListView).findViewById(R.id.projectPriceTv);
		waitFor(() -> otherPrice.length() > 0);
		tap(other.findViewById(R.id.appointmentButton));
		waitFor(() -> shadowOf(other).peekNextStartedActivity() != null);
		Activity noCard = StandIn.open(AppointmentHomeActivity.class, shadowOf(other).getNextStartedActivity());
		waitFor(() -> ((TextView) noCard.findViewById(R.id.detAddressTv)).length() > 0);
		assertTrue(!noCard.findViewById(R.id.llHealthCard).isShown()); // no card offered
	}

	@Test
	@Config(shadows = StandIn.UnreachableGeocoder.class)
	public void projectBookedWithoutATherapistWhenTheAddressCannotBeLookedUp() throws Exception {
		Activity detail = firstProject();
		tap(detail.findViewById(R.id.appointmentButton)); // 预约上门康复
		waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		Activity form = StandIn.open(AppointmentHomeActivity.class, shadowOf(detail).getNextStartedActivity());
		waitFor(() -> ((TextView) form.findViewById(R.id.detAddressTv)).length() > 0); // the default address
		tap(form.findViewById(R.id.selectServiceTimeDur)); // no therapist: a time window
		StandIn.chooseTime(form);
		StandIn.touch(form.findViewById(R.id.checkBox)); // the health card unticked: the order is paid on the pay screen
		tap(form.findViewById(R.id.qrxdButton)); // 确认下单
		waitFor(() -> shadowOf(form).peekNextStartedActivity() != null); // no city mismatch claimed
		assertEquals(OrderPayActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void projectWithoutTechnicianLevelsOpensAndIsBooked() throws Exception {
		Field kinds = Server.class.getDeclaredField("kinds"); // the server answers the projects with no technician level
		kinds.setAccessible(true);
		for (JsonObject project : ((Map<String, List<JsonObject>>) kinds.get(server)).get("services")) {
			project.add("TechLevelList", new JsonArray());
		}
		Activity detail = firstProject();
		assertEquals("上门康复理疗", ((TextView) StandIn.head(detail, R.id.deListView).findViewById(R.id.projectNameTv)).getText().toString());
		tap(detail.findViewById(R.id.appointmentButton)); // 预约上门康复
		waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		assertEquals(AppointmentHomeActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	/** The first of the 上门康复 projects, opened from their list once its name shows. */
	private static Activity firstProject() throws Exception {
		Activity projects = StandIn.open(RecoveryProjectActivity.class, null);
		ListView list = ((PullToRefreshListView) projects.findViewById(R.id.projectListView)).getRefreshableView();
		waitFor(() -> list.getAdapter() != null
				&& list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() > 0);
		tapRow(list, 1);
		Activity detail = StandIn.open(ProjectDetailActivity.class, shadowOf(projects).getNextStartedActivity());
		TextView name = StandIn.head(detail, R.id.deListView).findViewById(R.id.projectNameTv);
		waitFor(() -> name.length() > 0);
		return detail;
	}

	@Test
	public void therapistsTabShowsTherapists() throws Exception {
		Activity service = StandIn.open(ServiceMainActivity.class, null); // 上门康复
		StandIn.touch(service.findViewById(R.id.recover_status_tec)); // 康复医师
		waitFor(() -> service.findViewById(R.id.doctor_goserver_listview) != null);
		ListView rows = ((PullToRefreshListView) service.findViewById(R.id.doctor_goserver_listview)).getRefreshableView();
		waitFor(() -> rows.getChildCount() > rows.getHeaderViewsCount() && rows.getChildAt(rows.getHeaderViewsCount()).getHeight() > 0);
		View first = rows.getChildAt(rows.getHeaderViewsCount());
		assertTrue(first.getBottom() <= rows.getHeight()); // a therapist's row on screen
		assertEquals("王建国 距您2.86km", ((TextView) first.findViewById(R.id.doctor_list_text_name)).getText() + " "
				+ ((TextView) first.findViewById(R.id.doctor_list_text_dis)).getText()); // at her hospital, 厦门第一医院, from the user
	}

	@Test
	public void hospitalsTabListShownAgainWhenTheUserComesBack() throws Exception {
		ActivityController<ServiceMainActivity> controller = Robolectric.buildActivity(ServiceMainActivity.class).setup();
		try {
			ServiceMainActivity service = controller.get();
			StandIn.touch(service.findViewById(R.id.llDaoyuankanfu)); // 到院康复
			waitFor(() -> service.getSupportFragmentManager().findFragmentByTag(ToHosFragment.TAG) != null);
			View hospitals = service.getSupportFragmentManager().findFragmentByTag(ToHosFragment.TAG).getView();
			waitFor(() -> hospitals.findViewById(R.id.rlLoading).getVisibility() == View.GONE); // the list loaded
			controller.pause().stop(); // the user leaves for the home screen and comes back
			controller.restart().resume();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(View.GONE, hospitals.findViewById(R.id.rlLoading).getVisibility()); // no loading ball over the list
		} finally {
			controller.pause().stop().destroy();
		}
	}

	@Test
	public void followWithoutNetworkLeavesNoSpinner() throws Exception {
		Activity detail = StandIn.open(TechnicianDetailActivity.class, new Intent().putExtra("technicianId", 1));
		waitFor(() -> ((TextView) detail.findViewById(R.id.nameTextView)).length() > 0);
		shadowOf((ConnectivityManager) detail.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		int shown = ShadowDialog.getShownDialogs().size();
		tap(detail.findViewById(R.id.doctor_detail_lay_rig)); // 关注
		shadowOf(Looper.getMainLooper()).idle();
		int spinners = 0;
		for (Dialog dialog : ShadowDialog.getShownDialogs().subList(shown, ShadowDialog.getShownDialogs().size())) {
			if (dialog.findViewById(R.id.my_progress_dialog_img) != null) {
				spinners++;
				assertTrue(!dialog.isShowing()); // the loading spinner is gone; only the no-network notice stays
			}
		}
		assertTrue(spinners > 0);
	}
}
