/*
 * Reads the calls from a system property, invokes every static HelloCpp method that matches each
 * name, and prints each result. It then idles the main looper so that posted work completes,
 * drains the queue of started intents, and prints the latest alert dialog.
 */
package org.cocos2dx.hellocpp;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The start, with Robolectric as the Android host: launches HelloCpp, makes the native game's calls
 * in -Dcalls ("name" or "name argument", comma-separated), then prints what the app started and showed.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        HelloCpp activity = Robolectric.buildActivity(HelloCpp.class).setup().get();
        // With -Dcalls unset, the split yields one empty call, which matches no method name, so
        // nothing is invoked.
        for (String call : System.getProperty("calls", "").split(",")) {
            // The limit of 2 keeps an argument whole even when it contains spaces.
            String[] words = call.trim().split(" ", 2);
            for (Method method : HelloCpp.class.getMethods()) {
                // Every static overload with that name is invoked. If a call has no argument for a
                // method that takes one, words[1] throws ArrayIndexOutOfBoundsException.
                if (method.getName().equals(words[0]) && Modifier.isStatic(method.getModifiers())) {
                    Object[] args = method.getParameterCount() == 0 ? new Object[0] : new Object[] {
                            method.getParameterTypes()[0] == int.class ? Integer.valueOf(words[1]) : words[1]};
                    // Void methods print null.
                    System.out.println(call + ": " + method.invoke(null, args));
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            System.out.println("started " + intent + " " + intent.getExtras());
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null) {
            System.out.println("dialog " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
        }
    }
}
