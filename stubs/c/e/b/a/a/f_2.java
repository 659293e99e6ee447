package c.e.b.a.a;

/** Stand-in for the shrunk name of the ad SDK's request, built from its builder a_2. */
public class f_2 {
    public f_2(a_2 builder) {
    }

    public static class a_2 {
    }
}
