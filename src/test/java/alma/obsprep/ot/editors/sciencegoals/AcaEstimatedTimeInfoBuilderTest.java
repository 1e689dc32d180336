/*
 * Checks the HTML table that AcaEstimatedTimeInfoBuilder makes for a science goal using the ACA,
 * pulling single cells out of the HTML with the value helper. Fixtures are set up once, and the
 * otData.dir property is cleared at the end. acaGoal takes the CO fixture goal, turns ACA use on
 * and asks for 5 mJy on the ACA over a user-chosen width of 1875 MHz. One test compares the total
 * time and the achieved sensitivity with values computed from ObservingTimeCalculator and the
 * shadow multiplier, and reads the configuration count at high resolution. The other test checks
 * what the table shows for an invalid sensitivity and for a source that never rises.
 */
package alma.obsprep.ot.editors.sciencegoals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.services.etc.ObservingTimeCalculator;
import alma.obsprep.services.experts.Configuration;
import alma.obsprep.services.generator.GenerationFixtures;
import alma.obsprep.util.TextUtils;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.Sensitivity;
import alma.valuetypes.SkyCoordinates;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The table of the time and sensitivity of a goal on the ACA 7 m array. */
class AcaEstimatedTimeInfoBuilderTest {

    @BeforeAll
    static void init() throws Exception {
        GenerationFixtures.init();
    }

    @AfterAll
    static void done() {
        // otData.dir is cleared so that later test classes in the same JVM do not see it.
        System.clearProperty("otData.dir");
    }

    /** @return the value cell of the row of the label */
    static String value(String html, String label) {
        // The label is quoted, so characters such as parentheses match literally. The lazy group
        // stops at the first closing td, so a row must be two adjacent cells: <td>Requested
        // Sensitivity</td><td>5 mJy</td> yields 5 mJy. A missing label fails with the HTML in the
        // message.
        Matcher m = Pattern.compile("<td>" + Pattern.quote(label) + "</td><td>(.*?)</td>").matcher(html);
        assertTrue(m.find(), label + " in " + html);
        return m.group(1);
    }

    /** The CO goal with the ACA, its sensitivity asked over the whole window. */
    static ScienceGoal acaGoal() {
        ScienceGoal goal = GenerationFixtures.coGoal();
        PerformanceParameters pp = goal.getPerformanceParameters();
        pp.setUseACA(true);
        // The user-chosen measure makes the 1875 MHz width set next the width that the sensitivity
        // applies over.
        pp.setDesiredSensitivityFrequencyMeasure(PerformanceParameters.DESIREDSENSITIVITYFREQUENCYMEASURE_USER);
        pp.getDesiredSensitivityReferenceFrequencyWidth().setContentAndUnit(1875, Frequency.UNIT_MHZ);
        pp.getDesiredACASensitivity().setContentAndUnit(5, Sensitivity.UNIT_MJY);
        return goal;
    }

    @Test
    void the7mArrayReachesTheGoalsSensitivityInItsTimeOnSource() throws Exception {
        ScienceGoal goal = acaGoal();
        String html = new AcaEstimatedTimeInfoBuilder(goal.getPerformanceParameters()).info();
        ObservingTimeCalculator otc = new ObservingTimeCalculator(goal);
        // The expected total goes through the same TextUtils call with 2 places, so the cell must
        // match that formatting exactly.
        assertEquals(TextUtils.format(otc.getTotalRequestedTime(Array.ARRAY_7M).convertToFriendlyUnit(), 2),
                value(html, "Total Estimated Time (inc. Calibration and overheads)"));
        assertTrue(value(html, "Requested Sensitivity").startsWith("5"), html);
        assertTrue(html.contains("(inc. AtmosphericCal)"), html);
        // over the window, the time per pointing (lengthened for shadowing) reaches 1 mJy, less the shadowing's share
        String achieved = value(html, goal.getSpectralSetupParameters().getScienceSpectralWindow(0).shortDescription() + " with " + Array.ARRAY_7M);
        // The achieved sensitivity is 1 mJy divided by the square root of the 7 m shadow
        // multiplier; a multiplier of 1.21 would give about 0.909 mJy.
        double expected = 1 / Math.sqrt(Configuration.getShadowMultiplierForArray(Array.ARRAY_7M, goal));
        Sensitivity s = Sensitivity.createSensitivity(expected, Sensitivity.UNIT_MJY);
        // The value is converted to its friendly unit and formatted to 4 places, as the cell is.
        s.convertToUnit(s.getFriendlyUnit());
        assertEquals(TextUtils.format(s, 4), achieved);
        // 0.1 arcsec with structures of 10 arcsec takes two 12 m configurations, and one of the 7 m array
        goal.getPerformanceParameters().getDesiredAngularResolution().setContentAndUnit(0.1, Angle.UNIT_ARCSEC);
        goal.getPerformanceParameters().getDesiredLargestScale().setContentAndUnit(10, Angle.UNIT_ARCSEC);
        // A new builder is made, because the goal has changed since the first table was built.
        assertEquals("1", value(new AcaEstimatedTimeInfoBuilder(goal.getPerformanceParameters()).info(), "Number of Antenna Configurations"));
    }

    @Test
    void withoutSensitivityOrVisibilityTheTableSaysWhy() {
        ScienceGoal goal = acaGoal();
        // A sensitivity of 0 mJy is invalid: the cell gets an (Invalid) suffix, and the on-source
        // time row is left out.
        goal.getPerformanceParameters().getDesiredACASensitivity().setContentAndUnit(0, Sensitivity.UNIT_MJY);
        String html = new AcaEstimatedTimeInfoBuilder(goal.getPerformanceParameters()).info();
        assertTrue(value(html, "Requested Sensitivity").endsWith("(Invalid)"), html);
        assertFalse(html.contains("Total on Source"), html);
        // a source that never rises: the reason in place of the times, and no breakdown
        goal = acaGoal();
        // A fresh goal is used, so the invalid sensitivity above does not carry over; only the
        // source is moved, to declination +60 deg.
        goal.getKeyTargetParameters().getSourceCoordinates().setAbsoluteCoordinatesInDegInSystem(165.47, 60, SkyCoordinates.SYSTEM_ICRS);
        html = new AcaEstimatedTimeInfoBuilder(goal.getPerformanceParameters()).info();
        String reason = value(html, "Total on Source");
        // The reason is text, not a time: it is non-empty and does not start with a digit, and the
        // same text fills the total-time row.
        assertFalse(reason.isEmpty() || Character.isDigit(reason.charAt(0)), reason);
        assertEquals(reason, value(html, "Total Estimated Time (inc. Calibration and overheads)"));
        assertFalse(html.contains("Calibration Breakdown"), html);
    }
}
