/*
 * A Button whose constructors each save the context and then force white text and the confirm_yes
 * drawable as background. These values are set after the superclass has applied XML attributes and
 * styles, so they replace any background or text color declared there.
 */
package com.pelvatro.quiz.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.pelvatro.superenglishandfrenchbible.R;

@SuppressLint("AppCompatCustomView")
public class CustomButton extends Button {

    public Context context;

    public CustomButton(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * Needs the context field already set; each constructor assigns it just before this call.
     */
    private void init() {
        setTextColor(context.getResources().getColor(R.color.colorWhite));
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.confirm_yes));
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public CustomButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public CustomButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        init();
    }
}
