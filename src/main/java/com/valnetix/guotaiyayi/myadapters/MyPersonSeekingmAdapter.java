/*
 * Renders a list of people the user can book services for, with a name tagged by relation, a phone
 * number, a photo and a default checkbox, and lets each row be edited, deleted or made the
 * default. getView binds a recycled row and attaches three listeners per row, each capturing that
 * row's position and bean. The listeners share the adapter's `checked` index and the bean list,
 * and they update both from the JSON `Meta` block of the set-default and delete calls. The
 * fragment must be supplied through setMyPersonSeekingmFragment before edit or delete is used,
 * because edit makes it the target fragment and delete calls back into it.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.my.LoginActivity;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.PerSeekbean;
import com.valnetix.guotaiyayi.myactivities.MyPersonSeekingmActivity;
import com.valnetix.guotaiyayi.myfragments.personCenter.AddMyPersonSeekFargment;
import com.valnetix.guotaiyayi.myfragments.personCenter.MyPersonSeekingmFragment;
import com.valnetix.guotaiyayi.utils.DialogOnClickListenter;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.view.RectangleImageView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPersonSeekingmAdapter extends BaseAdapter
{

    /**
     * The constructor replaces this list with the caller's own list, so flag changes made here on
     * its items are seen by whoever holds that list.
     */
    ArrayList<PerSeekbean> perSeekbeen = new ArrayList<PerSeekbean>();
    Context context;
    App app;
    /**
     * Stays null until the setter is called; the edit and delete listeners dereference it.
     */
    MyPersonSeekingmFragment myPersonSeekingmFragment;
    //标记当前选中item对象默认地址
    int checked = -1;

    public void setMyPersonSeekingmFragment(MyPersonSeekingmFragment myPersonSeekingmFragment)
    {
        this.myPersonSeekingmFragment = myPersonSeekingmFragment;
    }

    /**
     * Stores the given list by reference rather than copying it, so later changes to the caller's
     * list show up after notifyDataSetChanged.
     */
    public MyPersonSeekingmAdapter(Context context, ArrayList<PerSeekbean> perSeekbeen, App app)
    {
        this.context = context;
        this.perSeekbeen = perSeekbeen;
        this.app = app;
    }

    @Override
    public int getCount()
    {
        return perSeekbeen.size();
    }

    @Override
    public Object getItem(int position)
    {
        return perSeekbeen.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Row position doubles as the id, so ids are not stable once rows are added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {

        Holder hodler;
        // A recycled row already carries its Holder in the tag, which avoids repeating
        // findViewById on each bind.
        if (convertView == null)
        {
            hodler = new Holder();
            convertView = LayoutInflater.from(context).
                    inflate(R.layout.item_address_person_seek, null);
            hodler.name = (TextView) convertView.findViewById(R.id.name);
            hodler.phone = (TextView) convertView.findViewById(R.id.phone);
            hodler.address_default_tv = (TextView) convertView.findViewById(R.id.address_default_tv);
            hodler.edit = (LinearLayout) convertView.findViewById(R.id.edit);
            hodler.delete = (LinearLayout) convertView.findViewById(R.id.delete);
            hodler.flag = (CheckBox) convertView.findViewById(R.id.flag);
            hodler.my_persee_poto_img = (RectangleImageView) convertView.findViewById(R.id.my_persee_poto_img);
            convertView.setTag(hodler);
        } else {
            hodler = (Holder) convertView.getTag();
        }

        PerSeekbean data = perSeekbeen.get(position);


        // Relation code 0 to 6 adds a label after the name (self, spouse, parents, children,
        // brother, sister, other); for example code 2 shows the name followed by "(父母)". Any other
        // code shows the bare name.
        switch (data.getRelacd()){
            case 0:
                hodler.name.setText(data.getPattName()+"(自己)");
                break;
            case 1:
                hodler.name.setText(data.getPattName()+"(夫妻)");
                break;
            case 2:
                hodler.name.setText(data.getPattName()+"(父母)");
                break;
            case 3:
                hodler.name.setText(data.getPattName()+"(子女)");
                break;
            case 4:
                hodler.name.setText(data.getPattName()+"(兄弟)");
                break;
            case 5:
                hodler.name.setText(data.getPattName()+"(姐妹)");
                break;
            case 6:
                hodler.name.setText(data.getPattName()+"(其他)");
                break;
            default:
                hodler.name.setText(data.getPattName());
                break;

        }


        hodler.phone.setText(data.getTelephone());

        // Binding has a side effect: drawing the row whose bean has default flag 1 records its
        // position in `checked`, which the flag listener later compares against. Every row is
        // re-bound after notifyDataSetChanged, so the checkbox always follows the bean's flag.
        if (data.getDefaultFlag() ==1)
        {
            checked  = position;
            hodler.flag.setChecked(true);
        } else {
            hodler.flag.setChecked(false);
        }


        // New listeners are made on each bind, so a recycled row never keeps the position or bean
        // of the item it showed before.
        hodler.flag.setOnClickListener(new flagOnClickListener(position, data, hodler));
        //删除服务对象的条目
        hodler.delete.setOnClickListener(new deleteOnClickListener(position, data, hodler));

        hodler.edit.setOnClickListener(new editOnClickListener(data,hodler));

//        这里显示头像选择
        if (!StringUtil.isEmpty(data.getPhotoPath())) {
            // Loads the photo asynchronously into the recycled image view.
            ImageLoader.getInstance().displayImage(data.getPhotoPath(), hodler.my_persee_poto_img);

        }else {
            // Cancelling first stops an earlier load, started when this view showed another
            // person, from later replacing the placeholder.
            ImageLoader.getInstance().cancelDisplayTask(hodler.my_persee_poto_img);
            hodler.my_persee_poto_img.setImageResource(R.drawable.user_pic);
        }
        return convertView;
    }

    class Holder
    {
        TextView name;
        TextView phone,address_default_tv;
        LinearLayout edit, delete;
        CheckBox flag;
        RectangleImageView my_persee_poto_img;
    }


    /**
     * Opens the add/edit fragment for one person, or offers a login if no user is signed in.
     */
    private class editOnClickListener implements View.OnClickListener
    {
        PerSeekbean data;
        Holder hodler;

        public editOnClickListener(PerSeekbean data, Holder hodler)
        {
            this.data = data;
            this.hodler = hodler;
        }
        @Override
        public void onClick(View v)
        {
            // With no logged-in user, the dialog's confirm button starts LoginActivity and cancel
            // only closes the dialog.
            if (app.getLoginUser() == null)
            {
                DialogUtil.showNormalDialog(context,
                        new String[]{"您目前尚未登录，是否", "马上登录?", "取消", "确定"}, new DialogOnClickListenter()
                        {
                            @Override
                            public void cancle(Dialog dialog)
                            {
                                dialog.dismiss();
                            }

                            @Override
                            public void sure(Dialog dialog)
                            {
                                dialog.dismiss();
                                context.startActivity(new Intent(context, LoginActivity.class));
                            }
                        });
            } else {
                // The adapter must be built with a MyPersonSeekingmActivity as its context, or
                // this cast throws ClassCastException.
                MyPersonSeekingmActivity c = (MyPersonSeekingmActivity) context;
                AddMyPersonSeekFargment fm = new AddMyPersonSeekFargment();

                // The request code lets the list fragment recognise results coming back from
                // this edit screen.
                fm.setTargetFragment(myPersonSeekingmFragment, MyPersonSeekingmFragment.ADDMYPESON);
                Bundle b = new Bundle();
                // The fragment receives an integer type of 1 plus the bean id under the key
                // "PerbeanID", so it can load that record.
                b.putInt("addfltype", 1);
                b.putInt("PerbeanID",data.getId());
                fm.setArguments(b);

                c.showFragment(fm);
            }
        }
    }


    /**
     * Handles a tap on the default checkbox. A CheckBox toggles itself before this runs, so some
     * branches set its state back explicitly.
     */
    private class flagOnClickListener implements View.OnClickListener
    {
        PerSeekbean data;
        int position;
        Holder hodler;

        public flagOnClickListener(final int position, final PerSeekbean data, final Holder hodler)
        {
            this.position = position;
            this.data = data;
            this.hodler = hodler;
        }

        @Override
        public void onClick(View v)
        {
            // Three cases. No default is known yet (-1), so request this item. This item is
            // already the default, so keep it ticked. Another item is the default, so move the
            // default here after a network check.
            if (checked == -1)
            {
                //选中一个
                checked = position;
                //并且更新下那边默认地址
                ApiService.getInstance().service.PattInfoSetAsDefault(HeaderUtil.getHeader(context, app.getLoginUser())
                        , data.getId(), new ApiResponHandler()
                {
                    @Override
                    public void onData(JSONObject response) throws JSONException
                    {
                        // Each response must contain a `Meta` object with `Status`, plus `Message`
                        // when the call fails; a missing key throws JSONException out of onData.
                        JSONObject meta = response.getJSONObject("Meta");
                        int status = meta.getInt("Status");
                        if (status == ApiStatusCode.OK)
                        {
                            checked = position ;
                            data.setDefaultFlag(1);
                            notifyDataSetChanged();
                            ToastUtils.showToastShort(context, "设置默认服务对象成功！");
                        } else {
                            // Rolling back to -1 and redrawing unticks the box again, since this
                            // bean's flag was never set to 1.
                            checked = -1;
                            notifyDataSetChanged();
                            String msg = meta.getString("Message");
                            ToastUtils.showToastShort(context, msg);
                        }
                    }
                });

            } else if (checked == position){
                // Tapping the current default would otherwise untoggle it; re-ticking keeps
                // exactly one default visible without a server call.
                hodler.flag.setChecked(true);
                return;
            } else {
                // With no connection, the toggle the tap just made is undone and no request is
                // sent.
                if (!NetworkUtil.isNetworkAvailable(context)) {
                    DialogUtil.NoNetWorkDialog(context);
                    hodler.flag.setChecked(false);
                    return;
                } else {
                    ApiService.getInstance().service.PattInfoSetAsDefault(HeaderUtil.getHeader(context, app.getLoginUser())
                            , data.getId(), new ApiResponHandler()
                    {
                        @Override
                        public void onData(JSONObject response) throws JSONException
                        {
                            JSONObject meta = response.getJSONObject("Meta");
                            int status = meta.getInt("Status");
                            if (status == ApiStatusCode.OK)
                            {
                                // Every flag is cleared before checked moves, so exactly one item
                                // stays flagged.
                                for (PerSeekbean p : perSeekbeen) { p.setDefaultFlag(0); }
                                // Example: defaults move from row 0 to row 2. All flags go to 0,
                                // row 2's bean gets 1, checked becomes 2, and the redraw ticks
                                // only row 2.
                                checked = position;
                                data.setDefaultFlag(1);
                                notifyDataSetChanged();
                                ToastUtils.showToastShort(context, "更改默认服务对象成功！");
                            } else {
                                // On failure the beans and `checked` are left unchanged and only
                                // the server message is shown.
                                String msg = meta.getString("Message");
                                ToastUtils.showToastShort(context, msg);
                            }
                        }
                    });

                }
            }
        }
    }

    /**
     * Confirms and then deletes one person on the server, then asks the fragment to fetch the list
     * again.
     */
    private class deleteOnClickListener implements View.OnClickListener
    {
        PerSeekbean data;
        Holder hodler;
        int position;

        public deleteOnClickListener(int position, PerSeekbean data, Holder hodler)
        {
            this.data = data;
            this.hodler = hodler;
            this.position = position;
        }

        @Override
        public void onClick(View v)

        {
            // Connectivity is checked here so the confirm dialog is not shown while offline.
            if (!NetworkUtil.isNetworkAvailable(context)) {

                DialogUtil.NoNetWorkDialog(context);

            } else {
                // DialogUtil.showDialog inflates my_delete_dialog into this dialog and returns the
                // view, whose text and buttons are set below.
                final Dialog dialog = new Dialog(context, R.style.NormalDialog);
                View view = DialogUtil.showDialog(context, R.layout.my_delete_dialog, dialog);

                TextView delete_text = (TextView) view.findViewById(R.id.delete_text);
                TextView ok_text = (TextView) view.findViewById(R.id.ok);
                delete_text.setTextColor(context.getResources().getColor(R.color.seletct_servicetime_text));
                delete_text.setText("是否删除该条服务对象信息？");
                ok_text.setText("删除");

                view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        dialog.dismiss();
                    }
                });
                ok_text.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // Checked again at confirm time because the connection may have dropped
                        // while the dialog was open.
                        if (!NetworkUtil.isNetworkAvailable(context)) {
                            dialog.dismiss();
                            DialogUtil.NoNetWorkDialog(context);
                        } else {
                            ApiService.getInstance().service.PattInfoDelete(HeaderUtil.getHeader(context, app.getLoginUser())
                                    , data.getId(), new ApiResponHandler()
                            {
                                @Override
                                public void onData(JSONObject response) throws JSONException
                                {
                                    JSONObject meta = response.getJSONObject("Meta");
                                    int status = meta.getInt("Status");
                                    String msg = meta.getString("Message");
                                    if (status == ApiStatusCode.OK)
                                    {
                                        // The deleted person may have been the default, so
                                        // `checked` is reset; the next bind sets it again from
                                        // whichever bean still has flag 1.
                                        checked = -1;
                                        myPersonSeekingmFragment.GetPattInfoList();
                                        ToastUtils.showToastShort(context, "删除服务对象信息成功");
                                    }else {
                                        ToastUtils.showToastShort(context,msg);
                                    }
                                }
                            });
                            // The dialog closes as soon as the request is sent, without waiting
                            // for the response.
                            dialog.dismiss();
                        }
                    }
                });
            }
        }
    }


}
