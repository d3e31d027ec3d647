package com.valnetix.guotaiyayi.myfragments;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.StandIn;
import com.valnetix.guotaiyayi.myactivities.SearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** J42: a keyword searched over every kind lists the matches by section, and only those. */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    private Server server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    @After
    public void tearDown() {
        StandIn.close(server);
    }

    @Test
    public void keywordSearchedInEverySection() throws Exception {
        Activity activity = StandIn.open(SearchActivity.class, null);
        ((EditText) activity.findViewById(R.id.et_search_content)).setText("厦门");
        final LinearLayout sections = (LinearLayout) activity.findViewById(R.id.llAllList);
        StandIn.waitFor(() -> shows(sections, "厦门第一医院"));

        // a doctor's name lists that doctor only; a word nothing holds lists nothing
        ((EditText) activity.findViewById(R.id.et_search_content)).setText("王建国");
        StandIn.waitFor(() -> shows(sections, "王建国"));
        for (String other : new String[] {"李秀英", "陈志强", "林美华", "黄海", "上门康复理疗"}) {
            assertFalse(other, shows(sections, other));
        }
        ((EditText) activity.findViewById(R.id.et_search_content)).setText("zzqx不存在");
        final TextView none = (TextView) activity.findViewById(R.id.tv_noresult_keyword);
        StandIn.waitFor(() -> "zzqx不存在".contentEquals(none.getText()));
        assertEquals(0, sections.getChildCount());
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
