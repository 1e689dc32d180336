package alma.obsprep.guiutil.mvc.verifiers;

import alma.obsprep.guiutil.mvc.Editor;

import javax.swing.JTextField;

/**
 * Checks the text of a field of an editor: text that does not validate is marked invalid in the
 * editor, with the reason added to the field's tool tip, and valid text clears the mark.
 */
public abstract class Verifier {

    protected final Editor editor;

    protected final JTextField field;

    protected Verifier(Editor editor, JTextField field) {
        this.editor = editor;
        this.field = field;
    }

    /**
     * @return the value the text of {@code field} stands for
     * @throws Exception why the text is not valid
     */
    public abstract Object validate(JTextField field) throws Exception;

    /** @return whether the text of the field is valid; the editor marks the field accordingly */
    public boolean verify() {
        try {
            // The value is dropped here; all that matters is whether validate throws.
            validate(field);
            editor.revalidate(field);
            return true;
        } catch (Exception e) {
            // Any exception, runtime ones included, marks the field invalid. The message may be
            // null.
            editor.invalidate(field, e.getMessage());
            return false;
        }
    }

    /** @throws IllegalArgumentException if {@code max} is below {@code min} */
    protected static void checkMinMax(double min, double max) {
        // Equal bounds pass and make a one-value range. NaN bounds also pass, because comparisons
        // with NaN are false.
        if (max < min) {
            throw new IllegalArgumentException("Invalid range, max=" + max + " smaller than min=" + min);
        }
    }
}
