/*
 * Binds a list of Address entries to rows that show name, phone and address, and that offer three
 * actions: marking the default address, deleting, and editing. The default and delete actions call
 * ApiService and change the list only after the server answers with ApiStatusCode.OK, then redraw
 * through notifyDataSetChanged. The field checked is shared by all rows and tracks which position
 * holds the default, so row rendering, the default toggle and deletion all read and update it.
 * When a deletion empties the list, whichever hosting fragment was set through its setter is asked
 * to reload.
 */
package com.valnetix.guotaiyayi.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.my.LoginActivity;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.Address;
import com.valnetix.guotaiyayi.fragments.my.AddressEditFragment;
import com.valnetix.guotaiyayi.fragments.my.AddressFragment;
import com.valnetix.guotaiyayi.fragments.my.SelectAddressFragment;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.utils.DialogOnClickListenter;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地址
 */
public class AddressAdapter extends BaseAdapter {
    Context context;
    /**
     * Backing list, held by reference: deletions remove from it directly, so the caller's list
     * object changes too.
     */
    ArrayList<Address> arr;
    /**
     * Position of the row holding the default address, or -1 when none is known; rendering sets it
     * only for rows whose default flag is non-zero, so it reflects only rows drawn so far.
     */
    int checked = -1;
    App app;
    /**
     * Optional hosts; each stays null unless its setter is called, and they are used only to
     * reload the list after the last address is deleted.
     */
    AddressFragment addressFragment = null;
    SelectAddressFragment selectAddressFragment = null;
    /**
     * Passed unchanged to AddressEditFragment.setType when a row is edited.
     */
    int type;

    public AddressAdapter(Context context, ArrayList<Address> arr, App app, int type) {
        this.context = context;
        this.arr = arr;
        this.app = app;
        this.type = type;
    }

    public void setAddressFragment(AddressFragment addressFragment) {
        this.addressFragment = addressFragment;
    }

    public void setSelectAddressFragment(SelectAddressFragment selectAddressFragment) {
        this.selectAddressFragment = selectAddressFragment;
    }

    @Override
    public int getCount() {
        return arr.size();
    }

    @Override
    public Object getItem(int position) {
        return arr.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder hodler;
        // Recycled rows keep their Holder in the view tag, so findViewById runs only when a row is
        // first inflated.
        if (convertView == null) {
            hodler = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_address, null);
            hodler.name = (TextView) convertView.findViewById(R.id.name);
            hodler.phone = (TextView) convertView.findViewById(R.id.phone);
            hodler.address = (TextView) convertView.findViewById(R.id.address);
            hodler.address_default_tv = (TextView) convertView.findViewById(R.id.address_default_tv);
            hodler.edit = (LinearLayout) convertView.findViewById(R.id.edit);
            hodler.delete = (LinearLayout) convertView.findViewById(R.id.delete);
            hodler.flag = (CheckBox) convertView.findViewById(R.id.flag);
            convertView.setTag(hodler);
        } else {
            hodler = (Holder) convertView.getTag();
        }
        final Address data = arr.get(position);
        hodler.name.setText(data.getFullName());
        hodler.phone.setText(data.getTelephone());
        // A non-zero ProvCd hides both the default checkbox and its label, so such rows cannot be
        // made default from this list.
        if (data.getProvCd() != 0) {
            hodler.flag.setVisibility(View.GONE);
            hodler.address_default_tv.setVisibility(View.GONE);
        } else {
            hodler.flag.setVisibility(View.VISIBLE);
            hodler.address_default_tv.setVisibility(View.VISIBLE);
        }
        // Each rendered row with a non-zero flag overwrites checked, so if several rows were
        // flagged the last one rendered wins.
        if (data.getDefaultFlag() == 0) {
            hodler.flag.setChecked(false);
        } else {
            checked = position;
            hodler.flag.setChecked(true);
        }
        final Holder finalHolder = hodler;
        hodler.flag.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // 刚开始进来设置为默认地址
                if (checked == -1) {
                    checked = position;// 选中水银开关
                    ApiService.getInstance().service.addressSetAsDefault(
                            HeaderUtil.getHeader(context, app.getLoginUser()),
                            data.getAddressId(),new ApiResponHandler(){
                                @Override
                                public void onData(JSONObject res) throws JSONException {
                                    JSONObject MetaDate = res.getJSONObject("Meta");
                                    int status = MetaDate.getInt("Status");
                                    if (status == ApiStatusCode.OK) {
                                        checked = position;// 选中水银开关
                                        data.setDefaultFlag(1);
                                        notifyDataSetChanged();
                                        ToastUtils.showToastShort(context, "设置默认地址成功！");
                                    } else {
                                        checked = -1;
                                        notifyDataSetChanged();
                                        String msg = MetaDate.getString("Message");
                                        ToastUtils.showToastShort(context, msg);
                                    }
                                }
                            });
                } else {
                    // A tap toggles the CheckBox, so tapping the current default would uncheck it;
                    // setting it back keeps that row shown as the default.
                    if (checked == position) {
                        finalHolder.flag.setChecked(true);
                    } else {
                        if (NetworkUtil.isNetworkAvailable(context)) {
                            ApiService.getInstance().service.addressSetAsDefault(
                                    HeaderUtil.getHeader(context, app.getLoginUser()),
                                    data.getAddressId(), new ApiResponHandler(){
                                        @Override
                                        public void onData(JSONObject response) throws JSONException {
                                            JSONObject meta = response.getJSONObject("Meta");
                                            int status = meta.getInt("Status");
                                            if (status == ApiStatusCode.OK) {
                                                // Every flag is cleared before this one is set, so
                                                // only the new row renders checked; e.g. with
                                                // checked 0 and a tap on row 2, row 0's flag becomes
                                                // 0, row 2's becomes 1 and checked becomes 2.
                                                for (Address a : arr) { a.setDefaultFlag(0); }
                                                checked = position;// 选中水银开关
                                                data.setDefaultFlag(1);
                                                notifyDataSetChanged();
                                                ToastUtils.showToastShort(context, "更改默认地址成功！");
                                            } else {
                                                String msg = meta.getString("Message");
                                                ToastUtils.showToastShort(context, msg);
                                            }
                                        }
                                    });

                        } else {
                            // Without network no request is sent, and the toggle caused by the tap
                            // is undone.
                            DialogUtil.NoNetWorkDialog(context);
                            finalHolder.flag.setChecked(false);
                        }
                    }
                }
            }
        });
        // The displayed address is the two parts joined with no separator.
        hodler.address.setText(data.getCoorAddress() + data.getDetAddress());
        hodler.delete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Network is checked before the confirmation dialog opens, and again on confirm,
                // because it can drop while the dialog is showing.
                if (NetworkUtil.isNetworkAvailable(context)) {
                    final Dialog dialog = new Dialog(context, R.style.NormalDialog);
                    View view = DialogUtil.showDialog(context,R.layout.my_delete_dialog,dialog);
                    view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                        }
                    });
                    view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!NetworkUtil.isNetworkAvailable(context)) {
                                dialog.dismiss();
                                DialogUtil.NoNetWorkDialog(context);
                            } else {
                                ApiService.getInstance().service.addressDelete(
                                        HeaderUtil.getHeader(context, app.getLoginUser()),
                                        data.getAddressId(), new ApiResponHandler(){
                                            @Override
                                            public void onData(JSONObject response) throws JSONException {
                                                JSONObject meta = response.getJSONObject("Meta");
                                                int status = meta.getInt("Status");
                                                String msg = meta.getString("Message");
                                                if (status == ApiStatusCode.OK) {
                                                    // checked follows the removal: with checked 3 and
                                                    // row 1 deleted, the default moves to index 2, so
                                                    // checked becomes 2; deleting the default row itself
                                                    // sets it to -1.
                                                    arr.remove(position);// 删除
                                                    if (checked == position) {
                                                        checked = -1;
                                                    } else if (checked > position) {
                                                        checked--;
                                                    }
                                                    notifyDataSetChanged();// 刷新适配器
                                                    // An emptied list makes whichever hosting fragment
                                                    // is set rebuild its list through initAddressList.
                                                    if (arr.size() == 0) {
                                                        if (addressFragment != null) {
                                                            addressFragment.initAddressList();
                                                        }
                                                        if (selectAddressFragment != null) {
                                                            selectAddressFragment.initAddressList();
                                                        }
                                                    }
                                                    ToastUtils.showToastShort(context, "删除成功");
                                                } else {
                                                    ToastUtils.showToastShort(context, msg);
                                                }
                                            }
                                        });
                                // The dialog closes as soon as the request is sent, without
                                // waiting for the reply.
                                dialog.dismiss();
                            }
                        }
                    });


                } else {
                    DialogUtil.NoNetWorkDialog(context);
                }

            }
        });
        hodler.edit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Editing needs a logged-in user; otherwise a dialog offers to open LoginActivity.
                if(app.getLoginUser()==null){
                    DialogUtil.showNormalDialog(context, new String[]{"您目前尚未登录，是否","马上登录?","取消","确定"}, new DialogOnClickListenter() {
                        @Override
                        public void cancle(Dialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void sure(Dialog dialog) {
                            dialog.dismiss();
                            context.startActivity(new Intent(context, LoginActivity.class));
                        }


                    });
                }else {
                    // Precondition: the adapter's context must be a BaseFragmentActivity, or this
                    // cast throws ClassCastException; the edit fragment receives the row's own
                    // Address object and the adapter's type.
                    BaseFragmentActivity act = (BaseFragmentActivity) context;
                    AddressEditFragment fm = new AddressEditFragment();
                    fm.setAddressData(arr.get(position));
                    fm.setType(type);
                    act.showFragment(fm);
                }
            }
        });
        return convertView;
    }

    /**
     * Cached child views of one row, stored as that row view's tag.
     */
    class Holder {
        TextView name;
        TextView phone;
        TextView address;
        TextView address_default_tv;
        LinearLayout edit;
        LinearLayout delete;
        CheckBox flag;
    }
}
