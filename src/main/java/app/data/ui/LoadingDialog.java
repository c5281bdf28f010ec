/*
 * Shows a non-cancelable spinner with a message through a second ProgressDialog built with
 * AppCompatAlertDialogStyle. showMessage shows only that inner dialog, so dismiss is overridden to
 * close it instead of this outer one.
 */
package app.data.ui;

import android.app.ProgressDialog;
import android.content.Context;

import com.pelvatro.superenglishandfrenchbible.R;

public class LoadingDialog extends ProgressDialog
{
    // Styled dialog that is actually shown; this instance only wraps it
    public ProgressDialog progressDialog;

    public LoadingDialog(Context context) {
        super(context);
        progressDialog = new ProgressDialog(context, R.style.AppCompatAlertDialogStyle);
    }

    public void showMessage(String message)
    {
        // Set again on every call, so back presses and outside taps never close the spinner.
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    @Override
    public void dismiss()
    {
        if(progressDialog != null)
        progressDialog.dismiss();
    }
}
