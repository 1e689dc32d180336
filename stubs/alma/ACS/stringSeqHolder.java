// Stand-in for the ACS string-sequence holder: an out parameter carrying a list of strings.
package alma.ACS;

/** Holds the strings a call hands back. */
public final class stringSeqHolder {
    public String[] value;

    public stringSeqHolder() {
    }

    public stringSeqHolder(String[] value) {
        this.value = value;
    }
}
