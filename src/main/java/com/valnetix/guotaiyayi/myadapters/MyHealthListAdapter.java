/*
 * Lists the user's health vouchers with a name, a status label, a description and a send button.
 * The label, the send button's visibility and the background all come from giveFlag, giveId,
 * status and the logged-in user's id. The background is chosen after layout by a Runnable posted
 * to the name TextView: it reads the line count, and a two-line name gets the matching two-line
 * drawable. The send button opens HealthSendFragment inside the hosting MyHealthActivity, handing
 * it flag 2 and the voucher bean.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.myactivities.MyHealthActivity;
import com.valnetix.guotaiyayi.mybeans.HealthAllListBaseBean0;
import com.valnetix.guotaiyayi.myfragments.HealthSendFragment;

import java.util.ArrayList;
import java.util.List;

public class MyHealthListAdapter extends BaseAdapter {
    /**
     * Replaced by the caller's list in the constructor.
     */
    List<HealthAllListBaseBean0> healthListData = new ArrayList<>();
    Context context;

    public MyHealthListAdapter(Context context, List<HealthAllListBaseBean0> healthListData) {
        this.context = context;
        this.healthListData = healthListData;
    }

    @Override
    public int getCount() {
        return healthListData.size();
    }

    @Override
    public Object getItem(int index) {
        return healthListData.get(index);
    }

    @Override
    public long getItemId(int index) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        // The holder is only created when a row is inflated; recycled rows reuse the one stored in
        // their tag.
        if (convertView == null) {
            Holder holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_fragment_health_list, null);
            holder.cash_ll_bg = (LinearLayout) convertView.findViewById(R.id.cash_ll_bg);
            holder.cashname_text = (TextView) convertView.findViewById(R.id.cashname_text);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
            holder.cashdesc_text = (TextView) convertView.findViewById(R.id.cashdesc_text);
            holder.tvSend = (TextView) convertView.findViewById(R.id.tvSend);
            convertView.setTag(holder);
        }
        Holder holder = (Holder) convertView.getTag();

        if (healthListData.size() > 0) {
            final HealthAllListBaseBean0 data = healthListData.get(index);
            holder.cashname_text.setText(data.getCashName());
            // A final copy for the posted Runnables to capture.
            final Holder finalHolder = holder;

            //giveFlag为0 表示是自己的 5：使用中 2：未使用  6:使用完毕
            //giveFlag为1 表示赠送的 giveId为0表示还没有被人领取（赠送中），大于0表示被领取：自己领取的按状态显示，否则只显示已赠送
            switch (data.getGiveFlag()) {
                case 0:
                    // The same holds for any status other than 5, 2 or 6: label, button and
                    // background stay as they were.
                    if (data.getStatus() == 5) {
                        holder.tvStatus.setText("使用中");
                        holder.tvSend.setVisibility(View.GONE);
                        // getLayout() is null until the TextView has been laid out, so the line
                        // count is read in a posted Runnable. A count of exactly 2 picks the
                        // two-line drawable, and any other count, 1 or 3, picks the single-line
                        // one.
                        holder.cashname_text.post(new Runnable() {

                            @Override
                            public void run() {
                                int addNnum = finalHolder.cashname_text.getLayout().getLineCount();
                                if (addNnum == 2) {
                                    //背景
                                    finalHolder.cash_ll_bg.setBackgroundResource(R.drawable.bg000);
                                } else {
                                    finalHolder.cash_ll_bg.setBackgroundResource(R.drawable.bg00);
                                }
                            }
                        });
                    } else if (data.getStatus() == 2) {
                        holder.tvStatus.setText("未使用");
                        // Of all the branches, only the user's own unused voucher shows the send
                        // button.
                        holder.tvSend.setVisibility(View.VISIBLE);
                        holder.cashname_text.post(new Runnable() {

                            @Override
                            public void run() {
                                int addNnum = finalHolder.cashname_text.getLayout().getLineCount();
                                if (addNnum == 2) {
                                    //背景
                                    finalHolder.cash_ll_bg.setBackgroundResource(R.drawable.bg_6969);
                                } else {
                                    finalHolder.cash_ll_bg.setBackgroundResource(R.drawable.bg_69);
                                }
                            }
                        });
                        //显示赠送按钮
                    } else if (data.getStatus() == 6) {
                        holder.tvStatus.setText("使用完毕");
                        holder.tvSend.setVisibility(View.GONE);
                        //背景
                        holder.cashname_text.post(new Runnable() {

                            @Override
                            public void run() {
                                int addNnum = finalHolder.cashname_text.getLayout().getLineCount();
                                if (addNnum == 2) {
                                    //背景
                                    finalHolder.cash_ll_bg.setBackgroundResource(R.drawable.bghui);
                                } else {
                                    finalHolder.cash_ll_bg.setBackgroundResource(R.drawable.bg_12);
                                }
                            }
                        });
                    }
                    break;
                case 1:
                    // A positive giveId means someone received the voucher. Example: giveId 17
                    // with user id 17 shows the status label; giveId 17 with user id 9 shows the
                    // sent label and its background.
                    if (data.getGiveId() > 0) {
                        // Needs a logged-in user, because getLoginUser()'s result is dereferenced
                        // straight away.
                        int uid = ((App) context.getApplicationContext()).getLoginUser().getId();
                        if (data.getGiveId() == uid) {

                            if (data.getStatus() == 5) {
                                holder.tvStatus.setText("使用中");
                                holder.tvSend.setVisibility(View.GONE);
                                holder.cashname_text.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 获取目标lable一共有多少行
                                        int addNnum = finalHolder.cashname_text
                                                .getLayout().getLineCount();
                                        if (addNnum == 2) {
                                            // 背景
                                            finalHolder.cash_ll_bg
                                                    .setBackgroundResource(R.drawable.bg000);
                                        } else {
                                            finalHolder.cash_ll_bg
                                                    .setBackgroundResource(R.drawable.bg00);
                                        }
                                    }
                                });

                            } else if (data.getStatus() == 2) {
                                holder.tvStatus.setText("未使用");
                                // Unlike an own voucher, a received one never offers the send
                                // button, even while unused.
                                holder.tvSend.setVisibility(View.GONE);
                                holder.cashname_text.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 获取目标lable一共有多少行
                                        int addNnum = finalHolder.cashname_text
                                                .getLayout().getLineCount();
                                        if (addNnum == 2) {
                                            // 背景
                                            finalHolder.cash_ll_bg
                                                    .setBackgroundResource(R.drawable.bg2lv);
                                        } else {
                                            finalHolder.cash_ll_bg
                                                    .setBackgroundResource(R.drawable.bglv1);
                                        }
                                    }
                                });
                            } else if (data.getStatus() == 6) {
                                holder.tvStatus.setText("使用完毕");
                                holder.tvSend.setVisibility(View.GONE);
                                //背景
                                holder.cashname_text.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        int addNnum = finalHolder.cashname_text.getLayout().getLineCount();
                                        if (addNnum == 2) {
                                            //背景
                                            finalHolder.cash_ll_bg.setBackgroundResource(R.drawable.bghui);
                                        } else {
                                            finalHolder.cash_ll_bg.setBackgroundResource(R.drawable.bg_12);
                                        }
                                    }
                                });
                            }
                        } else {
                            holder.tvStatus.setText("已赠送");
                            holder.tvSend.setVisibility(View.GONE);
                            holder.cashname_text.post(new Runnable() {
                                @Override
                                public void run() {
                                    // 获取目标lable一共有多少行
                                    int addNnum = finalHolder.cashname_text
                                            .getLayout().getLineCount();
                                    if (addNnum == 2) {
                                        // 背景
                                        finalHolder.cash_ll_bg
                                                .setBackgroundResource(R.drawable.bg522);
                                    } else {
                                        finalHolder.cash_ll_bg
                                                .setBackgroundResource(R.drawable.bg_52);
                                    }
                                }
                            });
                        }
                    } else {
                        // Reached when giveId is 0 or less; the background again depends on
                        // whether the name wraps to two lines.
                        holder.tvStatus.setText("赠送中");
                        holder.tvSend.setVisibility(View.GONE);
                        holder.cashname_text.post(new Runnable() {


                            @Override
                            public void run() {
                                // 获取目标lable一共有多少行
                                int addNnum = finalHolder.cashname_text.getLayout().getLineCount();
                                if (addNnum == 2) {
                                    // 背景
                                    finalHolder.cash_ll_bg.setBackgroundResource(R.drawable.bg300);
                                } else {
                                    finalHolder.cash_ll_bg
                                            .setBackgroundResource(R.drawable.bg2);
                                }
                            }
                        });
                    }
                    break;
            }
            // The description is set on every path, including unmatched flag or status values.
            holder.cashdesc_text.setText(data.getCashDesc());

            // Bound on every row, but the button is only visible in the own-unused case, so only
            // that case can reach this listener.
            holder.tvSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The cast requires the adapter's context to be a MyHealthActivity; any other
                    // context throws ClassCastException when tapped.
                    MyHealthActivity healthAct = (MyHealthActivity) context;
                    HealthSendFragment fragment = new HealthSendFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("flag", 2);
                    // putSerializable requires the bean to be Serializable; the fragment gets this
                    // row's bean together with flag 2.
                    bundle.putSerializable("healthListBean", data);
                    fragment.setArguments(bundle);
                    healthAct.showFragment(fragment);
                }
            });
        }
        return convertView;
    }

    /**
     * Holds one row's views so lookups happen once per inflated row.
     */
    class Holder {
        LinearLayout cash_ll_bg;
        TextView cashname_text, tvStatus, cashdesc_text, tvSend;
    }
}
