/* Stand-in for the photoview package (photoview.OnePhotoImageActivity): shows one zoomable
   picture full screen. Extra "imageUrls": a drawable resource id (int) or a URL/local path
   (String, loaded through Glide). A tap closes it. Written for this project from its callers. */
package photoview;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.bumptech.glide.Glide;

public class OnePhotoImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        PhotoView photoView = new PhotoView(this);
        photoView.setBackgroundColor(Color.BLACK);
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(photoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        Bundle extras = getIntent().getExtras();
        Object image = extras == null ? null : extras.get("imageUrls");
        if (image instanceof Integer) {
            photoView.setImageResource((Integer) image);
        } else if (image instanceof String) {
            Glide.with(this).load((String) image).into(photoView);
        }
    }
}
