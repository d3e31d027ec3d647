/*
 * Robolectric tests that drive the signed-in user's screens against a local server, then check
 * both the UI and what the server answers afterwards. Before each test the server is started and
 * the user is signed in, and the server is closed after it. A screen often only records the
 * activity it starts, so the test opens that activity itself from the recorded intent. Server
 * state is read by calling the API service directly with a handler that stores the JSON reply in a
 * one-slot array, then waiting until the reply is there. Toasts and hosted pages are read through
 * small helpers.
 */
package com.valnetix.guotaiyayi.fragments.my;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.StandIn;
import com.valnetix.guotaiyayi.activities.ActivityCode;
import com.valnetix.guotaiyayi.activities.my.LoginActivity;
import com.valnetix.guotaiyayi.activities.my.MoreActivity;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.myactivities.UserAmendPwdActivity;
import com.valnetix.guotaiyayi.myactivities.UserCenterActivity;
import com.valnetix.guotaiyayi.myactivities.complain.ComplainActivity;
import com.valnetix.guotaiyayi.myactivities.slidingmenu.MainActivity;
import com.valnetix.guotaiyayi.myfragments.personCenter.UserAddNameFragment;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.Md5Util;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The user renames himself in his profile and takes a new photo (kept: he signs in again), changes his password (a wrong old one refused) and signs out; feedback needs text; the message list is cleared from 我的's 更多. */
@RunWith(RobolectricTestRunner.class)
public class MoreFragmentTest {

    /**
     * Each test gets its own server from setUp, and tearDown closes it.
     */
    private Server server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        // The profile, password, feedback and chat-list calls below all act for this signed-in
        // user.
        StandIn.signIn();
    }

    @After
    public void tearDown() {
        StandIn.close(server);
    }

    @Test
    public void renameChangePasswordAndSignOut() throws Exception {
        final UserCenterActivity profile = StandIn.open(UserCenterActivity.class, null);
        StandIn.tap(profile.findViewById(R.id.user_name_layou));
        // The rename page is a fragment placed in the shared container, so the test waits until it
        // is there and its view exists before reading fields from it.
        StandIn.waitFor(() -> page(profile) instanceof UserAddNameFragment && page(profile).getView() != null);
        View name = page(profile).getView();
        ((TextView) name.findViewById(R.id.user_text_name_edt)).setText("李小四");
        // The page's generic "other" button acts as save; the new nickname is expected both on the
        // profile row and on the App's login user.
        StandIn.tap(name.findViewById(R.id.other)); // 保存
        final TextView shown = (TextView) profile.findViewById(R.id.user_name_text);
        StandIn.waitFor(() -> "李小四".equals(shown.getText().toString()));
        assertEquals("李小四", App.getInstance().getLoginUser().getNickName());

        final MoreActivity more = StandIn.open(MoreActivity.class, null);
        StandIn.tap(more.findViewById(R.id.amendpwd));
        // Robolectric only records the started intent, so the test checks its target and opens the
        // screen with that intent.
        Intent amend = shadowOf(more).getNextStartedActivity();
        assertEquals(UserAmendPwdActivity.class.getName(), amend.getComponent().getClassName());
        final Activity pwd = StandIn.open(UserAmendPwdActivity.class, amend);
        ((TextView) pwd.findViewById(R.id.user_pwd_num)).setText("654321");
        ((TextView) pwd.findViewById(R.id.user_new_pwd_num)).setText("abcdef");
        StandIn.tap(pwd.findViewById(R.id.pwd_amend));
        // A wrong old password must be refused with this toast and leave the screen open, so the
        // second attempt below runs on the same screen.
        StandIn.waitFor(() -> "原密码错误".equals(toast()));
        ((TextView) pwd.findViewById(R.id.user_pwd_num)).setText("123456");
        StandIn.tap(pwd.findViewById(R.id.pwd_amend));
        // The right old password lets the screen finish, which marks the change as done.
        StandIn.waitFor(pwd::isFinishing);

        StandIn.tap(more.findViewById(R.id.logout_ll));
        // Signing out needs the confirm dialog's ok button. After that the screen finishes and the
        // App holds no login user.
        StandIn.tap(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
        StandIn.waitFor(more::isFinishing);
        assertNull(App.getInstance().getLoginUser());
        // the server now takes the new password only
        assertEquals(4, signInStatus("123456"));
        assertEquals(0, signInStatus("abcdef"));
    }

    @Test
    public void newPhotoIsKeptAndTheUserSignsInAgain() throws Exception {
        // Without this grant the profile cannot open the gallery picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        final UserCenterActivity profile = StandIn.open(UserCenterActivity.class, null);
        StandIn.touch(((ViewGroup) profile.findViewById(R.id.user_img_poto_lay)).getChildAt(0)); // 头像
        StandIn.touch(((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.tl_from_phone)).getChildAt(0)); // 从相册选择
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        // The gallery result hands back a content URI, and the app then starts a crop for it,
        // picked up on the next line.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
        // The crop result carries an 80x80 bitmap under the "data" extra. The app uploads it, and
        // the user's photo path then points into the server's /files/.
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888)));
        StandIn.waitFor(() -> App.getInstance().getLoginUser().getPhotoPath().startsWith(server.url() + "/files/"));
        String photo = App.getInstance().getLoginUser().getPhotoPath();

        // Signing in again with the seeded phone and password must not reset the stored photo or
        // the other profile fields.
        LoginActivity login = StandIn.open(LoginActivity.class, null);
        View page = login.getSupportFragmentManager().findFragmentById(R.id.fl_base_fragment_container).getView();
        ((TextView) page.findViewById(R.id.phone_number)).setText("13800000001");
        ((TextView) page.findViewById(R.id.password)).setText("123456");
        StandIn.touch(page.findViewById(R.id.login));
        // Only this result code means the sign-in went through; the profile checks come after it.
        StandIn.waitFor(() -> shadowOf(login).getResultCode() == ActivityCode.LOGIN_RESULT_OK_CODE);
        assertEquals(photo, App.getInstance().getLoginUser().getPhotoPath()); // kept as the photo, sex and birthday as they were
        // The seeded sex value must survive the sign-in unchanged.
        assertEquals(1, App.getInstance().getLoginUser().getSex());
    }

    /** A photo taken with the camera goes on to be cropped (a phone refuses a file: URI handed to the crop, and the app stops). */
    @Test
    public void photoTakenWithTheCameraGoesToTheCrop() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With storage mounted, the app takes the path that writes the camera photo to external
        // storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a phone with its storage
        // This hidden StrictMode switch makes any file: URI handed to another app throw, so the
        // crop step below fails if it gets one. The finally block switches it off again so that
        // later tests are not affected.
        ReflectionHelpers.callStaticMethod(StrictMode.class, "enableDeathOnFileUriExposure"); // as a phone does for the app (target 26)
        try {
            final UserCenterActivity profile = StandIn.open(UserCenterActivity.class, null);
            StandIn.touch(((ViewGroup) profile.findViewById(R.id.user_img_poto_lay)).getChildAt(0)); // 头像
            StandIn.touch(((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.rl_takephoto)).getChildAt(0)); // 拍照
            Intent camera = shadowOf(profile).getNextStartedActivityForResult().intent;
            // No result data is passed, since the photo is expected at the output location the app
            // chose.
            shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
            // Reaching a crop intent means the camera result was handled without a file: URI
            // exposure.
            assertEquals("com.android.camera.action.CROP", shadowOf(profile).getNextStartedActivityForResult().intent.getAction());
        } finally {
            ReflectionHelpers.callStaticMethod(StrictMode.class, "disableDeathOnFileUriExposure");
        }
    }

    @Test
    public void feedbackNeedsTextThenIsSent() throws Exception {
        final MoreActivity more = StandIn.open(MoreActivity.class, null);
        // Feedback opens as a fragment in the More screen's container, not as a new activity.
        StandIn.tap(more.findViewById(R.id.feedback));
        StandIn.waitFor(() -> page(more) instanceof FeedbackFragment && page(more).getView() != null);
        View feedback = page(more).getView();
        // An empty text is refused at once with a toast, before any request.
        StandIn.tap(feedback.findViewById(R.id.commit));
        assertEquals("请输入您宝贵的意见", toast());
        ((TextView) feedback.findViewById(R.id.text)).setText("希望增加夜间问诊");
        StandIn.tap(feedback.findViewById(R.id.commit));
        // After a successful send the container goes back to the More page.
        StandIn.waitFor(() -> "感谢您的意见反馈".equals(toast()) && page(more) instanceof MoreFragment);
    }

    /** The complaint form left (Back on its loading dialog, Back again) while it is sent: the answer that comes later stops nothing. */
    @Test
    public void complaintAnsweredAfterTheFormIsLeft() throws Exception {
        // The complaint screen is built through its controller, with techId and techCd set to 1,
        // so its lifecycle can be ended by hand below.
        ActivityController<ComplainActivity> form = Robolectric.buildActivity(ComplainActivity.class,
                new Intent().putExtra("techId", 1).putExtra("techCd", 1)).setup();
        ((TextView) form.get().findViewById(R.id.complain_content)).setText("医生迟到了半小时");
        StandIn.tap(form.get().findViewById(R.id.complain_submit));
        // Back on the loading dialog closes it while the request is still pending, and Back again
        // leaves the form.
        ShadowDialog.getLatestDialog().onBackPressed();
        form.get().onBackPressed();
        // The activity is destroyed before the server's answer arrives, so its callback reaches a
        // dead screen.
        form.pause().stop().destroy();
        long later = System.currentTimeMillis() + 2000;
        // The test passes if nothing fails in the two seconds in which the late answer is handled.
        StandIn.waitFor(() -> System.currentTimeMillis() > later); // the answer comes meanwhile
    }

    @Test
    public void clearingTheMessageListEmptiesIt() throws Exception {
        MainActivity main = StandIn.open(MainActivity.class, null);
        StandIn.touch(main.findViewById(R.id.txv_act_main_cart)); // 我的
        View settings = main.findViewById(R.id.my_setter_more);
        // This brings the icon into the visible part of the scrolled 我的 page before it is touched.
        settings.requestRectangleOnScreen(new Rect(0, 0, settings.getWidth(), settings.getHeight()), true);
        StandIn.touch(settings); // its 更多 icon
        // The More screen is opened from the intent the main screen started, as a tap would do.
        MoreActivity more = StandIn.open(MoreActivity.class, shadowOf(main).getNextStartedActivity());
        // The seeded user starts with one conversation.
        assertEquals(1, chatCount());
        // The row's first child is its label. Reading it makes sure the right row of the three
        // clearing rows is touched.
        TextView clearList = (TextView) ((ViewGroup) more.findViewById(R.id.more_clear_list)).getChildAt(0);
        assertEquals("清空消息列表", clearList.getText().toString()); // told apart from 清除缓存 and 清空聊天记录
        StandIn.touch(clearList);
        StandIn.tap(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
        // Clearing is confirmed by asking the server again until the list comes back empty.
        StandIn.waitFor(() -> chatCount() == 0);
    }

    private static int chatCount() throws Exception {
        // A one-slot array lets the anonymous handler hand the reply back out of the callback.
        final JSONObject[] answer = new JSONObject[1];
        ApiService.getInstance().service.GetChatList(HeaderUtil.getHeader(App.getInstance(), App.getInstance().getLoginUser()),
                1, 20, "", new ApiResponHandler() {
                    @Override
                    public void onData(JSONObject response) {
                        answer[0] = response;
                    }
                });
        StandIn.waitFor(() -> answer[0] != null);
        // This counts the conversations in the reply's Response array, asking for page 1 with up
        // to 20 rows.
        return answer[0].getJSONArray("Response").length();
    }

    private static String toast() {
        // Gives null before any toast has been shown. Otherwise it reads the text view inside the
        // toast's custom layout.
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.custom_toast)).getText().toString();
    }

    private static Fragment page(FragmentActivity screen) {
        // Both the profile and the More screen put their pages in this container.
        return screen.getSupportFragmentManager().findFragmentById(R.id.fl_base_fragment_container);
    }

    private static int signInStatus(String password) throws Exception {
        final JSONObject[] answer = new JSONObject[1];
        // The login uses a header built for no user and the hashed password, as a sign-in would
        // send them.
        ApiService.getInstance().service.phoneLogin(HeaderUtil.getHeader(App.getInstance(), null), "13800000001",
                Md5Util.md5(password), new ApiResponHandler() {
                    @Override
                    public void onData(JSONObject response) {
                        answer[0] = response;
                    }
                });
        StandIn.waitFor(() -> answer[0] != null);
        // Only the Meta.Status code is given back; the caller compares it for the old and the new
        // password.
        return answer[0].getJSONObject("Meta").getInt("Status");
    }
}
