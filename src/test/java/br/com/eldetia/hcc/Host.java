package br.com.eldetia.hcc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The host's part under Robolectric: starts activities from intents as Android would, lets the
 * main looper and the app's background tasks run, and follows the activities the app starts.
 */
public class Host {

    /** The controller of the activity started last, for the host's later calls (new intents). */
    public static ActivityController<? extends Activity> last;

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static <T extends Activity> ActivityController<T> start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
            last = controller;
            return controller;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static <T extends Activity> T start(Class<T> cls, String... extras) {
        Intent intent = new Intent(app(), cls);
        for (int i = 0; i + 1 < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Host.<T>start(intent).get();
    }

    /** Runs the main looper until the condition holds (background tasks included), for 10 s at most. */
    public static boolean settle(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /**
     * The intent of the last activity of the app started since the previous call (Robolectric hands
     * the most recent first), waiting for one up to 10 s. Intents for other apps (permission
     * requests, choosers, links) are passed over.
     */
    public static Intent nextStarted() {
        final Intent[] last = {null};
        settle(() -> {
            Intent i;
            while ((i = shadowOf(app()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && last[0] == null) last[0] = i;
            }
            return last[0] != null;
        });
        return last[0];
    }

    /** Starts the activity that the app asked for last, as Android would. */
    public static <T extends Activity> T follow() {
        Intent intent = nextStarted();
        if (intent == null) throw new AssertionError("no activity was started");
        return Host.<T>start(intent).get();
    }

    /** The options menu as the toolbar shows it. */
    public static Menu menu(Activity activity) {
        settle(() -> true);
        return find(activity.getWindow().getDecorView(), Toolbar.class).getMenu();
    }

    /** Selects a menu item as a tap on it would. */
    public static void select(Activity activity, int id) {
        activity.onOptionsItemSelected(menu(activity).findItem(id));
        settle(() -> true);
    }

    /** The row view the list shows at a position. */
    public static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    public static String title(Activity activity) {
        Toolbar toolbar = find(activity.getWindow().getDecorView(), Toolbar.class);
        return toolbar == null || toolbar.getTitle() == null ? "" : toolbar.getTitle().toString();
    }

    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    /** The drawer's list: the one list that has a header (the account header). */
    public static ListView drawerList(Activity activity) {
        List<ListView> lists = new ArrayList<>();
        all(activity.getWindow().getDecorView(), ListView.class, lists);
        for (ListView list : lists) {
            if (list.getHeaderViewsCount() > 0) return list;
        }
        throw new AssertionError("no drawer");
    }

    /** Taps the drawer item at a position, as the drawer's list hands it on (its header left out). */
    public static void drawer(Activity activity, int position) {
        ListView list = drawerList(activity);
        int p = position + list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(p, null, list), p, list.getAdapter().getItemId(p));
        settle(() -> true);
    }

    private static <V> void all(View view, Class<V> type, List<V> out) {
        if (type.isInstance(view)) out.add(type.cast(view));
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) all(group.getChildAt(i), type, out);
        }
    }

    public static <V> V find(View view, Class<V> type) {
        List<V> found = new ArrayList<>();
        all(view, type, found);
        return found.isEmpty() ? null : found.get(0);
    }
}
