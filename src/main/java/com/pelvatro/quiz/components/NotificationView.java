/*
 * Shows the signed-in user's challenge notifications as a vertical list fetched from the server.
 * initializeNotification opens a loading dialog, sets the layout manager and sends the payload
 * from getRequestPayload with this view as the ApiCallback. onSuccess turns each entry of the
 * response's "data" array into a Notification holding a Challenge and the challenger's User, then
 * attaches a NotificationsAdapter. An empty list, a parse error or a failed request is reported
 * through onNothingToDisplay. Set both listeners before calling initializeNotification, since the
 * adapter receives the item listener when it is created.
 */
package com.pelvatro.quiz.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvatro.quiz.models.Challenge;
import com.pelvatro.quiz.models.Notification;
import com.pelvatro.quiz.models.User;

import app.data.ui.LoadingDialog;
import app.bible.reader.ApiCallback;
import app.bible.reader.AppPreferences;
import app.adapters.NotificationsAdapter;
import common.utils.AppUtils;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationView extends RecyclerView implements ApiCallback {
    public Context context;
    public LoadingDialog progressDialog;
    /**
     * Filled by onSuccess, which appends to it; the same list instance is passed to the adapter.
     */
    public List<Notification> notifications = new ArrayList<>();
    public NotificationsAdapter notificationsAdapter;
    public OnNotificationItemSelected onNotificationItemSelected;
    public ChallengesRecyclerView.OnNothingToDisplay onNothingToDisplay;

    public NotificationView(Context context) {
        super(context);
        this.context = context;
    }

    public NotificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public NotificationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Builds {"action": "notifications@getNotifications", "data": {"user_uid": ...}}. If there is
     * no stored user, the NullPointerException is caught after "action" was put, so the returned
     * object carries "action" but no "data".
     */
    private JSONObject getRequestPayload() {
        JSONObject object = new JSONObject();

        try {
            object.put("action","notifications@getNotifications");
            JSONObject data = new JSONObject();
            data.put("user_uid", AppPreferences.getInstance().getUser().uid);
            object.put("data",data);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e){
            e.printStackTrace();
        }

        return object;
    }

    /**
     * A new dialog is created on every call. The layout manager is set before the request goes
     * out, so it is in place when onSuccess attaches the adapter.
     */
    public void initializeNotification(){
        progressDialog = new LoadingDialog(context);
        progressDialog.showMessage("Loading notifications...");
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL,false));
        setHasFixedSize(true);
        AppUtils.sendRequest(getRequestPayload(),this);
    }

    @Override
    public void onSuccess(JSONObject response) {

        // Dismissed before parsing, so the dialog closes even when the response cannot be read.
        if(progressDialog != null){
            progressDialog.dismiss();
        }

        try {

            // When "status" is missing or false nothing is parsed, no adapter is set and
            // onNothingToDisplay is not called.
            if(response.has("status")){
                if(response.getBoolean("status")){
                    JSONArray selectedNotifications = response.getJSONArray("data");
                    for(int i=0; i < selectedNotifications.length(); i++){
                        Notification notification = new Notification();
                        JSONObject notificationObject = selectedNotifications.getJSONObject(i);
                        Challenge challenge = new Challenge();
                        User user = new User();
                        challenge.challengeId = notificationObject.getString("challenge_id");
                        challenge.uid = notificationObject.getString("challenge_uid");
                        challenge.challengerUid = notificationObject.getString("challenger_uid");
                        challenge.challengeDate = notificationObject.getString("challenge_date");
                        // The challenger comes from the first element of the "challenger" array.
                        // An empty array makes getJSONObject(0) throw JSONException, which ends
                        // the loop and lands in the catch below.
                        JSONObject challenger = notificationObject.getJSONArray("challenger").getJSONObject(0);
                        user.name = challenger.getString("user_name");
                        user.email = challenger.getString("user_email");
                        user.uid = challenger.getString("user_uid");
                        user.country = challenger.getString("user_country");
                        user.photo = challenger.getString("image_url");
                        user.gender = challenger.getString("gender");
                        // Country name and flag come from the entry's own "user_country" array,
                        // not from the challenger object.
                        JSONObject country = notificationObject.getJSONArray("user_country").getJSONObject(0);
                        user.countryName = country.getString("COUNTRY_NAME");
                        user.countryFlag = country.getString("COUNTRY_FLAG");
                        notification.challenge = challenge;
                        notification.user = user;
                        notifications.add(notification);
                    }

                    // An empty "data" array reports onNoData(true), and an empty adapter is still
                    // attached.
                    if(notifications.size() < 1 && this.onNothingToDisplay != null){
                        this.onNothingToDisplay.onNoData(true);
                    }

                    // The listener is read once here. Setting a different one later does not reach
                    // this adapter.
                    notificationsAdapter = new NotificationsAdapter(context, notifications, getOnNotificationItemSelected());
                    this.setAdapter(notificationsAdapter);
                }
            }

        } catch (JSONException e) {

            // Any missing key or wrong type aborts the loop and reports no data, even if earlier
            // entries were parsed. Those entries stay in the list, but no adapter is set for this
            // response.
            if(this.onNothingToDisplay != null)
                this.onNothingToDisplay.onNoData(true);

            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e){
            e.printStackTrace();
        } catch ( IndexOutOfBoundsException e){
            e.printStackTrace();
        }

    }

    @Override
    public void onFailure(VolleyError requestError) {
        // A failed request is reported like an empty list, with onNoData(true).
        progressDialog.dismiss();
        if(this.onNothingToDisplay != null)
            this.onNothingToDisplay.onNoData(true);
    }

    public ChallengesRecyclerView.OnNothingToDisplay getOnNothingToDisplay() {
        return onNothingToDisplay;
    }

    /**
     * Returns this so setters can be chained.
     */
    public NotificationView setOnNothingToDisplay(ChallengesRecyclerView.OnNothingToDisplay onNothingToDisplay) {
        this.onNothingToDisplay = onNothingToDisplay;
        return this;
    }

    public OnNotificationItemSelected getOnNotificationItemSelected() {
        return onNotificationItemSelected;
    }

    public NotificationView setOnNotificationItemSelected(OnNotificationItemSelected onNotificationItemSelected) {
        this.onNotificationItemSelected = onNotificationItemSelected;
        return this;
    }

    /**
     * Passed to NotificationsAdapter as the handler for a selected item.
     */
    public interface OnNotificationItemSelected{
        void OnItemSelect(Notification notification);
    }
}
