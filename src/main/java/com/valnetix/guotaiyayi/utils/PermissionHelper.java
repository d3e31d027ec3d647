/*
 * Runs Android runtime-permission requests for an Activity or either kind of Fragment and reports
 * the outcome through OnPermissionListener. checkPermisson stores the listener, fills the shared
 * description maps and requests whatever is missing; the host must forward
 * onRequestPermissionsResult and onResume to this object. If any permission stays denied, a dialog
 * lists them and offers 暂不, which reports denial, or 去设置, which opens the app's settings page,
 * after which onResume checks again. mLacksPermissionsList carries the still-denied permissions
 * between these steps.
 */
package com.valnetix.guotaiyayi.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 检测权限辅助类
 */

public class PermissionHelper {

    /**
     * Shared by all instances and filled once by initMap; getMsg turns each permission into dialog
     * body text.
     */
    private static Map<String , String> mAllPermissonMap ;
    /**
     * Shared like the map above; getTitle turns each permission into dialog title text.
     */
    private static Map<String , String> mAllPermissonTitle ;

    /**
     * Results with any other request code are ignored by onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 0x000D;
    /**
     * Rebuilt by each lacksPermissions call and shrunk as grants arrive; empty means nothing is
     * missing.
     */
    private List<String> mLacksPermissionsList;//被拒绝的权限组
    private Dialog mPermissionDialog;//权限提示框
    private Object mObject ;//对象（Activity或Fragment等）
    private OnPermissionListener mPermissionListener;
    private boolean isHasCheck;

    public PermissionHelper(Object muCls){
        mObject = muCls;
        isHasCheck = false;
    }
    /**
     * 检测权限
     * @param permissons 权限组
     */
    public void checkPermisson(OnPermissionListener permissionListener, String... permissons){
        // Below API 23, or once isHasCheck is true, the listener is told of agreement at once;
        // below 23 permissions are granted at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M  && !isHasCheck) {
            mPermissionListener = permissionListener;
            initMap();
            checkSelfPermission(permissons);
        }else {
            if (permissionListener != null) permissionListener.onAgreePermission();
        }
    }
    public void onResume(){
        // The dialog object is kept after 去设置 dismisses it, so returning from settings with
        // permissions still listed triggers a fresh check.
        if (mPermissionDialog != null && !mPermissionDialog.isShowing() && mLacksPermissionsList != null && !mLacksPermissionsList.isEmpty()){//已经被拒绝的权限
            String[] permissions = new String[mLacksPermissionsList.size()];
            permissions = mLacksPermissionsList.toArray(permissions);
            checkSelfPermission(permissions);
        }
    }
    private void initMap() {

        if (mAllPermissonMap == null){
            mAllPermissonMap = new HashMap<>();
            mAllPermissonMap.put(Manifest.permission.SEND_SMS,"发短信");//发短信

            mAllPermissonMap.put(Manifest.permission.CALL_PHONE,"请在系统设置中开启授权");//拨打电话
            mAllPermissonMap.put(Manifest.permission.READ_CALL_LOG,"查看通讯记录");//查看通讯记录
            mAllPermissonMap.put(Manifest.permission.RECORD_AUDIO,"请在系统设置中开启语音授权");
            mAllPermissonMap.put(Manifest.permission.ACCESS_COARSE_LOCATION,"请在系统设置中开启定位授权");
            mAllPermissonMap.put(Manifest.permission.ACCESS_FINE_LOCATION,"请在系统设置中开启定位授权");
            mAllPermissonMap.put(Manifest.permission.READ_PHONE_STATE,"请在系统设置中开启手机信息授权");
            mAllPermissonMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE,"请在系统设置中开启存储文件授权");
            mAllPermissonMap.put(Manifest.permission.READ_EXTERNAL_STORAGE,"请在系统设置中开启授权");
            mAllPermissonMap.put(Manifest.permission.READ_CONTACTS,"请在系统设置中开启通讯录授权");
            mAllPermissonMap.put(Manifest.permission.CAMERA,"请在系统设置中开启拍照授权");
            mAllPermissonMap.put(Manifest.permission.SYSTEM_ALERT_WINDOW,"请在系统设置中开启悬浮窗授权");
        }
        if (mAllPermissonTitle == null) {
            mAllPermissonTitle = new HashMap<>();
            mAllPermissonTitle.put(Manifest.permission.SEND_SMS, "发短信");//发短信
            mAllPermissonTitle.put(Manifest.permission.CALL_PHONE, "拨打电话");//拨打电话
            mAllPermissonTitle.put(Manifest.permission.READ_CALL_LOG, "查看通讯记录");//查看通讯记录
            mAllPermissonTitle.put(Manifest.permission.RECORD_AUDIO, "无法录音");
            mAllPermissonTitle.put(Manifest.permission.ACCESS_COARSE_LOCATION, "无法获取定位信息");
            mAllPermissonTitle.put(Manifest.permission.ACCESS_FINE_LOCATION, "无法获取定位信息");
            mAllPermissonTitle.put(Manifest.permission.READ_PHONE_STATE, "无法获取手机设备号");
            mAllPermissonTitle.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "无法拍照");
            mAllPermissonTitle.put(Manifest.permission.READ_EXTERNAL_STORAGE, "无法读取相册内容");
            mAllPermissonTitle.put(Manifest.permission.READ_CONTACTS, "无法获取通讯录");
            mAllPermissonTitle.put(Manifest.permission.CAMERA, "无法拍照");
            mAllPermissonTitle.put(Manifest.permission.SYSTEM_ALERT_WINDOW, "无法显示悬浮窗");
        }
    }

    private  void checkSelfPermission(String... perrmissons){
        // lacksPermissions itself requests or calls onAgreePermission; this only closes the dialog
        // once nothing is missing.
        if (!lacksPermissions(perrmissons) && mPermissionDialog!=null ) mPermissionDialog.dismiss();
    }

    /**
     * 判断是否需要申请权限
     */
    public boolean lacksPermissions(String... permissions) {
        // Returns true when at least one permission is missing, and as a side effect either
        // requests the missing ones or reports agreement.
        boolean isLacksPermission = false;
        if (mLacksPermissionsList != null){
            // Clearing first keeps permissions granted since the last check out of the new
            // request.
            mLacksPermissionsList.clear();
        }
        for (String permission : permissions) {
            if (lacksPermission(permission)) {
                if (mLacksPermissionsList == null){
                    mLacksPermissionsList = new ArrayList<>();
                }
                mLacksPermissionsList.add(permission);
                isLacksPermission = true;
            }

        }
        if (mLacksPermissionsList != null && !mLacksPermissionsList.isEmpty()){
            requestPermissions(mLacksPermissionsList.toArray(new String[mLacksPermissionsList.size()]));//结果回调到onRequestPermissionsResult
        }else{
            if (mPermissionListener != null) mPermissionListener.onAgreePermission();
        }
        return isLacksPermission;
    }

    /**
     * 按对象类型（Activity或Fragment）申请权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestPermissions(String... permissions){

        // For any other object no request is made; getActivity then returns null, so
        // lacksPermission reports nothing missing anyway.
        if (mObject instanceof Activity) {
            ActivityCompat.requestPermissions(((Activity) mObject),
                    permissions, PERMISSION_REQUEST_CODE);
        } else if (mObject instanceof Fragment) {//android.app.Fragment
            ((Fragment) mObject).requestPermissions(permissions, PERMISSION_REQUEST_CODE);
        } else if (mObject instanceof android.support.v4.app.Fragment){//android.support.v4.app.Fragment
            ((android.support.v4.app.Fragment) mObject).requestPermissions(permissions, PERMISSION_REQUEST_CODE);
        }

    }

    /**
     * 判断是否缺少权限
     */
    private boolean lacksPermission(String permission) {
        Activity act = getActivity();
        // Without an Activity a permission counts as granted, e.g. for a Fragment that is not
        // attached.
        return act != null && ContextCompat.checkSelfPermission(act, permission) ==
                PackageManager.PERMISSION_DENIED;
    }
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults){
        // grantResults[i] belongs to permissions[i]; only granted entries are removed, e.g. asking
        // for CAMERA and READ_CONTACTS and granting only CAMERA leaves READ_CONTACTS for the
        // dialog.
        if(requestCode == PERMISSION_REQUEST_CODE) {
            if (mLacksPermissionsList !=null && !mLacksPermissionsList.isEmpty() ){
                for (int i= 0;i<permissions.length;i++){
                    if (mLacksPermissionsList.contains(permissions[i]) && grantResults[i] == PackageManager.PERMISSION_GRANTED){//权限开启了
                        mLacksPermissionsList.remove(permissions[i]);
                    }
                }
                if (mLacksPermissionsList.isEmpty() ){
                    if (mPermissionListener != null ) mPermissionListener.onAgreePermission();//权限全部同意后执行业务方法
                }else {
                    showMessage(mLacksPermissionsList.toArray(new String[mLacksPermissionsList.size()]));

                }
            }
        }
    }

    private void showMessage(String... perrmissons){
        final Activity activity = getActivity();
        if (activity==null) return;

        // Closing the old dialog first keeps one on screen and mPermissionDialog pointing at it.
        if (mPermissionDialog != null){
            mPermissionDialog.dismiss();
        }
        // Title and message are both built from the same list of still-denied permissions.
        mPermissionDialog = DialogUtil.showNormalDialog1(activity,new String[]{getTitle(perrmissons),getMsg(perrmissons),"暂不","去设置"},new DialogOnClickListenter() {
            @Override
            public void cancle(Dialog dialog) {//取消按钮
                if (mPermissionListener != null) mPermissionListener.onDeniedPermission();
            }

            @Override
            public void sure(Dialog dialog) {//确认按钮
                // mPermissionDialog is dismissed but not cleared, which is what lets onResume
                // recheck when the user comes back.
                startAppSettings(activity);
                mPermissionDialog.dismiss();
            }
        });
    }

    private String getMsg(String... perrmissons) {
        StringBuffer sb = new StringBuffer("");
        for (String string : perrmissons
                ) {
            // A permission absent from the map still gets a fixed note, so every listed permission
            // has an entry.
            if (mAllPermissonMap.containsKey(string)){
                sb.append(mAllPermissonMap.get(string)+"、");
            }else {
                sb.append("(未在PermissionHepler类里initMap方法配置说明)"+"、");
            }
        }
        // Every entry ends with 、, so dropping the last character gives e.g.
        // "请在系统设置中开启拍照授权、请在系统设置中开启语音授权" for CAMERA and RECORD_AUDIO; callers pass at least one
        // permission, since an empty buffer would make the delete start at -1.
        sb.delete(sb.length() - 1, sb.length());//去掉字符串最后的“、”符号
        return sb.toString();
    }

    private String getTitle(String... perrmissons) {
        StringBuffer sb = new StringBuffer("");
        for (String string : perrmissons
                ) {
            if (mAllPermissonTitle.containsKey(string)){
                sb.append(mAllPermissonTitle.get(string)+"、");
            }else {
                sb.append("(未在PermissionHepler类里initMap方法配置说明)"+"、");
            }
        }
        // Same trimming as getMsg, e.g. CAMERA and READ_CONTACTS give "无法拍照、无法获取通讯录".
        sb.delete(sb.length() - 1, sb.length());//去掉字符串最后的“、”符号
        return sb.toString();
    }
    /**
     * Resolves the host to an Activity; null for a detached Fragment or any other object.
     */
    private Activity getActivity() {
        Activity act;
        if (mObject instanceof Activity){
            act = (Activity) mObject;
        }else if (mObject instanceof Fragment) {
            act = ((Fragment) mObject).getActivity();
        } else if (mObject instanceof android.support.v4.app.Fragment) {
            act = ((android.support.v4.app.Fragment) mObject).getActivity();
        }
        else {
            act = null;
        }
        return act;
    }
    //启动应用的设置
    private void startAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI opens this app's own details page in system settings.
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }

    /**
     * onAgreePermission fires when nothing is missing or every request is granted;
     * onDeniedPermission only from the 暂不 button.
     */
    public interface OnPermissionListener {
        void onAgreePermission();//同意权限
        void onDeniedPermission();//拒绝权限
    }
}
