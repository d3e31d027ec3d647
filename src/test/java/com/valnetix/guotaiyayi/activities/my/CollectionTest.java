/*
 * Collects a drug on its detail screen and checks that the collection screen then lists it,
 * against the Server that setUp starts and signs into. The detail screen is opened with a
 * DrugMoreListBean parsed from JSON. The collection screen is opened with the collection type App
 * reports, and StandIn.find searches its whole view tree for the drug's name.
 */
package com.valnetix.guotaiyayi.activities.my;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.StandIn;
import com.valnetix.guotaiyayi.myactivities.DeliveryDrugListActivity;
import com.valnetix.guotaiyayi.mybeans.DrugMoreListBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Server;

import static org.junit.Assert.assertEquals;

/** A drug collected on its detail page is listed under 我的收藏, which opens on the drugs' tab. */
@RunWith(RobolectricTestRunner.class)
public class CollectionTest {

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
    public void collectedDrugIsListed() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        // Only ids and name are given; Gson leaves every other field at its Java default.
        DrugMoreListBean drug = new Gson().fromJson("{\"ObjId\":1,\"PharId\":1,\"DrugName\":\"苯磺酸氨氯地平片\"}",
                DrugMoreListBean.class);
        Intent detail = new Intent(app, DeliveryDrugListActivity.class).putExtra("type", 2).putExtra("drugMoreListBeans", drug);
        Activity page = StandIn.open(DeliveryDrugListActivity.class, detail);
        final TextView collect = (TextView) page.findViewById(R.id.drug_detaill_search_img);
        // The loading overlay going GONE marks the detail answer, so the label is read only after
        // it has been set from that answer.
        StandIn.waitFor(() -> page.findViewById(R.id.rlLoading).getVisibility() == View.GONE); // the detail loaded
        assertEquals("收藏", collect.getText().toString()); // not collected
        // The tap goes to the drug_detaill_search container while the label is
        // drug_detaill_search_img, so waiting on the label text confirms the collect request
        // finished.
        StandIn.tap(page.findViewById(R.id.drug_detaill_search));
        StandIn.waitFor(() -> "已收藏".equals(collect.getText().toString()));

        // as MyPersonHomeFragment opens it
        Intent open = new Intent(app, CollectionActivity.class).putExtra("type", app.getCollectionType());
        final Activity collection = StandIn.open(CollectionActivity.class, open);
        // The whole decor view is searched, so the check does not depend on which tab or list
        // holds the name.
        StandIn.waitFor(() -> StandIn.find(collection.getWindow().getDecorView(), "苯磺酸氨氯地平片") != null);
    }
}
