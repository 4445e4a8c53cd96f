package renberia.com.ksi.svd;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import localapi.LocalApiServer;
import renberia.com.ksi.svd.views.activity.Home;
import renberia.com.ksi.svd.views.utlities.Constant;

/**
 * Runs the app as it runs here: starts the local API stand-in and points the app at it (the Graph
 * address setting and Constant.youtupe's host), and lets the main looper run until a condition holds.
 */
public class AppRun {
    public static final int PAGE = 2;

    public static LocalApiServer startApi() throws Exception {
        LocalApiServer api = LocalApiServer.start(PAGE);
        System.setProperty("facebook.graph.url", api.url());
        Constant.youtupe = Constant.youtupe.replaceFirst("^.*?/youtube/", api.url() + "/youtube/");
        return api;
    }

    /** Runs the main looper, and the frames and answers it waits for, until done holds (10 s at most). */
    public static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            sleep();
        }
    }

    /** Runs the main looper for a second, so that every answer on its way has come in. */
    public static void settle() {
        long end = System.currentTimeMillis() + 1000;
        until(() -> System.currentTimeMillis() > end);
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** The screen that the home screen's button opens. */
    public static Activity fromHome(int button) {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        home.findViewById(button).performClick();
        return start(started(home));
    }

    /** Starts the screen that intent names, as the system would, and lets it settle. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            until(() -> true);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The root view of the screen's tab at position (0 or 1). */
    public static View tab(AppCompatActivity activity, int position) {
        until(() -> activity.getSupportFragmentManager().getFragments().size() == 2);
        Fragment fragment = activity.getSupportFragmentManager().getFragments().get(position);
        return fragment.getView();
    }

    public static SearchView searchView(Activity activity) {
        return (SearchView) ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    public static RecyclerView list(View root) {
        return ((SuperRecyclerView) root.findViewById(R.id.list)).getRecyclerView();
    }

    public static int rows(View root) {
        RecyclerView list = list(root);
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** The row at position, bound and laid out. */
    public static View row(View root, int position) {
        RecyclerView list = list(root);
        list.scrollToPosition(position);
        until(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
