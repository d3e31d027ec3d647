/*
 * Shows the entries of a health record being built, each of one of four kinds (statement text,
 * voice clip, photo group, video), in a single shared row layout whose sections are shown or
 * hidden by the entry's detCd code. Row clicks go to nested listener classes. Statement, photo and
 * video clicks open detail fragments in HealthUserRecordActivity, with the host fragment as target
 * and a request code. Delete clicks confirm in a dialog, then remove from the shared datas list
 * and refresh. Voice clicks toggle playback on the one MyMediaPlayer the adapter owns. Most
 * handlers call Stopplayer first, so opening another page or dialog halts any sound and its
 * animation.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.myactivities.healthrecord.HealthUserRecordActivity;
import com.valnetix.guotaiyayi.mybeans.AddHealthPhotoListBean;
import com.valnetix.guotaiyayi.mybeans.AddHealthRecordBean;
import com.valnetix.guotaiyayi.mybeans.PhotoTypeBean;
import com.valnetix.guotaiyayi.myfragments.healthrecord.AddHealthRecordFragment;
import com.valnetix.guotaiyayi.myfragments.healthrecord.AddStatementsFragment;
import com.valnetix.guotaiyayi.myfragments.healthrecord.MyPhoto.ItemPhotoDetailsFragment;
import com.valnetix.guotaiyayi.myfragments.healthrecord.video.ItemVideoDetailsFragment;
import com.valnetix.guotaiyayi.ronglianyun.view.CCPAnimImageView;
import com.valnetix.guotaiyayi.utils.DensityUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.ImageUILUtils;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.view.FullScreenVideoView;
import com.valnetix.guotaiyayi.widget.view.MyGridView;
import com.valnetix.guotaiyayi.widget.view.MyMediaPlayer;

import java.util.ArrayList;
import java.util.List;

public class AddHealthRecordAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied, so deletes and type changes made here change the caller's
     * list directly.
     */
    private List<AddHealthRecordBean> datas = null;
    private FragmentActivity activity;
    private Fragment fragment;
    /**
     * Category picker dialog; showDialog replaces it on each open and item_querenListener cancels
     * it on confirm.
     */
    private Dialog dialog;
    private Bitmap bitmap;
    /**
     * Set through setWidth. It is copied into each row's photo grid adapter when the row is
     * inflated, so later calls do not reach rows that already exist. The picker dialog also uses
     * it for its width.
     */
    private int width;
    /**
     * One player shared by every row; each voice listener and Stopplayer act on this same
     * instance.
     */
    private MyMediaPlayer player;
    private FullScreenVideoView mVideo;
    /**
     * Animation view of the row whose voice was last started; MyVoiceListener compares it by
     * identity to tell whether a click is on the row already playing.
     */
    public CCPAnimImageView voiceAnim;
    /**
     * Photo and video detail listeners call setDonetype on it without a null check, so it must be
     * set before those rows can be clicked.
     */
    AddHealthRecordFragment addHealthRecordFragment;
    //选择类型
    int typeID;
    /**
     * Scratch result of the last category confirm. It keeps its previous value (initially 0 and
     * null) when no category is marked selected.
     */
    String typeString;
    /**
     * Replaced by reference via setPhotoTypedatas; handed to each photo row's grid adapter and to
     * the picker dialog's grid.
     */
    List<PhotoTypeBean> PhotoTypedatas=new ArrayList<PhotoTypeBean>();
    /**
     * Empty list given to every new row's photo grid adapter at creation, until a photo entry
     * binds its own list with setAddHealthPhotoListBeans.
     */
    ArrayList<AddHealthPhotoListBean> addHealthPhotoListBeans = new ArrayList<AddHealthPhotoListBean>();

    /**
     * The fragment given here becomes the target fragment of every detail page opened from a row,
     * so results come back to it.
     */
    public AddHealthRecordAdapter(List<AddHealthRecordBean> datas, FragmentActivity activity, Fragment fragment) {
        super();
        this.datas = datas;
        this.activity = activity;
        this.fragment = fragment;
        player = new MyMediaPlayer(0);
    }

    //停止播放
    public void Stopplayer() {
        if (player != null) {
            player.stop();
        }
        if (voiceAnim != null) {
            voiceAnim.stopVoiceAnimation();
        }
    }

    public void setAddHealthRecordFragment(AddHealthRecordFragment addHealthRecordFragment) {
        this.addHealthRecordFragment = addHealthRecordFragment;
    }

    public MyMediaPlayer getPlayer() {
        return player;
    }

    public void setPhotoTypedatas(List<PhotoTypeBean> photoTypedatas) {
        PhotoTypedatas = photoTypedatas;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public int getCount() {
        // The count follows datas, so each removal followed by notifyDataSetChanged shrinks the
        // list by one.
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids of later entries shift down after a removal.
        return position;
    }
    /**
     * 添加的动态数据类"'detCd':1:代表每次添加传1"
     1:代表添加病情描述，2:代表添加语音
     3:代表添加照片，4:添加视频
     "statement":添加病情描述的描述数据
     "ID"，添加语音是唯一标识
     "duration":添加语音的时间长度
     "voicePath":添加语音的路径
     "phoneListBeans":添加图片集合
     "phoneType":添加图片分类名称
     "isDone":判断是否操作过
     "pothstring":添加视频路径
     "thumbPath":添加视频缩略图路径
     "dataPath":截取缩略图路径
     */

    class ViewHolder {
        /**
         * Caches one inflated row's views and is attached to it with setTag. Each holder owns its
         * own photo grid adapter, built once with the row and re-fed on each bind of a photo
         * entry.
         */
        public AddPhotoGridViewAdapterTWO addPhotoGridViewAdapterTWO;
        public LinearLayout add_img_lay_line;//图片下的地区
        public ImageView voice_description_play_img;//播放声音
        public LinearLayout voice_description_play_lay;
        public TextView chatting_voice_play_anim_tv,voice_play_time;
        public LinearLayout add_video_pic_description;//图片的描述
        public LinearLayout add_disease_description;//病情的描述
        public LinearLayout add_voice_description;//音频的描述
        public LinearLayout add_video_description;//视频的描述
        public RelativeLayout add_img_one_relay, add_img_two_relay, add_img_three_relay;//描述三张图片的
        public LinearLayout delete_statement_lay;//删除病情描述
        public LinearLayout delete_voice_lay;//删除录音
        public LinearLayout delete_video_one_lay;//删除视频
        public LinearLayout delete_button_one_lay, delete_button_two_lay, delete_button_three_lay;//删除照片
        public LinearLayout img_sort_layou_one, img_sort_layou_two, img_sort_layou_three;//切换图片的分类
        public ImageView add_img_one, add_img_two, add_img_three, add_video_one;//图片
        public MyGridView add_video_gridview;
        public TextView add_statement_text;//病情的描述
        public MyGridView add_photo_gridview;//添加照片的GRID
        public TextView img_sort_text_one, img_sort_text_two, img_sort_text_three;//图片的分类
        public FrameLayout chatting_voice_play_content;//播放声音
        public CCPAnimImageView voiceAnim;//播放声音
        public TextView record_item_tiem;// 大Item方向 时间
        public LinearLayout add_photo_linearlay;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates and caches the row on first use, then reuses it. It resets the shared voice
        // state and switches on the sections that match the entry's detCd.
        ViewHolder vh = null;
        Context context = parent.getContext();
        if (convertView == null) {
            vh = new ViewHolder();
            // Inflating with a null parent means the row root's own layout params from the XML are
            // not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_add_health_record_adapter, null);
            vh.add_disease_description = (LinearLayout) convertView.findViewById(R.id.add_disease_description);
            vh.add_video_pic_description = (LinearLayout) convertView.findViewById(R.id.add_video_pic_description);
            vh.add_video_description = (LinearLayout) convertView.findViewById(R.id.add_video_description);
            vh.voice_description_play_lay = (LinearLayout) convertView.findViewById(R.id.voice_description_play_lay);
            vh.add_voice_description = (LinearLayout) convertView.findViewById(R.id.add_voice_description);
            vh.add_img_lay_line = (LinearLayout) convertView.findViewById(R.id.add_img_lay_line);
            vh.delete_statement_lay = (LinearLayout) convertView.findViewById(R.id.delete_statement_lay);
            vh.delete_voice_lay = (LinearLayout) convertView.findViewById(R.id.delete_voice_lay);
            vh.delete_video_one_lay = (LinearLayout) convertView.findViewById(R.id.delete_video_one_lay);
            vh.delete_button_one_lay = (LinearLayout) convertView.findViewById(R.id.delete_button_one_lay);
            vh.delete_button_two_lay = (LinearLayout) convertView.findViewById(R.id.delete_button_two_lay);
            vh.delete_button_three_lay = (LinearLayout) convertView.findViewById(R.id.delete_button_three_lay);
            vh.img_sort_layou_one = (LinearLayout) convertView.findViewById(R.id.img_sort_layou_one);
            vh.img_sort_layou_two = (LinearLayout) convertView.findViewById(R.id.img_sort_layou_two);
            vh.img_sort_layou_three = (LinearLayout) convertView.findViewById(R.id.img_sort_layou_three);
            vh.add_img_one_relay = (RelativeLayout) convertView.findViewById(R.id.add_img_one_relay);
            vh.add_img_two_relay = (RelativeLayout) convertView.findViewById(R.id.add_img_two_relay);
            vh.add_img_three_relay = (RelativeLayout) convertView.findViewById(R.id.add_img_three_relay);
            vh.chatting_voice_play_content = (FrameLayout) convertView.findViewById(R.id.chatting_voice_play_content);
            vh.voiceAnim = (CCPAnimImageView) convertView.findViewById(R.id.chatting_voice_anim);
            vh.chatting_voice_play_anim_tv = (TextView) convertView.findViewById(R.id.chatting_voice_play_anim_tv);
            vh.add_video_one = (ImageView) convertView.findViewById(R.id.add_video_one);
            vh.voice_description_play_img = (ImageView) convertView.findViewById(R.id.voice_description_play_img);
            vh.add_img_one = (ImageView) convertView.findViewById(R.id.add_img_one);
            vh.add_img_two = (ImageView) convertView.findViewById(R.id.add_img_two);
            vh.add_img_three = (ImageView) convertView.findViewById(R.id.add_img_three);
            vh.add_statement_text = (TextView) convertView.findViewById(R.id.add_statement_text);
            vh.voice_play_time = (TextView) convertView.findViewById(R.id.voice_play_time);
            vh.img_sort_text_one = (TextView) convertView.findViewById(R.id.img_sort_text_one);
            vh.img_sort_text_two = (TextView) convertView.findViewById(R.id.img_sort_text_two);
            vh.img_sort_text_three = (TextView) convertView.findViewById(R.id.img_sort_text_three);
            vh.add_photo_linearlay = (LinearLayout) convertView.findViewById(R.id.add_photo_linearlay);
            // Built with the shared empty list and the current width; the adapter itself is passed
            // so the grid can call back into it.
            vh.addPhotoGridViewAdapterTWO = new AddPhotoGridViewAdapterTWO(addHealthPhotoListBeans, width, activity, fragment,this);
            vh.add_photo_gridview = (MyGridView) convertView.findViewById(R.id.add_photo_gridview);
            vh.add_photo_gridview.setAdapter(vh.addPhotoGridViewAdapterTWO);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        if (datas != null) {
            // Rows are recycled, so any running voice animation and the voice section from a
            // previous entry are cleared before binding. Only case 2 turns the voice section back
            // on.
            vh.voiceAnim.stopVoiceAnimation();
            vh.add_voice_description.setVisibility(View.GONE);
            vh.chatting_voice_play_anim_tv.setVisibility(View.VISIBLE);
            AddHealthRecordBean rb = (AddHealthRecordBean) getItem(position);
            // Codes follow the field list above: 1 statement, 2 voice, 3 photos, 4 video. Any
            // other value leaves the row with only the reset done just before.
            switch (rb.getDetCd()) {
                case 1://表示病情描述
                    vh.add_disease_description.setVisibility(View.VISIBLE);
                    vh.add_video_pic_description.setVisibility(View.GONE);
                    vh.add_video_description.setVisibility(View.GONE);
                    vh.add_statement_text.setText(rb.getStatement());//设置病情描述
                    vh.add_statement_text.setOnClickListener(new MyStateListener(position, activity));
                    // The third argument is the photo index and is only read for type 3;
                    // statements pass 0.
                    vh.delete_statement_lay.setOnClickListener(new MYDEListener(position, 1, 0));//删除
                    break;
                case 2://语音描述
                    vh.add_disease_description.setVisibility(View.GONE);
                    vh.add_video_pic_description.setVisibility(View.GONE);
                    vh.add_video_description.setVisibility(View.GONE);
                    vh.add_voice_description.setVisibility(View.VISIBLE);

                    vh.add_statement_text.setText(rb.getStatement());

                    String voicepath = rb.getVoicePath();// 获取录音路径
                    // A new listener is built on every bind with isplay true, so rebinding a row
                    // resets its play/stop toggle.
                    vh.chatting_voice_play_content.setOnClickListener(new MyVoiceListener(voicepath, vh, player));//设置语音监听器
                    // The duration is shown followed by a double quote mark, e.g. 5 becomes 5".
                    vh.voice_play_time.setText(rb.getVoicetime() + "\"");// 设置录音时间
                    vh.delete_voice_lay.setOnClickListener(new MYDEListener(position, 2, 0));//删除语音

                    break;

                case 3://图片描述
                    vh.add_disease_description.setVisibility(View.GONE);
                    vh.add_video_description.setVisibility(View.GONE);
                    vh.add_photo_linearlay.setVisibility(View.GONE);
                    // Only a non-empty photo list fills the grid. The grid adapter also gets this
                    // row's position so its own callbacks can address the right entry.
                    if (rb.getAddHealthPhotoListBeans().size() > 0) {//判断是否有图片
                        vh.add_photo_gridview.setVisibility(View.VISIBLE);
                        vh.add_video_pic_description.setVisibility(View.VISIBLE);
                        vh.addPhotoGridViewAdapterTWO.setAddHealthPhotoListBeans(rb.getAddHealthPhotoListBeans());
                        vh.addPhotoGridViewAdapterTWO.setPhotoTypedatas(PhotoTypedatas);
                        vh.addPhotoGridViewAdapterTWO.setTWOPosition(position);
                        vh.addPhotoGridViewAdapterTWO.notifyDataSetChanged();
                    }
                    break;
                case 4://视频
                    vh.add_disease_description.setVisibility(View.GONE);
                    vh.add_video_pic_description.setVisibility(View.GONE);
                    vh.add_video_description.setVisibility(View.VISIBLE);
                    // Thumbnail loading is skipped when the path is empty.
                    if (!StringUtil.isEmpty(rb.getThumbPath())) {
                        ImageUILUtils.displayImage(
                                rb.getThumbPath(),
                                vh.add_video_one);
                    }
                    // Deletes the whole video entry after confirmation; the photo index is unused
                    // here.
                    vh.delete_video_one_lay.setOnClickListener(new MYDEListener(position, 4, 0));
                    // Passes 1 as the index, which travels on to the detail page as "ii".
                    vh.add_video_one.setOnClickListener(new VoidDEListener(position, activity, 1));//查看视频
                    break;

            }
        }
        return convertView;
    }

    //选择图片
    public class MysortListener implements View.OnClickListener {
        int po;
        Context context;
        String photoCd;
        int ii;

        public MysortListener(int po, Context context, int i, String photoCd) {
            super();
            this.po = po;
            this.context = context;
            this.ii = i;
            this.photoCd = photoCd;
        }

        @Override
        public void onClick(View v) {
            Stopplayer();
            showDialog_Layout(context, po, ii, photoCd);

        }

    }

    //查看图片
    public class PhotoDEListener implements View.OnClickListener {
        int po;
        Context context;
        int ii;
        FragmentActivity activity;

        public PhotoDEListener(int po, FragmentActivity activity, int i) {
            super();
            this.po = po;
            this.activity = activity;
            this.ii = i;
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            Stopplayer();
            // Marks the record fragment with done type 2 before navigating away, the same as the
            // video detail listener does.
            addHealthRecordFragment.setDonetype(2);
            HealthUserRecordActivity c = (HealthUserRecordActivity) activity;
            ItemPhotoDetailsFragment f = new ItemPhotoDetailsFragment();
            Bundle b = new Bundle();

            // These argument keys, "po" and "ii", are what the detail page receives to identify
            // the photo.
            b.putString("PhotoType", datas.get(po).getTempPathintType().get(ii).getPhotoType());
            b.putString("SelectPath", datas.get(po).getTempSelectPath().get(ii));

            b.putInt("po", po);
            b.putInt("ii", ii);
            b.putBoolean("deilType", false);
            // The request code tags results from the photo detail page for the target fragment;
            // the video and statement pages have their own.
            f.setTargetFragment(fragment, AddHealthRecordFragment.REQUEST_PIC_Detail);
            f.setArguments(b);
            c.showFragment(f);
        }

    }

    //查看视频
    public class VoidDEListener implements View.OnClickListener {
        int po;
        Context context;
        int ii;
        FragmentActivity activity;

        public VoidDEListener(int po, FragmentActivity activity, int i) {
            super();
            this.po = po;
            this.activity = activity;
            this.ii = i;
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            Stopplayer();
            addHealthRecordFragment.setDonetype(2);
            HealthUserRecordActivity c = (HealthUserRecordActivity) activity;
            ItemVideoDetailsFragment f = new ItemVideoDetailsFragment();
            Bundle b = new Bundle();

            b.putString("Pothstring", datas.get(po).getPothstring());
            b.putString("thumboath", datas.get(po).getThumbPath());

            b.putInt("po", po);
            b.putInt("ii", ii);
            b.putBoolean("deilType", false);
            f.setTargetFragment(fragment, AddHealthRecordFragment.REQUEST_VIDEO_Detail);
            f.setArguments(b);
            c.showFragment(f);
        }

    }

    //进入页面添加病情
    private class MyStateListener implements View.OnClickListener {
        public int position;
        FragmentActivity activity;

        public MyStateListener(int position, FragmentActivity activity) {
            super();
            this.position = position;
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            Stopplayer();
            HealthUserRecordActivity c = (HealthUserRecordActivity) activity;
            AddStatementsFragment f = new AddStatementsFragment();
            f.setTargetFragment(fragment, AddHealthRecordFragment.REQUEST_STATE_UPD);
            Bundle b = new Bundle();
            b.putInt("detaID", position);
            b.putInt("staType", 0);
            b.putString("staUPD", datas.get(position).getStatement());
            f.setArguments(b);
            c.showFragment(f);
        }
    }

    /**
     * Attaches a completion callback to the player each time playback starts. When the clip ends
     * it resets the listener so the next click plays again, then stops the player and the row's
     * animation.
     */
    private void setMediaListener(final MyVoiceListener voiceListener, final MyMediaPlayer player2, final ViewHolder vh) {
        player2.setOnVoicePlayCompletionListener(new MyMediaPlayer.OnVoicePlayCompletionListener() {

            @Override
            public void OnVoicePlayCompletion() {
                voiceListener.setIsplay(true);
                player2.stop();
                vh.voiceAnim.stopVoiceAnimation();
                vh.chatting_voice_play_anim_tv.setVisibility(View.VISIBLE);
            }
        });
    }
    /**
     * Removes the entry at PO and refreshes; later entries move down one position, and PO must be
     * within range.
     */
    public void MyDONEPhoto (int PO){
        datas.remove(PO);
        notifyDataSetChanged();
    }
    //确认选取的照片种类
    public class item_querenListener implements View.OnClickListener {
        int po;
        Context context;
        int ii;
        AddHealthReGridAdapterTWO adapter;

        public item_querenListener(int po, Context context, int i, AddHealthReGridAdapterTWO adapter) {
            super();
            this.po = po;
            this.context = context;
            this.ii = i;
            this.adapter = adapter;
        }

        @Override
        public void onClick(View v) {
            Stopplayer();
            List<PhotoTypeBean> photodatas = adapter.getPhotoTypedatas();
            // Reads the selection flag from the picker adapter's list but the ID and name from
            // PhotoTypedatas at the same index. When several are flagged, the last flagged one
            // wins.
            for (int i = 0; i < PhotoTypedatas.size(); i++) {
                if (photodatas.get(i).getIsstates() == 1) {
                    typeID = PhotoTypedatas.get(i).getID();
                    typeString = PhotoTypedatas.get(i).getPhotoType();
                }
            }
            ArrayList<PhotoTypeBean> tempPathintType = datas.get(po).getTempPathintType();
            // A new list is built, not an edit in place. Example: types [A, B, C] with ii = 1 and
            // choice X give [A, X', C], where X' is a fresh bean holding only X's ID and name and
            // A, C are the same objects.
            ArrayList<PhotoTypeBean> tempPathintType1 = new ArrayList<PhotoTypeBean>();
            for (int i = 0; i < tempPathintType.size(); i++) {
                if (i == ii) {
                    PhotoTypeBean bean2 = new PhotoTypeBean();
                    bean2.setID(typeID);
                    bean2.setPhotoType(typeString);
                    tempPathintType1.add(bean2);
                } else {
                    PhotoTypeBean bean3 = tempPathintType.get(i);
                    tempPathintType1.add(bean3);
                }
            }
            datas.get(po).setTempPathintType(tempPathintType1);
            notifyDataSetChanged();
            // Cancels the dialog stored by showDialog, i.e. the most recently opened picker.
            dialog.cancel();

        }

    }

    //语音的监听器
    public class MyVoiceListener implements View.OnClickListener {
        String voicepath;
        ViewHolder vh;
        MyVoiceListener voiceListener;
        MyMediaPlayer player;
        /**
         * True means the next click starts playback; false means the next click stops it.
         */
        public boolean isplay = true;//判断是否播放完毕

        public MyVoiceListener(String voicepath, ViewHolder vh,
                               MyMediaPlayer player) {
            super();
            this.voicepath = voicepath;
            this.vh = vh;
            // Keeps a reference to itself so setMediaListener's completion callback can reset
            // isplay on this same listener.
            this.voiceListener = this;
            this.player = player;

        }

        public void setIsplay(boolean isplay) {
            this.isplay = isplay;
        }

        @Override
        public void onClick(View v) {
            // If another row's clip is playing, this listener is reset to play mode, so clicking
            // row B while row A plays starts B instead of acting as a stop.
            if (player.isPlaying()) {
                if (voiceAnim != vh.voiceAnim) {
                    isplay = true;
                }
                player.stop();
            }
            //录音的逻辑代码
            if (voiceAnim != null) {
                player.stop();
                voiceAnim.stopVoiceAnimation();// 停止播放语音动画
            }
            voiceAnim = vh.voiceAnim;
            if (isplay) {
                vh.voiceAnim.setVoiceFrom(false);
                vh.voiceAnim.restBackground(0);
                vh.voiceAnim.setVoiceFrom(true);
                vh.voiceAnim.setVisibility(View.VISIBLE);
                vh.voiceAnim.startVoiceAnimation();// 开始播放语音动画
                // Sets the animation width to 10 dp converted to pixels for the activity's screen
                // density.
                vh.voiceAnim.setWidth(DensityUtil.fromDPToPix(activity, 10));
                player.playUrl(
                        voicepath,
                        activity);
                // The completion callback is registered after playUrl starts, and isplay turns
                // false so the next click on this row stops.
                setMediaListener(voiceListener, player, vh);
                isplay = false;
            } else {
                // Second click on the row that is playing: switches back to play mode and stops
                // both sound and animation.
                isplay = true;
                if (player != null) {
                    player.stop();
                    vh.voiceAnim.stopVoiceAnimation();// 停止播放语音动画
                    vh.chatting_voice_play_anim_tv.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    //删除条目
    private class MYDEListener implements View.OnClickListener {
        int position;
        int itype;
        int j;
        Dialog dialog1;

        public MYDEListener(int position, int itype, int j) {
            super();
            this.position = position;
            this.itype = itype;
            this.j = j;
        }

        @Override
        public void onClick(View v) {
            Stopplayer();//停止播放
            // Any itype outside 1 to 4 shows no dialog and deletes nothing.
            switch (itype) {
                case 1:
                    done("确认删除该病情描述吗？");
                    break;
                case 2:
                    done("确认删除该录音吗？");
                    break;
                case 3:
                    done("确认删除该图片吗？");
                    break;
                case 4:
                    done("确认删除该视频吗？");
                    break;
            }
        }

        /**
         * Builds the confirm dialog with DialogUtil from the delete layout. Cancel only dismisses;
         * OK dismisses first, then removes.
         */
        private void done(String message) {

            dialog1 = new Dialog(activity, R.style.NormalDialog2);
            View view = DialogUtil.showDialog(activity,
                    R.layout.dialog_my_class_delete, dialog1);
            TextView title = (TextView) view
                    .findViewById(R.id.tv_dialog_mes_title);
            title.setText(message);
            view.findViewById(R.id.bt_dialog_cancle).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog1.dismiss();
                        }
                    });
            view.findViewById(R.id.bt_dialog_mes_ok).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog1.dismiss();
                            if (itype == 3) {
                                // Photo delete removes index j from both the path and bitmap
                                // lists, and drops the whole entry once no paths remain. Example:
                                // with 2 paths, deleting one leaves the entry; deleting the last
                                // removes it.
                                datas.get(position).getTempSelectPath().remove(j);
                                datas.get(position).getTempSelectBitmap().remove(j);
                                if (datas.get(position).getTempSelectPath().size() == 0) {
                                    datas.remove(position);
                                }
                                notifyDataSetChanged();
                            } else {
                                // position was captured at bind time. The refresh rebinds every
                                // row with new listeners, so positions stay in step after each
                                // removal.
                                datas.remove(position);
                                notifyDataSetChanged();
                            }
                        }
                    });
        }

    }

    //切换选择的图片种类
    private void showDialog_Layout(
            Context context,
            int po, int ii, String photoCd) {
        // Builds the picker: a grid over PhotoTypedatas and a confirm button tied to this photo.
        // The dialog is 7/8 of width wide, e.g. width 800 gives 700 pixels.
        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.dialog_imgsort_layout, null);
        GridView img_sort_gridView = (GridView) contentView.findViewById(R.id.img_sort_gridView);
        LinearLayout item_queren = (LinearLayout) contentView.findViewById(R.id.item_queren);
        AddHealthReGridAdapterTWO adapter = new AddHealthReGridAdapterTWO(context, PhotoTypedatas, photoCd);
        img_sort_gridView.setAdapter(adapter);
        item_queren.setOnClickListener(new item_querenListener(po, context, ii, adapter));
        showDialog(context, contentView, 7 * width / 8);

    }

    /**
     * Creates a fresh dialog on each call and stores it in the field so the confirm listener can
     * cancel it. Content is w pixels wide and wraps its height, and a touch outside dismisses it.
     */
    private void showDialog(Context mContext, View view, int w) {
        dialog = new Dialog(mContext, R.style.NormalDialog2);
        dialog.addContentView(view, new ViewGroup.LayoutParams(w,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
    }
}
