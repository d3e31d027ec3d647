/*
 * Provides a new PhoneContactsFragment whenever the base activity asks for this screen's fragment.
 */
package com.valnetix.guotaiyayi.myactivities;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.PhoneContactsFragment;

/**
 * 选择手机联系人，结果 phone_num, phone_name
 */
public class GetContactsActivity extends BaseFragmentActivity {

    @Override
    protected Fragment onLoadFragment() {
        return new PhoneContactsFragment();
    }
}
