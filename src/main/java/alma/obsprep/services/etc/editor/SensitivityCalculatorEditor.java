package alma.obsprep.services.etc.editor;

/**
 * The sensitivity calculator's screen: how it shows a sensitivity.
 */
public class SensitivityCalculatorEditor {

    /** The unit a sensitivity is shown in. */
    public enum SensitivityDisplayOption {
        /** A unit that keeps the number readable (Jy, mJy, µJy). */
        AUTOMATIC,
        /** The unit the user chose. */
        CURRENT,
        /** The default unit of the value. */
        DEFAULT
    }
}
