/*
 * A Button whose constructors each store the context and then give it a fixed look: the
 * button_default drawable as background and white text. init runs after the superclass constructor
 * has applied XML attributes and styles, so any background or text color declared there is
 * replaced.
 */
package com.pelvatro.quiz.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.pelvatro.superenglishandfrenchbible.R;

@SuppressLint("AppCompatCustomView")
public class ButtonForeign extends Button {

    public Context context;

    public ButtonForeign(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * Reads resources through the context field, so each constructor must assign that field before
     * calling this.
     */
    private void init() {
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.button_default));
        setTextColor(context.getResources().getColor(R.color.colorWhite));
    }

    public ButtonForeign(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public ButtonForeign(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public ButtonForeign(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        init();
    }
}
