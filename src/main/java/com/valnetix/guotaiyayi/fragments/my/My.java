/*
 * Keeps the old home page's "my" tab as a plain subclass of the personal center fragment.
 */
package com.valnetix.guotaiyayi.fragments.my;

import com.valnetix.guotaiyayi.myfragments.MyPersonHomeFragment;

/**
 * 旧版主页的"我的"页签：即现在的个人中心MyPersonHomeFragment
 */
public class My extends MyPersonHomeFragment {

    public static final String TAG = My.class.getSimpleName();
}
