package com.pelvatro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;

import com.bumptech.glide.Glide;
import com.pelvatro.superenglishandfrenchbible.R;

import app.data.ImageLoadListener;

/**
 * Shows one picture full screen, grown from the view that was tapped. The spinner stays until
 * ImageLoadListener hears that the picture has loaded or failed.
 */
public class ImageViewerActivity extends AppCompatActivity {
    public View loadingView;

    /**
     * Opens the picture at url; shared is the view it was tapped on, used for the transition.
     */
    public static void openImage(Activity activity, String url, View shared) {
        Intent intent = new Intent(activity, ImageViewerActivity.class);
        intent.putExtra("image_url", url);
        // The same transition name is given to makeSceneTransitionAnimation. The target view in
        // the viewer must carry it for the picture to grow from this view.
        ViewCompat.setTransitionName(shared, "image");
        ActivityOptionsCompat options =
                ActivityOptionsCompat.makeSceneTransitionAnimation(activity, shared, "image");
        activity.startActivity(intent, options.toBundle());
    }

    /**
     * This is the same as openImage.
     */
    public static void open(Activity activity, String url, View shared) {
        openImage(activity, url, shared);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_viewer_layout);
        loadingView = findViewById(R.id.loading_view);
        ImageView imageView = findViewById(R.id.image_view);

        // asBitmap makes Glide decode a Bitmap, which is what ImageLoadListener is handed.
        // loadingView is looked up first so it exists when the listener fires.
        Glide.with(this)
                .asBitmap()
                .load(getIntent().getStringExtra("image_url"))
                .listener(new ImageLoadListener(this))
                .into(imageView);
    }
}
