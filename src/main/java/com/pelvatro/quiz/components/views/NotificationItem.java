/*
 * Builds one notification row that shows the sender's first name and country along with the
 * related challenge's date, and forwards taps to an optional listener. setItem sets vertical
 * orientation and appends a newly inflated row each time it is called.
 */
package com.pelvatro.quiz.components.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvatro.quiz.components.NotificationView;
import com.pelvatro.quiz.models.Notification;
import com.pelvatro.superenglishandfrenchbible.R;

public class NotificationItem extends LinearLayout {

    public Context context;

    public NotificationItem(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Requires notification.user, its name and notification.challenge to be non-null, since they
     * are dereferenced directly.
     */
    @SuppressLint("SetTextI18n")
    public void setItem(final Notification notification, NotificationView.OnNotificationItemSelected onNotificationItemSelected) {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.notification_single_row, null, false);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The dimension resource is converted to pixels and truncated to an int for the top
        // margin.
        linearLayoutParams.topMargin = (int) context.getResources().getDimension(R.dimen.dp_10);
        view.setLayoutParams(linearLayoutParams);

        // notification views
        final TextView notificationMessage = view.findViewById(R.id.message);
        final TextView notificationDate = view.findViewById(R.id.date);

        // challenger 's name
        String challengerName = notification.user.name;
        // Splits on single spaces and keeps the first piece, so "A B" yields "A". A name made only
        // of spaces splits into an empty array, and the whole name is used instead. A leading
        // space yields an empty first piece.
        String challengerFirstName = challengerName.split("\\ ").length > 0 ? challengerName.split("\\ ")[0] : challengerName;
        notificationMessage.setText(challengerFirstName + " from " + notification.user.countryName);

        // date views
        notificationDate.setText(notification.challenge.challengeDate);

        // The listener is checked at tap time; when it is null, taps do nothing.
        view.setOnClickListener(view1 -> {
            if (onNotificationItemSelected != null) {
                onNotificationItemSelected.OnItemSelect(notification);
            }
        });

        // Existing children are not removed here, so each call adds another row below the previous
        // ones.
        addView(view);
    }

    public NotificationItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public NotificationItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public NotificationItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }
}
