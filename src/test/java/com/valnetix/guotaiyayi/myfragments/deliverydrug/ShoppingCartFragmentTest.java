/*
 * Checks that a drug added from its detail page shows up in the cart, and that ordering with only
 * that row ticked orders it alone. The test goes through DeliveryDrugListActivity's detail
 * fragment, MyShoppingCartActivity, PurchaseDrugActivity and the pay activity. Each next activity
 * is built from the intent the previous one started, because Robolectric starts none by itself.
 * names reads the cart's items by bean type, so headers and other item types are skipped.
 */
package com.valnetix.guotaiyayi.myfragments.deliverydrug;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.StandIn;
import com.valnetix.guotaiyayi.activities.myorder.HelpOldServiceOrderPayActivity;
import com.valnetix.guotaiyayi.myactivities.PurchaseDrugActivity;
import com.valnetix.guotaiyayi.mybeans.ShoppingCartListBean;
import com.valnetix.guotaiyayi.mybeans.CartsListTwoBean;
import com.valnetix.guotaiyayi.myactivities.DeliveryDrugListActivity;
import com.valnetix.guotaiyayi.myactivities.MyShoppingCartActivity;
import com.valnetix.guotaiyayi.mybeans.DrugMoreListBean;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Cart: a drug put in the cart from its page is listed there beside the housekeeping item; ticked alone, it alone is ordered. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingCartFragmentTest {

    /**
     * Set anew before each test by setUp, and handed back to StandIn.close by tearDown.
     */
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
    public void drugAddedIsListedInTheCart() throws Exception {
        // Only the three ids are set in the bean, so the detail page has to load the rest itself.
        DrugMoreListBean drug = new Gson().fromJson("{\"ObjId\":1,\"Id\":1,\"PharId\":1}", DrugMoreListBean.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeliveryDrugListActivity.class)
                .putExtra("type", 2).putExtra("ID", 1).putExtra("drugMoreListBeans", drug);
        final DeliveryDrugListActivity shop = StandIn.open(DeliveryDrugListActivity.class, intent);
        // The add button is touched only after the loading cover is gone, so the page has its
        // data.
        StandIn.waitFor(() -> detail(shop) != null && detail(shop).findViewById(R.id.rlLoading).getVisibility() == android.view.View.GONE);
        StandIn.touch(((android.view.ViewGroup) detail(shop).findViewById(R.id.add_drug_cart_layo)).getChildAt(0)); // 加入购物车
        // The cart is opened only after the most recent dialog is no longer showing, which is the
        // signal that the add has finished.
        StandIn.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        // The cart is opened with no intent, since it reads the signed-in user's cart itself.
        Activity cart = StandIn.open(MyShoppingCartActivity.class, null);
        final ListView rows = ((PullToRefreshListView) cart.findViewById(R.id.shop_cart_list_view)).getRefreshableView();
        // The names are compared as sets, so the order in which the cart lists them does not
        // matter, but the wait still requires exactly two.
        StandIn.waitFor(() -> names(rows.getAdapter()).size() == 2);
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("苯磺酸氨氯地平片", "日常保洁")),
                new java.util.HashSet<>(names(rows.getAdapter())));

        // only the drug ticked: the order form and the order hold it alone
        int drugRow = rows.getHeaderViewsCount() + names(rows.getAdapter()).indexOf("苯磺酸氨氯地平片");
        // The checkbox is on a row built fresh through the adapter, and tapping it ticks that item
        // in the cart's data.
        StandIn.tap(rows.getAdapter().getView(drugRow, null, rows).findViewById(R.id.shop_cart_two_chekbox));
        StandIn.tap(cart.findViewById(R.id.shop_cart_clearing));
        // The cart starts the form for a result, so the form is taken from the for-result queue.
        Activity form = StandIn.open(PurchaseDrugActivity.class, shadowOf(cart).getNextStartedActivityForResult().intent);
        final ListView goods = (ListView) form.findViewById(R.id.purchase_drug_listview);
        // The header and footer count is taken once. The wait and the count after it measure data
        // rows against it.
        final int around = goods.getHeaderViewsCount() + goods.getFooterViewsCount();
        StandIn.waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getCount() > around);
        // Exactly one data row: the housekeeping item, left unticked, is not carried into the
        // form.
        assertEquals(1, goods.getAdapter().getCount() - around);
        assertEquals("苯磺酸氨氯地平片", ((ShoppingCartListBean) goods.getAdapter().getItem(goods.getHeaderViewsCount()))
                .getCartsList().get(0).getServiceName());
        StandIn.tap(form.findViewById(R.id.drug_order_Button));
        StandIn.waitFor(() -> shadowOf(form).peekNextStartedActivityForResult() != null);
        Activity pay = StandIn.open(HelpOldServiceOrderPayActivity.class, shadowOf(form).getNextStartedActivityForResult().intent);
        final TextView amount = (TextView) pay.findViewById(R.id.trueAmtTv2);
        StandIn.waitFor(() -> amount.getText().length() > 0);
        // The pay screen shows the single drug's price as the order amount.
        assertEquals("28.50", amount.getText().toString());
    }

    /**
     * Returns null until the detail fragment is the one in the container, which the waits rely on.
     */
    private static android.view.View detail(DeliveryDrugListActivity shop) {
        Fragment f = shop.getSupportFragmentManager().findFragmentById(R.id.fl_base_fragment_container);
        return f instanceof DrugDetailFragment ? f.getView() : null;
    }

    /** The names of the goods the cart lists, in order. */
    private static java.util.List<String> names(ListAdapter adapter) {
        // A null adapter yields an empty list, so the wait before it can poll while the list is
        // still loading.
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof CartsListTwoBean) {
                names.add(((CartsListTwoBean) adapter.getItem(i)).getServiceName());
            }
        }
        return names;
    }
}
