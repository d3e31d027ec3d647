/*
 * Title bar with a back icon, a title and an optional text action on the right, configured from
 * XML attributes. The attribute constructors read the values and then call init, which inflates
 * the layout, applies text and visibility, and installs the click handlers. The right-hand action
 * reports through OtherListener. By default the back icon pops the fragment back stack, or
 * finishes the activity when the stack is empty.
 */
package com.valnetix.guotaiyayi.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;

public class FragmentTopBar extends FrameLayout {
    TextView tv, other;
    ImageView back;
    String title;
    String otherText;
    boolean goback;
    boolean right;
    OtherListener otherListener;

    /**
     * Does not call init, so no child views exist; the setters need an instance built by one of
     * the attribute constructors.
     */
    public FragmentTopBar(Context context) {
        super(context);

    }

    public void setTitle(String desc) {
        tv.setText(desc);
    }

    public void setOther(String desc) {
        other.setText(desc);
    }

    public FragmentTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read by index: 0 title, 1 right text, 2 show back (default true), 3 show
        // right (default true).
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FragmentTitleBar);
        title = a.getString(0);
        goback = a.getBoolean(2, true);
        otherText = a.getString(1);
        right = a.getBoolean(3, true);
        init(context);
        a.recycle();
    }

    public FragmentTopBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FragmentTitleBar, defStyle, 0);
        title = a.getString(0);
        goback = a.getBoolean(2, true);
        right = a.getBoolean(3, true);

        otherText = a.getString(1);
        init(context);
        a.recycle();
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.weight_topbar, this, true);
        tv = (TextView) view.findViewById(R.id.title);
        tv.setText(title);
        back = (ImageView) view.findViewById(R.id.back);
        other = (TextView) view.findViewById(R.id.other);
        other.setText(otherText);
        other.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (otherListener != null) {
                    otherListener.onOtherClick(v);
                }
            }
        });
        // The back icon is removed from the layout (GONE), while the right text below only turns
        // INVISIBLE and keeps its space.
        if (!goback) {
            back.setVisibility(View.GONE);
        }
        if (!right) {
            other.setVisibility(View.INVISIBLE);
        }
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Assumes the bar's context is a FragmentActivity; otherwise the cast throws.
                FragmentActivity act = (FragmentActivity) getContext();
                FragmentManager fm = act.getSupportFragmentManager();

                // With entries on the back stack one is popped; with none the activity finishes.
                if (fm.getBackStackEntryCount() > 0) {
                    fm.popBackStack();
                } else if (fm.getBackStackEntryCount() == 0) {
                    act.finish();
                }

            }
        });
    }

    public void setOtherListener(OtherListener otherListener) {
        this.otherListener = otherListener;
    }

    public interface OtherListener {
        public void onOtherClick(View v);
    }

    /**
     * Replaces the default back behavior installed in init.
     */
    public void setBackOnClickListener(View.OnClickListener listener) {
        back.setOnClickListener(listener);
    }

    public void setOnClick() {
        other.setClickable(true);

    }

    public void setUnOnClick() {
        other.setClickable(false);

    }

    /**
     * Hiding here uses GONE, unlike the INVISIBLE applied from the attribute.
     */
    public void setRightVisible(boolean isshow) {
        if (isshow)
            other.setVisibility(View.VISIBLE);
        else
            other.setVisibility(View.GONE);
    }

    public void setLiftVisible(boolean isshow) {
        if (isshow)
            back.setVisibility(View.VISIBLE);
        else
            back.setVisibility(View.GONE);
    }
}
