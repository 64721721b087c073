/*
 * Wraps Glide for the app's image loading and cleanup. Each static display method builds one Glide
 * request from a Context, a source and an ImageView, differing in the options applied; exceptions
 * thrown while building the request are printed and swallowed, except in displayResource. Instance
 * methods measure and clear the disk cache, moving the clear off the main thread and announcing it
 * through EventBusHelper. Static helpers also recompress a local image to a JPEG file, collect
 * image addresses from HTML, and reduce HTML to text.
 */
package org.cyvotra.lms.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Priority;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.transition.Transition;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cyvotra.lms.LMSApplication;
import org.cyvotra.lms.R;
import org.cyvotra.lms.eventbus.ECode;

public class ImageLoader2 {
    private static final String TAG = ImageLoader2.class.getSimpleName();

    private static ImageLoader2 instance;
    /**
     * Shared by display and displayWithProgress: the background colour shows while loading,
     * default_img shows on a failed load or a null URL, results stay in the memory cache, Glide
     * picks what to store on disk, and dontAnimate stops animated images from playing.
     */
    private static com.bumptech.glide.request.RequestOptions DEFAULT_OPTIONS = new com.bumptech.glide.request.RequestOptions()
            .placeholder(R.color.colorBackground)
            .error(R.drawable.default_img)
            .fallback(R.drawable.default_img)
            .skipMemoryCache(false)
            .dontAnimate()
            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.AUTOMATIC);


    private static HashMap<String, SoftReference<Bitmap>> bitmapCache = new HashMap<>();
    // 固定大小的线程池
    private static ExecutorService executor = Executors.newFixedThreadPool(5);
    private static Map<ImageView, String> viewTags = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private boolean cacheEnabled = true;

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static ImageLoader2 getInstance() {
        if (instance == null) {
            instance = new ImageLoader2();
        }
        return instance;
    }

    public static void display(Context context, String url, ImageView imageView) {

        try {
            //加载gif图
            if (!TextUtils.isEmpty(url) && url.endsWith(".gif")) {
                // A URL ending in ".gif" skips DEFAULT_OPTIONS so dontAnimate cannot stop it, but
                // it also gets no placeholder or error image; endsWith is case sensitive, so
                // ".GIF" takes the other branch.
                Glide.with(context)
                        .load(url)
                        .thumbnail(0.1F)
                        .into(imageView);
            } else {
                // Null and empty URLs also land here, where a null URL shows default_img through
                // fallback and a failed load shows it through error; thumbnail(0.1F) first shows a
                // copy at a tenth of the target size.
                Glide.with(context)
                        .load(url)
                        .apply(DEFAULT_OPTIONS)
                        .thumbnail(0.1F)
                        .into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses Glide's defaults only, so there is no placeholder, error image or thumbnail.
     */
    public static void displayFile(Context context, File file, ImageView imageView) {
        try {
            Glide.with(context)
                    .load(file)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like displayFile but for a URL string: no defaults, thumbnail or crop.
     */
    public static void displayPlain(Context context, String url, ImageView imageView) {
        try {
            Glide.with(context)
                    .load(url)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows progressBar while the request runs and hides it on success or failure through both a
     * RequestListener and a custom target; progressBar must be non-null because every callback
     * uses it.
     */
    public static void displayWithProgress(Context context, String url, ImageView imageView, final ProgressBar progressBar) {
        try {
            Glide.with(context)
                    .load(url)
                    .apply(DEFAULT_OPTIONS)
                    .thumbnail(0.1F)
                    .listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                        // Returning false leaves failure handling to Glide, which still shows the
                        // error image; e may be null, and the concatenation then logs the word
                        // null.
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                         com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                            com.orhanobut.logger.Logger.e("资源加载异常 --->" + e);
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }

                        // Returning false lets the target below receive the drawable; hiding the
                        // bar in both places is harmless because a second setVisibility(GONE)
                        // changes nothing.
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target,
                                         DataSource dataSource, boolean isFirstResource) {
                            com.orhanobut.logger.Logger.e("成功--->" + resource);
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(new com.bumptech.glide.request.target.ImageViewTarget<Drawable>(imageView) {
                        // The one abstract method of ImageViewTarget: it puts the loaded drawable,
                        // or null when the view is cleared, on the view.
                        @Override protected void setResource(@Nullable Drawable drawable) {
                            ((ImageView) this.view).setImageDrawable(drawable);
                        }

                        // super shows the placeholder, then the bar becomes visible as the request
                        // starts.
                        @Override public void onLoadStarted(@Nullable Drawable drawable) {
                            super.onLoadStarted(drawable);
                            progressBar.setVisibility(View.VISIBLE);
                        }

                        @Override public void onLoadFailed(@Nullable Drawable drawable) {
                            super.onLoadFailed(drawable);
                            progressBar.setVisibility(View.GONE);
                        }

                        @Override public void onResourceReady(Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            super.onResourceReady(resource, transition);
                            progressBar.setVisibility(View.GONE);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Loads a URL centre-cropped at high priority, showing load_animation while loading and resId
     * on failure or a null URL, with a tenth-size thumbnail first.
     */
    public static void displayWithPlaceholder(Context context, String url, ImageView imageView, int resId) {

        try {
            Glide.with(context)
                    .load(url)
                    .thumbnail(0.1F)
                    .apply(new com.bumptech.glide.request.RequestOptions().centerCrop()
                            .placeholder(R.drawable.load_animation)
                            .error(resId)
                            .fallback(resId)
                            .priority(Priority.HIGH)//请求优先级
                            .skipMemoryCache(false)
                            .dontAnimate()
                            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.AUTOMATIC))
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Not wrapped in try, so an exception from Glide.with, such as for a destroyed Activity,
     * reaches the caller.
     */
    public static void displayResource(Context context, int resId, ImageView imageView) {
        Glide.with(context)
                .load(resId)
                .into(imageView);
    }

    /**
     * Same as displayWithPlaceholder except the options skip centerCrop() and end with circleCrop() instead of dontAnimate().
     */
    public static void displayAnimated(Context context, String url, ImageView imageView, int resId) {
        try {
            // circleCrop clips the loaded image to a circle sized to the view.
            Glide.with(context)
                    .load(url)
                    .thumbnail(0.1F)
                    .apply(new com.bumptech.glide.request.RequestOptions()
                            .placeholder(R.drawable.load_animation)
                            .error(resId)
                            .fallback(resId)
                            .priority(Priority.HIGH)//请求优先级
                            .skipMemoryCache(false)
                            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.AUTOMATIC)
                            .circleCrop())
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Measures the internal cache's image_manager_disk_cache directory and formats the byte count;
     * any exception yields an empty string.
     */
    public String getCacheSize(Context context) {
        String sizeStr = "";
        try {
            long size = computeSize(new File(context.getCacheDir() + "/" + "image_manager_disk_cache"));
            sizeStr = FileUtils.formatFileSize(size);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sizeStr;
    }

    //计算目录大小
    public long computeSize(File path) throws Exception {

        long size = 0;
        try {
            // A missing or non-directory path makes listFiles return null, the loop throws, and
            // the catch returns the sum so far; a 100-byte file plus a subdirectory holding two
            // 50-byte files gives 200.
            File[] fileList = path.listFiles();
            for (File file : fileList) {
                if (file.isDirectory()) {
                    size += computeSize(file);
                } else {
                    size += file.length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    // ----------- 清理缓存 ----------------

    /**
     * 清理图片磁盘缓存
     */
    public void clearDiskCache(Context context) {
        // Two steps: delete the image_manager_disk_cache folder under the external cache through
        // FileUtils, then ask Glide to clear its own disk cache.
        FileUtils.deleteRecursively(context.getExternalCacheDir() + "/" + "image_manager_disk_cache");
        clearDiskCacheAsync(context);
    }

    /**
     * 清理Glide磁盘缓存，主线程时在子线程中执行
     */
    private void clearDiskCacheAsync(final Context context) {
        try {
            // Glide requires clearDiskCache to run off the main thread, so a main-thread caller
            // gets a new thread and returns before clearing finishes; the success event is posted
            // from that thread afterwards.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // 1，在主线程时开辟一条子线程来清理缓存
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(context).clearDiskCache();
                        EventBusHelper.postEvent(ECode.CLEAR_IMAG_EDISK_CACHE_SUCCESS, "清除图片磁盘缓存成功!");
                    }
                }).start();
            } else {
                // 2，清理缓存
                Glide.get(context).clearDiskCache();
                // Off the main thread the clear runs synchronously, and the event is posted only
                // after it completes.
                EventBusHelper.postEvent(ECode.CLEAR_IMAG_EDISK_CACHE_SUCCESS, "清除图片磁盘缓存成功!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Re-encodes the image at imagepath as a JPEG at quality 50 into FileUtils.IMAGE_DIR; pixel
     * dimensions stay the same.
     */
    public static String compressImage(String imagepath) {
        FileUtils.createDir(FileUtils.IMAGE_DIR);
        // The millisecond timestamp makes each name distinct, e.g. out_putimg<millis>.jpg, and
        // this path is fixed before any work is done.
        String outPutPath = new File(FileUtils.IMAGE_DIR, "out_putimg" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
        try {
            FileInputStream in = new FileInputStream(imagepath);
            // decode the input stream to bitmap
            Bitmap bitmap;
            try {
                // The whole image is decoded at full resolution; if decodeStream returns null,
                // compress throws and the generic catch below handles it.
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }

            // compress bitmap and save it to output stream
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The full JPEG is built in memory first and then written to disk in one call.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);

            FileOutputStream out = new FileOutputStream(new File(outPutPath));
            try {
                out.write(baos.toByteArray());

                out.flush();
            } finally {
                out.close();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned even when decoding or writing failed, so the file at this path may be missing
        // or incomplete.
        return outPutPath;
    }

    /*****
     * 提取html中所有图片的地址，相对地址补全为完整地址
     ******/
    public static List<String> extractImageUrls(String html) {
        // Null or empty HTML returns an empty list, so callers never receive null.
        List<String> images;
        if (TextUtils.isEmpty(html)) {
            //空数组
            images = new ArrayList<>();
        } else {
            images = new ArrayList<>();
            //extract images
            String regex = "<img.*src\\s*=\\s*(.*?)[^>]*?>";
            // Case-insensitive; "." does not cross line breaks, and the greedy ".*" can join
            // several img tags on one line into one match, which is why the inner loop looks for
            // every src inside it.
            Pattern imagePattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
            Matcher matcher = imagePattern.matcher(html);
            while (matcher.find()) {
                String img = matcher.group();
                //extract img src
                regex = "src\\s*=\\s*\"?(.*?)(\"|>|\\s+)";
                // This pattern is case sensitive; group 1 runs lazily up to the first double
                // quote, ">" or whitespace, so src="/a.png" alt=x yields "/a.png".
                Pattern srcPattern = Pattern.compile(regex);
                Matcher match = srcPattern.matcher(img);
                while (match.find()) {
                    // The base URL is read from preferences again for every src found.
                    String service_base_url = PrefsHelper.getInstance(LMSApplication.getInstance()).getString("service_base_url");
                    if (!(match.group(1).startsWith("http://") || match.group(1).startsWith("https://"))) {
                        if (!TextUtils.isEmpty(service_base_url)
                                && "/".equals(service_base_url.substring(service_base_url.length() - 1, service_base_url.length()))) {
                            // Drops one trailing slash so a base ending in "/" plus "/img/a.png"
                            // becomes base + "/img/a.png", not a double slash.
                            service_base_url = service_base_url.substring(0, service_base_url.length() - 1);
                        }
                        images.add(service_base_url + match.group(1));
                    } else {
                        images.add(match.group(1));
                    }
                }
            }
        }
        return images;
    }

    /**
     * detailHtml must not be null. Script and style blocks are removed with their bodies before
     * the generic tag pass, since that pass alone would leave their contents as text. Example:
     * "<p>a<script>x</script></p>" becomes "a". Entities such as &amp; are left as they are.
     */
    public static String stripHtml(String detailHtml) {
        // script regex正则表达式
        String scriptRegex = "<script[^>]*?>[\\s\\S]*?<\\/script>";
        // style regex正则表达式
        String styleRegex = "<style[^>]*?>[\\s\\S]*?<\\/style>";
        // html regex正则表达式（正在匹配的是<>符号）
        String htmlRegex = "<[^>]+>";

        // 编译script正则表达式
        Pattern scriptPattern = Pattern.compile(scriptRegex, Pattern.CASE_INSENSITIVE);
        // 匹配script
        Matcher scriptMatcher = scriptPattern.matcher(detailHtml);
        // 将script内容清除
        detailHtml = scriptMatcher.replaceAll("");

        // 编译style正则表达式
        Pattern stylePattern = Pattern.compile(styleRegex, Pattern.CASE_INSENSITIVE);
        // 匹配style
        Matcher styleMatcher = stylePattern.matcher(detailHtml);
        // 将style内容清除
        detailHtml = styleMatcher.replaceAll("");

        // 开始编译regex正则表达式
        Pattern htmlPattern = Pattern.compile(htmlRegex, Pattern.CASE_INSENSITIVE);
        // 开始匹配regex
        Matcher htmlMatcher = htmlPattern.matcher(detailHtml);
        // 将regex内容清除
        detailHtml = htmlMatcher.replaceAll("");

        //返回文本字符串
        return TextUtils.isEmpty(detailHtml.trim()) ? "" : detailHtml;
    }
}
