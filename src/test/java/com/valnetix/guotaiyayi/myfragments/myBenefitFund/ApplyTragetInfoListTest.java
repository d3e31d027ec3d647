package com.valnetix.guotaiyayi.myfragments.myBenefitFund;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.StandIn;
import com.valnetix.guotaiyayi.myactivities.VolunteerApplyRecordDetailActivity;
import com.valnetix.guotaiyayi.myactivities.myBenefitFund.ApplyBenefitFundActivity;
import com.valnetix.guotaiyayi.myactivities.myBenefitFund.ApplyTragetInfoListActivity;
import com.valnetix.guotaiyayi.myactivities.myBenefitFund.MyBenefitFundNOActivity;
import com.valnetix.guotaiyayi.mybeans.HelpTragetInfoBean;
import com.valnetix.guotaiyayi.utils.TokenSpUtil;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J37: my benefit-fund applications are listed with their state, and one opens its record; an application's care types are ticked by their word. */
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
		Activity applies = StandIn.open(ApplyTragetInfoListActivity.class, null);
		final ListView list = ((PullToRefreshListView) applies.findViewById(R.id.apply_tragt_listview)).getRefreshableView();
		StandIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
			}
		});
		int first = list.getHeaderViewsCount();
		assertEquals("姓名：张大爷  先生", ((TextView) list.getAdapter().getView(first, null, list).findViewById(R.id.apply_trage_nametype)).getText().toString());
		assertEquals("申请成功", ((TextView) list.getAdapter().getView(first, null, list).findViewById(R.id.apply_trage_ishelp)).getText().toString());
		assertEquals("联系电话：13800000009", ((TextView) list.getAdapter().getView(first, null, list).findViewById(R.id.apply_trage_phone)).getText().toString());

		list.performItemClick(null, first, 0);
		Intent detail = shadowOf(applies).getNextStartedActivity();
		assertEquals(VolunteerApplyRecordDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1, detail.getIntExtra("ID", 0));
	}

	@Test
	public void aCareTypesWordTicksIt() throws Exception {
		HelpTragetInfoBean draft = new HelpTragetInfoBean(); // the form as the user left it, kept by the app as a draft
		draft.setName("张大爷");
		draft.setIdCardNo("350203195001010036");
		draft.setSex(1);
		draft.setProvId(35);
		draft.setProvName("福建省");
		draft.setCityName("厦门市");
		draft.setAddress("湖滨南路100号");
		TokenSpUtil.saveHelpTToken(RuntimeEnvironment.getApplication(), draft, 1);
		Activity fund = StandIn.open(MyBenefitFundNOActivity.class, null);
		StandIn.touch(fund.findViewById(R.id.apply_addfun_btn)); // 申请
		final ApplyBenefitFundActivity apply = StandIn.open(ApplyBenefitFundActivity.class, shadowOf(fund).getNextStartedActivity());
		StandIn.touch(apply.findViewById(R.id.applybef_add_btn)); // 下一步: the care types
		final GridView types = (GridView) apply.findViewById(R.id.kangfu_gridview);
		StandIn.waitFor(() -> types.isShown() && types.getChildCount() > 0);
		TextView word = (TextView) types.getChildAt(0).findViewById(R.id.kanghu_text);
		assertEquals("肢体康复", word.getText().toString());
		StandIn.touch(word);
		assertTrue(((CheckBox) types.getChildAt(0).findViewById(R.id.kanghu_check_btn)).isChecked());
	}
}
