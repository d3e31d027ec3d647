package com.valnetix.guotaiyayi.myactivities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.StandIn;
import com.valnetix.guotaiyayi.myactivities.slidingmenu.MainActivity;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.myfragments.IncomeGetMoneyFragment;
import com.valnetix.guotaiyayi.myactivities.myBenefitFund.RechargeActivity;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 我的's 账户余额 opens the wallet; the wallet shows the balance the backend keeps, each figure and button saying what it is;
 * 会员退款 of a membership whose year is out returns its fee to the balance and ends it (我的 shows the balance raised and no
 * membership uses); its income record (a reward, money in); 提现 goes by the balance the backend keeps, not one handed on; a recharge below 100 is refused and
 * one by Alipay stays unpaid (the screen stays open). 提现 first asks for the ID photos (one picked from the
 * gallery is uploaded and stays on the device), then opens the withdrawal form; a
 * withdrawal is listed as money out and lowers the balance 我的 and the wallet show, and 提现 then asks the pay password; a
 * card number typed into the form (which puts in dashes) is sent as its digits.
 */
@RunWith(RobolectricTestRunner.class)
public class MyIncomeTest {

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
    public void balanceShownRechargeStaysUnpaid() throws Exception {
        MainActivity main = StandIn.open(MainActivity.class, null);
        StandIn.touch(main.findViewById(R.id.txv_act_main_cart)); // 我的
        final TextView uses = (TextView) main.findViewById(R.id.my_gxyq_text);
        StandIn.waitFor(() -> "剩余3次".equals(uses.getText().toString())); // the membership's free uses of shared instruments
        View yue = ((ViewGroup) main.findViewById(R.id.llYue)).getChildAt(0);
        yue.requestRectangleOnScreen(new Rect(0, 0, yue.getWidth(), yue.getHeight()), true);
        StandIn.touch(yue); // 账户余额
        assertEquals(MyIncomeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        Intent open = new Intent(RuntimeEnvironment.getApplication(), MyIncomeActivity.class).putExtra("money", 0.0);
        final Activity wallet = StandIn.open(MyIncomeActivity.class, open);
        final TextView balance = (TextView) wallet.findViewById(R.id.tvMoney);
        StandIn.waitFor(() -> "500.00元".equals(balance.getText().toString())); // the seeded user's balance
        StandIn.waitFor(() -> wallet.findViewById(R.id.rlLoading).getVisibility() == View.GONE); // the membership's figures too
        for (Object[] figure : new Object[][]{{R.id.tvMoneyIn, "会员费"}, {R.id.tvMoneyOut, "可退会员费"}, {R.id.tvMoney, "余额"}}) {
            TextView label = (TextView) ((ViewGroup) wallet.findViewById((Integer) figure[0]).getParent()).getChildAt(0);
            assertEquals(figure[1], label.getText().toString());
            assertTrue(StandIn.onScreen(label));
        }
        TextView refund = (TextView) wallet.findViewById(R.id.tvGetBackMoney);
        assertEquals("会员退款", refund.getText().toString());
        assertEquals("99.00", ((TextView) wallet.findViewById(R.id.tvMoneyIn)).getText().toString());
        StandIn.touch(refund); // the seeded membership's year is out (2026-07-01): its fee can come back
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("退会员费后将无法继续享受医养中心的会员价，确定要退吗？", ((TextView) ask.findViewById(R.id.second_desc)).getText().toString());
        StandIn.touch(ask.findViewById(R.id.cancel)); // 退会员费
        StandIn.waitFor(() -> shadowOf(wallet).peekNextStartedActivity() != null);
        Intent back = shadowOf(wallet).getNextStartedActivityForResult().intent;
        Activity done = StandIn.open(VIPMoneyGetbackActivity.class, back);
        assertEquals("￥99.00元", ((TextView) done.findViewById(R.id.tvSuccessMoney)).getText().toString());
        StandIn.touch(done.findViewById(R.id.tvSureSuccuss));
        shadowOf(wallet).receiveResult(back, shadowOf(done).getResultCode(), null); // the wallet reloads
        StandIn.waitFor(() -> "599.00元".equals(balance.getText().toString())); // the fee is in the balance
        StandIn.waitFor(() -> !wallet.findViewById(R.id.tvGetBackMoney).isShown()); // no membership: its fee and 会员退款 gone
        main = StandIn.open(MainActivity.class, null);
        StandIn.touch(main.findViewById(R.id.txv_act_main_cart)); // 我的: the balance raised, the membership's uses gone
        final TextView raised = (TextView) main.findViewById(R.id.leftamt_text);
        StandIn.waitFor(() -> "599".equals(raised.getText().toString()));
        assertEquals("", ((TextView) main.findViewById(R.id.my_gxyq_text)).getText().toString());

        StandIn.tap(wallet.findViewById(R.id.llDetail)); // 收益明细
        Activity incomes = StandIn.open(MyIncomeDetailActivity.class, shadowOf(wallet).getNextStartedActivity());
        final ListView rows = ((PullToRefreshListView) incomes.findViewById(R.id.lvData)).getRefreshableView();
        StandIn.waitFor(() -> rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
        View reward = rows.getAdapter().getView(1, null, rows);
        assertEquals("邀请好友奖励 +120.0元", ((TextView) reward.findViewById(R.id.tvDesc)).getText() + " "
                + ((TextView) reward.findViewById(R.id.tvMoney)).getText()); // money in

        StandIn.tap(wallet.findViewById(R.id.llTixian)); // 提现: by the balance the backend keeps (599), not the 0 handed on
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay.isShowing() && pay.findViewById(R.id.etPassword) != null); // it asks the pay password
        StandIn.tap(pay.findViewById(R.id.tvCancle));

        StandIn.tap(wallet.findViewById(R.id.tvRecharge)); // 充值
        Intent next = shadowOf(wallet).getNextStartedActivity();
        assertEquals(RechargeActivity.class.getName(), next.getComponent().getClassName());
        final Activity recharge = StandIn.open(RechargeActivity.class, next);
        ((EditText) recharge.findViewById(R.id.etMoney)).setText("50");
        StandIn.tap(recharge.findViewById(R.id.btSure));
        assertEquals("您输入的金额少于100元！", StandIn.lastToast());

        StandIn.tap(recharge.findViewById(R.id.tv100)); // a preset amount, paid by Alipay (checked first)
        StandIn.tap(recharge.findViewById(R.id.btSure));
        StandIn.waitFor(() -> "支付失败".equals(StandIn.lastToast()));
        assertFalse(recharge.isFinishing());
    }

    /** A recharge whose order can't be made (the backend out of reach) takes its loading dialog away again. */
    @Test
    public void rechargeFailedOrderLeavesNoLoadingDialog() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MyIncomeActivity.class).putExtra("money", 0.0);
        Activity wallet = StandIn.open(MyIncomeActivity.class, open);
        StandIn.tap(wallet.findViewById(R.id.tvRecharge)); // 充值
        Activity recharge = StandIn.open(RechargeActivity.class, shadowOf(wallet).getNextStartedActivity());
        server.stop();
        StandIn.tap(recharge.findViewById(R.id.btSure)); // the preset 20, by Alipay
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        StandIn.waitFor(() -> !loading.isShowing());
    }

    @Test
    public void idUploadThenAWithdrawalLowersWhatCanBeDrawn() throws Exception {
        MainActivity main = StandIn.open(MainActivity.class, null);
        StandIn.touch(main.findViewById(R.id.txv_act_main_cart)); // 我的
        final TextView drawable = (TextView) main.findViewById(R.id.leftamt_text);
        StandIn.waitFor(() -> "500".equals(drawable.getText().toString()));
        StandIn.touch(((ViewGroup) main.findViewById(R.id.llYue)).getChildAt(0)); // 账户余额
        final MyIncomeActivity wallet = StandIn.open(MyIncomeActivity.class, shadowOf(main).getNextStartedActivity());
        withdraw(wallet); // no ID photos yet: 提现 asks for them
        Intent upload = shadowOf(wallet).getNextStartedActivityForResult().intent;
        assertEquals(UploadIdActivity.class.getName(), upload.getComponent().getClassName());

        final Activity id = StandIn.open(UploadIdActivity.class, upload);
        shadowOf(id.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        takePhoto(id, R.id.add_relay_relay); // the front
        takePhoto(id, R.id.add_relay_relay2); // the back
        StandIn.touch(id.findViewById(R.id.idc_string_add_btn)); // 提交
        StandIn.waitFor(id::isFinishing);
        shadowOf(wallet).receiveResult(upload, shadowOf(id).getResultCode(), null); // the withdrawal form opens
        StandIn.waitFor(() -> page(wallet) != null);
        final View form = page(wallet);
        final EditText card = (EditText) form.findViewById(R.id.etCardNo);
        StandIn.waitFor(() -> card.length() > 0); // the default bank card
        card.setText("");
        for (char digit : "6222000000000009".toCharArray()) { // typed: the form puts a "-" after each four
            card.append(String.valueOf(digit));
        }
        assertEquals("6222-0000-0000-0009", card.getText().toString());
        ((EditText) form.findViewById(R.id.etMoney)).setText("50");
        StandIn.touch(form.findViewById(R.id.tvConfirm)); // 确认
        StandIn.waitFor(() -> "申请提现提交成功！".equals(StandIn.lastToast()));
        App app = (App) RuntimeEnvironment.getApplication();
        JSONObject sent = StandIn.answer(h -> ApiService.getInstance().service.GetIncomeRecordList(
                HeaderUtil.getHeader(app, app.getLoginUser()), 1, 20, 0, 0, 1, h)); // money out: the withdrawal
        assertEquals("6222000000000009", sent.getJSONArray("Response").getJSONObject(0).getString("BankCardNo")); // its digits
        StandIn.waitFor(() -> shadowOf(wallet).peekNextStartedActivity() != null); // 收益明细: the withdrawal is money out
        Activity incomes = StandIn.open(MyIncomeDetailActivity.class, shadowOf(wallet).getNextStartedActivity());
        final ListView rows = ((PullToRefreshListView) incomes.findViewById(R.id.lvData)).getRefreshableView();
        StandIn.waitFor(() -> rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
        View out = rows.getAdapter().getView(1, null, rows);
        assertEquals("本月 -50.0元 提现到中国工商银行 -50.0元", ((TextView) out.findViewById(R.id.tvMonth)).getText() + " "
                + ((TextView) out.findViewById(R.id.tvMoneyAll)).getText() + " " + ((TextView) out.findViewById(R.id.tvDesc)).getText()
                + " " + ((TextView) out.findViewById(R.id.tvMoney)).getText());

        main = StandIn.open(MainActivity.class, null);
        StandIn.touch(main.findViewById(R.id.txv_act_main_cart)); // 我的: the balance is lower by what was drawn
        final TextView left = (TextView) main.findViewById(R.id.leftamt_text);
        StandIn.waitFor(() -> "450".equals(left.getText().toString()));
        StandIn.touch(((ViewGroup) main.findViewById(R.id.llYue)).getChildAt(0)); // 账户余额
        final MyIncomeActivity again = StandIn.open(MyIncomeActivity.class, shadowOf(main).getNextStartedActivity());
        StandIn.waitFor(() -> "450.00元".equals(((TextView) again.findViewById(R.id.tvMoney)).getText().toString()));
        withdraw(again); // the photos are in: 提现 asks the pay password and opens the form
        StandIn.waitFor(() -> page(again) != null && page(again).findViewById(R.id.tvConfirm) != null);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the picked photo's real type
    public void idPhotoPickedFromTheGalleryIsUploadedAndKept() throws Exception {
        final File picked = new File(Environment.getExternalStorageDirectory(), "IMG_0001.JPG"); // as many cameras name it
        try (OutputStream photo = new FileOutputStream(picked)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
        }
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() { // the gallery's media store
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
                MatrixCursor row = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
                row.addRow(new Object[] {picked.getPath()});
                return row;
            }
            public String getType(Uri uri) { return "image/jpeg"; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String where, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
        });
        MainActivity main = StandIn.open(MainActivity.class, null);
        StandIn.touch(main.findViewById(R.id.txv_act_main_cart)); // 我的
        StandIn.touch(((ViewGroup) main.findViewById(R.id.llYue)).getChildAt(0)); // 账户余额
        MyIncomeActivity wallet = StandIn.open(MyIncomeActivity.class, shadowOf(main).getNextStartedActivity());
        withdraw(wallet); // no ID photos yet: 提现 asks for them
        final Activity id = StandIn.open(UploadIdActivity.class, shadowOf(wallet).getNextStartedActivityForResult().intent);
        shadowOf(id.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        StandIn.touch(((ViewGroup) id.findViewById(R.id.add_relay_relay)).getChildAt(0)); // 添加 the front
        StandIn.touch(((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.tl_from_phone)).getChildAt(0)); // 从相册选择
        Intent gallery = shadowOf(id).getNextStartedActivityForResult().intent;
        shadowOf(id).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        StandIn.waitFor(() -> !id.findViewById(R.id.add_relay_relay).isShown()); // uploaded and shown
        assertTrue(picked.exists()); // the user's own photo stays on the device
    }

    /** 提现 once the wallet has loaded (its cover gone), the pay password typed into its dialog and confirmed. */
    private static void withdraw(Activity wallet) throws Exception {
        StandIn.waitFor(() -> wallet.findViewById(R.id.rlLoading).getVisibility() == View.GONE);
        StandIn.touch(((ViewGroup) wallet.findViewById(R.id.llTixian)).getChildAt(0));
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.etPassword)).setText("123456");
        StandIn.touch(ask.findViewById(R.id.tvSure));
    }

    /** The side's 添加 row, 拍照, and the camera's 40x30 photo written where the app asks; waits for its upload (the row goes). */
    private static void takePhoto(Activity screen, int side) throws Exception {
        StandIn.touch(((ViewGroup) screen.findViewById(side)).getChildAt(0)); // 添加
        StandIn.touch(((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.rl_takephoto)).getChildAt(0)); // 拍照
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream photo = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), out.getLastPathSegment()))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
        }
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        StandIn.waitFor(() -> !screen.findViewById(side).isShown());
    }

    private static View page(FragmentActivity screen) {
        Fragment f = screen.getSupportFragmentManager().findFragmentById(R.id.fl_base_fragment_container);
        return f instanceof IncomeGetMoneyFragment ? f.getView() : null;
    }
}
