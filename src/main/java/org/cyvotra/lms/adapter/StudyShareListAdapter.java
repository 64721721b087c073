/*
 * Renders the share feed. Each post row shows the author name, time, text, view, like and comment
 * counts, and a like icon that reflects is_likes. Picture and video posts also get a nested
 * RecyclerView. Picture posts get a three-column grid of ShowImgAdapter thumbnails that opens
 * PhotoImageActivity, and media posts get a single poster that opens VideoNewPlayerActivity. Both
 * click paths first post ECode.ADD_HITS with the outer row position through EventBusHelper.
 */
package org.cyvotra.lms.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.cyvotra.lms.R;
import org.cyvotra.lms.bean.StudyShareListBean;
import org.cyvotra.lms.eventbus.ECode;
import org.cyvotra.lms.util.EventBusHelper;
import org.cyvotra.lms.util.ImageLoader2;
import org.cyvotra.lms.ui.activity.VideoNewPlayerActivity;

import photoview.PhotoImageActivity;

/**
 * Describe:分享广场
 */
public class StudyShareListAdapter  extends BaseAdapterReyclerview<StudyShareListBean.DataBean.DATA, BaseViewHolder> {

    private Context context;
    public StudyShareListAdapter(Context context, List<StudyShareListBean.DataBean.DATA> data) {
        super(R.layout.recyclerview_study_share, data);
        this.context = context;

    }

    @Override
    protected void converts(final BaseViewHolder holder, final StudyShareListBean.DataBean.DATA item) {
        // The name falls back from nickname to firstname to username. An empty nickname with a
        // firstname of A gives A, and if all three are empty the name stays blank.
        String name = "";
        if(!TextUtils.isEmpty(item.nickname)){
            name = item.nickname;
        }else{
            if(!TextUtils.isEmpty(item.firstname)){
                name = item.firstname;
            }else {
                if(!TextUtils.isEmpty(item.username)){
                    name = item.username;
                }
            }
        }
        try {
            // likes_btn and comm_btn are only registered here. Taps reach whichever item-child
            // click listener is set on this adapter, together with the row's position.
            holder.setText(R.id.user_name, name)
                    .setText(R.id.time, item.created_date)
                    .setText(R.id.title_text, item.describe)
                    .setText(R.id.hits_text, "浏览量:" +item.hits)
                    .setText(R.id.likes_text, item.likes)
                    .setText(R.id.comment_count, item.comment_count)
                    .addOnClickListener(R.id.likes_btn)
                    .addOnClickListener(R.id.comm_btn);

            TextView title_text = (TextView) holder.getView(R.id.title_text);
            // Visibility is set both ways because the row may be recycled from a post that had no
            // text.
            if(TextUtils.isEmpty(item.describe)){
                title_text.setVisibility(View.GONE);
            }else{
                title_text.setVisibility(View.VISIBLE);
            }
            ImageLoader2.displayAnimated(context,item.picture_uri, (ImageView) holder.getView(R.id.user_img),R.drawable.profile_default_face);

            ImageView likes_img = (ImageView) holder.getView(R.id.likes_img);
            // Only an is_likes value of exactly 1 counts as liked. Null, empty or any other value
            // shows the normal icon.
            if(!TextUtils.isEmpty(item.is_likes)&&item.is_likes.equals("1")){
                likes_img.setBackgroundResource(R.drawable.bottom_fabulous_selected);
            }else{
                likes_img.setBackgroundResource(R.drawable.bottom_fabulous_normal);
            }

            RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recyclerView);
            recyclerView.removeAllViews();
            // Focus and nested scrolling are turned off so the inner grid does not take focus or
            // scroll on its own inside the outer feed.
            recyclerView.setFocusableInTouchMode(false);
            recyclerView.setFocusable(false);
            recyclerView.setNestedScrollingEnabled(false);
            // Picture posts with at least one file get a three-column grid. Four files, for
            // example, give one full row of three and a row of one.
            if(item.type.equals("picture")&&item.file!=null&&item.file.size()!=0){
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.setLayoutManager(new GridLayoutManager(context, 3));

                  // The list is final because the click listener captures it. It is created as an
                  // ArrayList, so the cast for putStringArrayListExtra holds.
                  final List<String> urls = new ArrayList<String>();
                for(int i=0;i<item.file.size();i++){
                    urls.add(item.file.get(i).file_path);
                }
                final ShowImgAdapter videoSelectAdapter = new ShowImgAdapter(context, urls,false);

                recyclerView.setAdapter(videoSelectAdapter);

                videoSelectAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter baseAdapter, View view, int position) {
                        // The hit event carries the outer feed position. The tapped image's
                        // position goes to the viewer as currentItem instead.
                        EventBusHelper.postEvent(ECode.ADD_HITS, holder.getLayoutPosition());
                        Intent intent = new Intent(context, PhotoImageActivity.class);
                        intent.putExtra("currentItem", position);
                        intent.putStringArrayListExtra("imageUrls", (ArrayList<String>) urls);
                        context.startActivity(intent);

                    }
                });

            }else {
                // Media posts use a single column holding only the first file's poster, with the
                // play overlay shown. A media post with no files hides the nested list.
                if(item.type.equals("media")){
                    recyclerView.setVisibility(View.VISIBLE);
                    recyclerView.setLayoutManager(new GridLayoutManager(context, 1));

                     final List<String> urls1 = new ArrayList<String>();
                    if(item.file==null||item.file.size()==0){
                        recyclerView.setVisibility(View.GONE);
                    }else{
                        urls1.add(item.file.get(0).poster_path);

                        final ShowImgAdapter videoSelectAdapter = new ShowImgAdapter(context, urls1,true);

                        recyclerView.setAdapter(videoSelectAdapter);

                        videoSelectAdapter.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter baseAdapter, View view, int position) {
                                EventBusHelper.postEvent(ECode.ADD_HITS, holder.getLayoutPosition());
                                Intent intent_video = new Intent(context, VideoNewPlayerActivity.class);
                                Bundle b_video = new Bundle();
                                // The player always gets the first file's file_path, because the
                                // list holds only that one poster.
                                b_video.putString("path", item.file.get(0).file_path);
                                intent_video.putExtras(b_video);
                                context.startActivity(intent_video);
                            }
                        });
                    }

                }else{
                    // Any other post type hides the nested list.
                    recyclerView.setVisibility(View.GONE);
                }
            }
        }catch (Exception ex){
            // Binding errors are printed and swallowed, so a failing row keeps whatever was set
            // before the exception.
            ex.printStackTrace();
        }
    }
}
