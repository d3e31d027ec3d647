/*
 * Drives the service-recipient screen through Robolectric, from the 我的 tab of MainActivity to an
 * add form that is filled through its dialogs and popup pickers, saved, then reopened from the
 * row's edit button and renamed. A second test stops the Server before the street list loads and
 * checks that no loading dialog is left up. A third deletes the default recipient and makes the
 * remaining one the default. The helpers shown, dialog, popup and row each find the next thing to
 * act on. popup remembers the last PopupWindow it returned, so its calls must follow, in order,
 * the taps that open each picker.
 */
package com.valnetix.guotaiyayi.myactivities;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.StandIn;
import com.valnetix.guotaiyayi.WheelView.SelectBirthday;
import com.valnetix.guotaiyayi.WheelView.WheelView;
import com.valnetix.guotaiyayi.WheelView.loopview.LoopView;
import com.valnetix.guotaiyayi.myactivities.slidingmenu.MainActivity;
import com.valnetix.guotaiyayi.myfragments.personCenter.AddMyPersonSeekFargment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** From 我的's 服务对象管理, a service recipient is added through the form's pickers (a second "自己" refused), listed, and renamed. */
@RunWith(RobolectricTestRunner.class)
public class MyPersonSeekingmActivityTest {

    /**
     * Started before and closed after every test, so the recipient one test adds or deletes is not
     * seen by the others.
     */
    private Server server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        // Sign-in comes after the server starts and before any screen opens, since every test
        // works on the signed-in account's recipients.
        StandIn.signIn();
    }

    @After
    public void tearDown() {
        // Runs after every test, including the one that has already called server.stop().
        StandIn.close(server);
    }

    @Test
    public void recipientAddedListedAndRenamed() throws Exception {
        MainActivity main = StandIn.open(MainActivity.class, null);
        StandIn.touch(main.findViewById(R.id.txv_act_main_cart)); // 我的
        // The row's grandparent is scrolled so that the row's top is at the top of the view, which
        // puts the row in view before its first child is touched.
        ViewGroup row = (ViewGroup) main.findViewById(R.id.my_person_seekingm);
        ((View) row.getParent().getParent()).scrollTo(0, row.getTop()); // scrolled down to it
        StandIn.touch(row.getChildAt(0)); // 服务对象管理
        // The started intent is only recorded, so the test opens the next screen itself with that
        // same intent.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MyPersonSeekingmActivity.class.getName(), next.getComponent().getClassName());
        final MyPersonSeekingmActivity screen = StandIn.open(MyPersonSeekingmActivity.class, next);
        final ListView list = (ListView) screen.findViewById(R.id.pers_seeki_listview);
        // Adding starts from the two known rows, so the later count of 3 shows that exactly one
        // row was added.
        StandIn.waitFor(() -> list.getAdapter().getCount() == 2); // the two seeded recipients

        StandIn.tap(screen.findViewById(R.id.other)); // 添加
        View form = shown(screen);
        ((EditText) form.findViewById(R.id.add_persee_name_edt)).setText("王小五");
        ((EditText) form.findViewById(R.id.add_persee_pho_edt)).setText("13900000003");
        StandIn.tap(form.findViewById(R.id.llIdType));
        // Confirming without moving the picker takes the entry at its starting position.
        StandIn.tap(dialog().findViewById(R.id.ok_text_btn)); // the first id type
        ((EditText) form.findViewById(R.id.add_persee_idcar_edt)).setText("350203199001010022");
        StandIn.tap(form.findViewById(R.id.add_persee_birthday_lay));
        // The birthday picker is confirmed on the date it opens with.
        StandIn.tap(((SelectBirthday) popup()).btn_submit);
        StandIn.tap(form.findViewById(R.id.add_relation_lay));
        Dialog relation = dialog();
        StandIn.tap(relation.findViewById(R.id.ok_text_btn)); // 自己: the account has one already
        // The dialog is still showing after the first confirm, which is how the refusal of a
        // second 自己 shows.
        assertTrue(relation.isShowing()); // refused
        ((LoopView) relation.findViewById(R.id.loopView)).setCurrentPosition(2);
        // The loop is moved from position 0 (自己) to position 2, which the next line expects to
        // read 父母.
        StandIn.tap(relation.findViewById(R.id.ok_text_btn));
        assertEquals("父母", ((TextView) form.findViewById(R.id.add_relation_text)).getText().toString());
        StandIn.tap(form.findViewById(R.id.add_persee_sex_lay_two));
        StandIn.tap(form.findViewById(R.id.address_lay));
        // popup() returns the region picker here, not the birthday one, because it waits for a
        // PopupWindow newer than the last one it returned.
        View region = popup().getContentView();
        ((WheelView) region.findViewById(R.id.id_province)).setCurrentItem(2); // 福建省
        ((WheelView) region.findViewById(R.id.id_city)).setCurrentItem(1); // 厦门市, 思明区
        // The province is set before the city because the city wheel's choices follow the
        // province.
        StandIn.tap(region.findViewById(R.id.submit));
        StandIn.tap(form.findViewById(R.id.streetlist_lay));
        StandIn.tap(popup().getContentView().findViewById(R.id.submit)); // street
        ((EditText) form.findViewById(R.id.applybf_address_edittext)).setText("湖里大道8号2栋");
        StandIn.tap(form.findViewById(R.id.add_persee_mxing_lay_two)); // no chronic disease
        StandIn.tap(form.findViewById(R.id.tvSave));
        // The list gains its third row only after the save has gone through and the list has
        // reloaded.
        StandIn.waitFor(() -> list.getAdapter().getCount() == 3);

        StandIn.tap(row(list, "王小五").findViewById(R.id.edit));
        form = shown(screen);
        final EditText name = (EditText) form.findViewById(R.id.add_persee_name_edt);
        // The edit form fills in asynchronously, and the phone check below would read an empty
        // field if it ran before the name arrived.
        StandIn.waitFor(() -> name.length() > 0); // the stored record loaded
        assertEquals("13900000003", ((EditText) form.findViewById(R.id.add_persee_pho_edt)).getText().toString());
        name.setText("王小六");
        StandIn.tap(form.findViewById(R.id.tvSave));
        StandIn.waitFor(() -> row(list, "王小六") != null);
        // A rename must replace the row, not add one: the old name is gone and the count stays at
        // 3.
        assertNull(row(list, "王小五"));
        assertEquals(3, list.getAdapter().getCount());
    }

    /** On a new form with its region chosen, a street list that cannot load (no network) leaves no loading dialog over it. */
    @Test
    public void streetsNotLoadedLeaveNoLoadingDialog() throws Exception {
        // Opens the screen directly with no intent, skipping the route through MainActivity.
        final MyPersonSeekingmActivity screen = StandIn.open(MyPersonSeekingmActivity.class, null);
        StandIn.tap(screen.findViewById(R.id.other)); // 添加
        View form = shown(screen);
        StandIn.tap(form.findViewById(R.id.address_lay));
        // This is the first popup() call on this instance, so lastPopup is still null and any
        // popup satisfies the wait.
        StandIn.tap(popup().getContentView().findViewById(R.id.submit)); // the first province's first district
        // The server stops only after the region is chosen, so only the street request is the one
        // that fails.
        server.stop();
        StandIn.tap(form.findViewById(R.id.streetlist_lay));
        StandIn.waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // The dialogs the shadow has recorded can include ones already dismissed, so only
                // a dialog that is still showing counts.
                if (d.isShowing() && d.findViewById(R.id.my_progress_dialog_img) != null) { // 拼命加载中...
                    return false;
                }
            }
            return true;
        });
    }

    @Test
    public void otherRecipientMadeDefaultAfterTheDefaultIsDeleted() throws Exception {
        final MyPersonSeekingmActivity screen = StandIn.open(MyPersonSeekingmActivity.class, null);
        final ListView list = (ListView) screen.findViewById(R.id.pers_seeki_listview);
        StandIn.waitFor(() -> list.getAdapter().getCount() == 2);
        StandIn.tap(row(list, "张三").findViewById(R.id.delete)); // the default one, listed second
        StandIn.tap(ShadowDialog.getLatestDialog().findViewById(R.id.ok)); // 删除
        StandIn.waitFor(() -> list.getAdapter().getCount() == 1);
        StandIn.tap(row(list, "张大爷").findViewById(R.id.flag)); // the one left made the default
        // row() builds a fresh view on each poll, so the checkbox is read from the adapter's
        // current data.
        StandIn.waitFor(() -> ((CheckBox) row(list, "张大爷").findViewById(R.id.flag)).isChecked());
    }

    /**
     * The add and edit paths both show the same fragment class in fl_base_fragment_container, and
     * this waits for that fragment and returns its view.
     */
    private static View shown(MyPersonSeekingmActivity screen) throws Exception {
        StandIn.waitFor(() -> screen.getSupportFragmentManager().findFragmentById(R.id.fl_base_fragment_container)
                instanceof AddMyPersonSeekFargment);
        return screen.getSupportFragmentManager().findFragmentById(R.id.fl_base_fragment_container).getView();
    }

    /** The picker dialog, once its choices have arrived. */
    private static Dialog dialog() throws Exception {
        // Checking for ok_text_btn skips a latest dialog that is showing but is not a picker.
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.ok_text_btn) != null);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The popup that popup() returned last. JUnit makes a new instance for each test, so this is
     * null at the start of each one.
     */
    private PopupWindow lastPopup;

    /** The picker that opened last (the pickers stay open after their choice is taken). */
    private PopupWindow popup() throws Exception {
        // The pickers stay open, so without this wait popup() could hand back the previous picker
        // again.
        StandIn.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != lastPopup);
        return lastPopup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Scans every adapter position and returns null when no row matches; the rename check relies
     * on that null.
     */
    private static View row(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a new row from its data, whether or not
            // that row is visible.
            View row = list.getAdapter().getView(i, null, list);
            // Requiring the bracket after the name means a search for 张 does not match a row
            // reading 张大爷(…).
            if (((TextView) row.findViewById(R.id.name)).getText().toString().startsWith(name + "(")) { // name(relation)
                return row;
            }
        }
        return null;
    }
}
