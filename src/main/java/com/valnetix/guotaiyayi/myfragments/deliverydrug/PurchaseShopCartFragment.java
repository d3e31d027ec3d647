/*
 * Builds the checkout screen for a mixed shopping cart. It fetches the cart order for the cart
 * item IDs passed in the host intent, then splits non-drug rows into one row per unit. The rows in
 * listdata go to ShopCartListOneAdapters, which calls back through MyDrugListInterface so rows can
 * open remark, coupon, points and service-time screens; their results return through
 * onActivityResult and change listdata before showmoney recomputes the total. On submit it turns
 * listdata into ShopCartCartOrders, posts them, and opens the payment screen with the returned
 * order ID. The shared state is mAddress, mCouponList and the points total held in shopCartBean.
 */
package com.valnetix.guotaiyayi.myfragments.deliverydrug;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.ActivityCode;
import com.valnetix.guotaiyayi.activities.appointment.CreatOrderRemarkActivity;
import com.valnetix.guotaiyayi.activities.appointment.SelecteAppoTimeActivity;
import com.valnetix.guotaiyayi.activities.my.AddressActivity;
import com.valnetix.guotaiyayi.activities.my.CouponActivity;
import com.valnetix.guotaiyayi.activities.myorder.HelpOldServiceOrderPayActivity;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.Address;
import com.valnetix.guotaiyayi.beans.Location;
import com.valnetix.guotaiyayi.beans.OrderCoupon;
import com.valnetix.guotaiyayi.beans.ShopCartCartOrders;
import com.valnetix.guotaiyayi.beans.Technician;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.interfaces.MyDrugListInterface;
import com.valnetix.guotaiyayi.myactivities.DeliveryDrugListActivity;
import com.valnetix.guotaiyayi.myactivities.PurchaseDrugActivity;
import com.valnetix.guotaiyayi.myadapters.DrugMoreListThreeAdapter;
import com.valnetix.guotaiyayi.myadapters.ShopCartListOneAdapters;
import com.valnetix.guotaiyayi.mybeans.CartsListTwoBean;
import com.valnetix.guotaiyayi.mybeans.DrugMoreListBean;
import com.valnetix.guotaiyayi.mybeans.DrugMorePurchaseBean;
import com.valnetix.guotaiyayi.mybeans.DrugsDetailByBean;
import com.valnetix.guotaiyayi.mybeans.OrderInfo;
import com.valnetix.guotaiyayi.mybeans.PurchaseShopCartBean;
import com.valnetix.guotaiyayi.mybeans.ShoppingCartListBean;
import com.valnetix.guotaiyayi.myfragments.FamilyMianzeFragment;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.BaiduLocationHelper;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.dialog.NormalDialog;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the adapter's row callback, so listdata positions passed back by the adapter index
 * straight into listdata.
 */
public class PurchaseShopCartFragment extends BaseFragment implements View.OnClickListener, MyDrugListInterface {

	@InjectView(R.id.purchase_pharname)
	private TextView purchase_pharname;

	@InjectView(R.id.purchase_drug_listview)
	private ListView purchase_drug_listview;

	/**
	 * Delivery-mode pair handled in onClick: this box means home delivery (checkBoxint 1), the
	 * next one means self pickup (checkBoxint 2).
	 */
	@InjectView(R.id.pur_drug_one_checkBox)
	private CheckBox pur_drug_one_checkBox;

	@InjectView(R.id.pur_drug_two_checkBox)
	private CheckBox pur_drug_two_checkBox;

	@InjectView(R.id.drug_order_Button)
	private Button drug_order_Button;

	@InjectView(R.id.text_purch_Num)
	private TextView text_purch_Num;

	private Activity activity;

	private ShopCartListOneAdapters adapter;

	private LinearLayout addressDetailLayout;
	private TextView addressFullNameTv;
	private TextView addressTelephoneTv;
	private TextView detAddressTv;
	private LinearLayout addressWarmLayout;

	private TextView purches_drug_PriceTv;

	private LinearLayout address_layou;
	/**
	 * Application object; supplies the login user for request headers, the located city ID for
	 * each submitted order row, and storage for the last location fix.
	 */
	App app;
	private BaiduLocationHelper baidu;
	/**
	 * Set when location starts and cleared on the first usable fix; nothing else reads it here.
	 */
	boolean isFrist;
	DrugsDetailByBean drugsDetailByBean;
	DrugMoreListThreeAdapter listThreeAdapter;
	/**
	 * Coupons currently set on rows; sent to CouponActivity as "CouponList" on each coupon request
	 * and kept in step by the coupon branch of onActivityResult.
	 */
	private ArrayList<OrderCoupon> mCouponList = new ArrayList<OrderCoupon>();
	private ArrayList<OrderCoupon> couponChooseList = new ArrayList<OrderCoupon>();

	/**
	 * Delivery address used for submission and shown in the header; null means none, which blocks
	 * submitting and choosing a service time.
	 */
	private Address mAddress = null;
	/**
	 * Request codes for the child screens; COUNPON_REQUEST_CODE and PAY_REQUEST_CODE are both 4,
	 * so onActivityResult tells them apart by result code (2 for a coupon, 1 for payment).
	 */
	private static final int ADDRESS_REQUEST_CODE = 3;
	private static final int SERVICE_TIME_REQUEST_CODE = 2;
	private static final int COUNPON_REQUEST_CODE = 4;
	public static final int REMARK_ADD_CODE = 7;
	/**
	 * Rows shown by the adapter and submitted, rebuilt from the server response on each load;
	 * adapter positions refer to this list.
	 */
	private List<ShoppingCartListBean> listdata = new ArrayList<ShoppingCartListBean>();
	/**
	 * Cart items handed over by the host activity; only their IDs are used, to request the cart
	 * order.
	 */
	private List<CartsListTwoBean> listdataThree = new ArrayList<CartsListTwoBean>();
	private List<DrugMoreListBean> DrugsList = new ArrayList<DrugMoreListBean>();
	/**
	 * Loading dialog currently shown, or null; replaced by each showLoadingDialog call.
	 */
	private Dialog mDialog = null;
	/**
	 * Last parsed cart order; holds the points totals (getLeftScore, getLeftScoreTWO) that the
	 * points and coupon dialogs update.
	 */
	PurchaseShopCartBean shopCartBean;
	ShoppingCartListBean shoppingCartListBean;

	private CheckBox checkBox_drug;

	@InjectView(R.id.ivLoading)
	private ImageView ivLoading;
	@InjectView(R.id.rlLoading)
	private RelativeLayout rlLoading;
	@InjectView(R.id.rlLoading0)
	private RelativeLayout rlLoading0;
	@InjectView(R.id.rlLoading60)
	private RelativeLayout rlLoading60;
	@InjectView(R.id.tvAgain)
	private TextView tvAgain;

	/**
	 * Read from the fragment arguments; 1 means the host is DeliveryDrugListActivity, any other
	 * value means PurchaseDrugActivity, which matters when the terms view is opened.
	 */
	int purtype = 1;
	int PharId = 0;
	String DrugIdList = null;
	double mony = 0.00;
	/**
	 * Only reset to 0 on self pickup; the per-row carry type in listdata is what showmoney and
	 * submission use.
	 */
	int CarryType = 0;
	private int checkBoxint = 1;
	private int Type = 1;

	private TextView tvTiaokuan;

	/**
	 * Reads the arguments and intent extra before GetCreateCartOrder, because the request's ID
	 * list is built from listdataThree. The header and footer are added before setAdapter, since
	 * older Android ListView versions reject addHeaderView after an adapter is set. The receiver
	 * is registered here and unregistered in onDestroy.
	 */
	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		activity = getActivity();
		app = (App) activity.getApplication();
		pur_drug_one_checkBox.setOnClickListener(this);
		pur_drug_two_checkBox.setOnClickListener(this);
		drug_order_Button.setOnClickListener(this);
		purtype = getArguments().getInt("purtype");
		listdataThree = (List<CartsListTwoBean>) getActivity().getIntent().getSerializableExtra("shoppingCartListBean");
		addHeaderView();
		addFooterView();
		initLoadingUi();
		adapter = new ShopCartListOneAdapters(activity, 1, listdata, this);
		purchase_drug_listview.setAdapter(adapter);
		GetCreateCartOrder();
		// Lets other screens clear the chosen address by broadcasting
		// PurchaseDrugBroadcastReceiver.Name0.
		receiver = new PurchaseDrugBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(PurchaseDrugBroadcastReceiver.Name0);
		activity.registerReceiver(receiver, filter);
	}

	/**
	 * Shows the animated GIF in ivLoading and makes tvAgain repeat the cart-order request after a
	 * failed load.
	 */
	private void initLoadingUi() {
		// 加载进度动画
		Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
		// 再次操作
		tvAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GetCreateCartOrder();
			}
		});
	}

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.purchase_shopcart_fragment;
	}

	/**
	 * Inflates the address header into the list and binds its views; tapping either the
	 * empty-address or filled-address block opens address selection.
	 */
	private void addHeaderView() {
		LinearLayout hearderViewLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.add_purchase_header_layout, null);
		purchase_drug_listview.addHeaderView(hearderViewLayout);
		address_layou = (LinearLayout) hearderViewLayout.findViewById(R.id.address_layou);
		addressDetailLayout = (LinearLayout) hearderViewLayout.findViewById(R.id.addressDetailLayout);
		addressFullNameTv = (TextView) hearderViewLayout.findViewById(R.id.addressFullNameTv);
		addressTelephoneTv = (TextView) hearderViewLayout.findViewById(R.id.addressTelephoneTv);
		detAddressTv = (TextView) hearderViewLayout.findViewById(R.id.detAddressTv);
		addressWarmLayout = (LinearLayout) hearderViewLayout.findViewById(R.id.addressWarmLayout);
		addressWarmLayout.setOnClickListener(this);
		addressDetailLayout.setOnClickListener(this);
	}

	/**
	 * Inflates the footer holding the total price, the terms checkbox and the terms link; the
	 * checkbox state is mirrored into ischecked, which gates submission.
	 */
	private void addFooterView() {
		LinearLayout footerViewLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.purch_shopcart_footer_layout, null);
		purchase_drug_listview.addFooterView(footerViewLayout);
		purches_drug_PriceTv = (TextView) footerViewLayout.findViewById(R.id.purches_drug_PriceTv);
		checkBox_drug = (CheckBox) footerViewLayout.findViewById(R.id.checkBox_drug);
		tvTiaokuan = (TextView) footerViewLayout.findViewById(R.id.tvTiaokuan);
		tvTiaokuan.setOnClickListener(this);
		checkBox_drug.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				ischecked = isChecked;

			}
		});
	}

	/**
	 * Only redraws the header from mAddress; no request is made here.
	 */
	private void reqUserDefalutAddress() {
		showAddress();

	}

	/**
	 * Switches between the filled address block and the empty-address prompt depending on whether
	 * mAddress is set.
	 */
	private void showAddress() {
		if (mAddress != null) {
			addressWarmLayout.setVisibility(View.GONE);
			addressDetailLayout.setVisibility(View.VISIBLE);
			addressFullNameTv.setText(mAddress.getFullName());
			addressTelephoneTv.setText(mAddress.getTelephone());
			// The shown line is the area text followed directly by the detail text, with no
			// separator.
			detAddressTv.setText(mAddress.getCoorAddress() + mAddress.getDetAddress());
		} else {
			addressWarmLayout.setVisibility(View.VISIBLE);
			addressDetailLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Opens AddressActivity for a result under ADDRESS_REQUEST_CODE, passing the current address
	 * ID, or 0 when none is chosen.
	 */
	private void goSelecteAddressAct() {
		Intent intent = new Intent(activity, AddressActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("type", 1);
		bundle.putInt("where", 1);
		bundle.putInt("SpecialFlag", 2);
		int addressId = 0;
		if (mAddress != null) {
			addressId = mAddress.getAddressId();
		}
		bundle.putInt("addressId", addressId);
		intent.putExtras(bundle);
		startActivityForResult(intent, ADDRESS_REQUEST_CODE);
	}

	/**
	 * Starts a location request with a loading dialog; the first fix that carries a city stops
	 * updates and stores its latitude and longitude in the application.
	 */
	private void initBaiduMap() {
		isFrist = true;
		showLoadingDialog(activity);
		baidu = new BaiduLocationHelper(activity);
		baidu.setListener(new BaiduLocationHelper.BaiduLocationOnChangeListener() {

			@Override
			public void onChange(BDLocation location, double latitude, double lontitude) {
				// A fix without a city keeps updates running; only the loading dialog is hidden.
				if (location != null && location.getCity() != null) {
					baidu.stop();
					Location data = new Location();
					data.setLatitude(latitude);
					data.setLontitude(lontitude);
					app.setLocation(data);
					if (isFrist) {
						isFrist = false;
					}
				} else {
					hidenLoadingDialog();
				}
			}

			@Override
			public void onError() {

			}
		});
		baidu.start();
	}

	/**
	 * Builds one ShopCartCartOrders per listdata row with items and posts them all in one request.
	 * Rows with an empty or null item list are skipped, so sort values can have gaps. A home-care
	 * row (buyCd 2) without a service time stops the whole submission with a toast before any
	 * request is sent.
	 */
	private void SetCreateCartOrder(int AddressId) {
		showLoadingDialog(activity);
		List<ShopCartCartOrders> cartCartOrder = new ArrayList<ShopCartCartOrders>();
		for (int k = 0; k < listdata.size(); k++) {
			ShoppingCartListBean cartListBean = listdata.get(k);
			if (cartListBean.getCartsList() != null && cartListBean.getCartsList().size() > 0) {
				ShopCartCartOrders cartCartOrderBEAN = new ShopCartCartOrders();
				cartCartOrderBEAN.setId(cartListBean.getCartsList().get(0).getId());
				// The address ID is taken from mAddress, which the caller has already checked for
				// null.
				cartCartOrderBEAN.setAddressId(mAddress.getAddressId());
				cartCartOrderBEAN.setMercId(cartListBean.getMercId());

				switch (cartListBean.getBuyCd()) {
				// buyCd 1 replaces the merchant ID with the first item's service ID and adds
				// points used and the chosen coupon's ID as a string.
				case 1:
					cartCartOrderBEAN.setMercId(cartListBean.getCartsList().get(0).getServiceId());
					cartCartOrderBEAN.setScoreVal(cartListBean.getScoreVal());
					cartCartOrderBEAN.setItemId(cartListBean.getCartsList().get(0).getServiceId());
					cartCartOrderBEAN.setNum(cartListBean.getCartsList().get(0).getNum());
					if (cartListBean.getOrderCoupon() != null) {
						cartCartOrderBEAN.setCusCoupIdList(cartListBean.getOrderCoupon().getId() + "");
					}
					break;
				// buyCd 2 needs the start time chosen through the service-time screen; an exptTime
				// of 0 means none was chosen yet.
				case 2:

					cartCartOrderBEAN.setItemId(cartListBean.getCartsList().get(0).getServiceId());
					cartCartOrderBEAN.setNum(cartListBean.getCartsList().get(0).getNum());
					if (cartListBean.getExptTime() == 0) {
						ToastUtil.show("请选择助老家政的服务时间");
						hidenLoadingDialog();
						return;
					}
					cartCartOrderBEAN.setExptTime(cartListBean.getExptTime());
					cartCartOrderBEAN.setExptEndTime(cartListBean.getExptEndTime());
					break;

				// Drug rows (buyCd 3) send every item as an ID and count pair plus the row's carry
				// type, instead of a single item ID.
				case 3:
					List<DrugMorePurchaseBean> purchaseBeans = new ArrayList<DrugMorePurchaseBean>();
					for (int i = 0; i < cartListBean.getCartsList().size(); i++) {
						DrugMorePurchaseBean drugMorePurchaseBean = new DrugMorePurchaseBean();
						drugMorePurchaseBean.setNum(cartListBean.getCartsList().get(i).getNum());
						drugMorePurchaseBean.setId(cartListBean.getCartsList().get(i).getServiceId());
						purchaseBeans.add(drugMorePurchaseBean);
					}
					cartCartOrderBEAN.setCarryType(cartListBean.getCarryType());
					cartCartOrderBEAN.setDrugList(purchaseBeans);

					break;
				// buyCd 4 sends only the first item's service ID and count.
				case 4:

					cartCartOrderBEAN.setItemId(cartListBean.getCartsList().get(0).getServiceId());
					cartCartOrderBEAN.setNum(cartListBean.getCartsList().get(0).getNum());

					break;
				}
				cartCartOrderBEAN.setRemark(cartListBean.getAddRemark());
				cartCartOrderBEAN.setCityId(app.getLocCity().getCityId());
				cartCartOrderBEAN.setBuyCd(cartListBean.getBuyCd());
				// Sort is the row's index in listdata, so the server receives the rows in display
				// order.
				cartCartOrderBEAN.setSort(k);
				cartCartOrder.add(cartCartOrderBEAN);
			}

		}

		// getInstance is called first so that the static service field is set before it is used.
		ApiService.getInstance();
		ApiService.service.SetCreateCartOrder(HeaderUtil.getHeader(activity, app.getLoginUser()), cartCartOrder, new ApiResponHandler() {

			@Override
			public void onData(JSONObject response) throws JSONException {
				JSONObject meta = response.getJSONObject("Meta");
				JSONObject responseObj = null;
				try {
					responseObj = response.getJSONObject("Response");
				} catch (Exception e) {

				}

				int status = meta.getInt("Status");
				String msg = meta.getString("Message");
				// On success the response becomes an OrderInfo and its order ID opens the payment
				// screen; an empty response string returns without navigating.
				if (status == ApiStatusCode.OK && responseObj != null) {
					String responseObjStr = responseObj.toString();
					if (StringUtil.isEmpty(responseObjStr)) {
						return;
					}
					OrderInfo mOrderInfo = new Gson().fromJson(responseObjStr, OrderInfo.class);
					if (mOrderInfo != null) {
						goOrderPaymenAct(mOrderInfo);
						if (mDialog != null) {
							mDialog.dismiss();
						}
					}
				} else if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
					hidenLoadingDialog();

					ToastUtils.showToastShort(activity, "登录凭证已过期，请重新登录！");
					goLoginAct(getActivity());
				} else {

					hidenLoadingDialog();
					ToastUtils.showToastShort(getActivity(), msg);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				// Status 116 offers a dialog whose OK button broadcasts to the main page action
				// and closes the host with result 1; the toast below still shows after it.
				if (statusCode == 116) {
					final NormalDialog mDialog = new NormalDialog(activity, R.layout.dialog_canno_order_nopay_layout);
					mDialog.setOkButtonText("去支付");
					mDialog.setListener(new NormalDialog.NormalDialogListener() {

						@Override
						public void onOkButtonClick(NormalDialog dialog) {
							Intent intent = new Intent();
							intent.setAction("com.valnetix.guotaiyayi.broadcast.MainPageBroadcastReceiver");
							getActivity().sendBroadcast(intent);
							activity.setResult(1, intent);
							activity.finish();
						}

						@Override
						public void onCancleButtonClick(NormalDialog dialog) {

						}
					});
					mDialog.show();

				}

				// Status 0 shows the no-network message; every other status, 116 included, shows
				// the data-error message.
				if (statusCode == 0) {
					ToastUtils.showToastLong(activity, R.string.network_status_no_network_error);
				} else {
					ToastUtils.showToastLong(activity, R.string.network_status_data_error);
				}

			}

			// Runs after either outcome, so the loading dialog is hidden even when onData returned
			// early.
			@Override
			public void onFinish() {
				hidenLoadingDialog();
				super.onFinish();
			}
		});
	}

	/**
	 * Opens the payment screen for the new order; a result of 1 from it closes the host with
	 * result 1.
	 */
	private void goOrderPaymenAct(OrderInfo orderInfo) {
		Intent intent = new Intent(activity, HelpOldServiceOrderPayActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("orderId", orderInfo.getOrderId());
		bundle.putInt("type", 3);
		bundle.putInt("showtype", 2);
		bundle.putInt("serviceType", 5);

		intent.putExtras(bundle);
		startActivityForResult(intent, PAY_REQUEST_CODE);
	}

	public static final int PAY_REQUEST_CODE = 4;
	public static final int SERDET_RESULT_CODE_OK = 2;

	/**
	 * Each block below handles one child screen, matched by request code and its own success
	 * result code.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The address screen may report that the chosen address was deleted, in which case the
		// address is cleared even though one was returned.
		if (requestCode == ADDRESS_REQUEST_CODE && resultCode == 1) {
			// 配送地址
			Bundle bundle = data.getExtras();
			mAddress = (Address) bundle.getSerializable("address");
			if (bundle.getInt("isDelete", 0) == 1) {
				mAddress = null;
				addressFullNameTv.setText("");
				addressTelephoneTv.setText("");
				detAddressTv.setText("");
			}
			// A new address resets every drug row's carry type to 0, which drops any delivery fee
			// from the total until a carry type is set again.
			for (int i = 0; i < listdata.size(); i++) {
				ShoppingCartListBean bean = listdata.get(i);
				if (bean.getBuyCd() == 3) {
					listdata.get(i).setCarryType(0);
				}
			}
			adapter.setmAddress(mAddress);
			adapter.notifyDataSetChanged();
			showAddress();
			showmoney();
		}
		// The chosen start time is stored on the row at the returned position and its end time
		// reset to 0; a missing position (-1) changes nothing.
		if (requestCode == SERVICE_TIME_REQUEST_CODE && resultCode == 1) {
			// 服务时间
			Bundle bundle = data.getExtras();
			long mServiceTime = bundle.getLong("serviceTime");
			int position = bundle.getInt("position", -1);
			String day = bundle.getString("day");
			if (position != -1) {
				listdata.get(position).setDay(day);
				listdata.get(position).setExptTime(mServiceTime);
				listdata.get(position).setExptEndTime(0);
				adapter.notifyDataSetChanged();
			}
		}
		// The remark text is also kept in strRemark, and only stored on a row when a position came
		// back.
		if (requestCode == REMARK_ADD_CODE && resultCode == 1) {
			strRemark = data.getStringExtra("remark");
			int position = data.getIntExtra("position", -1);
			if (position != -1) {
				listdata.get(position).setAddRemark(strRemark);
				adapter.notifyDataSetChanged();
			}
		}
		// 优惠卷
		if (requestCode == COUNPON_REQUEST_CODE && resultCode == 2) {
			// The row's previous coupon is removed from mCouponList by ID, then the new one is
			// added if present. Example: row 2 held coupon 17 and the user picks 21, so 17 leaves
			// the list and 21 joins it; a null result clears the row's coupon.
			if (mCouponList == null) {
				mCouponList = new ArrayList<OrderCoupon>();
			}
			Bundle bundle = data.getExtras();
			OrderCoupon mCoupon = (OrderCoupon) bundle.getSerializable("orderCouponList");
			int Cartpos = bundle.getInt("Cartpos");
			if (listdata.get(Cartpos).getOrderCoupon() != null) {
				int oldCouponIndex = -1;
				for (int i = 0; i < mCouponList.size(); i++) {
					if (listdata.get(Cartpos).getOrderCoupon().getId() == mCouponList.get(i).getId()) {
						oldCouponIndex = i;
					}
				}
				if (oldCouponIndex != -1) {
					mCouponList.remove(oldCouponIndex);
				}
			}
			if (mCoupon != null)
				mCouponList.add(mCoupon);
			listdata.get(Cartpos).setOrderCoupon(mCoupon);
			adapter.notifyDataSetChanged();
		}
		// A successful login (LOGIN_REQUEST_CODE) reloads the cart order from the server.
		if (requestCode == LOGIN_REQUEST_CODE && resultCode == ActivityCode.LOGIN_RESULT_OK_CODE) {
			GetCreateCartOrder();
		}
		// Payment finished with result 1, so the host closes with the same result.
		if (requestCode == PAY_REQUEST_CODE && resultCode == 1) {
			Intent intent = new Intent();
			activity.setResult(1, intent);
			activity.finish();
		}

	}

	/**
	 * Sends seven broadcasts, covering the main page and the drug order lists, so receivers
	 * registered for those actions can react to a new order.
	 */
	public void sendReflashOrderListBrocast() {
		Intent intent1 = new Intent();
		intent1.setAction("com.valnetix.guotaiyayi.broadcast.MainPageBroadcastReceiver");
		getActivity().sendBroadcast(intent1);

		Intent intent11 = new Intent();
		intent11.setAction("com.valnetix.guotaiyayi.broadcast.drug123");
		getActivity().sendBroadcast(intent11);

		// 订单列表
		Intent intent3 = new Intent();
		intent3.setAction("com.valnetix.guotaiyayi.broadcast.OrderListDrugAllBroadcastReceiver");
		activity.sendBroadcast(intent3);
		Intent intent21 = new Intent();
		intent21.setAction("com.valnetix.guotaiyayi.broadcast.OrderListDrugDelayArriveBroadcastReceiver");
		activity.sendBroadcast(intent21);
		Intent intent31 = new Intent();
		intent31.setAction("com.valnetix.guotaiyayi.broadcast.OrderListDrugDelayPayBroadcastReceiver");
		activity.sendBroadcast(intent31);
		Intent intent41 = new Intent();
		intent41.setAction("com.valnetix.guotaiyayi.broadcast.OrderListDrugDelaySendBroadcastReceiver");
		activity.sendBroadcast(intent41);
		Intent intent51 = new Intent();
		intent51.setAction("com.valnetix.guotaiyayi.broadcast.OrderListDrugDoneBroadcastReceiver");
		activity.sendBroadcast(intent51);
	}

	/**
	 * Recomputes the footer total from listdata and formats it with two decimals. Example: rows of
	 * 10.00 × 2 and 5.50 × 1 give 25.50; if that row is buyCd 1 with 3 points and a coupon of 2,
	 * the total shows 20.50.
	 */
	public void showmoney() {
		mony = 0.00;
		DecimalFormat df = new DecimalFormat("0.00");

		for (int i = 0; i < listdata.size(); i++) {
			ShoppingCartListBean bean = listdata.get(i);
			for (int k = 0; k < bean.getCartsList().size(); k++) {
				CartsListTwoBean twoBean = bean.getCartsList().get(k);
				mony += twoBean.getPrice() * twoBean.getNum();
			}
			// Points and coupon discounts count only for buyCd 1 rows.
			if (bean.getBuyCd() == 1) {
				mony -= bean.getScoreVal();
				if (bean.getOrderCoupon() != null) {
					mony -= bean.getOrderCoupon().getAmt();
				}
			}
			// The delivery fee is added only for drug rows whose carry type is 2.
			if (bean.getBuyCd() == 3 && bean.getCarryType() == 2) {
				mony += bean.getDistPrice();
			}
		}

		purches_drug_PriceTv.setText(df.format(mony));
	}

	/**
	 * Requests the cart order for the cart item IDs from the host intent, sent as one
	 * comma-separated string, e.g. IDs 5, 8 and 12 give "5,8,12". A successful reply rebuilds
	 * listdata, takes the server's default address when one is given, recomputes the total and
	 * refreshes the adapter.
	 */
	private void GetCreateCartOrder() {
		String IdList = "";
		if (listdataThree != null && listdataThree.size() > 0) {
			for (CartsListTwoBean cartListBean : listdataThree) {
				if (StringUtil.isEmpty(IdList)) {
					IdList += cartListBean.getId();
				} else {
					IdList += "," + cartListBean.getId();
				}
			}
		}
		ApiService.getInstance();
		ApiService.service.GetCreateCartOrder(HeaderUtil.getHeader(activity, app.getLoginUser()), IdList, new ApiResponHandler() {

			// While loading, the loading panel shows its progress view; on failure it switches to
			// its other view, where tvAgain starts the request again.
			@Override
			public void onStart() {
				super.onStart();
				rlLoading.setVisibility(View.VISIBLE);
				rlLoading0.setVisibility(View.VISIBLE);
				rlLoading60.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(int statusCode) {
				super.onFailure(statusCode);
				rlLoading.setVisibility(View.VISIBLE);
				rlLoading0.setVisibility(View.GONE);
				rlLoading60.setVisibility(View.VISIBLE);
			}

			@Override
			public void onData(JSONObject response) throws JSONException {
				JSONObject meta = response.getJSONObject("Meta");
				JSONObject responseObj = null;
				try {
					responseObj = response.getJSONObject("Response");
				} catch (Exception e) {

				}

				int status = meta.getInt("Status");
				String msg = meta.getString("Message");
				// The loading panel is hidden once any reply arrives, whatever its status.
				rlLoading.setVisibility(View.GONE);
				if (status == ApiStatusCode.OK && responseObj != null) {
					String responseObjStr = responseObj.toString();
					if (StringUtil.isEmpty(responseObjStr)) {
						return;
					}
					Type lt = new TypeToken<PurchaseShopCartBean>() {
					}.getType();

					shopCartBean = new Gson().fromJson(responseObjStr, lt);
					if (shopCartBean != null) {
						listdata.clear();
						// Rows other than drug rows (buyCd 3) are split so each unit gets its own
						// row with a count of 1, letting every unit take its own coupon, points or
						// service time; drug rows stay whole.
						for (ShoppingCartListBean listBean : shopCartBean.getCartOrders()) {
							if (listBean.getBuyCd() != 3) {

								if (listBean.getCartsList() != null && listBean.getCartsList().size() > 0) {

									for (int i = 0; i < listBean.getCartsList().size(); i++) {
										CartsListTwoBean TwoBean = listBean.getCartsList().get(i);
										// The count is read before the loop, since the loop sets
										// the item's count to 1. Example: an item with count 3
										// becomes three rows, each counting 1.
										int num = TwoBean.getNum();

										for (int j = 0; j < num; j++) {
											// Every split row wraps the same item object, not a
											// copy.
											CartsListTwoBean cartsListTwoBean = listBean.getCartsList().get(i);
											cartsListTwoBean.setNum(1);
											List<CartsListTwoBean> CartsList = new ArrayList<>();
											CartsList.add(cartsListTwoBean);
											ShoppingCartListBean listBeanTWO = new ShoppingCartListBean();
											listBeanTWO.setBuyCd(listBean.getBuyCd());
											listBeanTWO.setMercName(listBean.getMercName());
											listBeanTWO.setMercId(listBean.getMercId());
											listBeanTWO.setCartsList(CartsList);
											listdata.add(listBeanTWO);
										}

									}

								}

							} else {
								listdata.add(listBean);
							}
						}

						// A missing default address leaves the current mAddress untouched.
						if (shopCartBean.getDefaultAddress() != null) {
							mAddress = shopCartBean.getDefaultAddress();
							reqUserDefalutAddress();
						}
						showmoney();
						adapter.setmAddress(mAddress);
						adapter.setPurchaseShopCartBean(shopCartBean);
						adapter.notifyDataSetChanged();

					}

				} else if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
					hidenLoadingDialog();

					ToastUtils.showToastShort(activity, "登录凭证已过期，请重新登录！");
					goLoginAct(getActivity());
				} else {

					hidenLoadingDialog();
					ToastUtils.showToastShort(getActivity(), msg);
				}
			}
		});
	}

	String strRemark;
	/**
	 * Tracks the terms checkbox in the footer; submission requires it to be true.
	 */
	private boolean ischecked = true;
	PurchaseDrugBroadcastReceiver receiver;

	private void showLoadingDialog(Context context) {
		mDialog = DialogUtil.loadingDialog(context);
		mDialog.show();
	}

	/**
	 * Dismisses and forgets the dialog only if it is showing.
	 */
	private void hidenLoadingDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	@Override
	public void onClick(View v) {
		// Handles the address blocks, the submit button, the two delivery-mode boxes and the terms
		// link.
		switch (v.getId()) {

		case R.id.addressWarmLayout:
		case R.id.addressDetailLayout:
			// 选择地址
			if (!KeyboardUtil.isFastDoubleClick()) {
				goSelecteAddressAct();
			}
			break;
		case R.id.drug_order_Button:
			// Submitting needs the terms box checked and an address chosen, checked in that order.
			if (ischecked) {

				if (mAddress != null) {

					SetCreateCartOrder(mAddress.getAddressId());
				} else {
					ToastUtil.show("请选择地址");
				}
			} else {
				ToastUtil.show("您未勾选免责条款");

			}
			break;
		// The two boxes work as a radio pair. Self pickup hides the address block and resets
		// CarryType to 0 on the drug rows; the adapter is given no address meanwhile, since its
		// distance rule would set in-range rows back to delivery on the next bind.
		case R.id.pur_drug_one_checkBox:// 送到家

			pur_drug_one_checkBox.setChecked(true);
			pur_drug_two_checkBox.setChecked(false);
			checkBoxint = 1;
			adapter.setmAddress(mAddress);
			adapter.notifyDataSetChanged();
			address_layou.setVisibility(View.VISIBLE);
			showmoney();
			break;
		case R.id.pur_drug_two_checkBox:// 自取

			pur_drug_one_checkBox.setChecked(false);
			pur_drug_two_checkBox.setChecked(true);
			checkBoxint = 2;
			CarryType = 0;
			for (int i = 0; i < listdata.size(); i++) {
				if (listdata.get(i).getBuyCd() == 3) {
					listdata.get(i).setCarryType(0);
				}
			}
			adapter.setmAddress(null);
			adapter.notifyDataSetChanged();
			address_layou.setVisibility(View.GONE);
			showmoney();
			break;
		case R.id.tvTiaokuan:
			// The host activity is cast by purtype, so this fragment must be hosted by the
			// activity that purtype names.
			if (purtype == 1) {
				DeliveryDrugListActivity c = (DeliveryDrugListActivity) getActivity();
				FamilyMianzeFragment familyMianzeFragment = new FamilyMianzeFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("fragmType", 20);
				familyMianzeFragment.setArguments(bundle);
				c.showFragment(familyMianzeFragment);
			} else {
				PurchaseDrugActivity c = (PurchaseDrugActivity) getActivity();
				FamilyMianzeFragment familyMianzeFragment = new FamilyMianzeFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("fragmType", 20);
				familyMianzeFragment.setArguments(bundle);
				c.showFragment(familyMianzeFragment);
			}
		}
	}

	@Override
	public void onDestroy() {
		// Unregistering can throw if the receiver is not registered, so the exception is caught
		// and ignored.
		if (activity != null && receiver != null) {
			try {
				activity.unregisterReceiver(receiver);
			} catch (Exception e) {

			}
		}
		if (baidu != null) {
			baidu.stop();
		}
		super.onDestroy();

	}

	/**
	 * Called by the adapter when a row's amounts change, so the footer total follows.
	 */
	@Override
	public void onCartChanged() {
		showmoney();
	}

	@Override
	public void ItemAddClick(int addtype, int Drugposition, int Pharposition, int Num) {

	}

	/**
	 * Dispatches a row action from the adapter by addint: 1 edits the remark, 2 picks a coupon, 3
	 * applies points, 4 chooses a service time.
	 */
	@Override
	public void MyAddRemark(int addint, int position, double payJifen) {
		ShoppingCartListBean cartListBean = listdata.get(position);
		switch (addint) {
		case 1:
			// 备注
			Intent intent = new Intent(activity, CreatOrderRemarkActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("strRemark", cartListBean.getAddRemark());
			bundle.putInt("addtype", 1);
			bundle.putInt("position", position);
			intent.putExtras(bundle);
			startActivityForResult(intent, REMARK_ADD_CODE);
			break;
		// Coupons and points exclude each other, so a row that already uses points asks for
		// confirmation before opening the coupon screen.
		case 2:
			// 代金券
			if (listdata.get(position).getScoreVal() != 0) {
				showDialogMes2("选择使用优惠券", "将无法同时使用积分", 1, position, payJifen);
			} else {
				CartsListTwoBean twoBean = cartListBean.getCartsList().get(0);
				Intent intentcoupon = new Intent(activity, CouponActivity.class);
				intentcoupon.putExtra("type", 2);
				intentcoupon.putExtra("ServiceId", twoBean.getId());
				intentcoupon.putExtra("TechId", 0);
				intentcoupon.putExtra("CouponList", mCouponList);
				intentcoupon.putExtra("money", twoBean.getNum() * twoBean.getPrice());
				intentcoupon.putExtra("num", 1);
				intentcoupon.putExtra("Cartpos", position);
				startActivityForResult(intentcoupon, COUNPON_REQUEST_CODE);
			}

			break;
		case 3:
			// 积分
			showDialogMes2("选择使用积分", "将无法同时使用优惠券", 2, position, payJifen);
			break;
		// A service time can only be picked once an address exists.
		case 4:
			// 服务时间
			if (mAddress == null) {
				ToastUtil.show("请先添加服务地址");
				return;
			}
			goSelecteServiceTimeAct(null, position);
			break;
		}

	}

	/**
	 * Opens the time picker for the row's first item, passing the row position so the result can
	 * be stored back on that row.
	 */
	private void goSelecteServiceTimeAct(Technician techObj, int position) {
		Intent intent = new Intent(activity, SelecteAppoTimeActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("technicianId", listdata.get(position).getCartsList().get(0).getServiceId());
		bundle.putInt("technicianType", 3);
		bundle.putInt("num", 1);
		bundle.putLong("ServiceTime", 0);
		bundle.putInt("position", position);
		intent.putExtras(bundle);
		startActivityForResult(intent, SERVICE_TIME_REQUEST_CODE);
	}

	/**
	 * Confirmation dialog for switching a row between coupon (type 1) and points (type 2); cancel
	 * only dismisses it.
	 */
	private void showDialogMes2(String firstMes, String secMes, final int type, final int position, final double payJifen) {
		final Dialog dialogMes2 = new Dialog(getActivity(), R.style.NormalDialog);
		View view = DialogUtil.showDialog(activity, R.layout.dialog_info2_layout, dialogMes2);
		TextView frist_desc = (TextView) view.findViewById(R.id.frist_desc);
		TextView second_desc = (TextView) view.findViewById(R.id.second_desc);
		frist_desc.setText(firstMes);
		second_desc.setText(secMes);
		TextView ok = (TextView) view.findViewById(R.id.ok);
		TextView cancel = (TextView) view.findViewById(R.id.cancel);
		ok.setText("仍然选择使用");
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogMes2.dismiss();
				if (type == 2) {

				}
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogMes2.dismiss();
				// Choosing a coupon returns the row's points to the running total in
				// getLeftScoreTWO and zeroes them before opening the coupon screen.
				if (type == 1) {
					shopCartBean.setLeftScoreTWO(shopCartBean.getLeftScoreTWO() - listdata.get(position).getScoreVal());
					listdata.get(position).setScoreVal(0);

					CartsListTwoBean twoBean = listdata.get(position).getCartsList().get(0);
					Intent intentcoupon = new Intent(activity, CouponActivity.class);
					intentcoupon.putExtra("type", 2);
					intentcoupon.putExtra("ServiceId", twoBean.getId());
					intentcoupon.putExtra("TechId", 0);
					intentcoupon.putExtra("CouponList", mCouponList);
					intentcoupon.putExtra("money", twoBean.getNum() * twoBean.getPrice());
					intentcoupon.putExtra("num", 1);
					intentcoupon.putExtra("Cartpos", position);
					startActivityForResult(intentcoupon, COUNPON_REQUEST_CODE);
				} else {
					// 积分
					if (shopCartBean.getLeftScoreTWO() + payJifen > shopCartBean.getLeftScore()) {
						ToastUtil.show("您的积分已不足已抵扣");
						return;
					}
					// The check above keeps the running total within getLeftScore. Example: with
					// 100 available and 80 already applied, a row needing 30 is refused since 110
					// exceeds 100, while a row needing 20 brings the total to 100.
					shopCartBean.setLeftScoreTWO(shopCartBean.getLeftScoreTWO() + payJifen);
					listdata.get(position).setOrderCoupon(null);
					listdata.get(position).setScoreVal(payJifen);

				}
				// The adapter gets the updated points totals before it redraws.
				adapter.setPurchaseShopCartBean(shopCartBean);
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Clears the chosen address and shows the empty-address prompt when a broadcast for Name0
	 * arrives.
	 */
	public class PurchaseDrugBroadcastReceiver extends BroadcastReceiver {
		public final static String Name0 = "com.valnetix.guotaiyayi.broadcast.PurchaseDrugBroadcastReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {
			mAddress = null;
			addressFullNameTv.setText("");
			addressTelephoneTv.setText("");
			detAddressTv.setText("");
			showAddress();

		}

	}

}
