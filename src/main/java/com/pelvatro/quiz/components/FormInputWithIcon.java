/*
 * A form entry row built from an inflated layout: an icon, an EditText, an optional inner card for
 * a prefix, and a required marker. Constructors that receive XML attributes first copy them into
 * the public fields through generateAttribute, then init inflates the layout and applies those
 * fields. The single-context constructor skips the attributes, so the defaults declared on the
 * fields apply. Callers read the entered text through getText or getTextWithTrim.
 */
package com.pelvatro.quiz.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.pelvatro.api.MyApplication;
import com.pelvatro.superenglishandfrenchbible.R;

public class FormInputWithIcon extends LinearLayout {

    public TextView cardInnerTv;
    public Context context;
    public Drawable iconSrc;
    public String hint = "";
    public ImageView icon;
    public EditText inputField;
    public CardView innerCard;
    public boolean  showInnerCard;
    public int inputType = InputType.TYPE_CLASS_TEXT;
    /**
     * Null means no length filter. That only happens when the view is built without attributes,
     * since generateAttribute always supplies a number.
     */
    public Integer  limit = null;
    public boolean required;
    public TextView requiredTv;
    public boolean disableInput;

    public FormInputWithIcon(Context context) {
        super(context);
        this.context = context;
        init();
    }


    /**
     * Reads the styleable attributes by their R.styleable.FormInputWithIcon_* indices. Without the
     * attribute, the length limit defaults to 10000.
     */
    private void generateAttribute(AttributeSet attrs) {
        TypedArray tArray = context.obtainStyledAttributes(attrs, R.styleable.FormInputWithIcon, 0, 0);
        try {
            showInnerCard = tArray.getBoolean(R.styleable.FormInputWithIcon_showInnerCard, false);
            iconSrc = tArray.getDrawable(R.styleable.FormInputWithIcon_iconSrc);
            hint = tArray.getString(R.styleable.FormInputWithIcon_hint);
            inputType = tArray.getInt(R.styleable.FormInputWithIcon_inputType, InputType.TYPE_CLASS_TEXT);
            required = tArray.getBoolean(R.styleable.FormInputWithIcon_required, false);
            disableInput = tArray.getBoolean(R.styleable.FormInputWithIcon_disableInput, false);
            limit = tArray.getInt(R.styleable.FormInputWithIcon_limit, 10000);
        } finally {
            tArray.recycle();
        }
    }

    private void init() {
        // The layout is inflated without a parent, so the root's XML layout params are not
        // applied. The MATCH_PARENT/WRAP_CONTENT params set before addView take their place.
        View view = LayoutInflater.from(context).inflate(R.layout.form_input_with_icons_layout, null, false);
        ConstraintLayout root = view.findViewById(R.id.form_input_root);
        /*
         * get views
         * */

        inputField = view.findViewById(R.id.input_field);
        innerCard = view.findViewById(R.id.card_inner);
        cardInnerTv = view.findViewById(R.id.card_inner_tv);
        icon = view.findViewById(R.id.icon);
        requiredTv = view.findViewById(R.id.required_tv);

        if (limit != null & inputField != null) {
            inputField.setFilters(new InputFilter[] {new InputFilter.LengthFilter(limit)});
        }
        // The 110dp start padding keeps typed text out of the space where the inner card is shown.
        if (showInnerCard) {
            innerCard.setVisibility(VISIBLE);
            inputField.setPadding(MyApplication.dpToPx(110, context), 0, 10, 0);
        }
        if (iconSrc != null) {
            icon.setImageDrawable(iconSrc);
        }
        if (disableInput) {
            inputField.setEnabled(false);
        }

        if (required) {
            requiredTv.setVisibility(VISIBLE);
        }

        // attribute values: 1 text, 2 number, 3 e-mail address
        switch (inputType) {
            case InputType.TYPE_CLASS_TEXT:
                inputField.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case InputType.TYPE_CLASS_NUMBER:
                inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case 3:
                inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break;
        }
        inputField.setHint(hint);
        root.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(root);
    }

    public EditText getInputField() {
        return  inputField;
    }

    /**
     * Returns an empty string, not null, when the layout has no input_field view.
     */
    public String getText() {
        if (inputField != null) {
            return inputField.getText().toString();
        }
        return "";
    }

    public String getTextWithTrim() {
        if (inputField != null) {
            return inputField.getText().toString().trim();
        }
        return "";
    }

    /**
     * Writes to the inner card text, which is visible only when showInnerCard was set. For
     * example, prefix "33" shows "+33".
     */
    public void setPhonePrefix(String prefix) {
        cardInnerTv.setText("+" + prefix);
    }

    /**
     * generateAttribute must run before init, because init only reads the fields that
     * generateAttribute fills.
     */
    public FormInputWithIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        generateAttribute(attrs);
        init();
    }

    public FormInputWithIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        generateAttribute(attrs);
        init();
    }

    public FormInputWithIcon(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        generateAttribute(attrs);
        init();
    }
}
