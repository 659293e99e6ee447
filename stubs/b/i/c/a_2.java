package b.i.c;

import android.content.Context;

import androidx.core.content.ContextCompat;

/** Stand-in for the shrunk name of ContextCompat: b(context, id) hands on to getColor. */
public class a_2 {
    public static int b(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }
}
