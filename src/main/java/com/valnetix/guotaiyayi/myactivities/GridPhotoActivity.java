package com.valnetix.guotaiyayi.myactivities;

import com.valnetix.guotaiyayi.myactivities.myBenefitFund.PublicMoneyImageActivity;

/**
 * 图片网格的大图预览：与公益基金图片展示一样，extras("data"图片地址JSON、"position")交给ViewPagerFragment
 */
public class GridPhotoActivity extends PublicMoneyImageActivity {
}
