/*
 * Lists suggested opponents fetched from the server in a vertical RecyclerView. The request size
 * comes from the XML attribute Opponents_limit (default 20), unless a custom payload is supplied
 * to replace the default one. initializeOpponents needs the SwipeRefreshLayout to be set first: it
 * starts the spinner, sets the layout manager and sends the request. onSuccess builds an
 * OpponentsAdapter from AppUtils.parseUsers and calls onFinish(true), and onFailure calls
 * onFinish(false); both stop the spinner. reloadOpponents empties the current list and requests
 * again.
 */
package com.pelvatro.quiz.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelvatro.quiz.models.User;
import com.pelvatro.superenglishandfrenchbible.R;

import app.bible.reader.ApiCallback;
import app.bible.reader.AppPreferences;
import app.adapters.OpponentsAdapter;
import common.utils.AppUtils;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class Opponents extends RecyclerView implements ApiCallback {
    public Context context;
    /**
     * Overridden from XML by the two- and three-argument constructors. The one-argument
     * constructor keeps 20.
     */
    public int limit = 20;
    public SwipeRefreshLayout swipeRefreshLayout;
    public AppPreferences preferencesManager;
    public OpponentsAdapter opponentsAdapter;
    /**
     * When non-null it is sent as is, so limit and the user uid are not added to it.
     */
    public JSONObject customPayload;
    public OnOpponentFetched opponentFetched;
    public OpponentClickListener opponentClickListener;

    public Opponents(Context context) {
        super(context);
        this.context = context;
    }

    public Opponents(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setAttributes(attrs);
    }

    public Opponents(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setAttributes(attrs);
    }

    /**
     * Reads preferencesManager, which is assigned only in initializeOpponents, so it runs only
     * after that assignment.
     */
    private JSONObject getRequestPayload() {
        JSONObject object = new JSONObject();

        try {
            object.put("action","users@getSuggestionOponents");
            JSONObject data = new JSONObject();
            data.put("limit",limit);
            data.put("user_uid", preferencesManager.getUser().uid);
            object.put("data",data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }

    /**
     * The TypedArray is recycled in finally, so it is released even if reading the attribute
     * throws.
     */
    private void setAttributes(AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Opponents, 0, 0);
        try{
            this.limit = typedArray.getInt(R.styleable.Opponents_limit,20);
        }finally {
            typedArray.recycle();
        }
    }


    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    public Opponents setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
        return this;
    }

    public void initializeOpponents(){
        preferencesManager = AppPreferences.getInstance();

        // swipeRefreshLayout must have been set through setSwipeRefreshLayout. A null value throws
        // NullPointerException here.
        swipeRefreshLayout.setRefreshing(true);
        setHasFixedSize(true);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // A custom payload takes precedence over the default limit-and-uid payload.
        AppUtils.sendRequest(getCustomPayload() != null ? getCustomPayload() : getRequestPayload(),this);
    }

    @Override
    public void onSuccess(JSONObject response) {

        swipeRefreshLayout.setRefreshing(false);

        // A new adapter replaces any previous one on every response. onFinish(true) follows
        // whatever parseUsers returned, including an empty result.
        opponentsAdapter = new OpponentsAdapter(context, AppUtils.parseUsers(response), this.opponentClickListener);
        this.setAdapter(opponentsAdapter);

        if(this.opponentFetched != null){
            opponentFetched.onFinish(true);
        }
    }

    @Override
    public void onFailure(VolleyError requestError) {

        swipeRefreshLayout.setRefreshing(false);

        if(this.opponentFetched != null){
            opponentFetched.onFinish(false);
        }
    }

    public OnOpponentFetched getOpponentFetched() {
        return opponentFetched;
    }

    public Opponents setOpponentFetched(OnOpponentFetched opponentFetched) {
        this.opponentFetched = opponentFetched;
        return this;
    }

    /**
     * The adapter is assigned only in onSuccess, so this does nothing until a first load has
     * succeeded. Clearing and notifying first removes the old rows while the new request is
     * pending.
     */
    public void reloadOpponents(){
        if(this.opponentsAdapter != null){
            this.opponentsAdapter.opponents.clear();
            this.opponentsAdapter.notifyDataSetChanged();

            initializeOpponents();
        }
    }

    public Opponents setOpponentClickListener(OpponentClickListener opponentClickListener) {
        this.opponentClickListener = opponentClickListener;
        return this;
    }

    public JSONObject getCustomPayload() {
        return customPayload;
    }

    public Opponents setCustomPayload(JSONObject customPayload) {
        this.customPayload = customPayload;
        return this;
    }

    /**
     * Receives true after a response was shown and false after a failed request.
     */
    public interface OnOpponentFetched {
        void onFinish(boolean status);
    }
    /**
     * Handed to OpponentsAdapter for a tapped opponent.
     */
    public interface OpponentClickListener {
        void onOpponentClicked(User user);
    }
}
