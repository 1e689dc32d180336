package alma.obsprep.bo.enumerations;

/** The filtering of a correlator mode: time division (TDM) or the tunable filter bank (TFB). */
public enum CorrFilter {
    /**
     * The constant names are the only labels; there is no separate display text.
     */
    TDM,
    TFB
}
