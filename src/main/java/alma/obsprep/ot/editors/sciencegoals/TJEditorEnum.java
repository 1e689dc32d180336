/*
 * Lists the sections of a technical justification, pairing each with a title, a field ID, and
 * getter and setter method references on TechnicalJustification. One editor can therefore build a
 * text area per section and copy text in either direction without a case for each section.
 */
package alma.obsprep.ot.editors.sciencegoals;

import alma.obsprep.bo.obsproject.TechnicalJustification;
import alma.obsprep.guiutil.mvc.FieldID;

import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * The sections of a science goal's technical justification, each with the field of its text.
 */
public enum TJEditorEnum {
    SENSITIVITY("Sensitivity", TechnicalJustification::getSensitivityJustification, TechnicalJustification::setSensitivityJustification),
    IMAGING("Imaging", TechnicalJustification::getImagingJustification, TechnicalJustification::setImagingJustification),
    CORRELATOR("Correlator configuration", TechnicalJustification::getCorrelatorJustification,
            TechnicalJustification::setCorrelatorJustification),
    NONSTANDARD("Non-standard mode", TechnicalJustification::getNonStandardJustification,
            TechnicalJustification::setNonStandardJustification);

    private final String title;
    private final FieldID fieldID;
    private final Function<TechnicalJustification, String> getter;
    private final BiConsumer<TechnicalJustification, String> setter;

    TJEditorEnum(String title, Function<TechnicalJustification, String> getter, BiConsumer<TechnicalJustification, String> setter) {
        this.title = title;
        // The field name comes from the constant's name; for example, SENSITIVITY gives
        // "TechnicalJustificationEditor.sensitivity". Each constant makes exactly one FieldID
        // instance.
        this.fieldID = new FieldID("TechnicalJustificationEditor." + name().toLowerCase());
        this.getter = getter;
        this.setter = setter;
    }

    public String getTitle() {
        return title;
    }

    public FieldID getFieldID() {
        return fieldID;
    }

    /** @return the section's text in the justification, "" if none */
    public String getText(TechnicalJustification tj) {
        String text = getter.apply(tj);
        // A null text reads as "", so callers never receive null from here.
        return text == null ? "" : text;
    }

    public void setText(TechnicalJustification tj, String text) {
        setter.accept(tj, text);
    }

    /** @return the section whose text the field holds, or null */
    public static TJEditorEnum getEditor(FieldID fieldID) {
        for (TJEditorEnum e : values()) {
            // Compared by identity, so only the instance returned by getFieldID matches. A
            // separately created FieldID with the same name returns null, and so does a null
            // argument.
            if (e.fieldID == fieldID) {
                return e;
            }
        }
        return null;
    }
}
