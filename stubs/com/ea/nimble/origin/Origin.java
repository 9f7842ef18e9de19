// Stand-in for EA's Origin sign-in service (not served): its overlay is a plain coloured view with
// a fixed size, made for the game's current activity.
package com.ea.nimble.origin;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.ea.nimble.ApplicationEnvironment;

public class Origin {
    public static final int VIEW_WIDTH = 400;
    public static final int VIEW_HEIGHT = 100;

    private static final Origin sComponent = new Origin();

    public static Origin getComponent() {
        return sComponent;
    }

    public View getView(int mode) {
        View view = new View(ApplicationEnvironment.getCurrentActivity());
        view.setBackgroundColor(Color.rgb(240, 90, 40));
        view.setLayoutParams(new ViewGroup.LayoutParams(VIEW_WIDTH, VIEW_HEIGHT));
        return view;
    }
}
