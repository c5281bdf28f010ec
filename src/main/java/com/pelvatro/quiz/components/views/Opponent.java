/*
 * Shows an opponent's profile card: name, school nickname, course and level, an online indicator
 * tint, and a profile photo and country flag loaded with Glide. initializeOpponent inflates the
 * layout, fills it from the User, and replaces this view's children with the inflated root.
 */
package com.pelvatro.quiz.components.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvatro.dataModels.Constants;
import com.pelvatro.quiz.models.User;
import com.pelvatro.superenglishandfrenchbible.R;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.bumptech.glide.Glide;
import app.bible.reader.AppPreferences;

public class Opponent extends LinearLayout {

    public Context context;

    public Opponent(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Requires name fields, onlineStatus, photo and countryFlag on the User; onlineStatus is
     * dereferenced by equals.
     */
    @SuppressLint("SetTextI18n")
    public void initializeOpponent(User user) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Without an inflater service, nothing is drawn and the previous content stays.
        if (inflater == null) {
            return;
        }

        View view = inflater.inflate(R.layout.opponent_layout, null, true);
        ImageView opponentProfilePictureView = view.findViewById(R.id.opponent_profile_picture);
        ImageView onlineRoundView = view.findViewById(R.id.online_round);
        ImageView countryFlagView = view.findViewById(R.id.country_flag);
        TextView opponentNameView = view.findViewById(R.id.opponent_name);
        TextView schoolNicknameView = view.findViewById(R.id.opponent_school_nickname);
        TextView courseAndLevelView = view.findViewById(R.id.opponent_course_and_level);

        // opponent 's name
        opponentNameView.setText(user.name);
        schoolNicknameView.setText(user.schoolNickname);
        // Course and level are joined with a comma and a space, for example "Physics, 2".
        courseAndLevelView.setText(user.course + ", " + user.level);

        // set color filter
        if (!AppPreferences.getInstance().getString("darkModeKey").equals("true")) {
            boolean isNightModeOn = Constants.isDarkModeEnabled;
        }
        // Only "online" and "partial" tint the indicator; any other status leaves the drawable's
        // own colors.
        if (user.onlineStatus.equals("online")) {
            onlineRoundView.setColorFilter(context.getResources().getColor(R.color.online));
        } else if (user.onlineStatus.equals("partial")) {
            onlineRoundView.setColorFilter(context.getResources().getColor(R.color.partial));
        }

        // show opponent picture
        Glide.with(context).load(Uri.parse(user.photo)).error(R.drawable.student).placeholder(R.drawable.student).into(opponentProfilePictureView);

        // opponent flag
        Glide.with(context).load(Uri.parse(user.countryFlag)).into(countryFlagView);

        // get opponent 's profile layout
        LinearLayout opponentProfileLayout = view.findViewById(R.id.root);

        // The layout was inflated without a parent, so its XML size attributes never became layout
        // params; these fill the width and wrap the height.
        opponentProfileLayout.setLayoutParams(new LinearLayoutCompat.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Clearing first means rebinding shows only one card.
        removeAllViews();
        addView(opponentProfileLayout);
    }

    public Opponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public Opponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public Opponent(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }
}
