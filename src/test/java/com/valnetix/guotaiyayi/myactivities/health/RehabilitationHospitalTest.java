package com.valnetix.guotaiyayi.myactivities.health;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.StandIn;
import com.valnetix.guotaiyayi.myactivities.MyOrderNewActivity;
import com.valnetix.guotaiyayi.myactivities.doctors.DoctorAppointActivity;
import com.valnetix.guotaiyayi.myactivities.doctors.DoctorDepActivity;
import com.valnetix.guotaiyayi.myactivities.doctors.DoctorDetailActivity;
import com.valnetix.guotaiyayi.myactivities.doctors.DoctorListChooseActivity;
import com.valnetix.guotaiyayi.mybeans.DoctorBean;
import com.valnetix.guotaiyayi.mybeans.RehabilitationHospitalListBen;
import com.valnetix.guotaiyayi.ronglianyun.ChattingActivity;
import com.valnetix.guotaiyayi.ronglianyun.view.SDKCoreHelper;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rehabilitation hospitals near the user and their doctors are listed on screen, each type tab (综合医院, 专科医院,
 * 社区医院) with the city's hospitals of its type and their distance from the user, the map with those nearby; a hospital
 * opens in detail with its departments, is followed by its 关注 word, its 电话咨询 opens its own service's chat, and its
 * 预约挂号 books one of its doctors, chosen by department, listed among the appointments; a doctor's 预约 opens the
 * form with her hospital, its address, her fee under its word and the word that books.
 */
@RunWith(RobolectricTestRunner.class)
public class RehabilitationHospitalTest {

    private Server server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        StandIn.signIn();
    }

    @After
    public void tearDown() {
        SDKCoreHelper.logout(false);
        StandIn.close(server);
    }

    @Test
    public void hospitalListedShownAndFollowed() throws Exception {
        Activity home = StandIn.open(RehabilitationHospitalActivity.class, null);
        final ListView hospitals = ((PullToRefreshListView) home.findViewById(R.id.retion_hospital_listview)).getRefreshableView();
        StandIn.waitFor(() -> hospitals.getChildCount() > 1); // a hospital row on screen, under the pull-to-refresh header
        // the tab it opens on, 专科医院: Xiamen's specialist hospital (not Fuzhou's), metres from the user's position read as km
        StandIn.waitFor(() -> "厦门中山医院 距您1.73km".equals(listed(hospitals)));
        StandIn.touch(home.findViewById(R.id.right_icon)); // the map icon: 附近专科医院, the hospitals near the user
        StandIn.waitFor(() -> home.findViewById(R.id.bmapView) != null);
        assertEquals("附近专科医院", ((TextView) home.findViewById(R.id.imv_rehabilitation_choose_title)).getText().toString());
        MapView map = home.findViewById(R.id.bmapView);
        StandIn.waitFor(() -> !marked(map).isEmpty());
        assertEquals("[厦门中山医院]", marked(map).toString());
        StandIn.touch(home.findViewById(R.id.imv_rehabilitation_choose_back));
        StandIn.touch(home.findViewById(R.id.hosp_title_three_text)); // 社区医院
        StandIn.waitFor(() -> "鹭江社区卫生服务中心 距您3.06km".equals(listed(hospitals)));
        StandIn.tapRow(hospitals, 1); // the community hospital: its 推荐医生, and its department for 预约挂号
        Activity community = StandIn.open(RehabHospDetailActivity.class, shadowOf(home).getNextStartedActivity());
        StandIn.touch(community.findViewById(R.id.hosp_detail_top_text_four)); // 推荐医生
        StandIn.waitFor(() -> StandIn.find(community.getWindow().getDecorView(), "郑晓燕") != null);
        StandIn.touch(community.findViewById(R.id.dal_medico_button_two)); // 预约挂号 → 选择就诊科室
        Activity itsForm = StandIn.open(DoctorAppointActivity.class, shadowOf(community).getNextStartedActivity());
        StandIn.touch(itsForm.findViewById(R.id.hos_dep_tv));
        Activity itsDeps = StandIn.open(DoctorDepActivity.class, shadowOf(itsForm).getNextStartedActivity());
        ListView general = itsDeps.findViewById(R.id.doctor_dep_listview_two);
        StandIn.waitFor(() -> general.getAdapter().getCount() == 1);
        assertEquals(itsDeps.getResources().getColor(R.color.text_dark), // 全科门诊 reads dark on the column's grey
                ((TextView) general.getChildAt(0).findViewById(R.id.department_list_adapter_text)).getCurrentTextColor());
        general.performItemClick(null, 0, 0);
        assertEquals("全科门诊", shadowOf(itsDeps).getResultIntent().getStringExtra("DepName"));
        StandIn.touch(home.findViewById(R.id.hosp_title_one_text)); // 综合医院
        StandIn.waitFor(() -> "厦门第一医院 距您2.86km".equals(listed(hospitals)));
        StandIn.waitFor(() -> hospitals.getChildCount() > 1 - hospitals.getFirstVisiblePosition() // its row on screen (list row 1)
                && "厦门第一医院".contentEquals(((TextView) hospitals.getChildAt(1 - hospitals.getFirstVisiblePosition())
                .findViewById(R.id.item_text_centname)).getText()));
        StandIn.tapRow(hospitals, 1); // the pull-to-refresh header is row 0
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(RehabHospDetailActivity.class.getName(), open.getComponent().getClassName());

        Activity detail = StandIn.open(RehabHospDetailActivity.class, open);
        final TextView name = (TextView) detail.findViewById(R.id.detail_text_hospname);
        StandIn.waitFor(() -> name.getText().length() > 0);
        assertEquals("距您2.86km", ((TextView) detail.findViewById(R.id.detail_text_distance)).getText().toString());
        final TextView follow = (TextView) detail.findViewById(R.id.retion_hospital_text_righ);
        assertEquals("关注", follow.getText().toString());
        StandIn.touch(follow); // the shown 关注 word, in the title bar's follow button
        StandIn.waitFor(() -> "已关注".contentEquals(follow.getText()));
        ListView departments = (ListView) detail.findViewById(R.id.id_listview); // the 科室 tab: the hospital's own departments
        StandIn.waitFor(() -> departments.getAdapter().getCount() > 0);
        assertEquals("内科", ((TextView) departments.getAdapter().getView(0, null, departments).findViewById(R.id.department_list_adapter_text)).getText().toString());
        assertEquals(1, departments.getAdapter().getCount());

        StandIn.touch(detail.findViewById(R.id.dal_medico_button_one)); // 电话咨询: the hospital's own service
        Activity chat = StandIn.open(ChattingActivity.class, shadowOf(detail).getNextStartedActivity());
        final TextView chatTitle = (TextView) chat.findViewById(R.id.chatting_title_tv);
        StandIn.waitFor(() -> chatTitle.length() > 0);
        assertEquals("厦门第一医院客服", chatTitle.getText().toString());

        StandIn.touch(detail.findViewById(R.id.dal_medico_button_two)); // 预约挂号, at the screen's foot
        Intent book = shadowOf(detail).getNextStartedActivity();
        assertEquals(DoctorAppointActivity.class.getName(), book.getComponent().getClassName());
        Activity form = StandIn.open(DoctorAppointActivity.class, book);
        StandIn.waitFor(() -> ((TextView) form.findViewById(R.id.appo_text)).length() > 0); // the first patient is preselected
        assertTrue(StandIn.onScreen(form.findViewById(R.id.hospital_tv)) && StandIn.onScreen(form.findViewById(R.id.add_tv)));
        assertEquals("厦门第一医院 厦门市思明区镇海路55号", ((TextView) form.findViewById(R.id.hospital_tv)).getText() + " "
                + ((TextView) form.findViewById(R.id.add_tv)).getText()); // the hospital it books at, above 选择就诊科室
        StandIn.touch(form.findViewById(R.id.hos_dep_tv)); // 选择就诊科室
        Intent pickDep = shadowOf(form).getNextStartedActivity();
        Activity dep = StandIn.open(DoctorDepActivity.class, pickDep);
        ListView second = (ListView) dep.findViewById(R.id.doctor_dep_listview_two); // 内科's departments, the first shown
        StandIn.waitFor(() -> second.getAdapter().getCount() == 2);
        second.performItemClick(null, 1, 1); // 内分泌科
        assertEquals("内分泌科", shadowOf(dep).getResultIntent().getStringExtra("DepName"));
        shadowOf(form).receiveResult(pickDep, shadowOf(dep).getResultCode(), shadowOf(dep).getResultIntent());
        assertEquals("内分泌科", ((TextView) form.findViewById(R.id.hos_dep_tv)).getText().toString());

        StandIn.touch(form.findViewById(R.id.hos_doc_tv)); // 选择预约医生
        Intent pickDoc = shadowOf(form).getNextStartedActivity();
        Activity doc = StandIn.open(DoctorListChooseActivity.class, pickDoc);
        ListView inDep = ((PullToRefreshListView) doc.findViewById(R.id.retion_hospital_listview)).getRefreshableView();
        StandIn.waitFor(() -> inDep.getAdapter().getCount() > inDep.getHeaderViewsCount() + inDep.getFooterViewsCount());
        assertEquals("李秀英", ((DoctorBean) inDep.getAdapter().getItem(1)).getDoctName()); // the hospital's doctor of 内分泌科
        StandIn.tapRow(inDep, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(form).receiveResult(pickDoc, shadowOf(doc).getResultCode(), shadowOf(doc).getResultIntent());
        assertEquals("李秀英", ((TextView) form.findViewById(R.id.hos_doc_tv)).getText().toString());

        StandIn.touch(form.findViewById(R.id.appo_time));
        StandIn.chooseTime(form);
        StandIn.touch(form.findViewById(R.id.free_consult_Button));
        StandIn.waitFor(() -> "预约成功!".equals(ShadowToast.getTextOfLatestToast()));
        Activity orders = StandIn.open(MyOrderNewActivity.class, // listed under the appointment orders, the new one first
                new Intent(RuntimeEnvironment.getApplication(), MyOrderNewActivity.class).putExtra("type", 4));
        StandIn.waitFor(() -> orders.findViewById(R.id.orderListView) != null);
        final ListView booked = ((PullToRefreshListView) orders.findViewById(R.id.orderListView)).getRefreshableView();
        StandIn.waitFor(() -> booked.getAdapter() != null && booked.getAdapter().getCount() > booked.getHeaderViewsCount() + booked.getFooterViewsCount());
        View row = booked.getAdapter().getView(booked.getHeaderViewsCount(), null, booked);
        assertEquals("李秀英 内分泌科", ((TextView) row.findViewById(R.id.itemcd_tv)).getText().toString());

        Activity again = StandIn.open(RehabHospDetailActivity.class, open); // the follow is kept by the server
        final TextView followAgain = (TextView) again.findViewById(R.id.retion_hospital_text_righ);
        StandIn.waitFor(() -> "已关注".contentEquals(followAgain.getText()));

        StandIn.touch(home.findViewById(R.id.hos_home_doctor)); // 医生: the doctors, under their filters
        final ListView doctors = ((PullToRefreshListView) home.findViewById(R.id.doctor_hospital_listview)).getRefreshableView();
        StandIn.waitFor(() -> doctors.getChildCount() > 1);
        assertTrue(((TextView) doctors.getChildAt(1).findViewById(R.id.item_text_docname)).length() > 0); // a doctor's name
        int li = 1; // under the pull-to-refresh header
        while (!"李秀英".equals(((DoctorBean) doctors.getAdapter().getItem(li)).getDoctName())) {
            li++;
        }
        StandIn.tapRow(doctors, li);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Activity her = StandIn.open(DoctorDetailActivity.class, shadowOf(home).getNextStartedActivity());
        final View appoint = her.findViewById(R.id.appointment_doc_Button);
        StandIn.waitFor(() -> appoint.isEnabled()); // her details loaded
        StandIn.touch(appoint); // 预约
        Activity hers = StandIn.open(DoctorAppointActivity.class, shadowOf(her).getNextStartedActivity());
        StandIn.waitFor(() -> ((TextView) hers.findViewById(R.id.appo_text)).length() > 0);
        TextView where = hers.findViewById(R.id.hos_tv), address = hers.findViewById(R.id.hos_add_tv);
        assertTrue(StandIn.onScreen(where) && StandIn.onScreen(address)); // under her name
        assertEquals("厦门第一医院 内分泌科 厦门市思明区镇海路55号", where.getText() + " " + address.getText());
        ViewGroup fee = hers.findViewById(R.id.add_regamt_layou); // her fee, with the word that says what it is
        assertTrue(StandIn.onScreen(fee.getChildAt(0)));
        assertEquals("挂号费（元） 40.0", ((TextView) fee.getChildAt(0)).getText() + " " + ((TextView) hers.findViewById(R.id.add_regamt_text)).getText());
        assertEquals("立即预约", ((TextView) hers.findViewById(R.id.free_consult_Button)).getText().toString()); // the word that books
    }

    @Test
    public void doctorsFilteredByTheChosenDepartment() throws Exception {
        Activity home = StandIn.open(RehabilitationHospitalActivity.class, null);
        StandIn.touch(home.findViewById(R.id.hos_home_doctor)); // 医生
        final ListView doctors = ((PullToRefreshListView) home.findViewById(R.id.doctor_hospital_listview)).getRefreshableView();
        StandIn.waitFor(() -> doctors.getChildCount() > 1);
        StandIn.touch(home.findViewById(R.id.filtrate_text)); // 筛选
        StandIn.touch(((ViewGroup) home.findViewById(R.id.total_rl_03)).getChildAt(0)); // 医院: a hospital, then one of its departments
        StandIn.chooseDepartment(home, "厦门第一医院", "内分泌科");
        StandIn.touch(home.findViewById(R.id.CheckButton)); // 确定
        StandIn.waitFor(() -> doctors.getAdapter().getCount() == doctors.getHeaderViewsCount() + doctors.getFooterViewsCount() + 1);
        assertEquals("李秀英", ((DoctorBean) doctors.getAdapter().getItem(1)).getDoctName()); // 内分泌科's only doctor
    }

    /** The hospitals the list shows, "name distance" by row. */
    private static String listed(ListView hospitals) {
        StringBuilder shown = new StringBuilder();
        for (int i = hospitals.getHeaderViewsCount(); hospitals.getAdapter() != null && i < hospitals.getAdapter().getCount() - hospitals.getFooterViewsCount(); i++) {
            View row = hospitals.getAdapter().getView(i, null, hospitals);
            shown.append(shown.length() > 0 ? ", " : "").append(((TextView) row.findViewById(R.id.item_text_centname)).getText())
                    .append(' ').append(((TextView) row.findViewById(R.id.item_text_distance)).getText());
        }
        return shown.toString();
    }

    /** The hospitals the map marks (the Baidu map stand-in keeps what the screen drew on it). */
    private static List<String> marked(MapView map) throws Exception {
        Field drawn = BaiduMap.class.getDeclaredField("overlays");
        drawn.setAccessible(true);
        List<String> names = new ArrayList<>();
        for (Object o : (List<?>) drawn.get(map.getMap())) {
            Object info = ((Overlay) o).getExtraInfo() == null ? null : ((Overlay) o).getExtraInfo().getSerializable("info");
            if (info != null) {
                names.add(((RehabilitationHospitalListBen) info).getHospName());
            }
        }
        return names;
    }
}
