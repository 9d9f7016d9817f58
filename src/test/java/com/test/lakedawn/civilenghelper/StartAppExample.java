/*
 * Launches the home screen under Robolectric and clicks each child of the content root's first
 * view as a button. After each click it reads the intent that click started, builds that activity
 * from the intent and prints its title, marking screens that finish themselves at once.
 * getNextStartedActivity takes each intent before the next click, so every printed line pairs one
 * button with the screen it opened.
 */
package com.test.lakedawn.civilenghelper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test: the README's start command. Launches HomeScreen under Robolectric (the app's host
 * here), prints the buttons it shows and the screen each one opens.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppExample {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        HomeScreen home = Robolectric.setupActivity(HomeScreen.class);
        System.out.println("Home screen: " + home.getCurrentTitle());
        // The casts assume the layout's root is a ViewGroup whose children are all Buttons; any
        // other child type makes the cast in the loop throw.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            Button button = (Button) buttons.getChildAt(i);
            button.performClick();
            Intent intent = shadowOf(home).getNextStartedActivity();
            Class<Activity> screenClass = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
            AbstractActivity screen = (AbstractActivity) Robolectric.buildActivity(screenClass, intent).setup().get();
            System.out.println("[" + button.getText() + "] opens " + screenClass.getSimpleName()
                    + ": \"" + screen.getCurrentTitle() + "\"" + (screen.isFinishing() ? " (finished)" : ""));
        }
    }
}
