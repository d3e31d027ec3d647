/*
 * Shows a portrait, title-less guide of three full-screen images that the user swipes through in a
 * ViewPager, with one dot indicator per image and the first dot highlighted. The images are
 * decoded once into bitmaps in onCreate, and the pager adapter serves pages from that list by
 * position. The last page shows a finish button that asks for phone-state, camera and storage
 * permissions one after another through PermissionHelper. MainActivity is opened only from the
 * third agree callback, and onRequestPermissionsResult hands system results to the same helper.
 */
package com.valnetix.guotaiyayi.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.myactivities.slidingmenu.MainActivity;
import com.valnetix.guotaiyayi.utils.ImageUtil;
import com.valnetix.guotaiyayi.utils.PermissionHelper;

import java.util.ArrayList;

public class GuideActivity extends Activity {

    /**
     * The order of this array sets the page order, and its length sets the number of pages, the
     * number of indicator dots and the offscreen page limit.
     */
    private int[] imageId = new int[]{R.drawable.guide1, R.drawable.guide2,
            R.drawable.guide3};
    private ViewPager pager;

    /**
     * Filled in onCreate before the adapter is set, and indexed by page position; getCount returns
     * its size and instantiateItem reads from it.
     */
    ArrayList<Bitmap> bitmaps;
    private PermissionHelper mPermissionHelper;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android throws if a window feature is requested
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.guide_activity);
        // Created before any page exists, so the finish button's click handler and
        // onRequestPermissionsResult both work with this one helper.
        mPermissionHelper = new PermissionHelper(this);
        bitmaps = new ArrayList<>();

        LinearLayout indicatorContainer = (LinearLayout) findViewById(R.id.indicator_container);

        for (int i = 0; i < imageId.length; i++) {
            Bitmap bitmap = ImageUtil.readBitMap(this, imageId[i]);
            bitmaps.add(bitmap);
            ImageView indicator = new ImageView(this);
            // Only the dot for the first page gets the highlighted drawable, which matches the
            // pager opening on page 0.
            if (i == 0) {
                indicator.setBackgroundResource(R.drawable.indicator_guide_hl);
            } else {
                indicator.setBackgroundResource(R.drawable.indicator_guide);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // getDimension returns a float pixel size and the cast truncates it; for example, 5dp
            // at a density of 2.75 is 13.75 px and is stored as 13.
            lp.setMargins((int) getResources().getDimension(R.dimen.dp_5), 0,
                    (int) getResources().getDimension(R.dimen.dp_5), 0);
            // These overwrite the WRAP_CONTENT values passed to the constructor, so every dot ends
            // up a fixed 8dp square.
            lp.width = (int) getResources().getDimension(R.dimen.dp_8);
            lp.height = (int) getResources().getDimension(R.dimen.dp_8);

            indicator.setLayoutParams(lp);
            indicatorContainer.addView(indicator);
        }

        pager = (ViewPager) findViewById(R.id.pager);

        // With three pages, a limit of three keeps every page within range of any current
        // position, so all pages stay attached once they are created.
        pager.setOffscreenPageLimit(imageId.length);

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageSelected(int position) {
            }

            public void onPageScrollStateChanged(int state) {
            }
        });

        pager.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {
                return bitmaps.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page is keyed by its inflated view itself, because instantiateItem returns
                // that same view.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View inflate = getLayoutInflater().inflate(R.layout.guidepager, null);
                ImageView image = (ImageView) inflate.findViewById(R.id.image);
                Button finish = (Button) inflate.findViewById(R.id.finish);
                // The finish button appears only on the last position; with three bitmaps that is
                // position 2.
                if (position == bitmaps.size() - 1) {
                    finish.setVisibility(View.VISIBLE);
                } else {
                    finish.setVisibility(View.GONE);
                }
                finish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Ask for phone state, camera and storage in turn before leaving the guide
                        mPermissionHelper.checkPermisson(new PermissionHelper.OnPermissionListener() {
                            @Override
                            public void onAgreePermission() {
                                // Nesting means the camera request is made only after phone state
                                // is agreed, and the storage request only after camera is agreed.
                                mPermissionHelper.checkPermisson(new PermissionHelper.OnPermissionListener() {
                                    @Override
                                    public void onAgreePermission() {
                                        mPermissionHelper.checkPermisson(new PermissionHelper.OnPermissionListener() {
                                            @Override
                                            public void onAgreePermission() {
                                                // Reached only when all three permissions in the
                                                // chain have been agreed.
                                                Clear();
                                            }

                                            // None of the denial branches does anything, so the
                                            // user stays on the guide and a new tap on finish
                                            // restarts the chain from phone state.
                                            @Override
                                            public void onDeniedPermission() {

                                            }
                                        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                    }

                                    @Override
                                    public void onDeniedPermission() {

                                    }
                                }, Manifest.permission.CAMERA);
                            }

                            @Override
                            public void onDeniedPermission() {

                            }
                        }, Manifest.permission.READ_PHONE_STATE);
                    }
                });
                image.setImageBitmap(bitmaps.get(position));
                // The view is added straight to the pager and returned as the page key;
                // destroyItem removes that same view.
                pager.addView(inflate);

                return inflate;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                View view = (View) object;
                pager.removeView(view);
            }
        });
    }


    /**
     * Finishing after starting MainActivity removes the guide from the back stack, so pressing
     * back does not return to it.
     */
    public void Clear() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
