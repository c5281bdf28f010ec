/*
 * Activity base whose applyInset asks the system to dispatch window insets to the given view
 * again.
 */
package com.pelvatro.quiz.components.views;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

public class BaseView extends AppCompatActivity {
    public void hideNavigationBar(){

    }

    public void setStatus(){

    }

    public void applyInset(View view) {
        ViewCompat.requestApplyInsets(view);
    }
}
