/*
 * Displays a question's text as a row framed by two identical decorative icons, one pinned to each
 * side of a RelativeLayout. The constructors only keep the context, and nothing is drawn until
 * initializeQuestion runs. That method creates the two icons and then the text view and adds them
 * in that order. Each call adds a fresh set of three children, so one call per view gives one row.
 */
package com.pelvatro.quiz.components.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvatro.api.MyApplication;
import com.pelvatro.quiz.models.Question;
import com.pelvatro.superenglishandfrenchbible.R;

@SuppressLint("AppCompatCustomView")
public class TextOnlyAnswer extends RelativeLayout {


    public Context context;
    /**
     * Icon side length in dp. Both icons use it and the text padding is derived from it, so
     * changing it keeps the text clear of the icons.
     */
    public int imageDimension = 30;

    public TextOnlyAnswer(Context context) {
        super(context);
        this.context = context;
    }

    public TextOnlyAnswer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public TextOnlyAnswer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public TextOnlyAnswer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    public void initializeQuestion(Question question){

        ImageView leftImageView = new ImageView(context);
        leftImageView.setImageResource(R.drawable.quiz_decorate_image1);
        RelativeLayout.LayoutParams leftImageParams = new RelativeLayout.LayoutParams(MyApplication.dpToPx(imageDimension,context), MyApplication.dpToPx(imageDimension,context));
        leftImageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        leftImageView.setLayoutParams(leftImageParams);
        addView(leftImageView);

        ImageView rightImageView = new ImageView(context);
        rightImageView.setImageResource(R.drawable.quiz_decorate_image1);
        RelativeLayout.LayoutParams rightImageParams = new RelativeLayout.LayoutParams(MyApplication.dpToPx(imageDimension,context), MyApplication.dpToPx(imageDimension,context));
        rightImageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightImageView.setLayoutParams(rightImageParams);
        addView(rightImageView);

        TextView textView = new TextView(context);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        // Padding is the icon size plus 5 dp. With the default 30 this gives 35 dp on each side,
        // leaving a 5 dp gap between the text and each icon.
        int horizontalPadding = MyApplication.dpToPx((imageDimension + 5),context);
        textView.setPadding(horizontalPadding, 0, horizontalPadding,0);
        textView.setTextColor(context.getResources().getColor(R.color.colorWhite));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        // If the bundled font cannot be loaded, the text falls back to the default bold typeface.
        try{
            textView.setTypeface(ResourcesCompat.getFont(context, R.font.alatsi_reqular));
        }catch (Exception e){
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }

        textView.setShadowLayer(1F, 0F, 0F, Color.BLACK);
        // The question text is parsed as HTML, so inline markup in it renders as styling rather
        // than as literal tags.
        textView.setText(Html.fromHtml(question.text));
        textView.setLayoutParams(params);
        addView(textView);
    }
}
