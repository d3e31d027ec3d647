/*
 * Reads the int extra "id", which defaults to 0 when absent, hands it to a new
 * InformationDetailsFragment, and lets that fragment see key presses before the activity does.
 */
package com.valnetix.guotaiyayi.activities;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.valnetix.guotaiyayi.fragments.information.InformationDetailsFragment;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;

public class InformationDetailsActivity extends BaseFragmentActivity {
    InformationDetailsFragment frag;
    int id;
    String url;

    @Override
    protected Fragment onLoadFragment() {
        id = getIntent().getIntExtra("id", 0);
        frag = new InformationDetailsFragment();
        frag.setId(id);
        return frag;
    }


    @Override

    protected void onInitView() {
        super.onInitView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The instanceof test is false while frag is still null, so keys fall through to the
        // default handling; when the fragment returns true, the event is consumed here.
        if (frag instanceof InformationDetailsFragment) {
            boolean isEmpty = frag.onKeyDown(keyCode, event);
            if (isEmpty) return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
