/*
 * Shows a list of photo URLs in a swipeable pager with an "n/total" position label, and lets the
 * user save the photo on screen to local storage. The URL list and starting index arrive as intent
 * extras. Page changes update currentIndex, and the save button reads it, so the button always
 * works on the visible photo. A long click reported by LifeViewPhotoAdapter toggles a save/cancel
 * panel. Saving downloads the bitmap through ImageHelper and writes it with FileUtils, with a
 * loading dialog shown until a callback ends.
 */
package com.dk.life.module.common.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dk.communal.activity.BaseActivity;
import com.dk.communal.dialog.LoadingDialog;
import com.dk.communal.utils.ImageHelper;
import com.dk.frame.utils.DateUtils;
import com.dk.frame.utils.FileUtils;
import com.dk.frame.utils.ToastUtils;
import com.dk.life.module.common.R;
import com.dk.life.module.common.adapter.LifeViewPhotoAdapter;

import java.util.ArrayList;

public class LifePhotoViewActivity extends BaseActivity implements LifeViewPhotoAdapter.OnPhotoLongClickListener {
    private Context context;
    private ViewPager photoViewPager;
    private TextView  indexText;
    private RelativeLayout saveLayout;
    private ArrayList<String> photoUrls;
    /**
     * Zero-based position of the page on screen; it drives both the label and which URL the save
     * button downloads.
     */
    private int currentIndex; //当前下标
    private String savePath; //保存路径

    @Override
    public int getLayoutId() {
        return R.layout.life_photo_view_activity_ly;
    }

    @Override
    public void initViews(View containerView) {
        context = this;
        savePath = "LifePartner/";
        // The caller must pass the URL list under this key, because its size feeds the position
        // label below.
        photoUrls = getIntent().getStringArrayListExtra("ACT_BEAN_EXTRAS_KEY");
        currentIndex = getIntent().getIntExtra("ACT_INT_EXTRAS_KEY", 0);
        LifeViewPhotoAdapter adapter = new LifeViewPhotoAdapter(context, this, photoUrls);
        photoViewPager = (ViewPager) containerView.findViewById(R.id.life_photo_view_viewpager);
        photoViewPager.setAdapter(adapter);
        // Jumps to the requested start page before the listener is attached, so this first jump is
        // not seen by onPageSelected; its label is set explicitly further down.
        photoViewPager.setCurrentItem(currentIndex);
        photoViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                // The label is one-based: position 2 of 5 photos shows "3/5".
                indexText.setText((position+1) + "/" + photoUrls.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        indexText = (TextView) containerView.findViewById(R.id.life_photo_view_index);
        indexText.setText((currentIndex+1) + "/" + photoUrls.size());

        saveLayout = (RelativeLayout) containerView.findViewById(R.id.life_photo_view_save_ly);
        // The panel starts hidden and only appears after a long click on a photo.
        saveLayout.setVisibility(View.GONE);
        Button saveBtn = (Button) containerView.findViewById(R.id.life_photo_view_save_btn);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is read at click time, so it follows whichever page was last selected.
                final String url = photoUrls.get(currentIndex);
                saveLayout.setVisibility(View.GONE);
                LoadingDialog.show(context, getString(R.string.life_save_ing));
                ImageHelper.getInstance().downloadBitmapAsync(url, new ImageHelper.ImageLoadCallback() {
                    @Override
                    public void onSuccess(String url, Bitmap bitmap) {
                        // The timestamp pattern gives names one-second resolution; for example, a
                        // save at 14:05:09 gets a name ending in "140509.jpg".
                        String fileName = DateUtils.formatTime(DateUtils.currentTimeMillis(), "yyyyMMddHHmmss")+".jpg";
                        // Each branch, like onFailure, dismisses the loading dialog before showing
                        // its toast.
                        if(FileUtils.saveBitmap(context, bitmap, fileName, savePath)) {
                            LoadingDialog.dismiss();
                            ToastUtils.show(context, context.getString(R.string.life_save_suc_tip));
                        } else {
                            LoadingDialog.dismiss();
                            ToastUtils.show(context, context.getString(R.string.life_save_err_tip));
                        }
                    }

                    @Override
                    public void onFailure(String url, String errMsg) {
                        LoadingDialog.dismiss();
                        ToastUtils.show(context, context.getString(R.string.life_save_err_tip));
                    }
                });
            }
        });
        Button cancelBtn = (Button) containerView.findViewById(R.id.life_photo_view_cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveLayout.setVisibility(View.GONE);
            }
        });

        containerView.findViewById(R.id.life_photo_view_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean isToolBarShown() {
        return false;
    }

    @Override
    public String getToolBarTitle() {
        return null;
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public boolean isProgressShown() {
        return false;
    }

    @Override
    public void onLongClick2() {
        // Any state other than GONE hides the panel, and only GONE shows it, so repeated long
        // clicks alternate between hidden and shown.
        if(saveLayout.getVisibility() != View.GONE) {
            saveLayout.setVisibility(View.GONE);
        } else {
            saveLayout.setVisibility(View.VISIBLE);
        }
    }

}
