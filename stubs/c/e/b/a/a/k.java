package c.e.b.a.a;

/**
 * Stand-in for the shrunk name of the ad SDK's full-screen content callback: a() dismissed,
 * b(error) failed to show, c() showed.
 */
public class k {
    public void a() {
    }

    public void b(a_2 adError) {
    }

    public void c() {
    }
}
