/*
 * Collects a six-field verification code. init inflates sms_verification_input_fields_layout,
 * keeps its six EditText fields, and chains them with FocusListener watchers. Typing into a field
 * moves focus to the next one, and emptying a field moves focus back. After each change in any
 * field, the trimmed text of all six is joined, and the listener receives it whenever it is
 * exactly six characters long.
 */
package com.pelvatro.quiz.components;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.gridlayout.widget.GridLayout;

import com.pelvatro.superenglishandfrenchbible.R;

public class SMSVerificationInputComponent extends LinearLayout {
    public Context context;
    public EditText ed1;
    public EditText ed2;
    public EditText ed3;
    public EditText ed4;
    public EditText ed5;
    public EditText ed6;
    public OnAllGroupEditTextAllFilledListener onAllGroupEditTextAllFilledListener;

    public SMSVerificationInputComponent(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public SMSVerificationInputComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public SMSVerificationInputComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public SMSVerificationInputComponent(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        init();
    }

    /**
     * The layout is inflated with no parent, so the root GridLayout gets its layout parameters
     * here before it is added to this view.
     */
    private void init(){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        View view = inflater.inflate(R.layout.sms_verification_input_fields_layout, null, true);

        ed1 = view.findViewById(R.id.edt1);
        ed2 = view.findViewById(R.id.edt2);
        ed3 = view.findViewById(R.id.edt3);
        ed4 = view.findViewById(R.id.edt4);
        ed5 = view.findViewById(R.id.edt5);
        ed6 = view.findViewById(R.id.edt6);

        // The first field has no previous field and the last has no next one, so focus stops at
        // both ends.
        ed1.addTextChangedListener(new FocusListener(null, ed2));
        ed2.addTextChangedListener(new FocusListener(ed1, ed3));
        ed3.addTextChangedListener(new FocusListener(ed2, ed4));
        ed4.addTextChangedListener(new FocusListener(ed3, ed5));
        ed5.addTextChangedListener(new FocusListener(ed4, ed6));
        ed6.addTextChangedListener(new FocusListener(ed5, null));

        ed1.requestFocus();

        GridLayout root = view.findViewById(R.id.root);
        root.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        this.addView(root);
    }

    /**
     * One instance per field. It holds that field's neighbours and reads the outer listener and
     * getValues.
     */
    public class FocusListener implements TextWatcher {

        public EditText prev;
        public EditText next;

        public FocusListener(EditText prev, EditText next) {
            this.prev = prev;
            this.next = next;

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Whitespace-only text counts as empty. Example: deleting the text in ed3 moves focus
            // to ed2, and typing into ed3 moves it to ed4.
            if (s.toString().trim().isEmpty()) {
                if (prev != null) {
                    prev.requestFocus();
                }
            } else {
                if (next != null)
                    next.requestFocus();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

            // Checked after every change in any field. Any later edit that still leaves six
            // characters fires the listener again with the new code.
            if(onAllGroupEditTextAllFilledListener != null && getValues().length() == 6){
                onAllGroupEditTextAllFilledListener.onAllFilled(getValues());
            }
        }
    }

    /**
     * Returns an empty string for a null field, so getValues never sees null.
     */
    private String getText(EditText editText){
        String value = "";
        if(editText != null){
            value = editText.getText().toString().trim();
        }
        return value;
    }

    /**
     * Joined in field order ed1 to ed6. Its length can reach 6 only when the trimmed parts add up
     * to six characters.
     */
    public String getValues(){
        return getText(ed1) + getText(ed2) + getText(ed3) + getText(ed4) + getText(ed5) + getText(ed6);
    }

    /**
     * Clearing each field fires its watcher, which moves focus back one field at a time; focus
     * then goes to the first field, where typing starts again.
     */
    public void clearAllValues(){
        ed1.setText("");
        ed2.setText("");
        ed3.setText("");
        ed4.setText("");
        ed5.setText("");
        ed6.setText("");
        ed1.requestFocus();
    }

    public OnAllGroupEditTextAllFilledListener getOnAllGroupEditTextAllFilledListener() {
        return onAllGroupEditTextAllFilledListener;
    }

    public void setOnAllGroupEditTextAllFilledListener(OnAllGroupEditTextAllFilledListener onAllGroupEditTextAllFilledListener) {
        this.onAllGroupEditTextAllFilledListener = onAllGroupEditTextAllFilledListener;
    }

    public interface OnAllGroupEditTextAllFilledListener {
        void onAllFilled(String completeValue);
    }
}
