/*
 * Lets the user enter a contact name and phone number and pick a province, city and county, then
 * sends the address to the server. Tapping the address field loads provinces, then the cities of
 * one province, then the counties of one city from a local database, and shows them in a wheel
 * picker. The picker's confirm listener writes the chosen codes and names back into this fragment.
 * The contact button fills the name and phone fields from the system contact picker. Submit checks
 * the fields in order, posts the update, and on success notifies the target fragment and leaves.
 */
package com.valnetix.guotaiyayi.myfragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.WheelView.MyLocalSetCitywheel;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myfragments.message.MessageSystemFragment;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.LocalDataBase.MyDatabase;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.view.FragmentTopBar;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AddSystemMessFragment  extends  BaseFragment  implements View.OnClickListener  {

	public static final String TAG = AddSystemMessFragment.class.getSimpleName();
	
	Activity activity;
	
	
	@InjectView(R.id.title_bar)
	private FragmentTopBar titleBar;
	
	@InjectView(R.id.name)
	private EditText nameEdit ;
	
	@InjectView(R.id.phone)
	private EditText phoneEdit ;
	
	
	@InjectView(R.id.address)
	private TextView addressEdit;
	
	@InjectView(R.id.area)
	private TextView areaTxt ;
	
	@InjectView(R.id.house_number)
	private EditText houseNumberEdit;
	
	/**
	 * Region codes from the last wheel confirmation. All three start at 0 and are set together in
	 * addCdToAddressEdit, so a ContCd of 0 means no address has been picked yet.
	 */
	private int ProvCd = 0 ; 
	
	private int CityCd = 0 ; 
	
	private int ContCd = 0 ; 
	
		
	private   String mCurrentProvicename ; 

	private   String mCurrentCityname ;
	
	private   String mCurrentDistrictname ; 
	
	private MyLocalSetCitywheel mycity;
	
	
	/**
	 * 当前省的ID
	 */
	protected int mCurrentProviceID = 0 ;
	/**
	 * 当前市的ID
	 */
	protected int mCurrentCityID = 0 ;
	/**
	 * 当前区的ID
	 */
	protected int mCurrentDistrictId = 0;
	
	private  int provinceCount = 0;

	private   int cityCount = 0;
	
	private   int areaCount = 0;
	
	/**
	 * Lookup tables rebuilt by the loaders below and handed to the wheel. Each row is {id, name},
	 * taken from cursor columns 0 and 2.
	 */
	private String[][] provinces;
	
	private String[][] cities;
	
	private String[][] areas;
	
	private App app ;
	
	@InjectView(R.id.add_sysme_btn)
	private Button add_sysme_btn ;
	
	/**
	 * Created by whichever loader runs first and then reused by the other two.
	 */
	MyDatabase myDB=null;
	
	
	/**
	 * Sent with the update request. It is read from the fragment arguments and defaults to 0 when
	 * the key is absent.
	 */
	private int messID = 0 ;
	
	   
	@InjectView(R.id.add_contacts)
	private TextView	add_contacts ;
    
	

	 /**
	  * Request code for the contact picker, matched again in onActivityResult.
	  */
	 private static final int GETNAMETEL = 4;
	 
	 
	@Override
	protected int onViewRes(Bundle arg0) {
		return R.layout.add_system_mess_fragment;
	}
	
	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		
		super.onInitView(view, savedInstanceState);
		activity = getActivity() ; 
		app = (App) activity.getApplication() ;
		// Assumes the fragment was created with an arguments bundle.
		messID = getArguments().getInt("messID",0);
		addressEdit.setOnClickListener(this);
		add_sysme_btn.setOnClickListener(this);	
		add_contacts.setOnClickListener(this);
	}
	

	@Override
	public void onClick(View v) {
		 switch (v.getId()) {
		 	case R.id.address:
		 		// Starts the province, city and county chain, which ends with the wheel on screen.
		 		requestprovinceList(0);
		 		break;
			case R.id.add_contacts:
				// The picked contact comes back through onActivityResult with GETNAMETEL.
				startActivityForResult( new Intent(  
		                  Intent.ACTION_PICK,  
		                  ContactsContract.Contacts.CONTENT_URI  
		                  ),GETNAMETEL );  
				
				break;
				
			case R.id.add_sysme_btn:
				
				  // Checks run in order and stop at the first failure, which shows a toast and
				  // sends nothing.
				  String name = nameEdit.getText().toString() ;
				  if (StringUtil.isEmpty(name)) {
					  ToastUtil.show("请输入姓名");
					  return ;
				}
				  String phone = phoneEdit.getText().toString() ;
				  if (StringUtil.isEmpty(phone)) {
					  ToastUtil.show("请输入手机号码");
					  return ;
				}
				  if (!(StringUtil.isMobileNumber(phone))) {
					  ToastUtil.show("请输入正确的11位手机号");
					  return ;
				}
				  // Catches a submit made before any wheel selection was confirmed.
				  if (ContCd ==0) {
					  ToastUtil.show("请选择地址");
					  return ;
				}
				  String address = houseNumberEdit.getText().toString() ;
				  if (StringUtil.isEmpty(address)) {
					  ToastUtil.show("请输入详细地址");
					  return;
				}
				  UpdataUserAddressInfo(name, phone, address);
				break;
				
			default:
				break;
		};

	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case GETNAMETEL:
			String username ;
			String contactId;
			Cursor phone ;
			String tmpstr;
			
			Activity mContext = this.getActivity();
			// Only a confirmed pick is handled, so a cancelled picker leaves both fields as they
			// were.
			if (resultCode == mContext.RESULT_OK) {  
			    ContentResolver reContentResolverol = activity.getContentResolver();  
			    Uri contactData = data.getData();  
			      
			    // Reads the display name and id of the picked contact. Spaces are stripped from
			    // the name, and an empty name becomes "".
			    Cursor cursor = activity.managedQuery(contactData, null, null, null,  
			            null);  
			    cursor.moveToFirst();  
			    username = cursor.getString(cursor.getColumnIndex(Contacts.DISPLAY_NAME));
				username = (!StringUtil.isEmpty(username)) ? username.replace(" ", "") : "";
			    contactId = cursor.getString(cursor.getColumnIndex(Contacts._ID));
						    
			    // Each phone row of that contact overwrites both fields, so with three numbers the
			    // last row is what remains. With no phone rows, neither field changes.
			    Cursor cursors = reContentResolverol.query(Phone.CONTENT_URI, null,
			                  Phone.CONTACT_ID + " = " + contactId, null, null);  
			    
				while (cursors.moveToNext())
				{
					 tmpstr = cursors.getString(cursors.getColumnIndex(Phone.NUMBER));
					 tmpstr=tmpstr.replace(" ", "");
					 // The phone field gets the number alone; the name goes to the name field.
					 phoneEdit.setText(tmpstr);
					 nameEdit.setText(username);
				}
				
				}  
   
			break;
		default: 
			break;
		};
	}

	
	public void requestprovinceList(int provinceId) {
		
		if(myDB==null){ 
			myDB=new MyDatabase(getActivity());	
		}
		Cursor cProvinces=myDB.getProvinces();
        provinceCount = cProvinces.getCount();
        provinces = new String[provinceCount][2];
        for (int j=0;j<provinceCount;j++){        	
			provinces[j][0]=cProvinces.getString(0);
			provinces[j][1]=cProvinces.getString(2);
			cProvinces.moveToNext();	
        }
        // Needs at least one province row. The first row's id is the default unless a remembered
        // province id is non-zero; with mCurrentProviceID 0 and a first row of "11", ID is 11.
        int ID=Integer.parseInt(provinces[0][0]);
        if(mCurrentProviceID!=0){
        	ID = mCurrentProviceID ;
        }
        requestprovinceList(ID, mCurrentCityID, 1);
		
	}
	
	/**
	 * Fills the cities table for the given province, then hands off to the county loader.
	 */
	public void requestprovinceList(int proviceId, int cityId,int flag) {
	
		if(myDB==null){
			myDB=new MyDatabase(getActivity());
		}
		Cursor Ccities=myDB.getCities(proviceId);
		cityCount = Ccities.getCount();
		cities = new String[cityCount][2];
		for (int j=0;j<cityCount;j++){
			cities[j][0]=Ccities.getString(0);
			cities[j][1]=Ccities.getString(2);
			Ccities.moveToNext();
		}
		// Uses the given city id if it is non-zero, otherwise the first city row of the province,
		// which must therefore exist.
		if(cityId!=0){
			getGetAreaList(proviceId, cityId, mCurrentDistrictId, 1);
		}else{
			getGetAreaList(proviceId, Integer.parseInt(cities[0][0]), mCurrentDistrictId, 1);
		}
	}
	
	/**
	 * Fills the counties table for one city, then builds and shows the wheel from all three
	 * tables.
	 */
	public void getGetAreaList(int proviceId, int CityId,int AreaId,int flag) {
		
		if(myDB==null){
			myDB=new MyDatabase(getActivity());
		}
		Cursor CArea=myDB.getCounties(CityId);
		areaCount = CArea.getCount();
		areas = new String[areaCount][2];
		for (int j=0;j<areaCount;j++){
			areas[j][0]=CArea.getString(0);
			areas[j][1]=CArea.getString(2);
			CArea.moveToNext();
		}
		
		// A remembered non-zero province id replaces the one passed in as the wheel's starting
		// province.
		int prid = proviceId ;
		
		if(mCurrentProviceID != 0){
			prid = mCurrentProviceID ;
		}
		
		// A new wheel is built on every address tap. Its confirm listener reads back from mycity,
		// which is why mycity is assigned before the wheel is shown.
		mycity = new MyLocalSetCitywheel(getActivity(),prid, mCurrentCityID, mCurrentDistrictId, provinces, cities, areas, 0, new ONMycityOcListerner());
	
		// Anchored at the bottom of the root1 view in this fragment's layout.
		mycity.showAtLocation((View) rootView.findViewById(R.id.root1),Gravity.BOTTOM, 0, 0);
			
		
		
	}
	
	/**
	 * Stores the confirmed codes for submit and shows the names. Each part is preceded by a space.
	 */
	public void addCdToAddressEdit(int pc , int cc , int dc, String pn, String cn, String dn){
	
		this.ProvCd = pc ;
		this.CityCd = cc ;
		this.ContCd = dc; 
		// For the four municipality names the city part is left out: the text is " pn dn" instead
		// of " pn cn dn".
		if(pn.contains("北京") || pn.contains("天津") || pn.contains("上海") || pn.contains("重庆")){
			addressEdit.setText(" "+pn+" "+dn);
		}else{
			addressEdit.setText(" "+pn+" "+cn+" "+dn);
		}
		
	}
		private class ONMycityOcListerner implements View.OnClickListener {
			
			@Override
			public void onClick(View v) {
				
					// Copies the wheel's current ids and names into this fragment when the user
					// confirms.
					addCdToAddressEdit(mycity.getmCurrentProviceID(), mycity.getmCurrentCityID(), mycity.getmCurrentDistrictID(), mycity.getmCurrentProviceName(), 
								mycity.getmCurrentCityName(), mycity.getmCurrentDistrictName());
			}
		}
		
		
		/**
		 * 更新个人区域信息
		 */
		private void UpdataUserAddressInfo(String RectName,String RectTel,String Address) {
			
			// The dialog opened here is closed in onFailure or in onData.
			showLoadingDialog(activity);
			ApiService.getInstance();
			// The header is built from the logged-in user. The request carries the contact, the
			// three region codes, the detailed address and messID.
			ApiService.service.UpdataUserAddressInfo(HeaderUtil.getHeader(activity, app.getLoginUser()), RectName, RectTel, 
						ProvCd, CityCd, ContCd, Address, messID, new ApiResponHandler() {
				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onFailure(int statusCode) {

					super.onFailure(statusCode);
					hidenLoadingDialog();
				}

				@Override
				public void onData(JSONObject response) throws JSONException {
					hidenLoadingDialog();
					// Reads Meta.Message, Meta.Status and TotalSize. A missing key throws
					// JSONException before any branch runs.
					JSONObject meta = response.getJSONObject("Meta");
					String msg = meta.getString("Message");
					int status = meta.getInt("Status");
					int totalSize = response.getInt("TotalSize");
					// On success a toast is shown, the target fragment, if any, gets
					// REQUEST_TO_ADD, and this fragment is popped off the back stack.
					if (status == ApiStatusCode.OK) {
						ToastUtils.showToastShort(activity, "添加成功");
						if(getTargetFragment()!=null)
						{
							Intent intent = new Intent();  
			                // RESULT_OK tells the target fragment that a new address was added.
			                getTargetFragment().onActivityResult(MessageSystemFragment.REQUEST_TO_ADD,Activity.RESULT_OK, intent);
						}
						getActivity().getSupportFragmentManager().popBackStack();
						
					} else if (100 == status) {
						ToastUtils.showToastShort(activity, "登录凭证已过期，请重新登录！");
						goLoginAct(getActivity());

					} else {
						// Any other status shows the server's message and keeps the form open.
						ToastUtils.showToastShort(activity, msg);
					}

				}
			});
			
		}
		
		/**
		 * Holds the dialog currently on screen. Hiding clears it, so a second hide call does
		 * nothing.
		 */
		private Dialog mDialog = null;
		private void showLoadingDialog(Context context) {
			mDialog = DialogUtil.loadingDialog(context);
			mDialog.show();
		}
		private void hidenLoadingDialog() {
			if(mDialog != null&&mDialog.isShowing()){
				mDialog.dismiss();
				mDialog = null;
			}
			
		}
}
