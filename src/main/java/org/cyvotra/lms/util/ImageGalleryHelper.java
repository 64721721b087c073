/*
 * Shows images parsed from a string by ImageLoader2.extractImageUrls as one horizontal row. It
 * builds the row either through a RecyclerView adapter or as ImageViews made in code. In both
 * cases, tapping an image opens PhotoImageActivity with the full URL list and the tapped index.
 * Exceptions from parsing or building are reported through LMSApplication and printed.
 */
package org.cyvotra.lms.util;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.cyvotra.lms.LMSApplication;
import org.cyvotra.lms.adapter.CourseIssueImgAdapter;

import photoview.PhotoImageActivity;

/**
 * 图片画廊辅助工具类
 */
public class ImageGalleryHelper {

    /**
     * 在RecyclerView中横向显示图片，点击打开大图浏览
     */
    public static void bindImageList(final Context context, RecyclerView rv, String imgStr, CourseIssueImgAdapter adapter) {
        try {
            final List<String> imgs = ImageLoader2.extractImageUrls(imgStr);
            // With no images the list is hidden. A later call with images makes it visible again.
            if (imgs == null || imgs.size() == 0) {
                rv.setVisibility(View.GONE);
            } else {
                rv.setVisibility(View.VISIBLE);
                // Only a null adapter gets a layout manager and a click listener. The new adapter
                // is assigned to the parameter alone, so the caller's variable stays null, and
                // another call with null builds another adapter.
                if (adapter == null) {
                    adapter = new CourseIssueImgAdapter(context, imgs);
                    rv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                    rv.setAdapter(adapter);
                    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                            Intent intent = new Intent(context, PhotoImageActivity.class);
                            intent.putExtra("currentItem", position);
                            // The listener keeps this call's list, and position indexes into it.
                            // The cast needs extractImageUrls to return an ArrayList.
                            intent.putStringArrayListExtra("imageUrls", (ArrayList<String>) imgs);
                            context.startActivity(intent);
                        }
                    });
                } else {
                    // An existing adapter gets the new list through its own notifyDataSetChanged
                    // overload.
                    adapter.notifyDataSetChanged(imgs);
                }
            }
        } catch (Exception e) {
            LMSApplication.reportException(e);
            e.printStackTrace();
        }

    }


    /**
     * 添加一行条形图片附件
     *
     * @param jarr    图片地址字符串
     * @param v       这里可以是FrameLayout,RelativeLayout，LinearLayout
     */
    public static void addImageStrip(final Context context, String jarr, ViewGroup v) {
        try {
            final List<String> imgs = ImageLoader2.extractImageUrls(jarr);
            if (imgs == null || imgs.size() == 0) {
                // Nothing is added to v when the string has no images.
                return;
            }
            // One params object is set on both the scroll view and the strip. The scroll view's is
            // replaced when it is added to v.
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            HorizontalScrollView hsv = new HorizontalScrollView(context);
            hsv.setLayoutParams(params);
            final LinearLayout strip = new LinearLayout(context);
            strip.setOrientation(LinearLayout.HORIZONTAL);
            strip.setLayoutParams(params);

            for (int i = 0; i < imgs.size(); i++) {
                ImageView iv = new ImageView(context);
                LinearLayout.LayoutParams ivLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                ivLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                // Each thumbnail is a fixed 200 by 200 pixels with 10 px margins, cropped to fill.
                ivLayoutParams.width = 200;
                ivLayoutParams.height = 200;
                ivLayoutParams.setMargins(10, 10, 10, 10);
                iv.setLayoutParams(ivLayoutParams);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // The strip holds only these thumbnails, in list order, so the child
                            // index matches the position in imgs.
                            int index = strip.indexOfChild(view);
                            Intent intent = new Intent(context, PhotoImageActivity.class);
                            intent.putExtra("currentItem", index);
                            intent.putStringArrayListExtra("imageUrls", (ArrayList<String>) imgs);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Failures here are caught inside the click, since the outer catch has
                            // already finished by the time of a tap.
                            ToastUtils.showToast(context, "图片加载失败!");
                        }

                    }
                });
                ImageLoader2.display(context, imgs.get(i).toString(), iv);
                strip.addView(iv);
            }
            hsv.addView(strip);
            // This width and height replace the MATCH_PARENT params set on the scroll view. Each
            // call adds one more row to v.
            v.addView(hsv, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } catch (Exception e) {
            LMSApplication.reportException(e);
            e.printStackTrace();
        }

    }
}
