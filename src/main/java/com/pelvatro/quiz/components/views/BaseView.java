package com.pelvatro.quiz.components.views;

import android.view.View;

import g.b.k.j_2;
import g.j.r.p;

/**
 * hideNavigationBar and setStatus do nothing here.
 */
public class BaseView extends j_2 {
    public void hideNavigationBar(){

    }

    public void setStatus(){

    }

    public void applyInset(View view) {
        p.Q(view);
    }
}
