package pl.norlador.znaki_de;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;

/** Opens screens the way the app does: from the launcher, or from the intent a screen started. */
final class Screens {
    private Screens() {}

    static Activity fromLauncher(int buttonId) {
        MenuGlowne menu = Robolectric.buildActivity(MenuGlowne.class).setup().get();
        menu.findViewById(buttonId).performClick();
        return next(menu);
    }

    /** Starts the screen that the given one asked for last. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(screen, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The row view at a position, with the list laid out tall enough to hold every row. */
    static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 8000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static android.content.Context context() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The fragment of a pager page whose int argument under key has the given value. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T page(FragmentActivity activity, String key, int value) {
        idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments() != null && fragment.getArguments().getInt(key, -1) == value) {
                return (T) fragment;
            }
        }
        throw new AssertionError("no page with " + key + "=" + value);
    }
}
