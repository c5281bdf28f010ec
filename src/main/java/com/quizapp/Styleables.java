package com.quizapp;

import com.pelvatro.superenglishandfrenchbible.R;

/**
 * The attribute arrays that the quiz's custom views pass to obtainStyledAttributes. The attributes
 * are declared in res/values/attrs.xml, in the index order the views read them.
 */
public class Styleables {

    /** 1 disableInput, 2 hint, 3 iconSrc, 4 inputType, 5 limit, 6 required, 7 showInnerCard. */
    public static final int[] FormInputWithIcon = R.styleable.FormInputWithIcon;

    /** 0 my_anim, 1 opponent_anim. */
    public static final int[] HeadOnView = R.styleable.HeadOnView;

    /** 0 limit. */
    public static final int[] Opponents = R.styleable.Opponents;
}
