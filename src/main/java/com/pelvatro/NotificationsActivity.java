/*
 * Lists notifications read from the local database and pages in more when the user scrolls to the
 * end. onCreate loads the first page at offset 0, and the scroll listener fetches the next page,
 * offset by the current list size, whenever the list comes to rest at its bottom edge. The inner
 * adapter draws each notification as a card, except position 1, which hosts a medium native ad.
 * Tapping a row opens the details screen with the notification parcelled under notification_key.
 * Dark-mode colours are applied on resume, and the adapter hands over the ad it receives so that
 * onDestroy can release it.
 */
package com.pelvatro;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelvatro.api.MyApplication;
import com.pelvatro.dataModels.OnNativeAdLoaded;
import com.pelvatro.dataModels.Constants;
import com.pelvatro.dataModels.Notification;
import com.pelvatro.superenglishandfrenchbible.R;
import com.google.android.gms.ads.nativead.NativeAd;

import common.utils.AppUtils;

import app.bible.reader.AppPreferences;
import app.bible.data.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class NotificationsActivity extends AppCompatActivity {
    /**
     * Shared with the adapter: onCreate replaces it with the first page before the adapter is
     * built, and later pages are appended to this same list.
     */
    public List<Notification> notifications = new ArrayList<>();
    public Toolbar toolbar;
    public NotificationsAdapter adapter;
    public Resources resources ;
    public AppPreferences preferences;
    public LinearLayout rootLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notifications_activity);
        rootLayout = findViewById(R.id.my_liniear_layout);
        preferences = AppPreferences.getInstance();
        resources = getResources();
        toolbar = findViewById(R.id.notification_appbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        recyclerView = findViewById(R.id.notification_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.hasFixedSize();

        // One helper serves the first query and every later page; it is closed after each query
        // and given its writable database again for the next one.
        DatabaseHelper dbHelper = new DatabaseHelper(this);

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // canScrollVertically(1) is false when the list cannot scroll further down, that
                // is, it is at the bottom; requiring the idle state fetches once per stop instead
                // of during a fling.
                if (!recyclerView.canScrollVertically(1)) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // The rows already listed, less the copy behind the ad slot, are the
                        // offset, so each page continues after them. An empty result means no
                        // more rows, and the list is left unchanged.
                        List<Notification> notifs = dbHelper.getNotifications(notifications.size() > 1 ? notifications.size() - 1 : notifications.size(), dbHelper.getWritableDatabase());
                        // For example, with 10 rows listed the offset is 9, while with 1 or 0 rows
                        // it is the size itself.
                        if (notifs.size() > 0) {
                            notifications.addAll(notifs);
                            RecyclerView.Adapter adapter = NotificationsActivity.this.adapter;
                            if (adapter != null) {
                                // notifyDataSetChanged rebinds every row, so the ad request at
                                // position 1 runs again too.
                                adapter.notifyDataSetChanged();
                            }
                        }
                                           dbHelper.close();
                    }
                }
            }
        });

        // The first page starts at offset 0 and becomes the list that the adapter and the scroll
        // listener share.
        notifications = dbHelper.getNotifications(0, dbHelper.getWritableDatabase());
        dbHelper.close();
        adapter = new NotificationsAdapter(this, notifications);
        recyclerView.setAdapter(adapter);
    }

    public RecyclerView recyclerView;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();

        return super.onOptionsItemSelected(item);
    }

    /**
     * Set by the adapter's onLoad and released in onDestroy.
     */
    public NativeAd nativeAd;

    @Override
    public void onDestroy() {
        if (nativeAd != null)
            nativeAd.destroy();

        super.onDestroy();
    }


    @Override
    public void onResume() {
        // Uses the same dark-mode test as the rows; only the root layout and the toolbar are
        // recoloured here, while the adapter colours each card as it binds.
        if (preferences.getString("darkModeKey").equals("true") || Constants.isDarkModeEnabled) {
            Constants.isDarkModeEnabled = true;
            Constants.isNight();
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.darkModeStatusBar));
            }
            rootLayout.setBackgroundColor(getResources().getColor(R.color.darkModeTwi));
            toolbar.setBackgroundColor(resources.getColor(R.color.toolbarLight));
        }

        super.onResume();
    }

    /**
     * Draws the shared list, but index 1 is drawn as an ad instead of its notification, so that
     * entry never appears; this is why the paging offset subtracts one.
     */
    public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.NotificationViewHolder> implements OnNativeAdLoaded {
        public Activity activity;
        public List<Notification> notifications;

        /**
         * Shares the title and plain-text description through the system chooser, in the same form
         * as the details screen.
         */
        public void shareNotification(Notification notification, View view) {
            String shareText = "*"+notification.title+"* \n\n"+Html.fromHtml(notification.description).toString();
            try {
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, "Super Bible Messages");
                shareText+="\n\n";
                shareText+="Download Super Bible below. \n\n https://play.google.com/store/apps/details?id=com.example.biblereader\n\n";

                intent.putExtra(Intent.EXTRA_TEXT, shareText);
                startActivity(Intent.createChooser(intent, "Choose App To Share"));
            } catch (Exception e) {
            }
        }

        public NotificationsAdapter(Activity context, List<Notification> notificationList) {
            activity = context;
            notifications = notificationList;
        }

        @Override
        public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView;

            // getItemViewType returns the position, so type 1 occurs only at position 1, which
            // gets an empty full-width FrameLayout to hold the ad; every other position inflates a
            // notification row.
            if (viewType == 1) {
                FrameLayout frameLayout = new FrameLayout(activity);
                itemView = frameLayout;
                frameLayout.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            } else {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_single_row, parent, false);
            }

            return new NotificationViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final NotificationViewHolder holder, int position) {
            // The medium ad is requested each time position 1 binds, with this adapter as its
            // callback.
            if (position == 1) {
                AppUtils.loadMediumAd1(activity, this, holder.adContainer,  NotificationsActivity.class);
            } else {
                final Notification notification = notifications.get(holder.getAdapterPosition());
                holder.titleView.setText(notification.title);
                holder.dateView.setText(notification.timestamp);
                // In dark mode the card, the texts and the share button are recoloured each time a
                // row binds.
                if (preferences.getString("darkModeKey").equals("true") || Constants.isDarkModeEnabled){
                    holder.cardView.setCardBackgroundColor(resources.getColor(R.color.darkModeEnglish));
                    holder.dateView.setTextColor(resources.getColor(R.color.colorPrimaryLight2));
                    holder.titleView.setTextColor(resources.getColor(R.color.grey));
                    holder.descriptionView.setTextColor(resources.getColor(R.color.grey));
                    MyApplication.setDrawableColor(holder.shareButton.getBackground(),(ContextCompat.getColor(NotificationsActivity .this,R.color.black)));
                }
                try {
                    // Descriptions longer than 100 characters are cut to their first 100 plus
                    // "...." before HTML parsing; for example, a 250-character description keeps
                    // characters 0 to 99.
                    holder.descriptionView.setText(Html.fromHtml(notification.description.length() > 100 ? notification.description.substring(0, 100) + "...." : notification.description));
                } catch (ArrayIndexOutOfBoundsException e){
                    e.printStackTrace();
                } catch (IndexOutOfBoundsException e){
                    e.printStackTrace();
                }

                // DiskCacheStrategy.ALL lets Glide keep both the original and the transformed
                // image on disk, so rows scrolled back into view reuse them.
                Glide.with(NotificationsActivity.this).load(Uri.parse(notification.imageurl)).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.imageView);
                holder.rootView.setOnClickListener(view -> {
                    Intent intent = new Intent(activity, NotificationDetailsActivity.class);
                    // The key matches the one NotificationDetailsActivity reads in onCreate.
                    intent.putExtra("notification_key", notification);
                    activity.startActivity(intent);
                });
                holder.shareButton.setOnClickListener(view ->
                {
                    shareNotification(notification, view);
                });
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Each position is its own view type, so a holder is only reused for the same
            // position; onCreateViewHolder relies on this to recognise position 1.
            return position;
        }

        @Override
        public int getItemCount() {
            return notifications.size();
        }

        @Override
        public void onLoad(NativeAd nativeAd) {
            // Hands the loaded ad to the activity, whose onDestroy destroys it.
            NotificationsActivity.this.nativeAd = nativeAd;
        }

         public class NotificationViewHolder extends RecyclerView.ViewHolder{
            public TextView titleView;
            public TextView descriptionView;
            public TextView dateView;
            public ImageView imageView;
            public CardView cardView;
            public RelativeLayout rootView;
            public LinearLayout shareButton;
            public FrameLayout adContainer;
            /**
             * Serves both kinds of row: in the ad FrameLayout the id lookups find nothing and
             * leave the row fields null, and adContainer is used only at position 1, where the
             * view is that FrameLayout.
             */
            public NotificationViewHolder(View view) {
                super(view);
                try{
                    titleView = view.findViewById(R.id.notification_title);
                    dateView = view.findViewById(R.id.notification_date);
                    descriptionView = view.findViewById(R.id.notification_description);
                    imageView = view.findViewById(R.id.notification_image);
                    cardView = view.findViewById(R.id.notification_card);
                    rootView = view.findViewById(R.id.notification_root);
                    shareButton = view.findViewById(R.id.btn_share);
            } catch (NullPointerException e){
                e.printStackTrace();
             }

               try{
                   adContainer =  (FrameLayout)view;
               }catch (NullPointerException e){
                   e.printStackTrace();
               }

            }
        }
    }
}
