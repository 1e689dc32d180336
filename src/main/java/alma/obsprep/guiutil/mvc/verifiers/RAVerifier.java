package alma.obsprep.guiutil.mvc.verifiers;

import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.InvalidCoordException;
import alma.obsprep.util.Convert4dp;

import javax.swing.JTextField;

/** Checks that a field holds a right ascension in sexagesimal form, {@code HH:MM:SS.ssss}. */
public class RAVerifier extends Verifier {

    public RAVerifier(Editor editor, JTextField field) {
        super(editor, field);
    }

    /** @return the right ascension in degrees */
    @Override
    public Object validate(JTextField field) throws InvalidCoordException, NumberFormatException {
        // The text is trimmed, so " 05:30:00.0000 " passes. Conversion failures reach verify,
        // which shows their message as the reason.
        return Convert4dp.HHMMSSToDeg(field.getText().trim());
    }
}
