package c.e.b.a.a;

/** Stand-in for the shrunk name of the ad SDK's error (no ad service here). */
public class a_2 {
}
