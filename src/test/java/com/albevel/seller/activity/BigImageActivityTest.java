/*
 * Opens the full-screen image pager with a list of image addresses and a start position. It checks
 * that the dot strip tracks the current page and that back closes the screen.
 */
package com.albevel.seller.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.albevel.seller.R;
import com.albevel.seller.ScreenTestBase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class BigImageActivityTest extends ScreenTestBase {

    /**
     * A dot counts as active when its background shares constant state with the active-dot
     * drawable. Each getDrawable() call returns a new object, but drawables from one resource
     * share that state.
     */
    private static boolean active(BigImageActivity activity, int dot) {
        ViewGroup dots = activity.findViewById(R.id.pager_count);
        return dots.getChildAt(dot).getBackground().getConstantState()
                == activity.getResources().getDrawable(R.drawable.banner_point_active).getConstantState();
    }

    @Test
    public void opensAtThePositionAndMovesTheDot() {
        Intent extras = new Intent();
        extras.putStringArrayListExtra("imageList", new ArrayList<>(Arrays.asList("http://img.example/1.png", "http://img.example/2.png", "http://img.example/3.png")));
        // Position 2 is the last of the three images, so both the pager and the third dot must
        // start there.
        extras.putExtra("position", 2);
        BigImageActivity activity = launch(BigImageActivity.class, extras);

        ViewPager pager = activity.findViewById(R.id.vp_image);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        assertEquals(3, ((ViewGroup) activity.findViewById(R.id.pager_count)).getChildCount());
        assertTrue(active(activity, 2) && !active(activity, 0) && !active(activity, 1));

        // Moving the pager in code still fires its page-change handling, which moves the active
        // dot to the first one.
        pager.setCurrentItem(0);
        assertTrue(active(activity, 0) && !active(activity, 2));

        click(activity, R.id.img_back);
        assertTrue(activity.isFinishing());
    }
}
