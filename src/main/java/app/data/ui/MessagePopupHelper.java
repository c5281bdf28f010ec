/*
 * Shows a non-cancelable popup with one message, built on PopupDialogFragment. The kind picks the
 * text color and whether the ok_red or ok_green button is shown. The created dialog is kept in the
 * static popupDialog so the button handlers, which run after show returns, can dismiss it and
 * clear the field.
 */
package app.data.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelvatro.superenglishandfrenchbible.R;

import androidx.fragment.app.FragmentManager;

public class MessagePopupHelper
{
    /**
     * Holds only the most recent popup; a button on any popup dismisses whatever this field holds
     * when it is tapped.
     */
    public static PopupDialogFragment popupDialog;
    public static int lastKind;
    public static int defaultKind = 1; // 0 = Error, 1 = Success
    public static final int ERROR = 0;
    public static final int SUCCESS = 1;

    public static void show(Context context,
                             FragmentManager fragmentManager,
                             String message,
                             int kind)
    {

        // The lambda does not run here: newInstance stores it, and the fragment calls it once its
        // view is inflated, so message, kind and context are captured for that later call.
        popupDialog = PopupDialogFragment.newInstance(R.layout.message_popup_dialog,
                (v,args) ->
                {
                    TextView messageView = v.findViewById(R.id.message_title);
                    messageView.setText(message);

                    Button redBtn = v.findViewById(R.id.ok_red);
                    Button greenBtn = v.findViewById(R.id.ok_green);

                    greenBtn.setOnClickListener(view ->
                    {
                        if(popupDialog != null)
                        {
                            popupDialog.dismiss();
                            popupDialog = null;
                        }
                    });

                    redBtn.setOnClickListener(view ->
                    {
                        if(popupDialog != null)
                        {
                            popupDialog.dismiss();
                            popupDialog = null;
                        }
                    });

                    // Any kind other than ERROR gets the success styling; for example, kind 1 and
                    // kind 7 both hide ok_red and show ok_green.
                    if(kind == ERROR)
                    {
                        messageView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                        greenBtn.setVisibility(View.GONE);
                        redBtn.setVisibility(View.VISIBLE);
                    } else
                        {
                            messageView.setTextColor(context.getResources().getColor(R.color.Genesis));
                            redBtn.setVisibility(View.GONE);
                            greenBtn.setVisibility(View.VISIBLE);
                        }
                },R.style.MessagePopup);
        popupDialog.setCancelable(false);
        popupDialog.show(fragmentManager, "dialog");
    }
}
