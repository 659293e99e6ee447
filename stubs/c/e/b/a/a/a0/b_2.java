package c.e.b.a.a.a0;

import c.e.b.a.a.l;

/**
 * Stand-in for the shrunk name of the ad SDK's interstitial load callback: a(error) failed,
 * b(ad) loaded. Callers override b either as b(Object) or as b(a_2), so the typed form hands on
 * to the untyped one.
 */
public class b_2 {
    public void a(l loadAdError) {
    }

    public void b(Object ad) {
    }

    public void b(a_2 ad) {
        b((Object) ad);
    }
}
