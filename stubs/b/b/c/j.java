package b.b.c;

import android.app.Activity;
import android.app.FragmentManager;

/**
 * Stand-in for the shrunk name of the support library's activity base. It hands on to the
 * platform's Activity: C() is its fragment manager and h its back dispatcher.
 */
public class j extends Activity {

    /** The back dispatcher: a() runs the platform's own back handling. */
    public final Back h = new Back();

    public class Back {
        public void a() {
            j.super.onBackPressed();
        }
    }

    @SuppressWarnings("deprecation")
    public FragmentManager C() {
        return getFragmentManager();
    }
}
