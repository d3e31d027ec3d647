/*
 * Renders a technician's detail page as one list row. The row shows experience and skill text, an
 * inline list of the technician's service projects with a radio button on each, and up to three
 * customer evaluations with masked phone numbers and label chips. The "more" toggle flips
 * serveritembool and calls notifyDataSetChanged, and getView then rebuilds the project list either
 * capped at three entries or complete. Single selection across the radio buttons is kept in three
 * places: temp (the checked button's id, which is the project id), projecttemp, and the states map
 * keyed by project id. The states map outlives rebuilds and can also be set from outside through
 * getadminbutton.
 */
package com.valnetix.guotaiyayi.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.technician.CustomEvaluateActivity;
import com.valnetix.guotaiyayi.beans.Evaluate;
import com.valnetix.guotaiyayi.beans.EvaluateLabel;
import com.valnetix.guotaiyayi.beans.Project;
import com.valnetix.guotaiyayi.beans.Technician;
import com.valnetix.guotaiyayi.myactivities.certificates.DoctorCertificatesActivity;
import com.valnetix.guotaiyayi.myactivities.service.TechnicianDetailFragment;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;
import com.valnetix.guotaiyayi.utils.ImageUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.PriceUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.RoundAngleImageView;
import com.valnetix.guotaiyayi.widget.XCFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 技师详细页的项目详情----详细页评语的适配器
 *
 */
public class ServiceProjectSelecteListMoreAdapter extends BaseAdapter {
    /**	评语	*/
    /** 好评*/
    private final static int EVALUATE_GOOD = 1;
    /** 中评*/
    private final static int EVALUATE_COMMON = 2;
    /** 差评*/
    private final static int EVALUATE_BAD = 3;
    /**
     * Held as an Activity because the radio listener finds the previously checked button with
     * findViewById on it, and the click handlers start activities from it.
     */
    private Activity mContext;
    private Technician technician;
    private List<Project> projectList = new ArrayList<Project>();
    /**
     * Id of the checked radio button, which is the selected project's id; -1 means nothing has
     * been selected yet.
     */
    private int temp = -1;
    /**
     * Replaced with the technician's evaluation list on every getView that has a technician.
     */
    public List<Evaluate> mEvaluate = new ArrayList<Evaluate>();
    /**
     * Text placed in the good-review count label; it stays "0" until getTotalSize supplies a
     * value.
     */
    private String TotalSize = "0";
    /**
     * Created on the thread that builds the adapter, normally the UI thread; it defers
     * layout-height changes coming from the flow layout callbacks.
     */
    private final Handler mHandler = new Handler();
    boolean moreStudio;
    /**选中的项目*/
    private Project projecttemp;
    /**
     * Maps each project id, as a string, to its checked state. Every selection path clears all
     * entries before setting one, so at most one entry is true.
     */
    HashMap<String, Boolean> states = new HashMap<String, Boolean>();
    /**
     * Placeholder shared by all project entries without a photo; it is decoded on first need and
     * freed by recycleBitmap.
     */
    Bitmap bitmap;
    int count;
    /**
     * True means collapsed, with the project list capped at three entries; the "more" button
     * toggles it.
     */
    private boolean serveritembool = true;
    /**
     *标题
     */
    private String strTitle = "";

    /**
     * Receives the project id when an entry is tapped, so that it can show that project's service
     * popup.
     */
    private TechnicianDetailFragment mTechnicianDetailFragment;

    public ServiceProjectSelecteListMoreAdapter(Activity context,
                                                Technician technician, TechnicianDetailFragment _technicianDetailFragment) {
        this.mContext = context;
        this.technician = technician;
        this.mTechnicianDetailFragment = _technicianDetailFragment;
    }

    /**
     * 获取技师选中的项目
     * @return projecttemp 选中的项目
     */
    public Project getSelectedItem() {
        // temp stays -1 until a radio button is checked or getadminbutton runs, so null means no
        // selection has happened.
        if (temp != -1) {
            return projecttemp;
        }

        return null;
    }

    /**
     * 设置技师信息
     * @param technician 技师信息
     * @param context 技师所在Activity
     */
    public void setData(Technician technician, Activity context) {
        // Does not redraw; the new technician appears after the next notifyDataSetChanged or
        // relayout.
        this.technician = technician;
        this.mContext = context;
    }

    /**
     *好评数
     * @param totalSize
     */
    public void getTotalSize(String totalSize) {
        // Stores the count text; it reaches the label only on the next getView whose evaluation
        // list is non-empty.
        TotalSize = totalSize;
    }

    @Override
    public int getCount() {
        // The whole detail page is a single row, so getItem returns the technician whatever the
        // position.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return technician;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHold viewHold;
        // The holder and its click listeners are built only when the row is first inflated. The
        // listeners read the adapter's fields when clicked, so they use whatever technician is
        // current at that time.
        if (convertView == null) {
            viewHold = new ViewHold();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.doctor_detail_list_adapter_item, null);
            viewHold.Viewlayoutproject = (LinearLayout) convertView
                    .findViewById(R.id.linear_doctor_main_project_content);
            viewHold.viewBtnEvalute = (LinearLayout) convertView
                    .findViewById(R.id.linear_main_evaluate_content);
            viewHold.more = (LinearLayout) convertView.findViewById(R.id.more);
            viewHold.moreImag = (ImageView) convertView
                    .findViewById(R.id.more_image);
            viewHold.moreDesc = (TextView) convertView
                    .findViewById(R.id.more_desc);
            viewHold.doctor_deil_text_skill = (TextView) convertView
                    .findViewById(R.id.doctor_deil_text_skill);
            viewHold.customEvaluateTabLyout = (RelativeLayout) convertView
                    .findViewById(R.id.customEvaluateTabLyout);
            viewHold.expTv = (TextView) convertView
                    .findViewById(R.id.doctor_detail_exp);
            viewHold.evaluate_text_num = (TextView) convertView
                    .findViewById(R.id.evaluate_text_num);
            viewHold.tvTitle = (TextView) convertView
                    .findViewById(R.id.tvTitle);



            /**
             * 证照认证-->
             */
            viewHold.customEvaluateTabLyout
                    .setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A second tap within the fast double-click window is ignored, so the
                            // certificate screen is not opened twice.
                            if (!KeyboardUtil.isFastDoubleClick()) {
                                // 执行跳转操作
                                if (technician.getCerPathList() != null) {
                                    Intent intent = new Intent(mContext,
                                            DoctorCertificatesActivity.class);
                                    Bundle bundle = new Bundle();
                                    // The certificate path list travels under the key
                                    // "technicianId", and the receiving activity must read that
                                    // same key.
                                    bundle.putStringArrayList("technicianId",
                                            technician.getCerPathList());
                                    intent.putExtras(bundle);
                                    mContext.startActivity(intent);
                                }
                            }
                        }
                    });

            /**
             * 查看更多好评
             */
            viewHold.evaluate_more = (LinearLayout) convertView.findViewById(R.id.evaluate_more);
            viewHold.evaluate_more.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent it = new Intent(mContext, CustomEvaluateActivity.class);
                    Bundle b = new Bundle();

                    // CustomEvaluateActivity receives only the technician's id, from which it
                    // shows the full evaluation list.
                    b.putInt("technicianId", technician.getId());

                    it.putExtras(b);
                    mContext.startActivity(it);

                }
            });

			/*查看更多项目需求：
				 * -- 默认（看到3个项目）
				 * -- 列表（只有单击更多时，才显示更多项目）
				 * */

            viewHold.more.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Expanding switches the arrow to point up and changes the text to "hide". The
                    // notifyDataSetChanged call below makes getView rebuild the project list with
                    // the new cap.
                    if (serveritembool) {
                        serveritembool = false;
                        viewHold.moreImag
                                .setImageResource(R.drawable.contentbar_btn_up);
                        viewHold.moreDesc.setText("隐藏更多项目");

                    } else {
                        serveritembool = true;
                        viewHold.moreImag
                                .setImageResource(R.drawable.pulldown_icon);
                        viewHold.moreDesc.setText("查看更多项目");
                    }
                    notifyDataSetChanged();
                }
            });

            // The title is applied only at inflation, so setTitle must be called before the list
            // first builds this row.
            viewHold.tvTitle.setText(strTitle);

            convertView.setTag(viewHold);
        }else{
            viewHold = (ViewHold)convertView.getTag();
        }

        // With no technician, the row keeps whatever views it already contains.
        if (technician != null) {
            if (technician.getCerPathList() != null
                    && technician.getCerPathList().size() > 0) {
            }
            viewHold.expTv.setText(technician.getExp());
            viewHold.doctor_deil_text_skill.setText(technician.getSkill());

            // Both lists are read afresh on each rebuild, so changes to the technician show up
            // after a notify.
            projectList = technician.getServiceList();
            mEvaluate = technician.getmEvaluate();

            /*服务*/
            if (projectList != null && !projectList.isEmpty()) {
                // Clearing first keeps repeated rebuilds from appending duplicate project entries.
                viewHold.Viewlayoutproject.removeAllViews();
                for (int i = 0; i < projectList.size(); i++) {
                    // When collapsed, the loop stops at index 3 and reveals the "more" button. For
                    // example, five projects show entries 0 to 2 plus "more" while collapsed, and
                    // all five once expanded. With three or fewer projects the loop ends before
                    // index 3 and "more" is left as it was.
                    if (serveritembool) {
                        if (i == 3) {
                            viewHold.more.setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                    final Project bean = projectList.get(i);
                    // Each project entry is inflated fresh on every rebuild; entries are not
                    // recycled.
                    View Newitemview = LayoutInflater
                            .from(mContext)
                            .inflate(
                                    R.layout.service_project_selecte_list_more_item_layout,
                                    null, false);
                    RoundAngleImageView projectPhotoPathIv = (RoundAngleImageView) Newitemview
                            .findViewById(R.id.projectPhotoPathIv);
                    TextView projectNameTv = (TextView) Newitemview
                            .findViewById(R.id.projectNameTv);
                    TextView projectTargetTv = (TextView) Newitemview
                            .findViewById(R.id.projectTargetTv);
                    TextView projectServiceTimeTv = (TextView) Newitemview
                            .findViewById(R.id.projectServiceTimeTv);
                    TextView projectPriceTv = (TextView) Newitemview
                            .findViewById(R.id.projectPriceTv);
                    final RadioButton radioButton = (RadioButton) Newitemview
                            .findViewById(R.id.radioButton);
                    LinearLayout item_server_detail_layou = (LinearLayout) Newitemview
                            .findViewById(R.id.item_server_detail_layou);
                    ImageView view1 = (ImageView) Newitemview
                            .findViewById(R.id.more_image);
                    TextView view2 = (TextView) Newitemview
                            .findViewById(R.id.more_desc);
                    // Unchecking happens before the listener is attached, so it cannot trigger a
                    // selection.
                    radioButton.setChecked(false);

                    projectNameTv.setText(bean.getName());
                    projectTargetTv.setText(bean.getTarget());
                    projectServiceTimeTv.setText(bean.getServiceTime() + "");
                    projectPriceTv.setText(PriceUtil.price(bean.getPrice()));

                    // A photo path is loaded asynchronously; otherwise the shared placeholder is
                    // decoded once and reused.
                    if (!StringUtil.isEmpty(bean.getPhotoPath())) {
                        ImageLoader.getInstance().displayImage(
                                bean.getPhotoPath(), projectPhotoPathIv);
                    } else {
                        if (bitmap != null) {
                            projectPhotoPathIv.setImageBitmap(bitmap);
                        } else {
                            bitmap = ImageUtil.readBitMap(mContext,
                                    R.drawable.project_pic);
                            projectPhotoPathIv.setImageBitmap(bitmap);
                        }
                    }
                    /**单击项目条目，显示该项目的服务弹窗*/
                    item_server_detail_layou
                            .setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Guarded against rapid double taps so that only one popup
                                    // request goes out.
                                    if (!KeyboardUtil.isFastDoubleClick()) {
                                        mTechnicianDetailFragment.getGetServicePopup(bean.getId());
                                    }
                                }
                            });

                    // The button's id is set to the project id so the listener can find the
                    // previously checked button by temp. Project ids must therefore be distinct.
                    radioButton.setId(bean.getId());
                    radioButton
                            .setOnCheckedChangeListener(new OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(
                                        CompoundButton buttonView, boolean isChecked) {

                                    // Only the newly checked button does any work here; the
                                    // callback with false, fired when the old button is unchecked,
                                    // is ignored.
                                    if (isChecked) {
                                        if (temp != -1) {
                                            // Each button sits in its own inflated entry rather
                                            // than in a shared RadioGroup, so the previous button
                                            // is unchecked by hand through an activity-wide id
                                            // lookup.
                                            RadioButton tempButton = (RadioButton) mContext
                                                    .findViewById(temp);

                                            if (tempButton != null) {
                                                tempButton.setChecked(false);
                                            }
                                        }
                                        projecttemp = bean;
                                        temp = buttonView.getId();
                                        // Clearing every entry before marking this project keeps
                                        // at most one true value in the map.
                                        for (String key : states.keySet()) {
                                            states.put(key, false);
                                        }
                                        states.put(String.valueOf(bean.getId()), true);
                                    }
                                }
                            });

                    boolean res;
                    // A project not yet in the map is recorded as false, so every displayed
                    // project gets an entry.
                    if (states.get(String.valueOf(bean.getId())) == null
                            || states.get(String.valueOf(bean.getId())) == false) {
                        res = false;
                        states.put(String.valueOf(bean.getId()), false);
                    } else {
                        res = true;
                    }
                    // The listener is already attached here, so restoring a true state fires it,
                    // which reassigns projecttemp and temp to this project after a rebuild.
                    radioButton.setChecked(res);

                    viewHold.Viewlayoutproject.addView(Newitemview);

                }
            }

            /*评语*/
            if (mEvaluate != null && !mEvaluate.isEmpty()) {

                viewHold.viewBtnEvalute.removeAllViews();
                viewHold.evaluate_text_num.setText("好评数：" + TotalSize + "次");
                for (int i = 0; i < mEvaluate.size(); i++) {
                    final Evaluate evaluate = mEvaluate.get(i);
                    // At most three evaluations are shown. Reaching index 3 reveals the "see more"
                    // link, and with three or fewer evaluations the link is left as it was.
                    if (i == 3) {

                        viewHold.evaluate_more.setVisibility(View.VISIBLE);

                        break;
                    }

                    View Evaview = LayoutInflater.from(mContext).inflate(
                            R.layout.custom_evaluate_list_item_layout, null,
                            false);

                    TextView evalDetTv = (TextView) Evaview
                            .findViewById(R.id.evalDetTv);
                    TextView evalTimeTv = (TextView) Evaview
                            .findViewById(R.id.evalTimeTv);
                    TextView telephoneTv = (TextView) Evaview
                            .findViewById(R.id.telephoneTv);
                    TextView contentbar_text_good = (TextView) Evaview
                            .findViewById(R.id.contentbar_text_good);
                    ImageView evalCdIv = (ImageView) Evaview
                            .findViewById(R.id.evalCdIv);
                    XCFlowLayout flowlayout = (XCFlowLayout) Evaview
                            .findViewById(R.id.flowlayout);
                    LinearLayout rootFlowlayout = (LinearLayout) Evaview.findViewById(R.id.rootFlowlayout);

                    evalDetTv.setText(evaluate.getEvalDet());

                    String phone = evaluate.getTelephone();
                    String s_Phone = "";

                    // Keeps the characters at indexes below 3 or above length minus 3, which are
                    // the first three and the last two, and stars the rest. For example,
                    // "12345678901" becomes "123******01". Strings of five characters or fewer
                    // come out unmasked. When the phone is null, the view keeps its layout text.
                    if (phone != null) {
                        char[] phone_char = phone.toCharArray();

                        for (int l = 0; l < phone_char.length; l++) {
                            if (l < 3 || l > phone_char.length - 3) {
                                s_Phone += phone_char[l];
                            } else {
                                s_Phone += "*";
                            }
                        }
                        telephoneTv.setText(s_Phone);
                    }

                    // The evaluation time is formatted with a full date-and-time pattern for
                    // display.
                    String ts = DateTimeUtil.format2String2(
                            evaluate.getEvalTime(), "yyyy-MM-dd HH:mm:ss");

                    evalTimeTv.setText(ts);

                    int evalCd = evaluate.getEvalCd();

                    // Codes 1, 2 and 3 select the good, average and bad text and icon; any other
                    // code leaves the layout's defaults.
                    if (evalCd == EVALUATE_GOOD) {
                        contentbar_text_good.setText("好评");
                        evalCdIv.setImageResource(R.drawable.contentbar_good_icon);
                    } else if (evalCd == EVALUATE_COMMON) {
                        contentbar_text_good.setText("中评");
                        evalCdIv.setImageResource(R.drawable.contentbar_common_icon);
                    } else if (evalCd == EVALUATE_BAD) {
                        contentbar_text_good.setText("差评");
                        evalCdIv.setImageResource(R.drawable.contentbar_bad_icon);
                    }

                    flowlayout.removeAllViews();
                    flowlayout.setXCFRootView(rootFlowlayout);
                    // The flow layout reports the wrapped height of its labels once its children
                    // are laid out. Posting through mHandler applies that height to rootFlowlayout
                    // after the callback returns instead of during the ongoing layout.
                    flowlayout.setOnXCFlowLayoutChangeListener(new XCFlowLayout.OnXCFlowLayoutChangeListener() {
                        @Override
                        public void onChildViewLayoutCompleted(View view, final View rootview, final int lineHight) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ViewGroup.LayoutParams lp = rootview.getLayoutParams();
                                    lp.height = lineHight;
                                    rootview.setLayoutParams(lp);
                                }
                            });
                        }
                    });
                    List<EvaluateLabel> evaluateLabelList = mEvaluate.get(i).getEvalLabelList();
                    if (evaluateLabelList != null) {
                        for (EvaluateLabel evaluateLabel : evaluateLabelList) {
                            // Every label gets its own LayoutParams instance, with the height and
                            // margins taken from dimension resources.
                            LinearLayout.LayoutParams lp = createEvaluateLabelViewParams();
                            TextView textview = createEvaluateLabelView(evaluateLabel.getLabelName());
                            flowlayout.addView(textview, lp);
                        }

                    }

                    if (viewHold.viewBtnEvalute != null) {
                        viewHold.viewBtnEvalute.addView(Evaview);
                    }
                }
            }
        }
        return convertView;
    }

    /**
     * 选中指定项目
     * @param Id 项目Id
     */
    public void getadminbutton(int Id) {
        // Preselects a project from outside by marking it in states and redrawing. During the
        // rebuild, its button is checked and the listener sets projecttemp. If the project sits
        // past the third entry while the list is collapsed, its button is not built, so
        // projecttemp is not updated then.
        temp = Id;

        for (String key : states.keySet()) {
            states.put(key, false);

        }

        states.put(String.valueOf(Id), true);

        notifyDataSetChanged();
    }

    /**
     *创建评语标签的布局参数
     * @return
     */
    private LinearLayout.LayoutParams createEvaluateLabelViewParams(){

        LinearLayout.LayoutParams lp;
        // Width wraps the label text; the height is then fixed to the label dimension, overriding
        // WRAP_CONTENT.
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.height = mContext.getResources().getDimensionPixelSize(R.dimen.evaluatelable_height);
        lp.rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.evaluatelable_marginright);
        lp.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.evaluatelable_marginbottom);

        return lp;
    }

    /**
     * 创建评语TextView
     * @param text 评语标签文字内容
     * @return
     */
    private TextView createEvaluateLabelView(String text){

        // Only horizontal padding is applied, because the height comes from the fixed layout
        // params and the text is centred inside them.
        int leftpadding = mContext.getResources().getDimensionPixelSize(R.dimen.evaluatelable_leftpadding);
        int rightpadding = mContext.getResources().getDimensionPixelSize(R.dimen.evaluatelable_rightpadding);
        TextView textView = new TextView(mContext);
        textView.setText(text);
        textView.setTextColor(mContext.getResources().getColor(R.color.white));
        textView.setBackgroundResource(R.drawable.evaluatelable_bg);
        textView.setPadding(leftpadding, 0, rightpadding, 0);
        textView.setGravity(Gravity.CENTER);

        return textView;
    }

    /**
     * 设置标题
     * @param title
     */
    public void setTitle(String title) {
        this.strTitle = title;
    }

    class ViewHold {

        LinearLayout layoutMore;
        LinearLayout layoutevaluate;

        LinearLayout Viewlayoutproject;
        LinearLayout viewBtnEvalute;

        LinearLayout more;
        ImageView moreImag;
        TextView moreDesc;
        TextView tvTitle;
        TextView doctor_deil_text_skill;
        RelativeLayout customEvaluateTabLyout;
        TextView expTv;
        TextView evaluate_text_num;
        LinearLayout evaluate_more;
    }

    /**
     * Call when the page is torn down; it frees the shared placeholder's pixels and asks the
     * runtime for a garbage collection.
     */
    public void recycleBitmap() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            System.gc();
        }
    }
}
