/*
 * Shows the user and an opponent side by side, each with a profile picture and country flag, plus
 * the opponent's name and country, and can animate both halves. XML constructors read the two
 * animation resource ids through generateAnims. Callers then set the user and opponent with the
 * chained setters and call initializeHeadOnView, which inflates the layout, loads the images with
 * Glide, posts the animations and adds the result. Tapping a picture that has finished loading
 * passes that person's photo URL to OnImageViewClickedListener.
 */
package com.pelvatro.quiz.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvatro.quiz.models.User;
import com.pelvatro.superenglishandfrenchbible.R;

import de.hdodenhof.circleimageview.CircleImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class HeadOnView extends LinearLayout {

    public Context context;
    public User user;
    public User opponent;
    /**
     * Animation resource ids. They are null when the attribute is absent, and always null with the
     * single-context constructor, which skips generateAnims.
     */
    public Integer my_anim;
    public Integer opponent_anim;
    public OnImageViewClickedListener onImageViewClickedListener;

    public OnImageViewClickedListener getOnImageViewClickedListener() {
        return onImageViewClickedListener;
    }

    public void setOnImageViewClickedListener(OnImageViewClickedListener onImageViewClickedListener) {
        this.onImageViewClickedListener = onImageViewClickedListener;
    }

    public User getOpponent() {
        return opponent;
    }

    public HeadOnView setOpponent(User opponent) {
        this.opponent = opponent;
        return  this;
    }

    public User getUser() {
        return user;
    }

    public HeadOnView setUser(User user) {
        this.user = user;
        return this;
    }

    public HeadOnView(Context context) {
        super(context);
        this.context = context;
    }

    public HeadOnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        generateAnims(attrs);
    }

    public HeadOnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        generateAnims(attrs);
    }

    public HeadOnView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        generateAnims(attrs);
    }

    private void generateAnims(AttributeSet attrs) {
        TypedArray tArray = context.obtainStyledAttributes(attrs, R.styleable.HeadOnView, 0, 0);
        try {
            if (tArray.hasValue(R.styleable.HeadOnView_my_anim)) {
                my_anim = tArray.getResourceId(R.styleable.HeadOnView_my_anim, -1);
            }
            if (tArray.hasValue(R.styleable.HeadOnView_opponent_anim)) {
                opponent_anim =  tArray.getResourceId(R.styleable.HeadOnView_opponent_anim, -1);
            }
        } finally {
            tArray.recycle();
        }
    }

    /**
     * Reads user and opponent at call time, so the setters must be called first. Each call
     * inflates and adds another copy of the layout, and a null user or opponent leaves that side
     * as the layout defines it.
     */
    public void initializeHeadOnView() {
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.head_on_view_layout, null, true);
        /**
         * get views
         * */
        TextView opponent_name = view.findViewById(R.id.opponent_name);
        LinearLayout my_container =
                view.findViewById(R.id.my_content);
        LinearLayout opponent_content =
                view.findViewById(R.id.opponent_content);

        /*
         * set opponent information
         * */
        if (getOpponent() != null) {
            // A null name becomes empty, while a null countryName is appended as the text "null".
            // For example, a null name with country "Peru" gives "\nPeru".
            opponent_name.setText(
                    new StringBuilder((getOpponent().name == null ? "" : getOpponent().name)).
                    append("\n").
                    append(getOpponent().countryName).toString());
            CircleImageView opponent_country_flag_iv =
                    view.findViewById(R.id.opponent_country_flag);
            CircleImageView opponent_profile_iv =
                    view.findViewById(R.id.opponent_picture);
            // Adding "" turns a null field into the string "null", so Uri.parse never receives
            // null. The flag drawable covers both the loading state and errors.
            Glide.with(this)
                    .load(Uri.parse(getOpponent().countryFlag + ""))
                    .placeholder(R.drawable.flag)
                    .error(R.drawable.flag).into(opponent_country_flag_iv);
            RequestBuilder<Drawable> requestBuilder =
                    Glide.with(this)
                    .load(Uri.parse(getOpponent().photo + ""))
                    .placeholder(R.drawable.student)
                    .error(R.drawable.student);
            // Returning false from both callbacks lets Glide set the image or error drawable as
            // usual. The click handler is attached only on success, so a placeholder or error
            // picture gets no click handler from here.
            requestBuilder.listener(new RequestListener<Drawable>(){
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }
                @Override
                public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target,
                                               DataSource dataSource, boolean isFirstResource) {
                    opponent_profile_iv.setOnClickListener(click -> {
                        if (getOnImageViewClickedListener() != null) {
                            // The URL comes from getPhotoUrl, not from the photo field that was
                            // loaded. getOpponent is read when the picture is tapped, not when it
                            // finished loading.
                            getOnImageViewClickedListener().onImageViewLarge(getOpponent().getPhotoUrl() + "",
                                    opponent_profile_iv);
                        }
                    });
                    return false;
                }
            });
            requestBuilder.into(opponent_profile_iv);
        }
        /**
         * set my data
         * */
        if (getUser() != null) {
            CircleImageView my_flag_iv =
                    view.findViewById(R.id.my_country_flag);
            CircleImageView my_profile_iv =
                    view.findViewById(R.id.my_picture);
            Glide.with(this)
                    .load(Uri.parse(getUser().countryFlag + ""))
                    .placeholder(R.drawable.flag)
                    .error(R.drawable.flag).into(my_flag_iv);
            RequestBuilder<Drawable> requestBuilder =
                    Glide.with(this)
                    .load(Uri.parse(getUser().photo + ""))
                    .placeholder(R.drawable.student)
                    .error(R.drawable.student);
            requestBuilder.listener(new RequestListener<Drawable>(){
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target,
                                               DataSource dataSource, boolean isFirstResource) {
                    my_profile_iv.setOnClickListener(click -> {
                        if (getOnImageViewClickedListener() != null) {
                            // Uses the user field and its getPhotoUrl, both read at tap time.
                            getOnImageViewClickedListener().onImageViewLarge(user.getPhotoUrl() + "",
                                    my_profile_iv);
                        }
                    });
                    return false;
                }
            });
            requestBuilder.into(my_profile_iv);
        }

        /**
         * start the animations once the view is attached
         * */
        new Handler().post(() -> {
            if (my_anim != null) {
                Animation animation = AnimationUtils.loadAnimation(context, my_anim);
                my_container.setAnimation(animation);
                animation.start();
            }
            if (opponent_anim != null) {
                Animation animation = AnimationUtils.loadAnimation(context, opponent_anim);
                opponent_content.setAnimation(animation);
                animation.start();
            }
        });
        addView(view);
    }

    /**
     * Receives the photo URL as text and the picture view that was tapped.
     */
    public interface OnImageViewClickedListener {
        void onImageViewLarge(String url, View view);
    }
}
