/*
 * Hosts the "new appointment" screen: a horizontal bar of order types above a container whose
 * child page is swapped to match the chosen type. A page index from 0 to 9 picks one of ten lazily
 * created child fragments, and setPageItem is the single place that does this. It is reached from
 * a tap on the bar, from the launching intent's "type" extra, and from a broadcast handled by the
 * inner receiver. The shared field type records the last requested page and is passed on when the
 * edit button opens MyOrderEditActivity. The receiver is registered in onFragmentCreated and
 * unregistered in onDestroy.
 */
package com.valnetix.guotaiyayi.fragments.myorder;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.adapters.OrderTypeHorizontalScrollViewAdapter;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.MyOrderEditActivity;
import com.valnetix.guotaiyayi.mybeans.OrderTypeListBean;
import com.valnetix.guotaiyayi.widget.OrderTypeHorizonetalScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 新预约fragment类
 */
public class OrderNew extends BaseFragment implements View.OnClickListener {
    public static final String TAG = OrderNew.class.getSimpleName();
    @InjectView(R.id.back)
    private ImageView back;
    @InjectView(R.id.order_edit)
    private ImageView order_edit;
    @InjectView(R.id.dayHsv)
    private OrderTypeHorizonetalScrollView dayHsv;
    /**
     * Cached in onFragmentCreated and used afterwards to register and unregister the receiver and
     * to send the follow-up broadcasts; it stays null until that callback runs.
     */
    private Activity mActivity;

    /**
     * Each child page field starts null and is created the first time its index is requested;
     * later switches reuse the same instance rather than building a new one.
     */
    private OrderProject mOrderProjectFragment;//项目订单
    private OrderDoctor mOrderDoctorFragment;//医生订单
    private OrderHospital mOrderHospitalFragment;//医院订单
    private OrderDrug mOrderDrugFragment;//药品订单
    private OrderStethoscope mOrderStethoscopeFragment;//听诊器订单
    private OrderFamilyDoctor mOrderFamilyDoctorFragment;//家庭医生
    private OrderHelpOld mOrderHelpOldFragment;//家政服务订单
    private OrderHelpOldHos mOrderHelpOldHosFragment;
    private OrderExpertDoctor mOrderExpertDoctorFragment;//远程问诊订单
    private OrderMedicalHelpCenter mOrderMedicalHelpCenterFragment;//医养中心
    private OrderTypeHorizontalScrollViewAdapter adapter;

    /**
     * The bar's items, in display order; each bean's first value is the page index handed to
     * setPageItem, which is not the same as its position in this list.
     */
    private List<OrderTypeListBean> list = new ArrayList<OrderTypeListBean>();

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.myorder_new_fagment;
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        mActivity = getActivity();
        order_edit.setOnClickListener(this);
        //注册广播接收
        receiver = new OrderBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(OrderBroadcastReceiver.Name0);
        filter.addAction(OrderBroadcastReceiver.Name1);
        filter.addAction(OrderBroadcastReceiver.Name2);
        filter.addAction(OrderBroadcastReceiver.Name3);
        filter.addAction(OrderBroadcastReceiver.Name4);
        filter.addAction(OrderBroadcastReceiver.Name5);
        filter.addAction(OrderBroadcastReceiver.Name6);
        filter.addAction(OrderBroadcastReceiver.Name7);
        filter.addAction(OrderBroadcastReceiver.Name8);
        filter.addAction(OrderBroadcastReceiver.Name9);
        mActivity.registerReceiver(receiver, filter);
        //添加标题栏
        list.add(new OrderTypeListBean(0, "\n上门康复",
                R.drawable.project_order_big_icon, R.drawable.project_order_icon));
        list.add(new OrderTypeListBean(2, "\n到院康复",
                R.drawable.hospital_order_big_icon,
                R.drawable.hospitaldsd_order_icon));
        list.add(new OrderTypeListBean(4, "\n就诊预约",
                R.drawable.stethoscope_order_big_icon,
                R.drawable.stethoscope_order_icon));
        list.add(new OrderTypeListBean(5, "\n家庭医生", R.drawable.ddjtys_btn_hl,
                R.drawable.ddjtys_btn_nl));
        list.add(new OrderTypeListBean(6, "\n家政服务", R.drawable.ddjzfw_btn_hl,
                R.drawable.ddjzfw_btn_nl));
        list.add(new OrderTypeListBean(3, "\n药品", R.drawable.ddsmkf_btn_hl,
                R.drawable.ddsmkf_btn_nl));
        // The last three items carry only a newline as text, so they are shown by their icons
        // alone.
        list.add(new OrderTypeListBean(7, "\n", R.drawable.yly_hl,
                R.drawable.yly_nl));
        list.add(new OrderTypeListBean(8, "\n", R.drawable.ycwzhl,
                R.drawable.ycwznl));
        list.add(new OrderTypeListBean(9, "\n", R.drawable.yyzxhl,
                R.drawable.yyzxnl));
        adapter = new OrderTypeHorizontalScrollViewAdapter(getActivity(), list);
        dayHsv.setAdapter(adapter);
        // Converts the tapped position to a page index, e.g. tapping position 5 reads index 3 and
        // shows the drug page.
        dayHsv.setOnItemClickListener(new OrderTypeHorizonetalScrollView.OnItemClickListener() {

            @Override
            public void onClick(int pos) {
                setPageItem(list.get(pos).getIndex());
            }
        });
        // Highlights the first item by default; the branches below that need a different highlight
        // replace it later through the handler.
        dayHsv.setSelectItemIndex(0);
        // Reads the launching activity's "type" extra, falling back to page 0 when it is absent;
        // values outside 0–9 match no branch, so no child page is shown at startup.
        int type = getActivity().getIntent().getIntExtra("type", 0);
        if (type == 0) {
            dayHsv.setSelectItemIndex(type);
            if (mOrderProjectFragment == null) {
                mOrderProjectFragment = new OrderProject();
            }
            changeFragment(mOrderProjectFragment);
        } else if (type == 1) {
            // VIP订单（页1）在类型栏里没有对应项：不选中位置1（到院康复），否则会切到到院康复页
            this.type = 1;
            setPageItem(1);
        } else if (type == 2) {
            // The message number is a list position, not a page index: page 2 is at position 1, so
            // position 1 is highlighted about 100 ms later on the handler's thread while page 2 is
            // shown right away.
            handler.sendEmptyMessageDelayed(1, 100);
            this.type = 2;
            setPageItem(2);
        } else if (type == 3) {
            handler.sendEmptyMessageDelayed(5, 100);
            this.type = 3;
            setPageItem(3);
        } else if (type == 4) {
            handler.sendEmptyMessageDelayed(2, 100);
            this.type = 4;
            setPageItem(4);
        } else if (type == 5) {
            handler.sendEmptyMessageDelayed(3, 100);
            this.type = 5;
            setPageItem(5);
        } else if (type == 6) {
            handler.sendEmptyMessageDelayed(4, 100);
            this.type = 6;
            setPageItem(6);
        } else if (type == 7) {
            handler.sendEmptyMessageDelayed(6, 100);
            this.type = 7;
            setPageItem(7);
        } else if (type == 8) {
            handler.sendEmptyMessageDelayed(7, 100);
            this.type = 8;
            setPageItem(8);
        } else if (type == 9) {
            handler.sendEmptyMessageDelayed(8, 100);
            this.type = 9;
            setPageItem(9);
        }
    }

    /**
     * Created without an explicit Looper, so it runs on the thread that builds the fragment; its
     * only job is to move the bar's highlight to the list position carried in msg.what.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            dayHsv.setSelectItemIndex(msg.what);
        }

        ;
    };

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        App app = (App) getActivity().getApplication();
        if (app.isUserLogin() == false) {
        }
        back.setOnClickListener(this);
    }

    /**
     * Swaps the child page inside the container using the child fragment manager, so the pages
     * belong to this fragment and not to the activity.
     */
    private void changeFragment(Fragment newFragment) {
        FragmentTransaction transaction = getChildFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.fragment_order_new_container2, newFragment);
        // Commit the transaction
        transaction.addToBackStack(null);
        // Unlike commit(), this does not throw if the host's state was already saved, which
        // matters because a broadcast can trigger a switch at any moment.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 广播接收器
     */
    OrderBroadcastReceiver receiver;
    /**
     * Lets only the first matching broadcast after each onResume switch pages; later ones are
     * ignored until onResume sets it back to true.
     */
    private boolean first = true;

    @Override
    public void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so the exception is swallowed and destruction still reaches
        // super.onDestroy().
        if (mActivity != null && receiver != null) {
            try {
                mActivity.unregisterReceiver(receiver);
            } catch (Exception e) {
            }
        }
        super.onDestroy();
    }

    /**
     * 设置各订单index
     *
     * @param postion
     */
    public void setPageItem(int postion) {
        // Stored before the range checks, so even an index outside 0–9 becomes the value sent to
        // the edit screen while the current page stays on screen.
        type = postion;
        if (postion == 0) {
            if (mOrderProjectFragment == null) {
                mOrderProjectFragment = new OrderProject();
            }
            changeFragment(mOrderProjectFragment);
        } else if (postion == 1) {
            if (mOrderDoctorFragment == null) {
                mOrderDoctorFragment = new OrderDoctor();
            }
            changeFragment(mOrderDoctorFragment);
        } else if (postion == 2) {
            if (mOrderHospitalFragment == null) {
                mOrderHospitalFragment = new OrderHospital();
            }
            changeFragment(mOrderHospitalFragment);
        } else if (postion == 3) {
            if (mOrderDrugFragment == null) {
                mOrderDrugFragment = new OrderDrug();
            }
            changeFragment(mOrderDrugFragment);
        } else if (postion == 4) {
            if (mOrderStethoscopeFragment == null) {
                mOrderStethoscopeFragment = new OrderStethoscope();
            }
            changeFragment(mOrderStethoscopeFragment);
        } else if (postion == 5) {
            if (mOrderFamilyDoctorFragment == null) {
                mOrderFamilyDoctorFragment = new OrderFamilyDoctor();
            }
            changeFragment(mOrderFamilyDoctorFragment);
        } else if (postion == 6) {
            if (mOrderHelpOldFragment == null) {
                mOrderHelpOldFragment = new OrderHelpOld();
            }
            changeFragment(mOrderHelpOldFragment);
        } else if (postion == 7) {
            if (mOrderHelpOldHosFragment == null) {
                mOrderHelpOldHosFragment = new OrderHelpOldHos();
            }
            changeFragment(mOrderHelpOldHosFragment);
        } else if (postion == 8) {
            if (mOrderExpertDoctorFragment == null) {
                mOrderExpertDoctorFragment = new OrderExpertDoctor();
            }
            changeFragment(mOrderExpertDoctorFragment);
        } else if (postion == 9) {
            if (mOrderMedicalHelpCenterFragment == null) {
                mOrderMedicalHelpCenterFragment = new OrderMedicalHelpCenter();
            }
            changeFragment(mOrderMedicalHelpCenterFragment);
        }
    }

    /**
     * Last requested page index, written by setPageItem and the receiver and read when the edit
     * button is pressed; it begins at 0.
     */
    int type = 0;

    /**
     * Declared as an inner class so it can call setPageItem and read mActivity and first; each
     * branch switches the page and then sends one follow-up broadcast.
     */
    public class OrderBroadcastReceiver extends BroadcastReceiver {
        public static final String Name0 = "com.valnetix.guotaiyayi.broadcast.project123";
        public static final String Name1 = "com.valnetix.guotaiyayi.broadcast.doctor123";
        public static final String Name2 = "com.valnetix.guotaiyayi.broadcast.hospital123";
        public static final String Name3 = "com.valnetix.guotaiyayi.broadcast.drug123";
        public static final String Name4 = "com.valnetix.guotaiyayi.broadcast.ste123";
        public static final String Name5 = "com.valnetix.guotaiyayi.broadcast.familydoc";
        public static final String Name6 = "com.valnetix.guotaiyayi.broadcast.helpOld";
        public static final String Name7 = "com.valnetix.guotaiyayi.broadcast.helpOldHos";
        public static final String Name8 = "com.valnetix.guotaiyayi.broadcast.yuanchengwenzhen";
        public static final String Name9 = "com.valnetix.guotaiyayi.broadcast.yiyangzhongxin";

        @Override
        public void onReceive(Context context, Intent intent) {

            // Clearing the flag before checking the action means an action outside the ten still
            // uses up the one switch allowed until the next onResume.
            if (first) {
                first = false;

                if (intent.getAction().equals(Name0)) {
                    setPageItem(0);
                    type = 0;
                    // The follow-up actions are not one per page: Name0, Name5, Name6, Name7 and
                    // Name9 all send OrderProject123, and Name3 and Name8 both send OrderDrug123.
                    Intent mIntent = new Intent();
                    mIntent.setAction("com.valnetix.guotaiyayi.broadcast.OrderProject123");
                    mActivity.sendBroadcast(mIntent);
                } else if (intent.getAction().equals(Name1)) {
                    setPageItem(1);
                    type = 1;
                    Intent mIntent = new Intent();
                    mIntent.setAction("com.valnetix.guotaiyayi.broadcast.OrderDoctor123");
                    mActivity.sendBroadcast(mIntent);
                } else if (intent.getAction().equals(Name2)) {
                    setPageItem(2);
                    type = 2;
                    Intent mIntent = new Intent();
                    mIntent.setAction("com.valnetix.guotaiyayi.broadcast.OrderHospital123");
                    mActivity.sendBroadcast(mIntent);
                } else if (intent.getAction().equals(Name3)) {
                    setPageItem(3);
                    type = 3;
                    Intent mIntent = new Intent();
                    mIntent.setAction("com.valnetix.guotaiyayi.broadcast.OrderDrug123");
                    mActivity.sendBroadcast(mIntent);
                } else if (intent.getAction().equals(Name4)) {
                    setPageItem(4);
                    type = 4;
                    Intent mIntent = new Intent();
                    // This branch sends the action string ending in OrderBroadcastReceiver instead
                    // of one of the Order… names used by the other branches.
                    mIntent.setAction("com.valnetix.guotaiyayi.broadcast.OrderBroadcastReceiver");
                    mActivity.sendBroadcast(mIntent);
                } else if (intent.getAction().equals(Name5)) {
                    setPageItem(5);
                    type = 5;
                    Intent mIntent = new Intent();
                    mIntent.setAction("com.valnetix.guotaiyayi.broadcast.OrderProject123");
                    mActivity.sendBroadcast(mIntent);
                } else if (intent.getAction().equals(Name6)) {
                    setPageItem(6);
                    type = 6;
                    Intent mIntent = new Intent();
                    mIntent.setAction("com.valnetix.guotaiyayi.broadcast.OrderProject123");
                    mActivity.sendBroadcast(mIntent);
                } else if (intent.getAction().equals(Name7)) {
                    setPageItem(7);
                    type = 7;
                    Intent mIntent = new Intent();
                    mIntent.setAction("com.valnetix.guotaiyayi.broadcast.OrderProject123");
                    mActivity.sendBroadcast(mIntent);
                } else if (intent.getAction().equals(Name8)) {
                    setPageItem(8);
                    type = 8;
                    Intent mIntent = new Intent();
                    mIntent.setAction("com.valnetix.guotaiyayi.broadcast.OrderDrug123");
                    mActivity.sendBroadcast(mIntent);
                } else if (intent.getAction().equals(Name9)) {
                    setPageItem(9);
                    type = 9;
                    Intent mIntent = new Intent();
                    mIntent.setAction("com.valnetix.guotaiyayi.broadcast.OrderProject123");
                    mActivity.sendBroadcast(mIntent);
                }
            }


        }

    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; only the back arrow and the edit icon have this fragment as their
        // listener.
        switch (v.getId()) {
            case R.id.back:
                // Finishes the whole host activity rather than popping the child back stack.
                getActivity().finish();
                break;
            // Passes the current page index as "type", e.g. after tapping the drug item the edit
            // screen receives 3.
            case R.id.order_edit:
                //点击编辑则跳转到编辑页面
                startActivity(new Intent(mActivity,
                        MyOrderEditActivity.class).putExtra("type", type));
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-arms the receiver each time the fragment returns to the foreground, so one new
        // broadcast can switch the page again.
        first = true;
    }

}
