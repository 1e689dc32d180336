package alma.obsprep.bo.enumerations;

/** The kinds of receiver: two-sideband, single-sideband or double-sideband. */
public enum ReceiverType {
    /**
     * Only TSB's label (2SB) differs from its name; getReceiverType matches names, not labels.
     */
    TSB("2SB"),
    SSB("SSB"),
    DSB("DSB");

    private final String label;

    ReceiverType(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /** @return the type of that name, null when there is none */
    public static ReceiverType getReceiverType(String name) {
        for (ReceiverType t : values()) {
            if (t.name().equals(name)) {
                return t;
            }
        }
        return null;
    }
}
