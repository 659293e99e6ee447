package c.k.a;

/** Stand-in for the shrunk name of the crop ratio class: a is the width part, b the height part. */
public class a_2 {
    public int a;
    public int b;

    public a_2(int a, int b) {
        this.a = a;
        this.b = b;
    }
}
