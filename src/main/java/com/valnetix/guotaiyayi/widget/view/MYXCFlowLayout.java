/*
 * An XCFlowLayout that, once setFragment is called, passes the height reported after each child
 * layout pass to that fragment's setTwoaddViews so the page can resize the outer container.
 */
package com.valnetix.guotaiyayi.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.valnetix.guotaiyayi.myfragments.personCenter.AddMyPersonSeekFargment;
import com.valnetix.guotaiyayi.widget.XCFlowLayout;

/**
 * 慢性病标签的流式布局：排好后把总高度告诉页面(setTwoaddViews)，页面据此调整外层高度
 */
public class MYXCFlowLayout extends XCFlowLayout {

    public MYXCFlowLayout(Context context) {
        super(context);
    }

    public MYXCFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MYXCFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Until this is called this class forwards no height; the fragment is captured by the
     * anonymous listener.
     */
    public void setFragment(final AddMyPersonSeekFargment fragment) {
        setOnXCFlowLayoutChangeListener(new OnXCFlowLayoutChangeListener() {
            @Override
            public void onChildViewLayoutCompleted(View view, View rootview, int lineHight) {
                // Only the reported height is passed on; both view arguments are dropped.
                fragment.setTwoaddViews(lineHight);
            }
        });
    }
}
