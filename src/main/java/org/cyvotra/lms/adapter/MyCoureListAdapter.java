/*
 * Binds courseware rows with the title and percent progress, a type icon, a collection star and a
 * download control whose state is compared against DownloadManagerService constants. Clicks on the
 * collection layout, the download button and the download status text are registered with
 * addOnClickListener, so the owning screen receives them through the adapter's child-click
 * callback and not here. An exception anywhere in binding is caught and printed, and the rest of
 * that row keeps what its recycled view last showed.
 */
package org.cyvotra.lms.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.cyvotra.lms.R;
import org.cyvotra.lms.bean.CoursewareInfoBean;
import org.cyvotra.lms.service.DownloadManagerService;
import org.cyvotra.lms.util.LogUtils;

public class MyCoureListAdapter extends BaseAdapterReyclerview<CoursewareInfoBean, BaseViewHolder> {
    private Context context;
    private RecyclerView recyclerView;

    public MyCoureListAdapter(RecyclerView recyclerView, Context context, List<CoursewareInfoBean> list) {
        super(R.layout.recyclerview_courseware_item, list);
        this.context = context;
        this.recyclerView = recyclerView;
    }

    @Override
    protected void converts(BaseViewHolder holder, CoursewareInfoBean ware) {
        try {
            holder.setText(R.id.courseware_title, ware.title)
                    .setText(R.id.courseware_study_progress, ware.progress + "%")
                    .addOnClickListener(R.id.layout_collection)
                    .addOnClickListener(R.id.btn_download)
                    .addOnClickListener(R.id.text_download);
            ImageView imgCourse = holder.getView(R.id.img_courseware);
            // Branches are tested in order, so the mp3 check must stay before the general media
            // check. For example, cw_type "media" with attr3 "mp3" gets the mp3 icon, while attr3
            // "mp4" gets the unfinished-video icon. Only pdf is matched exactly; the other types
            // match by prefix, so "html5" counts as html. An empty or unknown type gets
            // video_icon_finish.
            if (TextUtils.isEmpty(ware.cw_type)) {
                imgCourse.setImageResource(R.drawable.video_icon_finish);
            } else if (ware.cw_type.equals("pdf")) {
                imgCourse.setImageResource(R.drawable.pdf_icon);
            } else if (ware.cw_type.startsWith("html") || ware.cw_type.startsWith("link")) {
                imgCourse.setImageResource(R.drawable.html5icon);
            } else if (ware.cw_type.startsWith("media") && !TextUtils.isEmpty(ware.attr3) && ware.attr3.equals("mp3")) {
                imgCourse.setImageResource(R.drawable.mp3);
            } else if (ware.cw_type.startsWith("media")) {
                imgCourse.setImageResource(R.drawable.video_icon_nofinish);
            } else if (ware.cw_type.startsWith("scorm")) {
                imgCourse.setImageResource(R.drawable.scorm);
            } else {
                imgCourse.setImageResource(R.drawable.video_icon_finish);
            }
            ProgressBar progressBar = holder.getView(R.id.study_progress);
            // The text above shows progress as it is, but the bar needs an integer. "45" sets 45,
            // while "45.5" or null makes parseInt throw. This catch then leaves the bar unchanged
            // without abandoning the rest of the row.
            try {
                progressBar.setProgress(Integer.parseInt(ware.progress));
            } catch (Exception e) {
                e.printStackTrace();
            }
            ImageView imgCollection = (ImageView) holder.getView(R.id.img_collection);
            // The star is made visible first because the view is recycled and a previous item may
            // have hidden it.
            imgCollection.setVisibility(View.VISIBLE);
            // A non-empty item_id removes the star entirely (GONE). is_collect "1" and "0" pick
            // the checked and normal art, and any other value hides the star but keeps its space
            // (INVISIBLE).
            if (!TextUtils.isEmpty(ware.item_id)) {
                imgCollection.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(ware.is_collect) && ware.is_collect.equals("1")) {
                imgCollection.setBackgroundResource(R.drawable.course_collect_checked);
            } else if (!TextUtils.isEmpty(ware.is_collect) && ware.is_collect.equals("0")) {
                imgCollection.setBackgroundResource(R.drawable.course_collect_normal);
            } else {
                imgCollection.setVisibility(View.INVISIBLE);
            }

            /**
             * 控制下载文件按钮
             */
            Button button = (Button) holder.getView(R.id.btn_download);
            TextView txtDownload = holder.getView(R.id.text_download);
            // Download controls appear only when item_id is empty, download_enabled is set and not
            // "0", and the type is exactly "media" or "pdf". Unlike the icon test, a prefixed type
            // such as "media_x" gets no download control.
            if (TextUtils.isEmpty(ware.item_id) && !TextUtils.isEmpty(ware.download_enabled) && !ware.download_enabled.equals("0")) {
                if ("media".equals(ware.cw_type) || "pdf".equals(ware.cw_type)) {
                     button.setVisibility(View.VISIBLE);
                    // Each of the five tracked states replaces the button with a status text
                    // (failed, downloaded, queued, downloading, paused). Any other downloadstate
                    // shows the button and hides the text.
                    if (ware.downloadstate == DownloadManagerService.ERROR) {
                        txtDownload.setVisibility(View.VISIBLE);
                        txtDownload.setText("下载失败");
                        button.setVisibility(View.INVISIBLE);
                    } else if (ware.downloadstate == DownloadManagerService.FINISH) {
                        txtDownload.setVisibility(View.VISIBLE);
                        txtDownload.setText("已下载");
                        button.setVisibility(View.INVISIBLE);
                    } else if (ware.downloadstate == DownloadManagerService.WAITING) {
                        txtDownload.setVisibility(View.VISIBLE);
                        txtDownload.setText("队列中");
                        button.setVisibility(View.INVISIBLE);
                    } else if (ware.downloadstate == DownloadManagerService.LOADING) {
                        txtDownload.setVisibility(View.VISIBLE);
                        txtDownload.setText("下载中");
                        button.setVisibility(View.INVISIBLE);
                    } else if (ware.downloadstate == DownloadManagerService.PAUSE) {
                        txtDownload.setVisibility(View.VISIBLE);
                        txtDownload.setText("暂停中");
                        button.setVisibility(View.INVISIBLE);
                    } else {
                        txtDownload.setVisibility(View.INVISIBLE);
                         button.setVisibility(View.VISIBLE);
                    }
                    LogUtils.debug("下载状态" + ware.downloadstate);
                } else {
                    // Every branch sets both views, so a recycled row never keeps the previous
                    // item's download control.
                    button.setVisibility(View.INVISIBLE);
                    txtDownload.setVisibility(View.INVISIBLE);
                }
            } else {
                button.setVisibility(View.INVISIBLE);
                txtDownload.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
