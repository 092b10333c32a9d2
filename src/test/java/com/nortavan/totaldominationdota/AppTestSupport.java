package com.nortavan.totaldominationdota;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortavan.totaldominationdota.activities.PersonageListActivity;
import com.squareup.picasso.PicassoProvider;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Starts the app as the host does and lets the main looper (and Picasso's threads) settle. */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    /** The manifest's application is already created; this adds the provider and the launcher activity. */
    public static ActivityController<PersonageListActivity> start() {
        Robolectric.setupContentProvider(PicassoProvider.class, "com.nortavan.totaldominationdota.com.squareup.picasso");
        ActivityController<PersonageListActivity> controller = Robolectric.buildActivity(PersonageListActivity.class).setup();
        idle();
        return controller;
    }

    /** Picasso decodes on its own threads and posts back with a delay: idle the looper a few rounds. */
    public static void idle() {
        for (int i = 0; i < 5; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(250));
        }
    }

    /** The texts of the visible TextViews under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
