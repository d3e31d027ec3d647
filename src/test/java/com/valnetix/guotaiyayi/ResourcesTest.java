/*
 * Inflates app layouts through an inflater themed with AppTheme and checks each looked-up id with
 * the find helper. Beyond the view classes, it checks a few button and label texts, two window
 * flags of the NormalDialog style, that a selector drawable loads as a StateListDrawable, and that
 * the generated styleable constants hold the indexes listed.
 */
package com.valnetix.guotaiyayi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.StateListDrawable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The rebuilt res/: layouts inflate with the view classes the code casts to, and the custom widgets' attributes sit at the indexes they read. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {

    /**
     * Wrapping the application in AppTheme lets theme attributes referenced by the layouts
     * resolve; the inflater below takes this themed context.
     */
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
    private final LayoutInflater inflater = LayoutInflater.from(context);

    /**
     * A missing id fails here too, because isInstance(null) is false; the message names the id and
     * shows what was found.
     */
    private static <T extends View> T find(View root, int id, Class<T> type) {
        View v = root.findViewById(id);
        assertTrue(name(id) + " is " + v, type.isInstance(v));
        return type.cast(v);
    }

    /**
     * Gives the bare entry name of an id, without package or type, so failure messages say which
     * view was wrong.
     */
    private static String name(int id) {
        return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
    }

    @Test
    public void mainShellHasFragmentAreaAndBottomTabs() {
        // Inflated with a null parent, so only the view tree and classes are checked, not parent
        // layout params.
        View root = inflater.inflate(R.layout.main_center_layout, null);
        find(root, R.id.fragment_main, FrameLayout.class);
        find(root, R.id.frame_main, FrameLayout.class);
        find(root, R.id.d, RelativeLayout.class);
        find(root, R.id.guide_bar_act_main, LinearLayout.class);
        find(root, R.id.layout_act_main_consulation, RelativeLayout.class);
        find(root, R.id.imv_act_main_cart, ImageView.class);
        assertEquals("首页", find(root, R.id.txv_act_main_first, TextView.class).getText().toString());
        // The image is looked up inside the first tab's layout, so it must be a descendant of that
        // layout and not just anywhere in the tree.
        assertTrue(find(root, R.id.layout_act_main_first, View.class)
                .findViewById(R.id.imv_act_main_first) instanceof ImageView);
    }

    @Test
    public void listItemAndDialogInflate() {
        View item = inflater.inflate(R.layout.item_revisit_message_view, null);
        find(item, R.id.txv_message_hospname, TextView.class);
        find(item, R.id.detial_lay_item, LinearLayout.class);
        assertEquals("查看", find(item, R.id.check_tv, TextView.class).getText().toString());

        // NormalDialog's frame: the caller's layout goes into contentView, the buttons carry their words
        View frame = inflater.inflate(R.layout.base_normal_dialog, null);
        LinearLayout content = find(frame, R.id.contentView, LinearLayout.class);
        // Adding the dialog body checks that it inflates and that contentView accepts a child.
        content.addView(inflater.inflate(R.layout.dialog_order_cancle_layout, null));
        assertEquals("确定", find(frame, R.id.ok, TextView.class).getText().toString());
        assertEquals("取消", find(frame, R.id.cancel, TextView.class).getText().toString());

        // Values come back in the order of this array: index 0 is windowIsFloating and index 1 is
        // windowNoTitle.
        TypedArray a = context.obtainStyledAttributes(R.style.NormalDialog,
                new int[] {android.R.attr.windowIsFloating, android.R.attr.windowNoTitle});
        // Both default to false, so a style that lacks either attribute fails.
        assertTrue(a.getBoolean(0, false) && a.getBoolean(1, false));
        a.recycle();
        // A selector drawable resource loads as a StateListDrawable.
        assertTrue(context.getResources().getDrawable(R.drawable.sel_home_icon) instanceof StateListDrawable);
    }

    @Test
    public void styleableIndexesAreTheOnesTheWidgetsRead() {
        // Each assertion pins one attribute's position in its generated styleable array; adding,
        // removing or renaming attributes in that styleable can move a position and break the
        // match.
        assertEquals(14, R.styleable.TopBar_tbRightVisibility);
        assertEquals(11, R.styleable.TopBar_tbRightBackground);
        assertEquals(3, R.styleable.TopBar_tbTitleSize);
        assertEquals(3, R.styleable.FragmentTitleBar_barShowRight);
        assertEquals(0, R.styleable.IconTextButton_itbTextColor);
        assertEquals(6, R.styleable.IconTextButton_itbIconSize);
        assertEquals(3, R.styleable.TopBarView_tbvRightBackground);
        assertEquals(3, R.styleable.WidthFrameLayout_wflFinalHeight);
    }
}
