package c.e.b.a.a;

/** Stand-in for the shrunk name of the ad SDK's load error (no ad service here). */
public class l extends a_2 {
}
