/*
 * Shows the result screen of a benefit-fund or volunteer application, choosing its picture, texts
 * and buttons from an integer status in the host activity's intent extras. onInitView reads the
 * intent once, fills the view for the statuses it handles, and for some of them closes earlier
 * flow activities through AppManager and sends the HomePage broadcast. onClick then routes the
 * buttons using the stored type and status. For the two rejection statuses, a one-shot global
 * layout listener rewraps the reason text by hand through autoSplitText once the view has a
 * measured width.
 */
package com.valnetix.guotaiyayi.myfragments.myBenefitFund;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.base.AppManager;
import com.valnetix.guotaiyayi.beans.GetMoneyInfoBean;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.UploadIdActivity;
import com.valnetix.guotaiyayi.myactivities.VolunteerApplyRecordActivity;
import com.valnetix.guotaiyayi.myactivities.myBenefitFund.InterestActionActivity;
import com.valnetix.guotaiyayi.myactivities.myBenefitFund.MyBenefitFundNOActivity;
import com.valnetix.guotaiyayi.myactivities.myBenefitFund.MyHelpActivity;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.FormatDisplayUtil;

public class CheckStatusFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Only 1, 2, 3, 7, 8 and 9 change the layout, and any other value leaves the layout defaults.
     * It is set once in onInitView and read again by onClick to pick where the main and back
     * buttons lead.
     */
    private int CheckStatus;//状态识别码
    /**
     * Starts empty and is replaced in onInitView from the intent's bean or the logged-in user. It
     * is displayed only for status 3.
     */
    private String strReason = "";//理由

    @InjectView(R.id.titele_color_bg_lay)//标题栏背景
    private LinearLayout titele_color_bg_lay;
    @InjectView(R.id.back_lay)//返回键
    private LinearLayout back_lay;
    @InjectView(R.id.img_check_status)
    private ImageView img_check_status;
    @InjectView(R.id.text_naem_status)
    private TextView text_naem_status;
    @InjectView(R.id.btn_check_stus_add)
    private Button btn_check_stus_add;
    @InjectView(R.id.text_rej_button)
    private TextView text_rej_button;
    @InjectView(R.id.text_check_no_conter)
    private TextView text_check_no_conter;
    @InjectView(R.id.text_pohon_lay)
    private LinearLayout text_pohon_lay;
    @InjectView(R.id.btn_check_stus_add_two)
    private Button btn_check_stus_add_two;
    @InjectView(R.id.zhun_jing_text)
    private TextView zhun_jing_text;
    /**
     * Null when the intent carries no "bankInfo" extra. It is forwarded unchanged to
     * UploadIdActivity when type is 1.
     */
    private GetMoneyInfoBean mInfo;
    /**
     * Points shown in the status 7 title, read under the INTEGRAL key with a default of 0.
     */
    private int integral;
    public static final String INTEGRAL = "INTEGRAL";
    App app;
    /**
     * From the "Type" extra, default 0. When it is 1, the main button opens UploadIdActivity for a
     * result instead of following the status routing.
     */
    private int type;
    Activity activity;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.checkstatusfragment;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();
        // Every value here comes from the host activity's intent, not from fragment arguments.
        Bundle bundle = getActivity().getIntent().getExtras();
        type = getActivity().getIntent().getIntExtra("Type", 0);
        mInfo = (GetMoneyInfoBean) getActivity().getIntent().getSerializableExtra("bankInfo");
        // The reason from the passed bean wins, and the login user's stored rejection reason is
        // used only when no bean was passed.
        if (mInfo == null) {
            strReason = app.getLoginUser().getRejReason();
        } else {
            strReason = mInfo.getReason();
        }
        CheckStatus = bundle.getInt("CheckStatus", 0);
        integral = bundle.getInt(INTEGRAL, 0);
        // Hidden first so that only the rejection statuses 3 and 9 show the reason line.
        text_check_no_conter.setVisibility(View.GONE);
        switch (CheckStatus) {
            case 1://审核中
                img_check_status.setImageResource(R.drawable.examining_pic);
                text_naem_status.setText("审核中");
                text_rej_button.setText("\t\t\t您好，你的申请已提交至上门康复APP移动医疗平台。我们正在审核提交的信息，请耐心等待");
                break;
            case 7://志愿者申请成功
                // The cached login user is flagged as a volunteer here, so other screens reading
                // it see the new state.
                app.getLoginUser().setIsVolt(1);//是志愿者
                String benName  = bundle.getString("benName")   ;  //获取受助人名字
                img_check_status.setImageResource(R.drawable.successful_application_icon);
                btn_check_stus_add.setVisibility(View.VISIBLE);
                text_naem_status.setText("恭喜您，申请成功\n获得" + integral + "积分");
                text_rej_button.setText("\t\t\t您好，您已成功为"+benName+"申请成为公益扶持基金补助对象！");
                btn_check_stus_add.setBackgroundResource(R.drawable.bt_health_pay);
                btn_check_stus_add.setTextColor(getResources().getColor(R.color.yyxd_button_textcolor));
                btn_check_stus_add.setText("查看我的申请记录");
                text_pohon_lay.setVisibility(View.GONE);
                // Closes the fund and interest activities through references those activities
                // keep, then broadcasts the HomePage action to its receivers.
                AppManager.getInstance().finishActivity(MyBenefitFundNOActivity.myBenefitFundNOActivity);
                AppManager.getInstance().finishActivity(InterestActionActivity.interestActionActivity);
                Intent intent = new Intent();
                intent.setAction("com.valnetix.guotaiyayi.broadcast.HomePage");
                activity.sendBroadcast(intent);
                break;
            case 9://未通过(没有理由)
                text_check_no_conter.setVisibility(View.VISIBLE);
                text_check_no_conter.setText("审核失败的原因:" + "您上传的资料不符合要求。");
                // Registered after setText so the wrapping works on the final text once layout has
                // given the view a real width.
                text_check_no_conter.getViewTreeObserver().addOnGlobalLayoutListener(new OnTvGlobalLayoutListener());
                img_check_status.setImageResource(R.drawable.fail_pic);
                text_naem_status.setText("审核失败");
                // Status 9 hides the second button and relabels the main one, whose click goes
                // back to the home flow.
                btn_check_stus_add_two.setVisibility(View.GONE);
                btn_check_stus_add.setVisibility(View.VISIBLE);
                btn_check_stus_add.setText("返回首页");
                text_rej_button.setText("\t\t\t很抱歉！您提交的信息未能审核通过，您可以重新提交或联系客服。");
                titele_color_bg_lay.setBackgroundResource(R.color.titele_color_bg_lay);
                break;

            case 8://通过8
                img_check_status.setImageResource(R.drawable.successful_application_icon);
                btn_check_stus_add.setVisibility(View.VISIBLE);
                text_naem_status.setText("恭喜您审核通过!");
                text_rej_button.setText("点击“立即进入”将同步您所有公益基金和订单");
                btn_check_stus_add.setBackgroundResource(R.drawable.bt_health_pay);
                btn_check_stus_add.setTextColor(getResources().getColor(R.color.yyxd_button_textcolor));
                btn_check_stus_add.setText("立即进入");
                text_pohon_lay.setVisibility(View.GONE);
                zhun_jing_text.setVisibility(View.GONE);
                break;
            case 2://申请成功2
                img_check_status.setImageResource(R.drawable.successful_application_icon);
                btn_check_stus_add.setVisibility(View.VISIBLE);
                text_naem_status.setText("恭喜您，申请成功");
                text_rej_button.setText("\t\t\t您好，您已成功申请为康复护理基金补助对象！");
                btn_check_stus_add.setBackgroundResource(R.drawable.bt_health_pay);
                btn_check_stus_add.setTextColor(getResources().getColor(R.color.yyxd_button_textcolor));
                btn_check_stus_add.setText("我的康复护理基金");
                // Unlike status 7, only the fund activity is closed here before the same HomePage
                // broadcast.
                AppManager.getInstance().finishActivity(MyBenefitFundNOActivity.myBenefitFundNOActivity);
                Intent intent1 = new Intent();
                intent1.setAction("com.valnetix.guotaiyayi.broadcast.HomePage");
                activity.sendBroadcast(intent1);
                text_pohon_lay.setVisibility(View.GONE);
                break;
            case 3://审核失败
                text_check_no_conter.setVisibility(View.VISIBLE);
                text_check_no_conter.setText("审核失败的原因：" + strReason);
                text_check_no_conter.getViewTreeObserver().addOnGlobalLayoutListener(new OnTvGlobalLayoutListener());
                img_check_status.setImageResource(R.drawable.fail_pic);
                text_naem_status.setText("审核失败");
                btn_check_stus_add.setVisibility(View.VISIBLE);
                text_rej_button.setText("\t\t\t很抱歉！您提交的信息，未能审核通过，您可以重新提交或联系客服。");
                titele_color_bg_lay.setBackgroundResource(R.color.titele_color_bg_lay);
                break;
            default:
                break;
        }
        // Listeners are attached for every status, including views that were hidden above.
        btn_check_stus_add.setOnClickListener(this);
        btn_check_stus_add_two.setOnClickListener(this);
        back_lay.setOnClickListener(this);
        text_pohon_lay.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 123 matches the request code used when UploadIdActivity is started, so a result code of
        // 1 from it also closes this host activity.
        if (requestCode == 123 && resultCode == 1) getActivity().finish();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_lay://返回键/
                // Status 9 gets the same teardown as its main button: close the earlier flow
                // activities, broadcast HomePage, then finish.
                if (CheckStatus == 9) {
                    AppManager.getInstance().finishActivity(MyBenefitFundNOActivity.myBenefitFundNOActivity);
                    AppManager.getInstance().finishActivity(InterestActionActivity.interestActionActivity);
                    Intent intent = new Intent();
                    intent.setAction("com.valnetix.guotaiyayi.broadcast.HomePage");
                    activity.sendBroadcast(intent);
                    activity.finish();
                } else {
                    activity.finish();
                }
                break;
            case R.id.text_pohon_lay://客服
                DialogUtil.callDialog(getActivity());
                break;
            case R.id.btn_check_stus_add_two:
                getActivity().finish();
                break;
            case R.id.btn_check_stus_add://点击我的康复护理基金/查看申请记录
                // Type 1 is checked before any status, and the host stays open until the upload
                // screen reports back through onActivityResult.
                if (type == 1) {
                    Intent intent = new Intent(getActivity(), UploadIdActivity.class);
                    intent.putExtra("bankInfo", mInfo);
                    startActivityForResult(intent, 123);
                } else {
                    switch (CheckStatus) {
                        // Statuses 2 and 8 share this branch and open MyHelpActivity.
                        case 2://康复基金补助对象
                        case 8:
                            startActivity(new Intent(getActivity(), MyHelpActivity.class));
                            break;
                        case 9:
                            AppManager.getInstance().finishActivity(MyBenefitFundNOActivity.myBenefitFundNOActivity);
                            AppManager.getInstance().finishActivity(InterestActionActivity.interestActionActivity);
                            Intent mIntent = new Intent();
                            mIntent.setAction("com.valnetix.guotaiyayi.broadcast.HomePage");
                            activity.sendBroadcast(mIntent);
                            getActivity().finish();
                            break;
                        case 7://志愿者申请
                            // With no nickname, the formatted phone number is sent as the display
                            // name instead.
                            if (TextUtils.isEmpty(app.getLoginUser().getNickName())) {
                                startActivity(new Intent(getActivity(), VolunteerApplyRecordActivity.class)
                                        .putExtra("UserName", FormatDisplayUtil.FormatPhone(app.getLoginUser().getTelephone()))
                                        .putExtra("UserID", app.getLoginUser().getId()));
                            } else {
                                startActivity(new Intent(getActivity(), VolunteerApplyRecordActivity.class)
                                        .putExtra("UserName", app.getLoginUser().getNickName())
                                        .putExtra("UserID", app.getLoginUser().getId()));
                            }
                            break;
                        default:
                            // Reached by status 1, status 3 and any unhandled value. Only status 3
                            // adds bftype 5 and the rejected record id, so the fund screen can
                            // reopen that record.
                            Intent intent = new Intent(activity, MyBenefitFundNOActivity.class);
                            Bundle bundld = new Bundle();
                            if (CheckStatus == 3) {
                                bundld.putInt("bftype", 5);
                                bundld.putInt("ID", app.getLoginUser().getRejRID());
                            }
                            intent.putExtras(bundld);
                            startActivity(intent);
                            break;
                    }
                    // After any status branch the host activity finishes, so the user does not
                    // come back to this result screen.
                    activity.finish();
                }
                break;
        }
    }

    /**
     * 自动分割文本
     */
    private String autoSplitText(final TextView tv) {
        // getWidth is 0 before layout, which is why this runs only from the layout listener. The
        // usable width excludes left and right padding.
        final String rawText = tv.getText().toString(); // 原始文本
        final Paint tvPaint = tv.getPaint(); // paint，包含字体等信息
        final float tvWidth = tv.getWidth() - tv.getPaddingLeft()
                - tv.getPaddingRight(); // 控件可用宽度

        // 将原始文本按行拆分
        String[] rawTextLines = rawText.replaceAll("\r", "").split("\n");
        // Each source line is copied in, with manual breaks inserted only where it overflows.
        StringBuilder sbNewText = new StringBuilder();
        for (String rawTextLine : rawTextLines) {
            // A line that fits whole is copied unchanged, without per-character measuring.
            if (tvPaint.measureText(rawTextLine) <= tvWidth) {
                // 如果整行宽度在控件可用宽度之内，就不处理了
                sbNewText.append(rawTextLine);
            } else {
                // 如果整行宽度超过控件可用宽度，则按字符测量，在超过可用宽度的前一个字符处手动换行
                float lineWidth = 0;
                // Width is measured one character at a time. On overflow, a break is added, the
                // width resets and the index steps back, so the overflowing character starts the
                // next line. A single character wider than the view is kept alone on its own line.
                for (int cnt = 0; cnt != rawTextLine.length(); ++cnt) {
                    char ch = rawTextLine.charAt(cnt);
                    float chWidth = tvPaint.measureText(String.valueOf(ch));
                    lineWidth += chWidth;
                    // Example with a usable width of 100 and characters 30 wide: running widths
                    // 30, 60 and 90 are kept, then 120 overflows, so a break is added and the same
                    // character is measured again from 0. A 150-wide first character passes
                    // because lineWidth equals chWidth.
                    if (lineWidth <= tvWidth || lineWidth == chWidth) {
                        sbNewText.append(ch);
                    } else {
                        sbNewText.append("\n");
                        lineWidth = 0;
                        --cnt;
                    }
                }
            }
            // A newline is appended after every source line, including the last one.
            sbNewText.append("\n");
        }

        // 把结尾多余的\n去掉
        if (!rawText.endsWith("\n")) {
            // split drops trailing empty strings, so "a\n" yields ["a"] and the kept trailing
            // newline restores it. Without a trailing newline, the extra one is removed. An empty
            // text becomes "\n" and then "".
            sbNewText.deleteCharAt(sbNewText.length() - 1);
        }

        return sbNewText.toString();
    }

    /**
     * Listens once to layout passes of the rejection reason view and replaces its text with the
     * hand-wrapped version.
     */
    private class OnTvGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        /**
         * removeOnGlobalLayoutListener exists only from API level 16, which this annotation marks.
         */
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onGlobalLayout() {
            // 切记移除监听器，要不会一直进这个回调
            text_check_no_conter.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            // The listener was removed first, so the setText below cannot trigger this wrapping
            // again in a loop.
            String newText = autoSplitText(text_check_no_conter);
            // An empty result leaves the view's current text in place.
            if (!TextUtils.isEmpty(newText)) {
                text_check_no_conter.setText(newText);
            }
        }
    }
}
