/*
 * Renders a doctor's advice entries as list rows, each headed by a title chosen from the entry's
 * numeric category. getView resets a recycled row and picks the title, then MyVoiceADD fills the
 * row. Category 0 shows a two-column grid of recommended videos, and tapping one opens a detail
 * screen. Other categories show text plus one playable row per audio clip. Every audio row shares
 * one MyMediaPlayer and the voiceAnim field, and the tap and long-press listeners read and
 * overwrite that field to stop the previous clip's animation before starting a new one.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.myactivities.health.HealthClassDetailActivity;
import com.valnetix.guotaiyayi.mybeans.AudioPathBean;
import com.valnetix.guotaiyayi.mybeans.HealthClassListMoreBean;
import com.valnetix.guotaiyayi.mybeans.ItemDoctorAdviceBean;
import com.valnetix.guotaiyayi.mybeans.VedioPathBean;
import com.valnetix.guotaiyayi.ronglianyun.view.CCPAnimImageView;
import com.valnetix.guotaiyayi.utils.DensityUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.view.MyMediaPlayer;
import com.valnetix.guotaiyayi.widget.view.SodukuGridView;

import java.util.ArrayList;
import java.util.List;

public class DoctorAdviceDetailAdapters extends BaseAdapter{
	/**
	 * Entries shown, one row each, indexed by row position in getView and MyVoiceADD. setDatas
	 * only swaps this reference, so the list shows the new entries once notifyDataSetChanged() is
	 * called.
	 */
	private List<ItemDoctorAdviceBean> datas = new ArrayList<ItemDoctorAdviceBean>();
	public ItemDoctorAdviceBean adviceBean = new ItemDoctorAdviceBean();
	public FragmentActivity activity;
	private int width;
	private Dialog dialog;
	/**
	 * A single instance handed to every audio row's listeners, which call stop on it before
	 * playing a new clip, so rows don't play over each other.
	 */
	private MyMediaPlayer player;// 音频播放
	
	/**
	 * Animation view of the audio row most recently started. It is null until the first playback,
	 * and all tap and long-press listeners of this adapter read and replace it.
	 */
	public CCPAnimImageView voiceAnim;
	
	private Context context;
    
	
	public DoctorAdviceDetailAdapters(List<ItemDoctorAdviceBean> doctorAdviceBean,int width, Context context,FragmentActivity activity) {
		super();
		this.datas = doctorAdviceBean;
		this.activity = activity;
		this.width = width;
		this.context = context;
		player = new MyMediaPlayer(0);
	}

	/**
	 * Exposes the shared player to the hosting screen, for example to stop playback when leaving.
	 */
	public MyMediaPlayer getPlayer() {
		return player;
	}

	public void setDatas(List<ItemDoctorAdviceBean> datas) {
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}
	@Override
	public Object getItem(int i) {
		return datas.get(i);
	}
	@Override
	public long getItemId(int i) {
		return 0;
	}
	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		// Rows are inflated with the parent's context, while the nested audio rows in MyVoiceADD
		// use the constructor's context.
		final Context context = viewGroup.getContext();
		ViewHolder vh;
		if (view == null) {
			vh = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.doctor_advice_detail_adapters, null);
			
			vh.advice_detail_title_text = (TextView) view.findViewById(R.id.advice_detail_title_text);
			vh.advice_detail_layout = (LinearLayout) view.findViewById(R.id.advice_detail_layout);
			vh.advice_detail_voice_description = (LinearLayout) view.findViewById(R.id.advice_detail_voice_description);
			
			vh.detail_voide_advice_lay = (LinearLayout) view.findViewById(R.id.detail_voide_advice_lay);
			vh.advice_detail_content_text = (TextView) view.findViewById(R.id.advice_detail_content_text);;
			vh.detail_video_class_more_gridview = (SodukuGridView) view.findViewById(R.id.detail_video_class_more_gridview);
			view.setTag(vh);
		}else {
			vh = (ViewHolder) view.getTag();
		}
		// A recycled row may still hold the previous entry's text and visibility. Each row is
		// therefore reset to the placeholder text, with the video area hidden, before the entry's
		// category is applied.
		vh.advice_detail_content_text.setText("暂无建议");
		vh.detail_voide_advice_lay.setVisibility(View.GONE);
		vh.advice_detail_content_text.setVisibility(View.VISIBLE);
		
		if (datas != null) {
			final ItemDoctorAdviceBean doctorAdviceBean = datas.get(position);
			// Only category 0 swaps the text for the video area; 1 to 7 differ only in title. Any
			// other value sets no title and skips MyVoiceADD, leaving just the placeholder text.
			switch (doctorAdviceBean.getAdvCd()) {
			case 0:
				vh.advice_detail_title_text.setText("推荐视频");
				vh.detail_voide_advice_lay.setVisibility(View.VISIBLE);
				vh.advice_detail_content_text.setVisibility(View.GONE);
				MyVoiceADD(position,vh,datas);
				break;
			case 1:
				vh.advice_detail_title_text.setText("就医建议");
				MyVoiceADD(position,vh,datas);
				break;
			case 2:
				vh.advice_detail_title_text.setText("检查建议");
				MyVoiceADD(position,vh,datas);
				break;
			case 3:
				vh.advice_detail_title_text.setText("治疗建议");
				MyVoiceADD(position,vh,datas);
				
				break;
			case 4:
				vh.advice_detail_title_text.setText("康复建议");
				MyVoiceADD(position,vh,datas);
				break;
			case 5:
				vh.advice_detail_title_text.setText("饮食建议");
				MyVoiceADD(position,vh,datas);
				break;
			case 6:
				vh.advice_detail_title_text.setText("作息建议");
				MyVoiceADD(position,vh,datas);
				break;
			case 7:
				vh.advice_detail_title_text.setText("用药建议");
				MyVoiceADD(position,vh,datas);
				break;
			default:
				break;
			}
		}
		return view;
	}
	
	// 按建议类型查找对应的建议内容并显示
	public void mysetString(int AdvCd,ViewHolder vh){
		// The loop runs over the whole list instead of stopping at the first match. When several
		// entries share the category, the last one's text is shown. With no match, the text is
		// left as it was.
		for (int i = 0; i < datas.size(); i++) {
			ItemDoctorAdviceBean beanitem = datas.get(i);
			if (beanitem.getAdvCd()==AdvCd) {
				vh.advice_detail_content_text.setText(beanitem.getAdvCont());
			}
		}
	}
	
	//  录音与视频添加
	private void MyVoiceADD(int position,ViewHolder vh,List<ItemDoctorAdviceBean> datas){
		final ItemDoctorAdviceBean beanitem = datas.get(position);
		// Category 0 builds the video grid; every other category fills the text and the audio
		// rows.
		if (beanitem.getAdvCd() == 0) {
			// Clearing is needed because a recycled row may still contain audio rows added for an
			// earlier entry.
			vh.advice_detail_voice_description.removeAllViews();
			List<HealthClassListMoreBean> videodatas = new ArrayList<HealthClassListMoreBean>();
			final List<VedioPathBean> VedioPathList = beanitem.getVedioPathList();
			if (VedioPathList !=null) {
				for (int v = 0; v < VedioPathList.size(); v++) {
					HealthClassListMoreBean bean = new HealthClassListMoreBean();
					// Each video entry is copied into a grid bean with id 0, in source order. Grid
					// position v therefore matches VedioPathList index v, which MYDetailVideo
					// relies on.
					bean.setId(0);
					bean.setPhotoPath(VedioPathList.get(v).getVideoPhotoPath());
					bean.setVideoName(VedioPathList.get(v).getVideoName());
					bean.setVedioPath(VedioPathList.get(v).getVedioPath());
					videodatas.add(bean);
				}
				vh.detail_video_class_more_gridview.setNumColumns(2);
				HealthClassListMoreAdapter mAdapter = new HealthClassListMoreAdapter(videodatas, context);
				vh.detail_video_class_more_gridview.setAdapter(mAdapter);
				vh.detail_video_class_more_gridview.setOnItemClickListener(new MYDetailVideo(VedioPathList,activity));
			}
		}else {
			// Empty text hides the text view here, overriding the placeholder that getView set.
			if (!StringUtil.isEmpty(beanitem.getAdvCont())) {
				vh.advice_detail_content_text.setVisibility(View.VISIBLE);
				vh.advice_detail_content_text.setText(beanitem.getAdvCont());
			}else {
				vh.advice_detail_content_text.setVisibility(View.GONE);
			}
			
			// 语音建议集合
			vh.advice_detail_voice_description.removeAllViews();
			List<AudioPathBean> AudioPathList = beanitem.getAudioPathList();
			if (AudioPathList != null) {
				for (int t = 0; t < AudioPathList.size(); t++) {
					// Clips with an empty path get no row, so the row count can be smaller than
					// the list size.
					if (!StringUtil.isEmpty(AudioPathList.get(t).getAudioPath())) {
						EvaviewHolder Evh = new EvaviewHolder();
						// Inflated without attaching to a parent; addView at the end of the loop
						// attaches it.
						View Evaview = LayoutInflater.from(context).inflate(R.layout.item_doctor_advice_adapters, null,false);
						Evh.add_botton_item_lay = (LinearLayout) Evaview.findViewById(R.id.add_botton_item_lay);
						// The item layout also carries a button area. Hiding it and showing the
						// voice item leaves a bare playback row.
						Evh.add_botton_item_lay.setVisibility(View.GONE);
						Evh.add_voice_item = (LinearLayout) Evaview.findViewById(R.id.add_voice_item);
						Evh.add_voice_item.setVisibility(View.VISIBLE);
						Evh.chatting_voice_play_content = (FrameLayout) Evaview.findViewById(R.id.chatting_voice_play_content);
						Evh.voiceAnim = (CCPAnimImageView) Evaview.findViewById(R.id.chatting_voice_anim);
						Evh.chatting_voice_play_anim_tv = (TextView) Evaview.findViewById(R.id.chatting_voice_play_anim_tv);
						// 语音播放
						Evh.voice_play_time = (TextView) Evaview.findViewById(R.id.voice_play_time);
						// Both listeners capture this clip's path, its holder and the shared
						// player. A tap toggles playback, and a long press offers a popup option
						// to play.
						Evh.chatting_voice_play_content.setOnClickListener(new MyVoiceListener(AudioPathList.get(t).getAudioPath(),Evh,player));
						Evh.chatting_voice_play_content.setOnLongClickListener(new MyLongListener(activity, AudioPathList.get(t).getAudioPath(), Evh, player));
										
						// Duration followed by a double quote, so a duration of 12 shows as 12".
						Evh.voice_play_time.setText(AudioPathList.get(t).getAudioDura()+"\"");
						// A new row starts idle, with the animation stopped and the text label
						// visible.
						Evh.voiceAnim.stopVoiceAnimation();
						Evh.chatting_voice_play_anim_tv.setVisibility(View.VISIBLE);
										
						vh.advice_detail_voice_description.addView(Evaview);
					}
				}
			}
		}
	}
	
	
	class ViewHolder {
        public TextView advice_detail_title_text;
        public LinearLayout advice_detail_layout;
        public LinearLayout advice_detail_voice_description;
        public LinearLayout detail_voide_advice_lay;
        public TextView advice_detail_content_text;
        public SodukuGridView detail_video_class_more_gridview;
    }
	
	class EvaviewHolder {
        public LinearLayout add_botton_item_lay;
        public LinearLayout add_voice_item;
        public FrameLayout chatting_voice_play_content;
        public CCPAnimImageView voiceAnim;
        public TextView chatting_voice_play_anim_tv;
        public TextView voice_play_time;
    }
	
	// 进入详情
	private class MYDetailVideo implements AdapterView.OnItemClickListener {
		List<VedioPathBean> vedioPathList;
    	FragmentActivity activity;
        
		public MYDetailVideo(List<VedioPathBean> vedioPathList,FragmentActivity activity) {
			super();
			this.vedioPathList = vedioPathList;
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The intent is built and started with the adapter's constructor context, not the
			// stored activity.
			Intent intent = new Intent(context, HealthClassDetailActivity.class);
			Bundle bundle = new Bundle();
			// The grid position indexes vedioPathList directly, which holds because the grid
			// adapter was built from this list in the same order.
			bundle.putInt("VIDEO_ID", vedioPathList.get(position).getVedioId());
			bundle.putString("lastPage", "医生建议");
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
    }
	
	
	
	// 语音点击监听事件
	public class MyVoiceListener implements View.OnClickListener{
		String voicepath;
		EvaviewHolder Evh;
		MyVoiceListener voiceListener;
		MyMediaPlayer player;
			
		public MyVoiceListener(String voicepath,EvaviewHolder Evh,MyMediaPlayer player) {
			super();
			this.voicepath = voicepath;
			this.Evh = Evh;
			voiceListener = this;
			this.player = player;
		}

		public void setIsplay(boolean isplay) {
			this.isplay = isplay;
		}

		/**
		 * Per-row toggle: true means the next tap starts this clip, false means it stops it. The
		 * completion callback sets it back to true.
		 */
		public boolean isplay = true;
		@Override
		public void onClick(View v) {
			// Another row's clip is playing, so this row's toggle is reset and the tap starts this
			// clip rather than only stopping.
			if (player.isPlaying() && voiceAnim != Evh.voiceAnim) {
				isplay = true;
				player.stop();
			}
			// Any previously started row, including this one, has its playback stopped and its
			// animation halted before voiceAnim is pointed at this row.
			if (voiceAnim != null) {
				player.stop();
				voiceAnim.stopVoiceAnimation();
			}
			voiceAnim = Evh.voiceAnim;
			if (isplay) {
					Evh.voiceAnim.setVoiceFrom(false);
					Evh.voiceAnim.restBackground(0);
					Evh.voiceAnim.setVoiceFrom(true);
					Evh.voiceAnim.setVisibility(View.VISIBLE);
					Evh.voiceAnim.startVoiceAnimation();
					// 10 dp is converted to pixels for the current screen density.
					Evh.voiceAnim.setWidth(DensityUtil.fromDPToPix(activity, 10));
					player.playUrl(voicepath,activity);
					// Registers on the shared player a completion callback bound to this row. When
					// the clip finishes, this listener's toggle returns to true and the row goes
					// back to idle.
					setMediaListener(voiceListener, player,Evh);
					isplay = false;
			}else {
				isplay = true;
				if (player!= null) {
					player.stop();
					Evh.voiceAnim.stopVoiceAnimation();
					Evh.chatting_voice_play_anim_tv.setVisibility(View.VISIBLE);
				}
			}
		}
		private void setMediaListener(final MyVoiceListener voiceListener ,final MyMediaPlayer mediaPlayer,final EvaviewHolder Evh){
			mediaPlayer.setOnVoicePlayCompletionListener(new MyMediaPlayer.OnVoicePlayCompletionListener() {
	            public void OnVoicePlayCompletion() {
	            	voiceListener.setIsplay(true);
	                mediaPlayer.stop();
	                Evh.voiceAnim.stopVoiceAnimation();
					Evh.chatting_voice_play_anim_tv.setVisibility(View.VISIBLE);
	            }
	        });
		}
	}
	
	// 长按语音时弹出播放选项
	private class MyLongListener implements View.OnLongClickListener {
		FragmentActivity activity;
		String voicepath;
		EvaviewHolder Evh;
		MyMediaPlayer player;
		
		public MyLongListener(FragmentActivity activity, String voicepath,EvaviewHolder Evh,MyMediaPlayer player) {
			super();
			this.activity = activity;
			this.voicepath = voicepath;
			this.Evh = Evh;
			this.player = player;
		}

		@Override
		public boolean onLongClick(View v) {
				showPopupWindow( v);	
			// Returning false leaves the long press unconsumed, so Android also delivers a click
			// when the finger lifts, and MyVoiceListener runs as well.
			return false;
		}
		// 长按时显示的播放弹窗
		private void showPopupWindow(View view) {
			View contentView = LayoutInflater.from(activity).inflate(R.layout.my_voice_popupwindow, null);// 处理popWindow 显示内容
			LinearLayout textlay = (LinearLayout) contentView.findViewById(R.id.popupw_lay_voice);
			
			// A focusable popup 250 by 100 pixels; only its voice layout reacts to taps.
			final PopupWindow popupWindow = new PopupWindow(contentView, 250 , 100, true);
			textlay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (voiceAnim != null) {
						voiceAnim.stopVoiceAnimation();
					}
					voiceAnim = Evh.voiceAnim;
					// When a player is present it is stopped rather than replaced, and
					// setAudioStreamType is applied to it before playUrl.
					if (player!= null) { player.stop(); }else {player = new MyMediaPlayer(1);}
					player.setAudioStreamType(activity, 1);	
					player.playUrl(voicepath,activity);
					// This completion callback stops playback and the animation but, unlike
					// MyVoiceListener's, resets no tap toggle.
					setMediaListener(player,Evh);
					Evh.chatting_voice_play_anim_tv.setVisibility(View.GONE);
					Evh.voiceAnim.setVoiceFrom(false);
					Evh.voiceAnim.restBackground(0);
					Evh.voiceAnim.setVoiceFrom(true);
					Evh.voiceAnim.setVisibility(View.VISIBLE);
					Evh.voiceAnim.startVoiceAnimation();
					Evh.voiceAnim.setWidth(DensityUtil.fromDPToPix(activity, 10));
					popupWindow.dismiss();
				}
			});
			popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.shadebtn));
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			int[] location = new int[2];
			view.getLocationOnScreen(location);
			// The y coordinate is the pressed view's top minus 100 pixels, the popup's height. The
			// popup therefore sits directly above the view, left-aligned with it.
			popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0], location[1] - 100 );
		}
		
		private void setMediaListener(final MyMediaPlayer mediaPlayer,final EvaviewHolder Evh){
			mediaPlayer.setOnVoicePlayCompletionListener(new MyMediaPlayer.OnVoicePlayCompletionListener() {
	            public void OnVoicePlayCompletion() {
	                mediaPlayer.stop();
	                Evh.voiceAnim.stopVoiceAnimation();
					Evh.chatting_voice_play_anim_tv.setVisibility(View.VISIBLE);
	            }
	        });
		}
	}
	
	
}
