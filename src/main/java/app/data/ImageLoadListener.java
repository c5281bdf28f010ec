package app.data;

import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.pelvatro.ImageViewerActivity;

/**
 * Glide listener for the image viewer that hides the loading view once the image has loaded or has
 * failed.
 */
public class ImageLoadListener implements RequestListener {

    public final ImageViewerActivity imageViewerActivity;

    public ImageLoadListener(ImageViewerActivity imageViewerActivity) {

        this.imageViewerActivity = imageViewerActivity;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        imageViewerActivity.loadingView.setVisibility(View.GONE);
        // Returning false lets Glide go on with its own failure handling for the target.
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        imageViewerActivity.loadingView.setVisibility(View.GONE);
        // Returning false lets Glide put the loaded resource into the target as usual.
        return false;
    }
}
