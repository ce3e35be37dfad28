/*
 * Launches MainActivity under Robolectric and prints every text it shows, walking the view tree
 * depth-first from the content root.
 */
package com.quanedor.quanedor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the app in Robolectric, its host: `mvn test -Dtest=Start` launches MainActivity and prints its screen. */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("MainActivity shows:");
        print(activity.findViewById(android.R.id.content));
    }

    /**
     * Only TextView leaves are printed, buttons included because Button is a TextView, and
     * EditText fields get their hint as a label; other leaf views, such as images, print nothing.
     */
    private static void print(View view) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        } else if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println((view instanceof EditText ? "  [field] " + text.getHint() + ": " : "  ") + text.getText());
        }
    }
}
