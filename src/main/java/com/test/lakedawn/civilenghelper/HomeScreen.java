/*
 * Builds the launcher screen in code: a vertical column of buttons, each starting one screen by an
 * explicit intent. On creation it reports an "open app" event tagged with the caller's source and
 * starts the joke notifications. Other code can open it through getCreationIntent, which attaches
 * that source.
 */
package com.test.lakedawn.civilenghelper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.test.lakedawn.civilenghelper.Utils.Reporter;
import com.test.lakedawn.civilenghelper.projectmanagement.ProjectManagementActivity;
import com.test.lakedawn.civilenghelper.reciever.JokeNotificationsManager;
import com.test.lakedawn.civilenghelper.steelorder.SteelOrderActivity;

/**
 * The launcher screen: one button for each of the app's screens.
 */
public class HomeScreen extends AbstractActivity {
    /**
     * Extra key written by getCreationIntent and read back in onCreate.
     */
    public static final String SOURCE_EXTRA = "SOURCE_EXTRA";

    public static Intent getCreationIntent(Context context, String source) {
        Intent intent = new Intent(context, HomeScreen.class);
        intent.putExtra(SOURCE_EXTRA, source);
        return intent;
    }

    @Override
    protected String getCurrentTitle() {
        return "Civil Eng Helper";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The order of these calls is the order of the buttons from top to bottom; HomeScreenTest
        // checks them by index.
        addScreenButton(layout, "Shape Volume", VolCalcScreen.class);
        addScreenButton(layout, "Wall Volume", WallCalcScreen.class);
        addScreenButton(layout, "Equivalent Steel", EqSteelScreen.class);
        addScreenButton(layout, "Steel Order", SteelOrderActivity.class);
        addScreenButton(layout, "Rebar Ordering", ReBarOrderScreen.class);
        addScreenButton(layout, "Project Management", ProjectManagementActivity.class);
        setContentView(layout);

        // The extra is null when the screen was not opened through getCreationIntent, e.g. from
        // the launcher icon, so the report then says "launcher".
        String source = getIntent().getStringExtra(SOURCE_EXTRA);
        Reporter.report(this, "open app", "source", source == null ? "launcher" : source);
        JokeNotificationsManager.init(this);
    }

    /**
     * screen is final so the anonymous listener can use it. Each click starts a new instance of
     * that screen with no extras.
     */
    private void addScreenButton(LinearLayout layout, String text, final Class<?> screen) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeScreen.this, screen));
            }
        });
        layout.addView(button);
    }
}
