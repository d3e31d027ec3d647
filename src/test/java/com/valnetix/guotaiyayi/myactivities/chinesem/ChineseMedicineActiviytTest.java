package com.valnetix.guotaiyayi.myactivities.chinesem;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.StandIn;
import com.valnetix.guotaiyayi.utils.SpfUtil;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.Server;

import static org.junit.Assert.assertEquals;

/** J21: the Chinese-medicine centres are listed, one opens in detail, and the centres can be searched. */
@RunWith(RobolectricTestRunner.class)
public class ChineseMedicineActiviytTest {

    private Server server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    @After
    public void tearDown() {
        StandIn.close(server);
    }

    /** the view of the fragment shown last (showFragment keeps the earlier ones, hidden) */
    private static View top(FragmentActivity activity) {
        List<Fragment> shown = activity.getSupportFragmentManager().getFragments();
        return shown.get(shown.size() - 1).getView();
    }

    private static ListView list(FragmentActivity activity, int id) {
        return ((PullToRefreshListView) top(activity).findViewById(id)).getRefreshableView();
    }

    @Test
    public void centresListedOpenedAndSearched() throws Exception {
        final FragmentActivity activity = StandIn.open(ChineseMedicineActiviyt.class, null);
        final ListView centres = list(activity, R.id.chinese_med_listview);
        StandIn.waitFor(() -> centres.getAdapter().getCount() > centres.getHeaderViewsCount() + centres.getFooterViewsCount());
        // the screens count the pull-to-refresh header as row 0
        centres.performItemClick(null, 1, 0);
        StandIn.waitFor(() -> {
            TextView name = (TextView) top(activity).findViewById(R.id.detail_text_centname);
            return name != null && "鹭岛中医康复中心".contentEquals(name.getText());
        });

        activity.getSupportFragmentManager().popBackStackImmediate();
        top(activity).findViewById(R.id.chines_med_search).performClick();
        StandIn.waitFor(() -> top(activity).findViewById(R.id.et_search_content) != null);
        ((EditText) top(activity).findViewById(R.id.et_search_content)).setText("医院");
        top(activity).findViewById(R.id.chines_med_search).performClick();
        final ListView results = list(activity, R.id.search_ch_hosp_listview);
        StandIn.waitFor(() -> results.getAdapter().getCount() > results.getHeaderViewsCount() + results.getFooterViewsCount());
        assertEquals("医院", SpfUtil.getInstance(activity).getList("SearchChineseMed").get(0).getKeyword());
    }
}
