/*
 * Starts HomeScreen and checks that its content holds exactly the six listed buttons in that
 * order. It also checks that each click starts the matching activity, and that the activity, built
 * from that very intent, does not finish itself during setup.
 */
package com.test.lakedawn.civilenghelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;

import com.test.lakedawn.civilenghelper.projectmanagement.ProjectManagementActivity;
import com.test.lakedawn.civilenghelper.steelorder.SteelOrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Test
    public void eachButtonOpensItsScreen() {
        Class<?>[] screens = {VolCalcScreen.class, WallCalcScreen.class, EqSteelScreen.class,
                SteelOrderActivity.class, ReBarOrderScreen.class, ProjectManagementActivity.class};
        HomeScreen home = Robolectric.setupActivity(HomeScreen.class);
        // The first child of the content frame is the LinearLayout that HomeScreen passes to
        // setContentView.
        ViewGroup buttons = (ViewGroup) home.findViewById(android.R.id.content);
        buttons = (ViewGroup) buttons.getChildAt(0);
        assertEquals(screens.length, buttons.getChildCount());
        for (int i = 0; i < screens.length; i++) {
            ((Button) buttons.getChildAt(i)).performClick();
            // Taking the next started intent consumes it, so each pass sees only its own click.
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // The array holds Class<?>, so an unchecked cast is needed for buildActivity.
            @SuppressWarnings("unchecked")
            Activity screen = Robolectric.buildActivity((Class<Activity>) screens[i], started)
                    .setup().get();
            // The class name is the failure message, so a screen that closes on start is named.
            assertFalse(screens[i].getSimpleName(), screen.isFinishing());
        }
    }
}
