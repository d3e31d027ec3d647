/*
 * Chooses which message fragment to build from the integer extra "VisitType" in the launching
 * intent, so one activity serves several entry points. The value is stored in a field before the
 * choice is made. With no extras, or no such key, it stays 0.
 */
package com.valnetix.guotaiyayi.myactivities.message;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.message.MessageMindRewardtFragment;
import com.valnetix.guotaiyayi.myfragments.message.MessagePingLunFragment;
import com.valnetix.guotaiyayi.myfragments.message.MessageReVisitFragment;

/**
 * 回访消息列表
 */
public class MessageReVisitActivity extends BaseFragmentActivity {

    private int VisitType = 0;

    @Override
    protected Fragment onLoadFragment() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            VisitType = bundle.getInt("VisitType", 0);//消息类型  0，点击回访消息进入  1，点击系统消息进入 2,点击心意我的悬赏进入
        }
        // Mapping: 2 gives MessageMindRewardtFragment; 3 through 8 give MessagePingLunFragment;
        // any other value, such as 0, 1 or 9, gives MessageReVisitFragment. For example, VisitType
        // 5 yields MessagePingLunFragment.
        if (VisitType == 2) {
            return new MessageMindRewardtFragment();//心意我的悬赏
        } else if (VisitType == 3 || VisitType == 4 || VisitType == 5 || VisitType == 6 || VisitType == 7 || VisitType == 8) {
            return new MessagePingLunFragment();//心意评论服务
        } else {
            return new MessageReVisitFragment();//回访
        }

    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }

}
