package alma.obsprep.guiutil.mvc.verifiers;

import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.InvalidCoordException;
import alma.obsprep.util.Convert;

import javax.swing.JTextField;

/** Checks that a field holds a declination in sexagesimal form, {@code [+|-]DD:MM:SS.sss}. */
public class DecVerifier extends Verifier {

    public DecVerifier(Editor editor, JTextField field) {
        super(editor, field);
    }

    /** @return the declination in degrees */
    @Override
    public Object validate(JTextField field) throws InvalidCoordException, NumberFormatException {
        // The text is trimmed, so " +12:30:00 " passes. Conversion failures reach verify, which
        // shows their message as the reason.
        return Convert.DDMMSSToDeg(field.getText().trim());
    }
}
