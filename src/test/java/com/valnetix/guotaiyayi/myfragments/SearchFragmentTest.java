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

/** J42: a keyword searched over every kind lists the matches by section. */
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
