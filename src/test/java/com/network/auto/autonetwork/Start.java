/*
 * Prints the app name, then walks the content view in layout order and prints each check box with
 * its state, each text and each seek bar level. It then lists the action of every activity started
 * during start-up and, if any, the permissions last requested. Nothing is asserted; the output is
 * the whole result.
 */
package com.network.auto.autonetwork;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The app's start here, not a test: run with mvn -q test -Dtest=Start. It builds MainActivity
 * through its whole start-up under Robolectric and prints what a user would see.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("== " + activity.getString(R.string.app_name));
        // android.R.id.content is the parent of the layout set by setContentView, so the walk
        // skips the window decor.
        print(activity.getWindow().getDecorView().findViewById(android.R.id.content));
        ShadowActivity shadow = shadowOf(activity);
        // getNextStartedActivity removes each intent as it returns it, so the loop ends at null
        // once all are printed.
        for (Intent i = shadow.getNextStartedActivity(); i != null; i = shadow.getNextStartedActivity()) {
            System.out.println("opened: " + i.getAction());
        }
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        // Null when start-up asked for no permission.
        if (request != null) {
            System.out.println("asks for: " + String.join(", ", request.requestedPermissions));
        }
    }

    private static void print(View view) {
        // CheckBox is tested before TextView because a CheckBox is also a TextView; swapping the
        // branches would drop the [x]/[ ] mark.
        if (view instanceof CheckBox) {
            CheckBox box = (CheckBox) view;
            System.out.println((box.isChecked() ? "[x] " : "[ ] ") + box.getText());
        } else if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof SeekBar) {
            SeekBar bar = (SeekBar) view;
            System.out.println("  level " + bar.getProgress() + " of " + bar.getMax());
        } else if (view instanceof ViewGroup) {
            // Recurses into every child; a view that is none of these types and has no children
            // prints nothing.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
