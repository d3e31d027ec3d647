/*
 * Builds a PropagandaFragment from the launching intent's "linkUrl" and "title" extras, which are
 * null if absent, and its int "AdvCd" extra, which defaults to 0.
 */
package com.valnetix.guotaiyayi.activities;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.valnetix.guotaiyayi.fragments.information.PropagandaFragment;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;

/**
 * 广告
 */
public class PropagandaActivity extends BaseFragmentActivity {

    @Override
    protected Fragment onLoadFragment() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("linkUrl");
        String title = intent.getStringExtra("title");
        int AdvCd = intent.getIntExtra("AdvCd", 0);
        PropagandaFragment frag = new PropagandaFragment();
        frag.setUrl(url);
        frag.setAdvCd(AdvCd);
        frag.setTitle(title);
        return frag;
    }


    @Override
    protected void onInitView() {
        super.onInitView();
    }

    @Override

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("ApiResponHandler", "onActivityResult  requestCode==" + requestCode + "resultCode==" + resultCode);
        // When a screen started with request code 1 comes back with result 2, this activity
        // returns result 2 with an empty intent to its own caller and closes. This lets that
        // result travel one more level back.
        if (requestCode == 1 && resultCode == 2) {

            Intent intent = new Intent();
            setResult(2, intent);
            finish();

        }
    }
}
