/*
 * Starts the fund application with a new applyBenefitFundFragment and sends the back key to one of
 * three fragments held in static fields. Those fields are set through the static setters and are
 * shared by all instances of this activity. Passing null to a setter clears its entry. The
 * activity falls back to its base back handling only when neither applyBenefitFundFragment nor
 * applyBenefitFundtwoFragment is set.
 */
package com.valnetix.guotaiyayi.myactivities.myBenefitFund;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.myBenefitFund.UploadIdFragment;
import com.valnetix.guotaiyayi.myfragments.myBenefitFund.applyBenefitFundFragment;
import com.valnetix.guotaiyayi.myfragments.myBenefitFund.applyBenefitFundTWOFragment;

/**
 * 申请福民基金
 */
public class ApplyBenefitFundActivity extends BaseFragmentActivity {
    private static applyBenefitFundFragment applyBenefitFundFragment = null;
    private static applyBenefitFundTWOFragment applyBenefitFundtwoFragment = null;
    private static UploadIdFragment uploadIdFragment = null;
    int bftype = 0;

    @Override
    protected Fragment onLoadFragment() {
        return new applyBenefitFundFragment();
    }


    public static void setApplyBenefitFundFragment(com.valnetix.guotaiyayi.myfragments.myBenefitFund.applyBenefitFundFragment applyBenefitFundFragment) {
        ApplyBenefitFundActivity.applyBenefitFundFragment = applyBenefitFundFragment;
    }

    public static void setApplyBenefitFundtwoFragment(applyBenefitFundTWOFragment applyBenefitFundtwoFragment) {
        ApplyBenefitFundActivity.applyBenefitFundtwoFragment = applyBenefitFundtwoFragment;
    }

    public static void setUploadIdFragment(UploadIdFragment uploadIdFragment) {
        ApplyBenefitFundActivity.uploadIdFragment = uploadIdFragment;
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }
    @Override
    public void onBackPressed() {
        // When applyBenefitFundFragment is set, the order is uploadIdFragment first, then
        // applyBenefitFundtwoFragment, then applyBenefitFundFragment itself. When it is null,
        // uploadIdFragment is never consulted. For example, if only uploadIdFragment is set, back
        // reaches super.onBackPressed.
        if (applyBenefitFundFragment != null) {
            if (uploadIdFragment != null) {
                uploadIdFragment.onBackPressed();
            } else {
                if(applyBenefitFundtwoFragment != null){
                    applyBenefitFundtwoFragment.onBackPressed();
                }else{
                    applyBenefitFundFragment.onBackPressed();
                }
            }
        } else {
            if(applyBenefitFundtwoFragment != null){
                applyBenefitFundtwoFragment.onBackPressed();
            }else{
                super.onBackPressed();
            }
        }
    }
}
