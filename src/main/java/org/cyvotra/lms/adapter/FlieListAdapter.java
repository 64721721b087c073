/*
 * Renders a file-browser row for each java.io.File: its name, a size or item-count line with the
 * modification time, and an icon chosen by testing the lowercased name against extension lists in
 * order. Directories show a count of visible entries. Images get a thumbnail of the file itself,
 * APKs get the icon read from the package, and other known extensions get a type icon, with a
 * generic icon as the fallback. Any exception during binding is printed and the row stays as far
 * as it got.
 */
package org.cyvotra.lms.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;

import java.io.File;
import java.util.List;

import org.cyvotra.lms.R;
import org.cyvotra.lms.util.CommonUtils;
import org.cyvotra.lms.util.FileUtils;
import org.cyvotra.lms.util.ImageLoader2;

public class FlieListAdapter extends BaseAdapterReyclerview<File, BaseViewHolder> {

    private Context context;

    public FlieListAdapter(Context context, List<File> data) {
        super(R.layout.recyclerview_flie_list, data);
        this.context = context;
    }

    @Override
    protected void converts(BaseViewHolder helper, File item) {
        try {
            // The name is lowercased once so the extension checks ignore case; for example
            // Clip.MP4 becomes clip.mp4 and matches the video list.
            String type = item.getName().toLowerCase().trim();

            helper.setText(R.id.flie_title, item.getName() + "");
            ImageView img = helper.getView(R.id.img_flie);
            // Clears any background left by the APK branch on a recycled view, since that branch
            // paints its icon as a background rather than as the image.
            img.setBackgroundResource(0);
            TextView tvSize = helper.getView(R.id.sub_text);

            // This is the default subtitle for plain files; the directory branch overwrites it.
            tvSize.setText(Formatter.formatFileSize(context,item.length())+"   "+ FileUtils.formatModifiedTime(item));

            // Checked before any extension test, so a folder named photos.jpg still gets the
            // folder icon and an entry count.
            if (item.isDirectory() && !item.isFile()) {
                ImageLoader2.displayResource(context,R.drawable.icon_flie, img);
                tvSize.setText("共"+FileUtils.listVisibleFiles(item).length+"项   " + FileUtils.formatModifiedTime(item));

            } else if (type.endsWith(".mp4") || type.endsWith(".3gp")
                    || type.endsWith(".avi") || type.endsWith(".asf")
                    || type.endsWith(".m4u") || type.endsWith(".m4v")
                    || type.endsWith(".mov") || type.endsWith(".mpe")
                    || type.endsWith(".mpeg") || type.endsWith(".mpg")
                    || type.endsWith(".mpg4") || type.endsWith(".rmvb")
                    || type.endsWith(".wmv")) {
                ImageLoader2.displayResource(mContext,R.drawable.icon_flie_mp4, img);

            } else if (type.endsWith(".png") || type.endsWith(".jpg") || type.endsWith(".gif") || type.endsWith(".jpeg")) {
                ImageLoader2.displayFile(context,item, img);
            } else if (type.endsWith(".mp3")||type.endsWith(".ogg")||
                    type.endsWith(".m4a")||type.endsWith(".m4b")||
                    type.endsWith(".m4p")||type.endsWith(".wma")||
                    type.endsWith(".wav")|| type.endsWith(".amr")){
                ImageLoader2.displayResource(context,R.drawable.icon_flie_mp3, img);

            }else if (type.endsWith(".apk")){
                // The image drawable is cleared so that a thumbnail loaded earlier into this view
                // does not cover the APK icon painted as the background.
                img.setImageDrawable(null);
                img.setBackground(CommonUtils.loadApkIcon(context,item.getAbsolutePath()));
            }else if (type.endsWith(".zip")||type.endsWith(".rar")||type.endsWith(".7z")||type.endsWith(".iso")||
                    type.endsWith(".jar")||type.endsWith(".tar")||type.endsWith(".gzip")){
                ImageLoader2.displayResource(context,R.drawable.icon_flie_zip, img);
            }else if (type.endsWith(".txt")||type.endsWith(".pdf")||type.endsWith(".pptx")||type.endsWith(".xls")
                    ||type.endsWith(".docx")||type.endsWith(".doc")||type.endsWith(".wps")||type.endsWith(".rtf")
                    ||type.endsWith(".ppt")||type.endsWith(".xlsx")){
                ImageLoader2.displayResource(context,R.drawable.icon_flie_txt, img);
            }else {
                // Reached for any name that matches none of the lists above, including names with
                // no extension.
                ImageLoader2.displayResource(context,R.drawable.icon_flie_s, img);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




}
