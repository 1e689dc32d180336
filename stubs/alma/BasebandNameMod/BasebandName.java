// Stand-in for the observatory's baseband names: the four basebands of a receiver's IF output.
package alma.BasebandNameMod;

/** Baseband names; {@code from_int(n)} gives {@code BB_n}. */
public enum BasebandName {
    BB_1, BB_2, BB_3, BB_4;

    public static BasebandName from_int(int n) {
        return values()[n - 1];
    }
}
