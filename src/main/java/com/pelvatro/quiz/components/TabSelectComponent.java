/*
 * Builds a one-row grid of clickable text tabs from an array of models, tracks which tab is
 * highlighted, and reports changes to a listener. Callers set the models with setTabSelectModels,
 * can add a listener, and then call initializeComponent, which adds one cell per model and
 * highlights the first one. A click and selectTab, which looks a model up by key, both run the
 * same select routine. That routine walks every child cell, recolors it, and fires the listener
 * for the matching index. Cells are matched by child position, so the grid's children must stay in
 * model order, and each must be a LinearLayout whose first child is a TextView.
 */
package com.pelvatro.quiz.components;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;

import com.pelvatro.api.MyApplication;
import com.pelvatro.superenglishandfrenchbible.R;

import app.data.quiz.tabs.TabSelectModel;

public class TabSelectComponent extends GridLayout {

    public Context context;
    public Resources res;
    /**
     * Models in display order, where the array index equals the child index in the grid; null
     * until setTabSelectModels is called.
     */
    public TabSelectModel[] tabSelectModels;
    public TabSelectModel selectedTab = null;
    /**
     * Counts the cells added by initializeComponent; the cell built while it is 0 starts selected,
     * and the value also serves as that cell's click index and addView position.
     */
    public int itemIndex = 0;

    public interface OnTabChangeListener {
        void onChagne(TabSelectModel tabSelectModel);
    }

    public OnTabChangeListener onTabChangeListener;

    /**
     * Click handler bound to one cell; it carries the cell's position and model so that select can
     * match the cell by position.
     */
    public class ItemSelectListener implements View.OnClickListener {

        public int index;
        public TabSelectModel tabSelectModel;

        public ItemSelectListener(int index, TabSelectModel tabSelectModel) {
            this.index = index;
            this.tabSelectModel = tabSelectModel;
        }

        @Override
        public void onClick(View view) {
            select();
        }

        /**
         * Highlights the child at index with the tab color and white text, and resets every other
         * child to a transparent background and dark text. The listener fires before recoloring,
         * and it fires on every call, even when the tab was already selected. Example: with three
         * tabs and index 1, children 0 and 2 are cleared, child 1 is highlighted, and the listener
         * receives its model.
         */
        private void select() {
            LinearLayout item = null;
            for (int i = 0; i < getChildCount(); i++) {
                // This cast holds only while every child was added by initializeComponent; any
                // other child type throws ClassCastException.
                item = (LinearLayout) getChildAt(i);
                if (index == i) {
                    if (getOnTabChangeListener() != null) {
                        getOnTabChangeListener().onChagne(tabSelectModel);
                    }
                    item.setBackgroundColor(context.getResources().getColor(R.color.tab_select_color));
                    ((TextView) item.getChildAt(0)).setTextColor(context.getResources().getColor(R.color.colorWhite));
                    selectedTab = tabSelectModel;
                } else {
                    item.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                    ((TextView) item.getChildAt(0)).setTextColor(context.getResources().getColor(R.color.darkColor));
                }
            }
        }
    }

    public TabSelectComponent(Context context) {
        super(context);
        this.context = context;
    }

    public TabSelectComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public TabSelectComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public OnTabChangeListener getOnTabChangeListener() {
        return onTabChangeListener;
    }

    public TabSelectModel getSelectedTab() {
        return selectedTab;
    }

    public TabSelectModel[] getTabSelectModels() {
        return tabSelectModels;
    }

    /**
     * Returns without adding anything when no models are set or the array is empty; otherwise it
     * sets a single row with one column per model.
     */
    public void initializeComponent() {
        res = context.getResources();

        if (tabSelectModels == null || tabSelectModels.length < 1) {
            return;
        }

        setRowCount(1);
        setColumnCount(tabSelectModels.length);
        setUseDefaultMargins(true);

        // one equally weighted cell per tab; the first tab starts selected
        for (TabSelectModel model : tabSelectModels) {
            final LinearLayout item = new LinearLayout(context);
            // Row and column specs with weight 1 give every cell an equal share of the width; the
            // height is then fixed at 50 dp.
            GridLayout.LayoutParams itemLayoutParams = new LayoutParams(
                    spec(UNDEFINED, FILL, 1f), spec(UNDEFINED, FILL, 1f));
            itemLayoutParams.height = MyApplication.dpToPx(50, context);
            item.setLayoutParams(itemLayoutParams);

            TextView tv = new TextView(context);
            tv.setTextColor(res.getColor(R.color.darkColor));
            LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // The 15 dp top padding pushes the centered title down inside the 50 dp cell.
            tv.setPadding(0, MyApplication.dpToPx(15, context), 0, 0);
            tv.setGravity(Gravity.CENTER_HORIZONTAL);
            tv.setText(model.title);
            tv.setLayoutParams(textLayoutParams);
            if (itemIndex == 0) {
                item.setBackgroundColor(res.getColor(R.color.tab_select_color));
                tv.setTextColor(res.getColor(R.color.colorWhite));
                selectedTab = model;
            }
            item.setOnClickListener(new ItemSelectListener(itemIndex, model));
            item.addView(tv);
            // Inserting at itemIndex keeps the child order equal to the model order, which select
            // relies on.
            addView(item, itemIndex);

            itemIndex++;
        }
    }

    /**
     * Runs 200 ms later on a Handler bound to the calling thread's looper and selects the first
     * model whose trimmed key equals the trimmed tabTitle. The match uses getKey, not the shown
     * title, and tabTitle must be non-null. With no models, or no match, nothing changes.
     */
    public void selectTab(String tabTitle) {
        new Handler().postDelayed(() -> {
            if (tabSelectModels == null) {
                return;
            }
            int index = 0;
            for (TabSelectModel model : tabSelectModels) {
                if (model.getKey().trim().equals(tabTitle.trim())) {
                    selectedTab = model;
                    new ItemSelectListener(index, model).select();
                    return;
                }
                index++;
            }
        }, 200);
    }

    /**
     * Returns this so the call can be chained with setTabSelectModels before initializeComponent.
     */
    public TabSelectComponent setOnTabChangeListener(OnTabChangeListener onTabChangeListener) {
        this.onTabChangeListener = onTabChangeListener;
        return this;
    }

    /**
     * Stores the varargs array as given; it must be called before initializeComponent to have any
     * effect on the cells.
     */
    public TabSelectComponent setTabSelectModels(TabSelectModel... tabSelectModels) {
        this.tabSelectModels = tabSelectModels;
        return this;
    }
}
