/*
 * Shows no layout of its own. On creation it posts the vuid to the download-address endpoint,
 * picks a playable address from the reply and starts the video player with it. It finishes itself
 * once the request either succeeds or fails.
 */
package org.cyvotra.lms.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import org.cyvotra.lms.api.ApiEndpoints;
import org.cyvotra.lms.bean.LedownloadBean;
import org.cyvotra.lms.ui.base.BaseActivity;
import org.cyvotra.lms.util.JsonUtils;
import org.cyvotra.lms.util.NetworkHelper;
import org.cyvotra.lms.util.ToastUtils;
import org.cyvotra.lms.util.http.JsonStringCallback;

/**
 * 乐视云课件：按视频编号(vuid)取播放地址，交给视频播放页播放并同步学习进度，结果回到课件列表(111)
 */
public class LeVideoPlayActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HttpParams params = new HttpParams();
        params.put("vedio_vu", getIntent().getStringExtra("vuid"));
        showLoadDialog();
        NetworkHelper.getInstance().post(mContext, ApiEndpoints.cwDownloadUrlLetvUrl(), params, new JsonStringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                LedownloadBean bean = JsonUtils.parseJson(mContext, response.body(), LedownloadBean.class);
                // A null bean, data or video_list gives a null address, which leads to the toast
                // instead of playback.
                String url = bean == null || bean.data == null || bean.data.video_list == null ? null : playUrl(bean.data.video_list);
                if (TextUtils.isEmpty(url)) {
                    ToastUtils.showToast(mContext, "没有视频播放地址!");
                } else {
                    Intent intent = new Intent(mContext, VideoNewPlayerActivity.class);
                    // All extras this activity received are copied first, so the "path" put next
                    // overrides any incoming "path".
                    intent.putExtras(getIntent());
                    intent.putExtra("path", url);
                    // FORWARD_RESULT sends the player's result to the activity that started this
                    // one, which matters because this one finishes immediately.
                    intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                    startActivity(intent);
                }
                // Runs on both branches, so this screen never stays open after a reply.
                finish();
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                finish();
            }
        });
    }

    /** 标清、高清、超清中第一个有地址的 */
    private static String playUrl(LedownloadBean.DataBean.VideoListBean list) {
        // Checks video_1, then video_2, then video_3, and returns the first non-empty main_url. It
        // returns null if all are missing or empty.
        for (LedownloadBean.DataBean.VideoListBean.VideoBean video : new LedownloadBean.DataBean.VideoListBean.VideoBean[]{list.video_1, list.video_2, list.video_3}) {
            if (video != null && !TextUtils.isEmpty(video.main_url)) {
                return video.main_url;
            }
        }
        return null;
    }
}
