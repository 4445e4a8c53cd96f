package renberia.com.ksi.svd;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import localapi.LocalApiServer;

/**
 * Starts the app the way it runs here (see README): the local API stand-in runs and the app points
 * at it, Robolectric starts the activity of the manifest's launcher intent, and what the home screen
 * shows is printed. Not a test: surefire runs it only when asked for by name.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        LocalApiServer api = AppRun.startApi();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity home = AppRun.start(launch);
        System.out.println("API stand-in at " + api.url());
        System.out.println("Screen: " + home.getClass().getSimpleName() + ", title: "
                + ((AppCompatActivity) home).getSupportActionBar().getTitle());
        print(AppRun.root(home));
        api.stop();
    }

    private static void print(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  [" + ((TextView) view).getText() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
