/*
 * Builds a three-column grid of stat cards from a list of Header entries. For each entry, setStats
 * adds a vertical card with a bold title above a row showing start_score at the left edge and
 * end_score at the right. The title and score helpers read the res field, which setStats assigns
 * before its loop, so they work only when called from there.
 */
package com.pelvatro.quiz.components;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;

import com.pelvatro.api.MyApplication;
import com.pelvatro.superenglishandfrenchbible.R;

import app.data.lang.Header;

import java.util.List;

public class GameWinnerStats extends GridLayout {

    public Context context;
    /**
     * Null until setStats runs.
     */
    public Resources res;

    public GameWinnerStats(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * String.valueOf on a null score yields the text "null"; the same holds for a null title
     * below.
     */
    private RelativeLayout score(String start_score, String end_score) {
        RelativeLayout container = new RelativeLayout(context);
        TextView start = new TextView(context);
        start.setText(String.valueOf(start_score));
        start.setTextColor(res.getColor(R.color.book_38));
        RelativeLayout.LayoutParams _start_layout  =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        _start_layout.addRule(RelativeLayout.ALIGN_PARENT_START);
        start.setLayoutParams(_start_layout);
        TextView end = new TextView(context);
        end.setText(String.valueOf(end_score));
        end.setTextColor(res.getColor(R.color.green_mambar));
        RelativeLayout.LayoutParams _end_layout  =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        _end_layout.addRule(RelativeLayout.ALIGN_PARENT_END);
        end.setLayoutParams(_end_layout);
        container.addView(start);
        container.addView(end);
        LinearLayout.LayoutParams container_layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        container_layout.topMargin = MyApplication.dpToPx(10, context);
        container.setLayoutParams(container_layout);
        return container;
    }

    private TextView title(String title) {
        TextView title_view = new TextView(context);
        title_view.setText(String.valueOf(title));
        title_view.setTextColor(res.getColor(R.color.black));
        title_view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        title_view.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        title_view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return  title_view;
    }

    /**
     * Appends cards without removing earlier ones, so a second call adds a second set. An empty
     * list leaves the grid with no children.
     */
    public void setStats(List<Header> stats) {
        setUseDefaultMargins(true);
        setColumnCount(3);
        res = context.getResources();
        for (Header stat : stats) {
            LinearLayout container = new LinearLayout(context);
            container.setBackgroundResource(R.drawable.winner_stat_item_bg);
            container.setOrientation(LinearLayout.VERTICAL);
            // Weight 1 on the column spec together with width 0 makes the three columns share the
            // row width equally. Rows are left UNDEFINED, so cards flow in order: five stats fill
            // one row of three and a second row of two.
            GridLayout.LayoutParams container_layout = new GridLayout.LayoutParams(
                    GridLayout.spec(
                    GridLayout.UNDEFINED, GridLayout.FILL, 1),
                    GridLayout.spec(
                    GridLayout.UNDEFINED, GridLayout.FILL, 1));
            container_layout.width = 0;
            container.setLayoutParams(container_layout);
            container.addView(title(stat.title));
            container.addView(score(stat.start_score, stat.end_score));
            addView(container);
        }
    }


    /**
     * No constructor builds any content; the grid stays empty until setStats is called.
     */
    public GameWinnerStats(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public GameWinnerStats(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

}
