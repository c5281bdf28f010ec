/*
 * Hosts a dialog whose layout, view setup callback and window animation come from static fields
 * set by newInstance. The fragment reads these fields when it inflates its view and again when it
 * fills that view. Because the fields are shared, newInstance must be called right before showing,
 * and a later call changes what any fragment created or recreated afterward uses.
 */
package app.data.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.fragment.app.DialogFragment;

import java.util.Objects;

public class PopupDialogFragment extends DialogFragment
{
    // Static state picked up by the next instance created through newInstance
    public static  OnViewReadyListener viewReadyListener;
    public static int layoutRes;
    public static int animationStyle;

    public static PopupDialogFragment newInstance(int layout_res,
                                                  PopupDialogFragment.OnViewReadyListener renderer,
                                                  int animStyle)
    {
        layoutRes = layout_res;
        viewReadyListener = renderer;
        animationStyle = animStyle;
        return new PopupDialogFragment();
    }

    @Override
    public View onCreateView (LayoutInflater inflater, @Nullable ViewGroup container,
                              @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(layoutRes,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view,Bundle savedInstanceState)
    {
        super.onViewCreated(view,savedInstanceState);
        // A style of -1 or lower skips both the window animation and the orientation requests
        // below; requireNonNull throws if the fragment has no dialog.
        if(animationStyle > -1 && Objects.requireNonNull(getDialog()).getWindow() != null)
        {
            Objects.requireNonNull(getDialog().getWindow()).getAttributes().windowAnimations = animationStyle;
            Objects.requireNonNull(getActivity()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        }
        // newInstance sets no arguments, so renderers created through it receive a null bundle.
        if(viewReadyListener != null)
            viewReadyListener.onViewReady(view,getArguments());
    }

    public interface OnViewReadyListener
    {
        void onViewReady(View view,Bundle bundle);
    }
}
