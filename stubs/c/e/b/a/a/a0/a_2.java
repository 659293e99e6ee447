package c.e.b.a.a.a0;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import c.e.b.a.a.f_2;
import c.e.b.a.a.k;

/**
 * Stand-in for the shrunk name of the ad SDK's interstitial. No ad service is reached and nothing
 * is drawn: a load always succeeds, and a shown ad reports shown and then dismissed. Like the real
 * SDK, every callback arrives later on the main looper.
 */
public class a_2 {
    private k callback;

    public static void a(Context context, String unitId, f_2 request, final b_2 loadCallback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadCallback.b(new a_2());
            }
        });
    }

    public void b(k callback) {
        this.callback = callback;
    }

    public void d(Activity activity) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.c();
                    callback.a();
                }
            }
        });
    }
}
