/*
 * Shows Notification objects in a RecyclerView, with each one drawn by a NotificationItem view
 * built in code. Binding passes the notification at the holder's current position and the shared
 * selection listener to the item's setItem, which fills in the row. These views get no layout
 * params here, so RecyclerView gives them its layout manager's defaults.
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvatro.quiz.components.NotificationView;
import com.pelvatro.quiz.components.views.NotificationItem;
import com.pelvatro.quiz.models.Notification;

import java.util.List;

public class NotificationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public List<Notification> notifications;
    public NotificationView.OnNotificationItemSelected listener;

    public NotificationsAdapter(Context context, List<Notification> notifications, NotificationView.OnNotificationItemSelected listener) { this.context = context; this.notifications = notifications; this.listener = listener; }

    /**
     * The cast holds since onCreateViewHolder creates only NotificationItem views.
     */
    public class NotificationHolder extends RecyclerView.ViewHolder { public NotificationItem notificationItem; public NotificationHolder(View viewRow) { super(viewRow); this.notificationItem = (NotificationItem) viewRow; } }

    @Override
    public int getItemCount() { return notifications.size(); }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) { i = holder.getAdapterPosition(); Notification notification = notifications.get(i); NotificationHolder mHolder = (NotificationHolder) holder; mHolder.notificationItem.setItem(notification, listener); }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) { NotificationItem convertView = new NotificationItem(context); return new NotificationHolder(convertView); }

    @Override
    public long getItemId(int i) { return i; }

    @Override
    public int getItemViewType(int i) { return i; }
}
