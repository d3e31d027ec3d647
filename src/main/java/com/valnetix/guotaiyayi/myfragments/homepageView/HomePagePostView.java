/*
 * Binds one HomePageTopArtBean into a home-page post row built from item_homepage_post_hot. The
 * row shows the author avatar, name and level, the activity, hot and fine badges, title, content,
 * reward, praise and reply counts, time and a grid of pictures. setData sets each visibility in
 * both branches, so a reused view shows only the current bean's state. A tap anywhere on the row
 * calls clickCircle on the hosting MainActivity.
 */
package com.valnetix.guotaiyayi.myfragments.homepageView;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.myactivities.slidingmenu.MainActivity;
import com.valnetix.guotaiyayi.myadapters.HomePagePostPhotoAdapter;
import com.valnetix.guotaiyayi.mybeans.HomePageTopArtBean;
import com.valnetix.guotaiyayi.widget.view.MyGridView;
import com.valnetix.guotaiyayi.widget.view.RectangleImageView;

public class HomePagePostView extends BaseView implements View.OnClickListener {

    /**
     * Replaced with a new adapter on every setData call.
     */
    private HomePagePostPhotoAdapter adapter;
    private TextView title, time, reward, like_num, reply_num, item_text_docname, tv_doc_dep, content, text_hot, text_jing;
    private RectangleImageView user_icon;
    private ImageView like_icon;
    private MyGridView myGridView;
    /**
     * Id whose row hides the line view; set it through setAfterId before calling setData.
     */
    private int AfterId;
    private View line;
    private LinearLayout layout2;
    private TextView text_activity;

    public HomePagePostView(Context context) {
        super(context, R.layout.item_homepage_post_hot);
    }

    protected void initView() {
        user_icon = (RectangleImageView) findViewById(R.id.user_icon);
        item_text_docname = (TextView) findViewById(R.id.item_text_docname);
        tv_doc_dep = (TextView) findViewById(R.id.tv_doc_dep);
        text_activity = (TextView) findViewById(R.id.text_activity);
        layout2 = (LinearLayout) findViewById(R.id.layout2);
        text_jing = (TextView) findViewById(R.id.text_jing);
        text_hot = (TextView) findViewById(R.id.text_hot);
        title = (TextView) findViewById(R.id.title);
        content = (TextView) findViewById(R.id.content);
        myGridView = (MyGridView) findViewById(R.id.myGridView);
        time = (TextView) findViewById(R.id.time);
        reward = (TextView) findViewById(R.id.reward);
        like_icon = (ImageView) findViewById(R.id.like_icon);
        like_num = (TextView) findViewById(R.id.like_num);
        reply_num = (TextView) findViewById(R.id.reply_num);
        line = findViewById(R.id.line);
        getView().setOnClickListener(this);
    }
    protected void initData() {
    }
    public void setAfterId(int AfterId){
        this.AfterId=AfterId;
    }
    public void setData(HomePageTopArtBean bean) {
        // Only the bean whose Id equals AfterId hides its line view; every other bean shows it.
        if(bean.Id==AfterId){
            line.setVisibility(View.GONE);
        }else {
            line.setVisibility(View.VISIBLE);
        }
        ImageLoader.getInstance().displayImage(bean.PhotoPath, user_icon,App.getInstance().imageOptionsHeadNew);
        item_text_docname.setText(bean.CustName);
        // An empty or null LevelName hides tv_doc_dep instead of showing blank text.
        if (TextUtils.isEmpty(bean.LevelName)) {
            tv_doc_dep.setVisibility(View.GONE);
        } else {
            tv_doc_dep.setText(bean.LevelName);
            tv_doc_dep.setVisibility(View.VISIBLE);
        }
        // ActvFlag 1 shows text_activity in place of layout2; any other value shows layout2 and
        // hides text_activity.
        if(bean.ActvFlag==1){
            text_activity.setVisibility(View.VISIBLE);
            layout2.setVisibility(View.GONE);
        }else {
            text_activity.setVisibility(View.GONE);
            layout2.setVisibility(View.VISIBLE);
        }
        if (bean.HotFlag == 1) {
            text_hot.setVisibility(View.VISIBLE);
        } else {
            text_hot.setVisibility(View.GONE);
        }
        if (bean.FineFlag == 1) {
            text_jing.setVisibility(View.VISIBLE);
        } else {
            text_jing.setVisibility(View.GONE);
        }
        title.setText("          "+bean.Title);
        content.setText(bean.Content);
        reward.setText("打赏" + bean.RewardNum);
        // IsPraised 1 selects the highlighted like drawable; any other value selects the normal
        // one.
        if (bean.IsPraised == 1) {
            like_icon.setImageResource(R.drawable.contentgoodiconhl);
        } else {
            like_icon.setImageResource(R.drawable.contentgoodiconnl);
        }
        like_num.setText(String.valueOf(bean.PraiseNum));
        reply_num.setText(String.valueOf(bean.ReplyNum));
        time.setText(bean.AddTime);
        // The picture list goes to a new HomePagePostPhotoAdapter each time, so the grid never
        // keeps the pictures of an earlier bean.
        adapter = new HomePagePostPhotoAdapter(mContext, bean.PictureList);
        myGridView.setAdapter(adapter);
    }
    /**
     * The view's context must be a MainActivity, or the cast fails with ClassCastException. The
     * bound bean is not used here.
     */
    @Override
    public void onClick(View v) {
        ((MainActivity) mContext).clickCircle();
    }
}
