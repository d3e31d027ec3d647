/*
 * Shows a list of evaluations, each row with its text, a partly masked phone number, a time stamp,
 * a good, common or bad rating, and a flow of label chips. typeId, set through setTypeId, picks
 * which phone field each row reads. The chips are built as new TextViews on every bind and added
 * to an XCFlowLayout. That layout's layout-completed callback resizes the enclosing root layout
 * through a Handler post.
 */
package com.valnetix.guotaiyayi.adapters;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.beans.Evaluate;
import com.valnetix.guotaiyayi.beans.EvaluateLabel;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;
import com.valnetix.guotaiyayi.widget.XCFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class CustomEvaluateListAdapter extends BaseAdapter {

    private Context mContext;
    private List<Evaluate> evaluateList = new ArrayList<Evaluate>();
    private ServiceProjectSelecteListMoreAdapter adapter;


    /**
     * Chooses the phone source: 1 or 3 read getCustTel, any other value getTelephone; it starts at
     * 0.
     */
    private int typeId = 0;
    public CustomEvaluateListAdapter(Context mContext, List<Evaluate> evaluateList) {
        super();
        this.mContext = mContext;
        this.evaluateList = evaluateList;
        this.adapter = adapter;
    }

    @Override
    public int getCount() {
        return evaluateList.size();
    }

    @Override
    public Object getItem(int position) {
        return evaluateList.get(position);
    }

    /**
     * Uses the position as the item id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that creates
     * this adapter, which must have one.
     */
    private final Handler mHandler=new Handler();
    /**
     * Binds one evaluation: on first use it inflates custom_evaluate_list_item_layout and caches
     * views in a ViewHold, then sets the text, masked phone, time, rating and label chips.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.custom_evaluate_list_item_layout, null);

            ViewHold viewHold = new ViewHold();
            viewHold.evalDetTv = (TextView) convertView.findViewById(R.id.evalDetTv);//评价详情
            viewHold.evalTimeTv = (TextView) convertView.findViewById(R.id.evalTimeTv);//评价时间
            viewHold.contentbar_text_good = (TextView) convertView.findViewById(R.id.contentbar_text_good);
            viewHold.telephoneTv = (TextView) convertView.findViewById(R.id.telephoneTv);
            viewHold.evalCdIv = (ImageView) convertView.findViewById(R.id.evalCdIv);

            viewHold.flowlayout = (XCFlowLayout) convertView.findViewById(R.id.flowlayout);//评价标签列表

            viewHold.rootFlowlayout = (LinearLayout)convertView.findViewById(R.id.rootFlowlayout);

            convertView.setTag(viewHold);
        }

        Evaluate evaluate = evaluateList.get(position);

        ViewHold viewHold = (ViewHold) convertView.getTag();
        viewHold.evalDetTv.setText(evaluate.getEvalDet());

        String phone = "";
        if(typeId == 1 || typeId == 3){
            phone = evaluate.getCustTel();
        } else {
            phone = evaluate.getTelephone();
        }

        // 手机号中间部分用*遮挡
        String s = "";
        // Masks indexes 3 through length minus 3 inclusive, e.g. 12345678901 (11 chars) becomes
        // 123******01; strings of 5 chars or fewer stay unmasked, and a null phone leaves the
        // previous text in place.
        if(phone != null){
            char[] mes = (phone + "").toCharArray();
            for(int i = 0; i < mes.length; i++){
                if(i >= 3 && i <= mes.length - 3){
                    s += "*";
                } else {
                    s += mes[i];
                }
            }
            viewHold.telephoneTv.setText(s);
        }

        // The raw evaluation time goes to format2String2 with the pattern yyyy-MM-dd HH:mm:ss.
        String ts = DateTimeUtil.format2String2(evaluate.getEvalTime(), "yyyy-MM-dd HH:mm:ss");
        viewHold.evalTimeTv.setText(ts);

        // Codes 1, 2 and 3 set good, common and bad text and icon; any other code leaves what the
        // recycled row showed.
        int evalCd = evaluate.getEvalCd();
        if (evalCd == EVALUATE_GOOD) {
            viewHold.contentbar_text_good.setText("好评");
            viewHold.evalCdIv.setImageResource(R.drawable.contentbar_good_icon);
        } else if (evalCd == EVALUATE_COMMON) {
            viewHold.contentbar_text_good.setText("中评");
            viewHold.evalCdIv.setImageResource(R.drawable.contentbar_common_icon);
        } else if (evalCd == EVALUATE_BAD) {
            viewHold.contentbar_text_good.setText("差评");
            viewHold.evalCdIv.setImageResource(R.drawable.contentbar_bad_icon);
        }
        // Old chips are removed first because recycled rows keep the labels of their previous
        // evaluation.
        viewHold.flowlayout.removeAllViews();
        viewHold.flowlayout.setXCFRootView(viewHold.rootFlowlayout);
        // When the flow layout finishes laying out its children it reports a root view and a line
        // height; the height change is posted rather than applied at once, so it runs after the
        // current layout pass.
        viewHold.flowlayout.setOnXCFlowLayoutChangeListener(new XCFlowLayout.OnXCFlowLayoutChangeListener() {
            
            @Override
            public void onChildViewLayoutCompleted( View view, final View rootview, final int lineHight) {
                mHandler.post(new Runnable() {
                    
                    @Override
                    public void run() {
                        ViewGroup.LayoutParams lp=rootview.getLayoutParams();
                        lp.height=lineHight;
                        rootview.setLayoutParams(lp);
                    }
                });
            }
        });

        //评价标签集合
        List<EvaluateLabel> evaluateLabelList = evaluateList.get(position).getEvalLabelList();

        //创建标签TextView，并添加到FlowLayout中
        if (evaluateLabelList != null ) {
            // Each label becomes a new chip TextView with its own layout params; a null label list
            // adds none.
            for (EvaluateLabel evaluateLabel : evaluateLabelList) {
                LinearLayout.LayoutParams lp = createEvaluateLabelViewParams();
                TextView view = createEvaluateLabelView(evaluateLabel.getLabelName());
                viewHold.flowlayout.addView(view, lp);
            }
        }
        return convertView;
    }

    /**
     * 创建标签TextView的布局参数
     */
    private LinearLayout.LayoutParams createEvaluateLabelViewParams() {
        // Wrap-content width, with a fixed height and right and bottom margins taken from
        // dimension resources.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.height = mContext.getResources().getDimensionPixelSize(R.dimen.evaluatelable_height);
        lp.rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.evaluatelable_marginright);
        lp.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.evaluatelable_marginbottom);
        return lp;
    }

    /**
     * 创建标签TextView
     */
    private TextView createEvaluateLabelView(String text) {
        // Chip with white centred text on the evaluatelable_bg background, padded left and right
        // by dimension resources and with no vertical padding.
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
     * Cached views for one evaluation row, stored as the row's tag.
     */
    class ViewHold {
        TextView evalDetTv,evalTimeTv,telephoneTv, contentbar_text_good;
        ImageView evalCdIv;
        XCFlowLayout flowlayout;//评估标签展示

        LinearLayout rootFlowlayout;//评估标签展示



    }

    /**
     * Rating codes compared with getEvalCd in getView.
     */
    private static final int EVALUATE_GOOD = 1;//好评
    private static final int EVALUATE_COMMON = 2;//中评
    private static final int EVALUATE_BAD = 3;//差评

    /**
     * Takes effect on the next bind; rows already on screen keep their phone source until the list
     * redraws.
     */
    public void setTypeId(int typeId){
        this.typeId = typeId;
    }
}
