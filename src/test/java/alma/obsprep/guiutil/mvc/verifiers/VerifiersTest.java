/*
 * Tests the text-field verifiers, which parse a field's text into a value and throw when the text
 * is malformed or out of range. The first test goes through validate on a Swing text field. The
 * second calls the static parse helpers with inclusion flags, paired ranges and zero rules. The
 * last checks a verifier that depends on a spectral-scan model, built after InitServices.init.
 */
package alma.obsprep.guiutil.mvc.verifiers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.guiutil.mvc.InvalidCoordException;
import alma.obsprep.guiutil.mvc.OutOfRangeAndIsZeroException;
import alma.obsprep.guiutil.mvc.OutOfRangeException;
import alma.obsprep.ot.editors.valuetypes.ValueUnitPairEditor;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.ot.models.sciencegoals.SfiScanSetupModel;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class VerifiersTest {

    @Test
    void acceptsGoodTextAndRejectsBadText() throws Exception {
        // Surrounding spaces are accepted, so " 12.5 " gives 12.5 within -90..90. "north" fails to
        // parse, and 90.5 is out of range.
        JTextField field = new JTextField(" 12.5 ");
        DoubleVerifier latitude = new DoubleVerifier(null, field, -90.0, 90.0);
        assertEquals(12.5, latitude.validate(field));
        field.setText("north");
        assertThrows(NumberFormatException.class, () -> latitude.validate(field));
        field.setText("90.5");
        assertThrows(OutOfRangeException.class, () -> latitude.validate(field));

        field.setText("12:30:00");
        // Sexagesimal hours become degrees: 12:30:00 is 12.5 h, and 12.5 * 15 = 187.5. 24:00:00 is
        // rejected as an invalid coordinate.
        assertEquals(187.5, (Double) new RAVerifier(null, field).validate(field), 1e-9);
        field.setText("24:00:00");
        assertThrows(InvalidCoordException.class, () -> new RAVerifier(null, field).validate(field));
        field.setText("-30:15:00");
        // -30:15:00 gives -(30 + 15/60) = -30.25 degrees, while -91 lies past the pole and is
        // rejected.
        assertEquals(-30.25, (Double) new DecVerifier(null, field).validate(field), 1e-9);
        field.setText("-91:00:00");
        assertThrows(InvalidCoordException.class, () -> new DecVerifier(null, field).validate(field));

        field.setText("2024-02-29T12:00:00");
        // Dates are normalized to milliseconds with a Z suffix. 2024-02-29 is a leap day, but
        // 2023-02-29 does not exist and throws IllegalArgumentException.
        assertEquals("2024-02-29T12:00:00.000Z", new ISODateVerifier(null, field).validate(field));
        field.setText("2023-02-29");
        assertThrows(IllegalArgumentException.class, () -> new ISODateVerifier(null, field).validate(field));
        field.setText("7");
        assertEquals(7, new IntegerVerifier(null, field, 1, 10).validate(field));
    }

    @Test
    void appliesBoundsInclusionPairsAndZeroRules() throws Exception {
        // With the upper bound excluded, 90 is rejected, while -90 at the included lower bound
        // passes.
        assertThrows(OutOfRangeException.class, () -> DoubleVerifier.parseDouble("90", -90.0, 90.0, true, false));
        assertEquals(-90.0, DoubleVerifier.parseDouble("-90", -90.0, 90.0, true, false), 0.0);
        // Zero below a minimum of Double.MIN_VALUE is reported with OutOfRangeAndIsZeroException.
        assertThrows(OutOfRangeAndIsZeroException.class, () -> DoubleVerifier.parseDouble("0", Double.MIN_VALUE, 1.0));
        // With two ranges, 5.5 falls in the second, while 3 lies in neither.
        assertEquals(5.5, DoubleVerifier.parseDouble("5.5", 1.0, 2.0, 5.0, 6.0), 0.0);
        assertThrows(OutOfRangeException.class, () -> DoubleVerifier.parseDouble("3", 1.0, 2.0, 5.0, 6.0));
        assertEquals(0.0, DoubleVerifier.parseDouble("Infinity"), 0.0);
        // A minimum above the maximum is refused when the verifier is built.
        assertThrows(IllegalArgumentException.class, () -> new DoubleVerifier(null, new JTextField(), 5.0, 1.0));

        // parseInt reads the leading integer of "15-05-2007", giving 15. "1.5" is not an integer,
        // and reversed bounds such as 4 and 2 throw IllegalArgumentException.
        assertEquals(15, IntegerVerifier.parseInt("15-05-2007", 1, 31));
        assertThrows(OutOfRangeException.class, () -> IntegerVerifier.parseInt("32", 1, 31));
        assertThrows(NumberFormatException.class, () -> IntegerVerifier.parseInt("1.5", 1, 31));
        assertThrows(IllegalArgumentException.class, () -> IntegerVerifier.parseInt("3", 4, 2));

        JTextField min = new JTextField("2024-01-01");
        JTextField max = new JTextField("2024-12-31");
        JTextField date = new JTextField("2025-01-01");
        // The date bounds are read from the min and max fields on each validate call. Widening max
        // to 2025-12-31 therefore lets 2025-01-01 pass without building a new verifier.
        ISODateVerifier inYear = new ISODateVerifier(null, date, min, max, false);
        assertThrows(OutOfRangeException.class, () -> inYear.validate(date));
        max.setText("2025-12-31");
        assertEquals("2025-01-01T00:00:00.000Z", inYear.validate(date));
    }

    @Test
    void aScanRepresentativeFrequencyNeedsTheScanRangeSet() throws Exception {
        // Services are initialized before the science-goal model is built from them.
        InitServices.init();
        SfiScanSetupModel scan = new SfiScanSetupModel(ScienceGoal.createScienceGoal().getSpectralSetupParameters().getSpectralScan());
        ValueUnitPairEditor repFreq = new ValueUnitPairEditor(scan.getStartFrequencyModel());
        repFreq.getInput().setText("100");
        // Against the new science goal's spectral scan, 100 is out of range. With a null scan
        // model the verifier returns null instead of checking.
        assertThrows(OutOfRangeException.class, () -> new SpectralScanRepresentativeFrequencyVerifier(repFreq, scan).validate(repFreq.getInput()));
        assertNull(new SpectralScanRepresentativeFrequencyVerifier(repFreq, null).validate(repFreq.getInput()));
    }
}
