package com.pelvatro.api;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import com.pelvatro.superenglishandfrenchbible.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void bookmarkColourCodeGivesItsColourAndNoCodeGivesNone() {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        assertEquals(resources.getColor(R.color.bk_color_1), MyApplication.getBackgroundColor(resources, "1"));
        assertEquals(resources.getColor(R.color.bk_color_5), MyApplication.getBackgroundColor(resources, "5"));
        assertEquals(0, MyApplication.getBackgroundColor(resources, ""));
    }
}
