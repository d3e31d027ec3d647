/*
 * Lets the user collect up to five photos in a grid from the camera, the phone album or entries
 * passed in, preview and prune them, and upload the ones still on the device to Qiniu. The grid's
 * backing list holds photo entries (phtype 1) plus a trailing add tile (phtype 0) while it has
 * fewer than five entries. updatype 1 marks a local file still to upload, and 0 marks one already
 * held as a remote URL. Camera and album results both return under TAKE_PICTURE, while preview
 * edits come back through the shared static Bimp.tempSelectBitmap. On submit, pending local
 * entries upload one at a time, each success adding a remote entry; when the chain ends and a
 * target fragment is set, every remote entry goes to it and this fragment pops itself.
 */
package com.valnetix.guotaiyayi.myfragments.myBenefitFund;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.Recorder;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.storage.persistent.FileRecorder;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myadapters.ApplyBFHelpPhotoAdapter;
import com.valnetix.guotaiyayi.mybeans.ApplyBFHelpPhotoBean;
import com.valnetix.guotaiyayi.mybeans.ImageBucket;
import com.valnetix.guotaiyayi.mybeans.ImageItem;
import com.valnetix.guotaiyayi.myfragments.healthrecord.MyPhoto.AlbumActivity;
import com.valnetix.guotaiyayi.myfragments.healthrecord.MyPhoto.GalleryActivity;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.Bimp;
import com.valnetix.guotaiyayi.utils.BitmapHelper;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.widget.view.FragmentTopBar;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyBFHelpPhotoFragment  extends BaseFragment implements View.OnClickListener{
    public static final String TAG = ApplyBFHelpPhotoFragment.class.getSimpleName();
    /**
     * Self-reference nulled in onDestroy; upload completion callbacks check it and stop once the
     * fragment is gone.
     */
    ApplyBFHelpPhotoFragment photoFragment=null;
    /**
     * Request code shared by the camera and the album picker; onActivityResult tells them apart by
     * result code, RESULT_OK for the camera and REQUEST_PIC for the album.
     */
    private static final int TAKE_PICTURE = 0x01;
    /**
     * Compared against resultCode, not requestCode, to recognise an album selection carrying the
     * "pic" extra.
     */
    public static final int REQUEST_PIC = 0x220;
    private RelativeLayout mRl_takePhoto, mRl_fromPhone, mRl_pic_set_cancle;
    private String UrlPrefix;//上传七牛外网链接地址前缀
    /**
     * Backing list of the grid adapter, read by position in the item click handler and rebuilt by
     * every result path.
     */
    List<ApplyBFHelpPhotoBean> ApplyBFphotoBeen=new ArrayList<ApplyBFHelpPhotoBean>();
    /**
     * Local entries pending upload on submit; upload index i reads its path and image id from
     * here.
     */
    List<ApplyBFHelpPhotoBean> photoBeenTWO=new ArrayList<>();
    /**
     * Collects the remote entries made by the upload chain, then is rebuilt in updaphohoStod as
     * the list handed to the target fragment.
     */
    List<ApplyBFHelpPhotoBean> photoBeenTHREE=new ArrayList<>();
    /**
     * Fetched once per submit and reused for every upload in the chain.
     */
    private String qiniuToken;
    Dialog loadingDialog;
    private ApplyBFHelpPhotoAdapter photoAdapter;
    Activity activity;
    App app ;
    /**
     * Screen width in pixels, used to size the source-choice dialog.
     */
    private int width;
    /**
     * Source-choice dialog; replaced each time the add tile is tapped and cancelled by whichever
     * of its rows is clicked.
     */
    private Dialog dialog;
    @InjectView(R.id.applybf_phto_gridView)
    private GridView applybf_phto_gridView;
    @InjectView(R.id.title_bar)
    private FragmentTopBar titleBar;
    @InjectView(R.id.apply_add_phone_button)
    private Button apply_add_phone_button;//提交按钮

    //预览图片返回Code
    private static final int GALLERYACTIVI = 0x325;

    /**
     * Images chosen through the album so far; passed back to the album on the next pick and pruned
     * after preview so it only keeps images still in the grid.
     */
    ImageBucket tempSelectBitmap;
    /**
     * Number of pending local uploads for the current submit; the chain finishes after index size
     * - 1.
     */
    int size=0;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.applybf_help_photo_fragment;
    }

    @Override
    protected void onArguments(Bundle savedInstanceState) {
        super.onArguments(savedInstanceState);
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity=getActivity();
        app = (App) activity.getApplication();
        photoFragment=this;
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        width =wm.getDefaultDisplay().getWidth();
        titlebar();
        // Created empty so album merges and the limit calculation in onClick can read its image
        // list before any album pick.
        tempSelectBitmap=new ImageBucket();
       //弄传来的图片
        Bundle  bundle=getArguments();
        if(bundle!=null){
            // Copies the passed entries into a fresh list, so later adds and removals here leave
            // the caller's list untouched.
            ApplyBFphotoBeen=new ArrayList<ApplyBFHelpPhotoBean>();
          List<ApplyBFHelpPhotoBean> photoBeen=(List<ApplyBFHelpPhotoBean>)bundle.getSerializable("photoBeen");
            for(int i=0;i<photoBeen.size();i++){
                ApplyBFphotoBeen.add(photoBeen.get(i));
            }
        }
        // The add tile is appended only when fewer than five entries came in; with five photos the
        // grid shows no tile and nothing more can be added.
        if(ApplyBFphotoBeen==null||ApplyBFphotoBeen.size()<5){
            if(ApplyBFphotoBeen==null){
                ApplyBFphotoBeen=new ArrayList<ApplyBFHelpPhotoBean>();
            }
            ApplyBFHelpPhotoBean bfHelpPhotoBean=new ApplyBFHelpPhotoBean();
            bfHelpPhotoBean.setPhtype(0);
            ApplyBFphotoBeen.add(bfHelpPhotoBean);
        }

        photoAdapter=new ApplyBFHelpPhotoAdapter(activity,ApplyBFphotoBeen);
        applybf_phto_gridView.setAdapter(photoAdapter);
        applybf_phto_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick (AdapterView<?> parent, View view,
                                     int position, long id) {

                // The tapped position indexes the same list the adapter shows, so the entry's
                // phtype decides between adding and previewing.
                ApplyBFHelpPhotoBean item=ApplyBFphotoBeen.get(position);
                if(item.getPhtype()==0){//添加图片
                    initHeadPicSet();
                }else{//预览图片
                    // Preview works on the static Bimp.tempSelectBitmap: it is refilled with every
                    // photo entry (path, upload type, id), and the gallery's edits come back
                    // through it under GALLERYACTIVI.
                    Bimp.tempSelectBitmap.clear();
                    for(int i=0;i< ApplyBFphotoBeen.size();i++){
                        if (ApplyBFphotoBeen.get(i).getPhtype()==1){
                            ImageItem imageItem=new ImageItem();
                            imageItem.setImagePath(ApplyBFphotoBeen.get(i).getPhotoString());
                            imageItem.setUpdatype(ApplyBFphotoBeen.get(i).getUpdatype());
                            imageItem.setImageId(ApplyBFphotoBeen.get(i).getImageId());
                            Bimp.tempSelectBitmap.add(imageItem);
                        }
                    }
                    AlbumActivity.setNum(5);
                    Intent intent=new Intent();
                    intent.putExtra("position", "3");
                    // ID is the grid position; since the add tile sits last, it equals the photo's
                    // index in the preview list.
                    intent.putExtra("ID",position);

                    intent.setClass(getActivity(), GalleryActivity.class);
                    ApplyBFHelpPhotoFragment.this.startActivityForResult(intent,GALLERYACTIVI);
                }
            }
        });
    }

    private void titlebar() {
        titleBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back pops without calling updaphohoStod, so nothing is returned to the target
                // fragment.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        // The submit button shares onClick with the dialog rows.
        apply_add_phone_button.setOnClickListener(this);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sets the flag read by the upload cancellation signal; nulling photoFragment then makes
        // any later completion callback return at once.
        cancell();
        photoFragment = null;
        if (ApplyBFphotoBeen != null) {
            ApplyBFphotoBeen.clear();
        }
    }

    private File fil;
    private void initHeadPicSet() {
        View contentView01 = LayoutInflater.from(getActivity())
                .inflate(R.layout.dialog_head_pic_set, null);
        // Dialog is ten elevenths of the screen width, e.g. 1080 px gives 10800 / 11 = 981 px
        // after integer division.
        showDialog(contentView01, (width*10)/11);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // Row listeners are bound on every open because the content view is inflated anew each
        // time.
        mRl_takePhoto = (RelativeLayout) contentView01
                .findViewById(R.id.rl_takephoto);
        mRl_fromPhone = (RelativeLayout) contentView01
                .findViewById(R.id.tl_from_phone);
        mRl_pic_set_cancle = (RelativeLayout) contentView01
                .findViewById(R.id.rl_pic_set_cancle);
        TextView tv = (TextView) contentView01
                .findViewById(R.id.dialog_head_pic_set_title);
        tv.setText("请选择您的上传方式");
        mRl_takePhoto.setOnClickListener(this);
        mRl_fromPhone.setOnClickListener(this);
        mRl_pic_set_cancle.setOnClickListener(this);
    }
    /**
     * 对话框
     */
    private void showDialog(View contentView,int widths) {
        // Each call creates a new Dialog and overwrites the field, so onClick cancels whichever
        // was opened last.
        dialog = new Dialog(getActivity(), R.style.NormalDialog2);
        dialog.addContentView(contentView,
                new ViewGroup.LayoutParams( widths,ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == TAKE_PICTURE) {
            if (resultCode == activity.RESULT_OK) {
                // fil is the file chosen when the camera was launched; a camera photo gets id "0"
                // and updatype 1, so submit uploads it.
                String fileName1 = fil.getAbsolutePath();
                SetphotoBeenOne(fileName1,1,"0");
                photoAdapter.setPhotoBeen(ApplyBFphotoBeen);
                photoAdapter.notifyDataSetChanged();
            }

            if (resultCode == REQUEST_PIC) {
                ImageBucket SelectBitmap=(ImageBucket)data.getExtras().getSerializable("pic");
                // Merges the new album picks into tempSelectBitmap: appended when it already holds
                // images, otherwise replaced by the returned bucket.
                if(tempSelectBitmap.getImageList().size()>0){
                    for(int i=0;i<SelectBitmap.getImageList().size();i++){
                        tempSelectBitmap.getImageList().add(SelectBitmap.getImageList().get(i));
                    }
                }else{
                    tempSelectBitmap=SelectBitmap;
                }

                // Each picked image becomes a local entry with its album id; SetphotoBeenOne moves
                // the add tile behind it every time.
                for(int i=0;i<SelectBitmap.getImageList().size();i++){
                    SetphotoBeenOne(SelectBitmap.getImageList().get(i).getImagePath(),1,
                            SelectBitmap.getImageList().get(i).getImageId());
                }
                photoAdapter.setPhotoBeen(ApplyBFphotoBeen);
                photoAdapter.notifyDataSetChanged();
            }
        }
        if(requestCode==GALLERYACTIVI){
            // The gallery leaves the surviving images in Bimp.tempSelectBitmap; an empty list
            // means every photo was removed.
            if(Bimp.tempSelectBitmap!=null&&Bimp.tempSelectBitmap.size()!=0){
                // Alias of tempSelectBitmap, not a copy; it is only read here, before the field's
                // list is replaced below.
                ImageBucket tempSelectBONE=tempSelectBitmap;
                List<ImageItem> imageList=new ArrayList<ImageItem>();
                // The grid is rebuilt from scratch in gallery order, keeping each image's upload
                // type and id.
                ApplyBFphotoBeen.clear();
                for (int i=0;i<Bimp.tempSelectBitmap.size();i++){
                    SetphotoBeenOne(Bimp.tempSelectBitmap.get(i).getImagePath(),Bimp.tempSelectBitmap.get(i).getUpdatype(),
                            Bimp.tempSelectBitmap.get(i).getImageId());
                    boolean tempbool=false;
                    // An image stays in the album selection only when its id matches one of the
                    // earlier album picks. Example: album picks a and b, preview keeps b and a
                    // camera photo with id 0, so the album selection ends as just b.
                    for(int j=0;j<tempSelectBONE.getImageList().size();j++){
                        if(tempSelectBONE.getImageList().get(j).getImageId().equals(Bimp.tempSelectBitmap.get(i).getImageId())){
                            tempbool=true;
                        }
                    }

                    if(tempbool){
                        imageList.add(Bimp.tempSelectBitmap.get(i));
                    }
                }
                tempSelectBitmap.getImageList().clear();
                tempSelectBitmap.setImageList(imageList);
            }else{
                // All photos removed: the grid falls back to the lone add tile and the album
                // selection is emptied.
                ApplyBFphotoBeen.clear();
                ApplyBFHelpPhotoBean pPhotoBean1=new ApplyBFHelpPhotoBean();
                pPhotoBean1.setPhtype(0);
                ApplyBFphotoBeen.add(pPhotoBean1);
                tempSelectBitmap.getImageList().clear();
            }
            // The static list is cleared so the next preview starts from nothing.
            Bimp.tempSelectBitmap.clear();
            photoAdapter.setPhotoBeen(ApplyBFphotoBeen);
            photoAdapter.notifyDataSetChanged();
        }


    }
    /**
     * Removes the add tile, appends one photo entry, and re-adds the tile at the end while the
     * list has fewer than five entries. Example: two photos plus tile becomes three photos plus
     * tile, while four photos plus tile becomes five photos and no tile.
     */
    private void SetphotoBeenOne(String imagePath,int updatype,String imageId){
        List<ApplyBFHelpPhotoBean> photoBeenone=ApplyBFphotoBeen;
        for(int i=0;i<photoBeenone.size();i++){
            if(photoBeenone.get(i).getPhtype()==0){
                ApplyBFphotoBeen.remove(i);
            }
        }
        ApplyBFHelpPhotoBean bfHelpPhotoBean=new ApplyBFHelpPhotoBean();
        bfHelpPhotoBean.setPhtype(1);
        bfHelpPhotoBean.setUpdatype(updatype);
        bfHelpPhotoBean.setPhotoString(imagePath);
        bfHelpPhotoBean.setImageId(imageId);
        ApplyBFphotoBeen.add(bfHelpPhotoBean);
        if(ApplyBFphotoBeen.size()<5){
            ApplyBFHelpPhotoBean  pPhotoBean=new ApplyBFHelpPhotoBean();
            pPhotoBean.setPhtype(0);
            ApplyBFphotoBeen.add(pPhotoBean);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.apply_add_phone_button:
                // More than one entry means at least one photo, since a list below five entries
                // always ends with the add tile.
                if(ApplyBFphotoBeen.size()>1){

                  photoBeenTWO.clear();
          //判断传过来的是刚添加的网络图片还是本地图片
                    for(int i=0;i<ApplyBFphotoBeen.size();i++){
                        // Only local photos (updatype 1) are uploaded; entries already holding a
                        // remote URL are kept as they are.
                        if(ApplyBFphotoBeen.get(i).getPhtype()==1&&ApplyBFphotoBeen.get(i).getUpdatype()==1){
                            photoBeenTWO.add(ApplyBFphotoBeen.get(i));
                        }
                    }
               size=photoBeenTWO.size();//>0是本地图片
             if(size>0){
                 // Fresh result list per submit; updaphohoStod merges it into the grid list
                 // afterwards.
                 photoBeenTHREE=new ArrayList<ApplyBFHelpPhotoBean>();
                 requestQiniuToken(0, photoBeenTWO.get(0).getPhotoString());
             }else{//没有本地上传附加直接跳转
                 photoBeenTHREE=new ArrayList<ApplyBFHelpPhotoBean>();
                 // No local photos: the token request is skipped and the remote entries are
                 // returned directly.
                 updaphohoStod();
             }
                }else{
                    ToastUtil.show("请上传照片");
                }
                break;

            case R.id.rl_takephoto:


                dialog.cancel();
                // The camera output file lives on external storage, so nothing is launched unless
                // it is mounted.
                String status= Environment.getExternalStorageState();

                if(!status.equals(Environment.MEDIA_MOUNTED)){
                    Log.i("TestFile",
                            "SD card is not avaiable/writeable right now.");
                    ToastUtils.showToastShort(activity, "无SD卡，请插入SD卡后再试");
                    return;
                }

                DateFormat df = new DateFormat();
                // Names the photo by capture time with a .jpg suffix inside the hidden .pic
                // folder.
                String name = df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA))+ ".jpg";
                File file = new File("/sdcard/gukedayisheng/.pic/");
                file.mkdirs();
               String fileName = "/sdcard/gukedayisheng/.pic/" + name;
                fil = new File(fileName);
                Intent openCameraIntent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(activity, "com.valnetix.guotaiyayi.fileprovider", fil) : Uri.fromFile(fil);
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(openCameraIntent, TAKE_PICTURE);
                break;
            case R.id.tl_from_phone:
                dialog.cancel();
                // The album is launched with TAKE_PICTURE as request code and receives the current
                // album selection under tempSelectBitmap, with adtypr set to 1.
                Intent intent = new Intent(activity, AlbumActivity.class);
                Bundle bundle=new Bundle();
                bundle.putSerializable("tempSelectBitmap",tempSelectBitmap);
                bundle.putInt("adtypr",1);
                intent.putExtras(bundle);
                startActivityForResult(intent,TAKE_PICTURE);
                if(  ApplyBFphotoBeen.size()>1){
                    // Limit is five minus the photos that did not come from the album: entries
                    // minus album picks minus the add tile. Example: four entries (two album
                    // picks, one camera photo, the tile) give 5 - (4 - 2 - 1) = 4.
                    AlbumActivity.setNum(5-(ApplyBFphotoBeen.size()-tempSelectBitmap.getImageList().size()-1));
                }else{
                    AlbumActivity.setNum(5);
                }



                break;
            case R.id.rl_pic_set_cancle:
                dialog.cancel();
                break;

            default:
                break;
        }

    }
    /**
     * One token is fetched, and every photo in this submission is uploaded with it. A non-zero
     * Status or a failed request starts no upload and dismisses the loading dialog.
     */
    private synchronized void requestQiniuToken(final int i,final String file) {
        // A dialog left from an earlier submit is dismissed before the new one is stored, so the
        // field holds only one.
        if(loadingDialog!=null){
            loadingDialog.dismiss();
        }
        loadingDialog = DialogUtil.loadingDialog(activity);
        ApiService.getInstance().service.getQiNiuToken(HeaderUtil.getHeader(activity, null), new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONObject data = response.getJSONObject("Meta");
                String message = data.getString("Message");
                int status = data.getInt("Status");
                if (status == ApiStatusCode.OK) {
                    JSONObject object = response.getJSONObject("Response");
                    qiniuToken = object.optString("Token");
                    // UrlPrefix is later joined with each returned key to form an uploaded photo's
                    // remote URL.
                    UrlPrefix = object.optString("UrlPrefix");
                    updatePicToQiniu(i, file, qiniuToken, UrlPrefix);
                } else if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }
    /**
     * Uploads photoBeenTWO entry i and, from its completion callback, starts entry i + 1, so
     * uploads run strictly one after another; the last callback dismisses the loading dialog and
     * calls updaphohoStod. Example with size 3: indexes 0, 1 and 2 run in turn, and the callback
     * for 2 finishes the chain because 2 < 2 fails. A failed upload shows a toast and is skipped,
     * not retried.
     */
    private synchronized  void updatePicToQiniu(final int i, String file, final String qiniuToken,final String UrlPrefix) {
        //压缩图片
        String sdStatus = Environment.getExternalStorageState();
        if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            // Uploads a compressed copy when external storage is mounted; otherwise defile is the
            // original path, and that is what the callback deletes.
            file= BitmapHelper.compressBitmap(activity, file, 150, 250, false);
            Log.e("now", "压缩后的图片路径：" + file);
        }
        final String defile=file;
        // Resume records for chunked uploads are kept under this folder; if FileRecorder throws,
        // recorder stays null.
        String dirPath = Environment.getExternalStorageDirectory() + File.separator + "im/video/";
        Recorder recorder = null;
        try {
            recorder = new FileRecorder(dirPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Configuration config = new Configuration.Builder()
                .chunkSize(256 * 1024)  //分片上传时，每片的大小
                .putThreshhold(512 * 1024)  // 启用分片上传阀值
                .connectTimeout(10) // 链接超时（秒）
                .responseTimeout(60) // 服务器响应超时（秒）
                .recorder(recorder, keyGen)  // recorder分片上传时，已上传片记录器
                .build();
        UploadManager uploadManager = new UploadManager(config);
        // No key is given here; the callback reads the stored key from the response.
        uploadManager.put(defile,null, qiniuToken, new UpCompletionHandler() {
            public void complete(String key, ResponseInfo info, JSONObject response) {
                // Fragment already destroyed: the callback ends here, so deletion, the next upload
                // and the dialog dismissal are all skipped.
                if (photoFragment == null) return;
                //删除文件
                if(BitmapHelper.deleteFile(defile)){
                    Log.e("now", "删除成功");
                }else {
                    Log.e("now", "删除失败");
                }
                if (info.isOK()) {
                    String backcllkey = response.optString("key");
                    // The new entry gets updatype 0, the prefix-plus-key URL, and the local
                    // entry's image id.
                    String pothstring = UrlPrefix + backcllkey;
                    ApplyBFHelpPhotoBean pPhotoBean = new ApplyBFHelpPhotoBean();
                    pPhotoBean.setPhtype(1);
                    pPhotoBean.setUpdatype(0);
                    pPhotoBean.setPhotoString(pothstring);
                    pPhotoBean.setImageId(photoBeenTWO.get(i).getImageId());  //注意设置imageid
                    photoBeenTHREE.add(pPhotoBean);
                }else{
                    // i counts from zero, so the first photo is reported as number 0.
                    Toast.makeText(activity, "上传第" + i + "张失败", Toast.LENGTH_SHORT).show();
                }
                if (i < (size - 1)) {
                    updatePicToQiniu(i + 1, photoBeenTWO.get(  i + 1).getPhotoString(), qiniuToken,UrlPrefix);
                } else {
                    Toast.makeText(activity, "上传完", Toast.LENGTH_SHORT).show();
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    updaphohoStod();
                }

            }
        }, new UploadOptions(null, null, false,
                new UpProgressHandler() {
                    public void progress(String key, double percent) {
                        Log.e("now", "上传进度：" + key + ": " + percent);
                    }
                }, new UpCancellationSignal() {
            // Polled by the uploader; returns true once onDestroy has called cancell().
            public boolean isCancelled() {
                Log.e("now", "上传取消：" + isCancelled);
                return isCancelled;
            }
        }));
    }
    /**
     * Key for resume records: the upload key, "_._", and the file's absolute path reversed, so
     * each file keeps its own record.
     */
    KeyGenerator keyGen = new KeyGenerator() {
        @Override
        public String gen(String key, File file) {
            return key + "_._" + new StringBuffer(file.getAbsolutePath()).reverse();
        }
    };
    /**
     * Set only by cancell() and never reset, so after onDestroy every upload of this instance
     * reports cancelled.
     */
    private volatile boolean isCancelled=false;
    private void cancell() {
        isCancelled = true;
    }



    /**
     * Appends the new remote entries to the grid list, then rebuilds photoBeenTHREE as every
     * remote entry in it: those passed in at start plus this submit's uploads. Local entries stay
     * in the grid list but are not returned. Example: one passed-in remote photo and two
     * successful uploads return three entries.
     */
    private void updaphohoStod(){
        for (int j=0;j<photoBeenTHREE.size();j++){
                 ApplyBFphotoBeen.add(photoBeenTHREE.get(j));
        }
        photoBeenTHREE.clear();
        for (int i=0;i<ApplyBFphotoBeen.size();i++){

            if(ApplyBFphotoBeen.get(i).getPhtype()==1&&ApplyBFphotoBeen.get(i).getUpdatype()==0){
                photoBeenTHREE.add(ApplyBFphotoBeen.get(i));
            }

        }
        // Results go out only when a target fragment is set; without one, nothing is returned and
        // the fragment stays open.
        if (getTargetFragment() != null) {
            Intent intentadd = new Intent();
            Bundle bundle1=new Bundle();
            bundle1.putSerializable("photoBeen",(Serializable) photoBeenTHREE);
            intentadd.putExtras(bundle1);
            // Delivered by calling the target's onActivityResult directly with request code 13606
            // and RESULT_OK, after which this fragment is popped.
            getTargetFragment().onActivityResult(
                    13606, Activity.RESULT_OK, intentadd);
            getActivity().getSupportFragmentManager().popBackStack();
        }

    }
}
