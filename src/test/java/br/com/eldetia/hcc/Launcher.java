package br.com.eldetia.hcc;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import br.com.eldetia.hcc.activity.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app from its launcher activity, as Android's launcher would, follows each activity it
 * starts and prints the one in front. Not a test: the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(Host.app(), Splash.class));
        Activity activity = Host.start(intent).get();
        System.out.println("started: " + activity.getClass().getSimpleName());
        Intent next;
        while ((next = Host.nextStarted()) != null) {
            activity = Host.start(next).get();
            System.out.println("started: " + activity.getClass().getSimpleName());
        }
        System.out.println("in front: " + activity.getClass().getSimpleName());
        System.out.println("title: " + Host.title(activity));
        for (String text : Host.texts(activity.getWindow().getDecorView())) {
            System.out.println("text: " + text);
        }
    }
}
