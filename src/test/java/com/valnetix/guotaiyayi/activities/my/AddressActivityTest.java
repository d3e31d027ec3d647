package com.valnetix.guotaiyayi.activities.my;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.StandIn;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.fragments.my.AddressEditFragment;
import com.valnetix.guotaiyayi.utils.BaiduLocationHelper;
import com.valnetix.guotaiyayi.utils.HeaderUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An address is added (its place picked from the place search), listed after the reload, edited (a place picked among
 * those nearby), and deleted again.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressActivityTest {

    private Server server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        StandIn.signIn();
    }

    @After
    public void tearDown() {
        // This also closes every screen the test opened, so a resumed screen does not carry over
        // into the next test.
        StandIn.close(server);
    }

    @Test
    public void addressAddedEditedAndDeleted() throws Exception {
        final AddressActivity book = StandIn.open(AddressActivity.class, null);
        final ListView list = (ListView) book.findViewById(R.id.address_listview);
        // The adapter is null until the first answer arrives; the count of 1 is the seeded
        // address.
        StandIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1); // the seeded address

        TextView add = (TextView) book.findViewById(R.id.other); // the title bar's right button
        assertEquals("新增", add.getText().toString());
        // A touch through the window fails if the title bar button is not on screen, which a plain
        // performClick would not notice.
        StandIn.touch(add);
        View edit = shown(book);
        ((EditText) edit.findViewById(R.id.name)).setText("李四");
        ((EditText) edit.findViewById(R.id.phone)).setText("13900000002");
        // Location permission is granted before the tap so the place search can start from a
        // located point instead of asking.
        shadowOf(book.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        StandIn.tap(edit.findViewById(R.id.address)); // the place search opens on the places around the located point
        final ListView places = (ListView) edit.findViewById(R.id.address_gps_lv);
        StandIn.waitFor(() -> places.getAdapter().getCount() > 0);
        View nearest = places.getAdapter().getView(0, null, places); // 1.5 km from the point, 24.4798,118.0894
        assertEquals("湖滨南路小区 厦门市思明区湖滨南路100号", ((TextView) nearest.findViewById(R.id.name)).getText() + " "
                + ((TextView) nearest.findViewById(R.id.detail_name)).getText());
        // The list holds the places within 5 km of the point; the nearest comes first.
        assertEquals(3, places.getAdapter().getCount()); // those within 5 km
        ((EditText) edit.findViewById(R.id.address_gps)).setText("万达");
        StandIn.waitFor(() -> places.getAdapter().getCount() == 1);
        View first = places.getAdapter().getView(0, null, places); // the place in the located city, 厦门
        assertEquals("湖里万达广场", ((TextView) first.findViewById(R.id.name)).getText().toString());
        assertEquals("厦门市湖里区仙岳路4666号", ((TextView) first.findViewById(R.id.detail_name)).getText().toString());
        StandIn.tapRow(places, 0);
        // Picking a row writes the place's name into the address field.
        assertEquals("湖里万达广场", ((EditText) edit.findViewById(R.id.address)).getText().toString());
        ((EditText) edit.findViewById(R.id.house_number)).setText("2栋101");
        TextView save = (TextView) edit.findViewById(R.id.other);
        assertEquals("保存", save.getText().toString());
        StandIn.touch(save);
        StandIn.waitFor(() -> list.getAdapter().getCount() == 2);
        // The row joins the place name and the house number with no separator: "湖里万达广场" + "2栋101".
        assertEquals("湖里万达广场2栋101", row(list, "李四").<TextView>findViewById(R.id.address).getText().toString());

        StandIn.tap(row(list, "李四").findViewById(R.id.edit));
        edit = shown(book);
        assertEquals("13900000002", ((EditText) edit.findViewById(R.id.phone)).getText().toString());
        ((EditText) edit.findViewById(R.id.name)).setText("李四娘");
        // The first nearby row is the 湖滨南路小区 seen above. The house number from the first save
        // stays, giving 湖滨南路小区2栋101.
        StandIn.tap(edit.findViewById(R.id.address)); // a place nearby instead
        final ListView near = (ListView) edit.findViewById(R.id.address_gps_lv);
        StandIn.waitFor(() -> near.getAdapter().getCount() > 0);
        StandIn.tapRow(near, 0);
        // The count stays 2 after an edit, so the wait is on the reload putting a new adapter in
        // place instead.
        final ListAdapter before = list.getAdapter();
        StandIn.tap(edit.findViewById(R.id.other));
        StandIn.waitFor(() -> list.getAdapter() != before);
        assertEquals(2, list.getAdapter().getCount());
        // The old name is gone, so the save edited the address and did not add one.
        assertNull(row(list, "李四"));
        assertEquals("湖滨南路小区2栋101", row(list, "李四娘").<TextView>findViewById(R.id.address).getText().toString());

        StandIn.tap(row(list, "李四娘").findViewById(R.id.delete));
        // The delete tap raises a confirm dialog; its text must be fully visible before 确定 is
        // tapped.
        Dialog confirm = ShadowDialog.getLatestDialog();
        TextView ask = (TextView) confirm.findViewById(R.id.delete_text);
        assertTrue(StandIn.onScreen(ask));
        assertEquals("确定要删除吗？", ask.getText().toString()); // the dialog asks before 确定 | 取消
        StandIn.tap(confirm.findViewById(R.id.ok));
        StandIn.waitFor(() -> list.getAdapter().getCount() == 1);
        // A new screen loads its list from the server, so this checks that the delete reached the
        // server and did not only change the local list.
        final ListView again = (ListView) StandIn.open(AddressActivity.class, null).findViewById(R.id.address_listview);
        StandIn.waitFor(() -> again.getAdapter() != null);
        assertEquals(1, again.getAdapter().getCount()); // gone at the server too
        assertNull(row(again, "李四娘"));
    }

    @Test
    public void wrongPhoneNotSaved() throws Exception {
        final AddressActivity book = StandIn.open(AddressActivity.class, null);
        StandIn.tap(book.findViewById(R.id.other));
        View edit = shown(book);
        ((EditText) edit.findViewById(R.id.name)).setText("李四");
        ((EditText) edit.findViewById(R.id.phone)).setText("1390000");
        StandIn.tap(edit.findViewById(R.id.other));
        assertEquals("请输入正确的手机号",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.custom_toast)).getText().toString());
        ((EditText) edit.findViewById(R.id.phone)).setText("13900000002");
        StandIn.tap(edit.findViewById(R.id.other));
        assertEquals("请填写地址",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.custom_toast)).getText().toString());
        assertTrue(edit.isShown()); // still editing
    }

    @Test
    public void otherAddressMadeDefaultAfterTheDefaultIsDeleted() throws Exception {
        final App app = (App) RuntimeEnvironment.getApplication();
        // A second address for 李四 is added straight through the API before the screen opens, so
        // the list starts with two.
        StandIn.answer(h -> ApiService.getInstance().service.addOrUpdateAddress(HeaderUtil.getHeader(app, app.getLoginUser()),
                0, "李四", "13900000002", "2栋101", "湖里万达广场", 24.51, 118.18, 0, 350200, 350206, h));
        final AddressActivity book = StandIn.open(AddressActivity.class, null);
        final ListView list = (ListView) book.findViewById(R.id.address_listview);
        StandIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2); // the new one first

        // 张三 is the seeded address, and it is the default one.
        StandIn.tap(row(list, "张三").findViewById(R.id.delete)); // the seeded default address
        StandIn.tap(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
        StandIn.waitFor(() -> list.getAdapter().getCount() == 1);
        StandIn.tap(row(list, "李四").findViewById(R.id.flag)); // the one left made the default
        // The checkbox shows the change only after the server answers and the list updates, so
        // this waits for it.
        StandIn.waitFor(() -> ((CheckBox) row(list, "李四").findViewById(R.id.flag)).isChecked());
        final ListView again = (ListView) StandIn.open(AddressActivity.class, null).findViewById(R.id.address_listview);
        StandIn.waitFor(() -> again.getAdapter() != null && again.getAdapter().getCount() == 1);
        assertTrue(((CheckBox) row(again, "李四").findViewById(R.id.flag)).isChecked()); // at the server too
    }

    @Test
    public void locatingStoppedWhenTheFormIsLeftAfterATapWithoutAFix() throws Exception {
        System.setProperty("baidu.location", "24.4798,118.0894"); // fixes without a city: a tap locates again
        try {
            final AddressActivity book = StandIn.open(AddressActivity.class, null);
            StandIn.tap(book.findViewById(R.id.other)); // 新增
            View edit = shown(book);
            // The form's private location helper is read by reflection, so the test can still
            // check this same helper after the form is gone.
            Field helper = AddressEditFragment.class.getDeclaredField("baidu");
            helper.setAccessible(true);
            BaiduLocationHelper first = (BaiduLocationHelper) helper.get(
                    book.getSupportFragmentManager().findFragmentById(R.id.fl_base_fragment_container));
            shadowOf(book.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
            StandIn.tap(edit.findViewById(R.id.address));
            // Leaving right after the tap means no fix with a city has come in.
            StandIn.tap(edit.findViewById(R.id.back)); // the form left by its back arrow
            StandIn.waitFor(() -> !(book.getSupportFragmentManager().findFragmentById(R.id.fl_base_fragment_container)
                    instanceof AddressEditFragment));
            // The closed form's helper must be stopped, or it would keep reporting fixes.
            assertFalse(first.isStarted()); // no fix more for the closed form
        } finally {
            System.clearProperty("baidu.location");
        }
    }

    /** The view of the fragment on top of the screen. */
    private static View shown(AddressActivity book) throws Exception {
        // The fragment swap does not happen at once, so this waits until the form is the fragment
        // in the container.
        StandIn.waitFor(() -> book.getSupportFragmentManager().findFragmentById(R.id.fl_base_fragment_container)
                instanceof AddressEditFragment);
        return book.getSupportFragmentManager().findFragmentById(R.id.fl_base_fragment_container).getView();
    }

    /** The row of the address with this contact name, or null. */
    private static View row(ListView list, String name) {
        // Each row is built fresh from the adapter; the first row whose name field matches is
        // returned.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.name)).getText().toString())) {
                return row;
            }
        }
        return null;
    }
}
