/*
 * Runs the in-app update flow. A first dialog describes the Version, and confirming it checks
 * storage permission and records the login state. It then either installs an APK already at
 * DownloadService.saveFileName or starts and binds DownloadService to fetch one, and finally opens
 * a progress dialog. A cached APK is reused only when its package name, version code and signing
 * certificates all match. The progress dialog, bar and button live in static fields, so
 * showUpdateDialognum must run before a progress of 100 is reported.
 */
package com.valnetix.guotaiyayi.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.base.AppManager;
import com.valnetix.guotaiyayi.beans.User;
import com.valnetix.guotaiyayi.beans.Version;
import com.valnetix.guotaiyayi.fragments.service.DownloadService;
import com.valnetix.guotaiyayi.fragments.service.NumberProgressBar;
import com.valnetix.guotaiyayi.interfaces.ICallbackResult;

import java.io.File;
import java.util.Arrays;

public class VersionUpdata {
    /**
     * Request codes handed to the Activity; the permission result and the settings-screen result
     * come back to that Activity's callbacks with these values.
     */
    public static int REQUEST_PERMISSION_SDCARD_6_0 = 86;
    public static int REQUEST_PERMISSION_SDCARD_8_0 = 88;
    public static int REQUEST_PERMISSION_SDCARD_SETTING = 87;
    /**
     * Shared with showUpdateDialognumup and showUpdateDialognumcre; each call to
     * showUpdateDialognum replaces all three.
     */
    private static NumberProgressBar bnp;
    private static Dialog dialognum;
    private static TextView canceljindu;

    /**
     * Builds the non-cancelable prompt; isDestroy, conn and binder only pass through to the
     * download and progress steps, and callback, when present, receives "upddum" on both the
     * cancel and the confirm path.
     */
    public static void showUpdateDialog(Activity context, Version data, boolean isDestroy, ServiceConnection conn, ICallbackResult callback, DownloadService.DownloadBinder binder) {
        App app = App.getInstance();
        String ForceFlag = data.getForceFlag();// 1 强制更新消息
        PermissionHelper mPermissionHelper = new PermissionHelper(context);
        final Dialog dialog = new Dialog(context, R.style.NormalDialog);
        dialog.setCancelable(false); // 受保护直接通处取消弹出框
        View view = DialogUtil.showDialog(context, R.layout.my_more_updata__new_dialog, dialog);
        TextView currVersionName = (TextView) view.findViewById(R.id.currVersionName);
        currVersionName.setText("当前版本号：v" + DeviceUtil.getCurrVersionName(context));
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText("发现新版本: v" + data.getEditName());
        TextView size = (TextView) view.findViewById(R.id.target_size);
        // The cast applies to getAppSize alone, and integer division truncates to two decimals: a
        // size of 1500 gives 150000 / 1024 = 146, then 146 / 100.0 = 1.46, shown with the M
        // suffix.
        double targetSize = ((int) data.getAppSize() * 100 / 1024 / 100.0);
        size.setText("新版本大小：" + targetSize + "M");

        TextView desc = (TextView) view.findViewById(R.id.desc);
        desc.setText(data.getEditDet());
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                // A forced update can't be skipped: after the toast, all activities are finished
                // and the process is killed 3000 ms later; with any other flag, cancelling just
                // closes the prompt.
                if (ForceFlag.equals("1")) {
                    if (callback != null) {
                        callback.OnBackResult("upddum");
                    }
                    Toast.makeText(context, data.getEditCue() + "", Toast.LENGTH_LONG).show();
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            // 强制更新被取消，退出应用
                            AppManager.getInstance().finishAllActivity();
                            android.os.Process.killProcess(android.os.Process.myPid());
                            System.exit(0);
                        }
                    }, 3000);
                }
            }
        });

        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The prompt closes and the update proceeds only after storage permission is
                // granted.
                mPermissionHelper.checkPermisson(new PermissionHelper.OnPermissionListener() {
                    @Override
                    public void onAgreePermission() {
                        dialog.dismiss();
                        if (callback != null) {
                            callback.OnBackResult("upddum");
                        }
                        // The logged-in user is flagged with setIsonstorint(true) both in App and
                        // in preferences; without a logged-in user the stored login is cleared as
                        // well.
                        if (app.isUserLogin()) {
                            User user = app.getLoginUser();
                            user.setIsonstorint(true);
                            app.setLoginUser(user);
                            TokenSpUtil.saveUser(context, user);
                        } else {
                            App.getInstance().setLoginUser(null);
                            TokenSpUtil.clearUserToken(context);
                        }
                        File apkfile = new File(DownloadService.saveFileName);
                        boolean down = false;
                        // 之前下载过，直接安装；之前没下载，那就直接链接后台下载新版本
                        if (apkfile.exists()) {
                            PackageManager pm = context.getPackageManager();
                            // getPackageArchiveInfo gives null for a file it can't parse, which
                            // leaves down false and leads to a fresh download.
                            PackageInfo info = pm.getPackageArchiveInfo(DownloadService.saveFileName, PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);
                            if (info != null) {
                                ApplicationInfo appInfo = info.applicationInfo;
                                String packageName = appInfo.packageName; // 得到安装包名称
                                String versionName = info.versionName; // 得到版本信息
                                int versionCode = info.versionCode;
                                // The file counts as the new version only if its version code
                                // equals getEditNo and it is signed like the running app;
                                // otherwise it is treated as absent.
                                if (packageName.equals("com.yunmingyi.smkf_tech") && data.getEditNo() == versionCode
                                        && hasSameSignatures(pm, info, context.getPackageName())) {
                                    // 新版本文件存在
                                    down = true;
                                }
                            }
                        }
                        // 新版本已经下载，直接安装。
                        if (down) {
                            VersionUpdata.installApk(context);
                            // 新版本没有下载
                        } else {
                            // A download starts only when isDestroy is true and App reports no
                            // download in progress; otherwise the progress dialog opens without
                            // starting one.
                            if (isDestroy && !app.isDownload()) {
                                checkPermission(context, apkfile, data, conn);
                            }
                        }
                        if (ForceFlag.equals("1")) {
                            Toast.makeText(context, "请稍等，正在更新应用", Toast.LENGTH_LONG).show();
                        }
                        // Opens in every confirmed case, with down deciding whether it starts at
                        // 100 with the install button or at 0 with the close button.
                        showUpdateDialognum(context, ForceFlag, binder, down);
                    }

                    @Override
                    public void onDeniedPermission() {

                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE);


            }
        });

    }

    /**
     * True only if the archive has at least one signature and its signature array equals the
     * installed package's element by element; a package that isn't installed gives false.
     */
    private static boolean hasSameSignatures(PackageManager pm, PackageInfo archive, String packageName) {
        try {
            PackageInfo own = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            return archive.signatures != null && archive.signatures.length > 0
                    && own.signatures != null && Arrays.equals(archive.signatures, own.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 如果存在，删除指定地址的文件
     */
    public static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        if (file.isFile() && file.exists()) {
            return file.delete();
        } else {
            return false;
        }
    }

    /**
     * 安装apk文件
     */
    public static void installApk(Activity activity) {
        File file = new File(DownloadService.saveFileName);
        Log.e("now", file.getPath() + "");
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the installer start in its own task, and the read grant lets it open the
        // content URI used from N on.
        installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From N on, a file URI can't be handed to another app, so the APK is exposed through
            // FileProvider under this authority, which must match the provider declared in the
            // manifest.
            Uri apkUri = FileProvider.getUriForFile(activity, "com.valnetix.guotaiyayi.fileprovider", file);
            installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            //android 8.0后的系统  增加判断当前APP是否已经被获取到App安装更新权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                boolean hasInstallPermission = activity.getPackageManager().canRequestPackageInstalls();
                // Without the unknown-sources grant the method opens the settings screen and
                // returns without installing, so the install must be triggered again, for example
                // from the progress dialog's install button.
                if (!hasInstallPermission) {
                    //引导用户到系统设置界面 打开允许安装外部应用开关
                    startInstallPermissionSettingActivity(activity);
                    return;
                }
            }
        } else {
            installIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        activity.startActivity(installIntent);
    }

    /**
     * 跳转到设置-允许安装未知来源-页面
     */
    private static void startInstallPermissionSettingActivity(Activity activity) {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri packageUri = Uri.fromParts("package", activity.getPackageName(), null);
        // From O on the per-app unknown-sources page opens directly; older versions get the app
        // details page for this package.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //8.0新增权限,设置未知来源应用安装权限
            intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
        } else {
            intent.setData(packageUri);
        }
        if (activity != null) {
            activity.startActivityForResult(intent, REQUEST_PERMISSION_SDCARD_SETTING);
        } else {
            activity.startActivityForResult(intent, REQUEST_PERMISSION_SDCARD_SETTING);
        }
    }

    /**
     * Receives download progress; misn is compared against the max of 100 set in
     * showUpdateDialognum.
     */
    public static void showUpdateDialognumup(final int misn) {
        if (bnp != null) {
            bnp.setProgress(misn);
        }
        // At exactly 100 the button switches to the install label and becomes visible even for
        // forced updates, where it was hidden, so the next click installs instead of cancelling.
        if (misn == 100) {
            canceljindu.setText("立即安装");
            canceljindu.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Cancels and forgets the progress dialog; bnp and canceljindu keep pointing at its views
     * until the next showUpdateDialognum.
     */
    public static void showUpdateDialognumcre() {
        if (dialognum != null) {
            dialognum.cancel();
            dialognum = null;
        }
    }

    public static void showUpdateDialognum(final Activity context, String ForceFlag, DownloadService.DownloadBinder binder, boolean down) {
        App.getInstance();
        dialognum = new Dialog(context, R.style.NormalDialog);
        // Only a forced update (flag "1") makes the progress dialog non-cancelable and hides its
        // button until the download reaches 100.
        if (ForceFlag.equals("1")) {
            dialognum.setCancelable(false); // 受保护直接通处取消弹出框
        } else {
            dialognum.setCancelable(true); // 受保护直接通处取消弹出框
        }
        View view = DialogUtil.showDialog(context, R.layout.my_more_updata__new2_dialog, dialognum);
        bnp = (NumberProgressBar) view.findViewById(R.id.pb_update_progress);
        TextView currVersionName = (TextView) view.findViewById(R.id.currVersionName);
        canceljindu = (TextView) view.findViewById(R.id.cancel);
        bnp.setMax(100);
        if (ForceFlag.equals("1")) {
            currVersionName.setVisibility(View.VISIBLE);
            currVersionName.setText("当前版本需要更新安装成功后\r\n才能正常使用");
            canceljindu.setVisibility(View.GONE);
        } else {
            canceljindu.setVisibility(View.VISIBLE);
            currVersionName.setVisibility(View.GONE);
        }
        if (down) {
            canceljindu.setText("立即安装");
            bnp.setProgress(100);
            canceljindu.setVisibility(View.VISIBLE);
        } else {
            canceljindu.setText("关闭");
            bnp.setProgress(0);
        }
        canceljindu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The action is chosen by the label, so the install label here and in
                // showUpdateDialognumup must stay identical; any other label cancels the download
                // through binder and closes the dialog.
                if (canceljindu.getText().toString().equals("立即安装")) {
                    installApk(context);
                } else {
                    if (binder != null) {
                        binder.cancel();
                    } else {
                        Log.e("now", "取消的时候binder==null");
                    }
                    dialognum.dismiss();
                }
            }

        });
    }

    @TargetApi(Build.VERSION_CODES.M)
    private static void checkPermission(Activity activity, File apkfile, Version data, ServiceConnection conn) {
        //检测是否有写的权限
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            downLoad(activity, apkfile, data, conn);
        } else {
            // 没有写的权限，去申请权限，会弹出对话框
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                // When a rationale is due, an explanatory dialog replaces the system request.
                getPermissionDialog(0, activity);
            } else {
                if (activity != null) {
                    activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION_SDCARD_6_0);
                } else {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION_SDCARD_6_0);
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private static void checkInstallPermission(Activity activity) {
        //先获取是否有安装未知来源应用的权限
        boolean hasInstallPermission = activity.getPackageManager().canRequestPackageInstalls();
        if (!hasInstallPermission) {
            getPermissionDialog(1, activity);
        }
    }

    private static void downLoad(Activity activity, File apkfile, Version data, ServiceConnection conn) {
        // A leftover file is removed first so the service writes a fresh copy to the same path.
        if (apkfile.exists()) {
            VersionUpdata.deleteFile(DownloadService.saveFileName);
        }
        Intent it = new Intent(activity, DownloadService.class);
        Bundle bundle = new Bundle();
        // The Version reaches the service as a Serializable extra under "downbean".
        bundle.putSerializable("downbean", data);
        it.putExtras(bundle);
        // startService keeps the download running apart from the binding, while bindService lets
        // conn receive the service's binder.
        activity.startService(it);
        activity.bindService(it, conn, Context.BIND_AUTO_CREATE);
    }

    /**
     * Type 1 selects the unknown-sources message and any other value the storage message; the
     * dialog closes only through its buttons.
     */
    private static void getPermissionDialog(int type, final Activity activity) {
        String message = "更新软件需要您允许我们获取您的数据读写权限,否则将无法更新";
        if (type == 1) {
            message = "为了正常升级APP，请点击设置-高级设置-允许安装未知来源应用，本功能只限用于APP版本升级";
        }
        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle("权限提醒")
                .setMessage(message)
                //一般需要设置两个按钮，积极的和消极的，
                .setPositiveButton("权限设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                })
                //消极按钮不做特殊处理
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create();
        alertDialog.show();
    }

}
