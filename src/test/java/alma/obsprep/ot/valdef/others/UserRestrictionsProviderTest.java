/*
 * Checks the predicates that compare a phase 1 science goal with its phase 2 copy. setUp builds a
 * phase 1 goal with one CO window at 230.538 GHz and TW Hya as key source. It deep-copies that
 * goal as phase 2 and registers both on a restriction, which getUserRestrictionPredicates fills
 * with predicates and reports. Predicate 0 is read as a shifted window and predicate 1 as a moved
 * pointing. Tests change only the phase 2 copy and expect true once a change goes beyond its
 * allowance.
 */
package alma.obsprep.ot.valdef.others;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.ot.editors.misc.UserEditRestrictionController;
import alma.obsprep.ot.editors.misc.UserEditRestrictionController.UserEditRestriction;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.valuetypes.Frequency;
import alma.valuetypes.SkyCoordinates;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The phase 1 to phase 2 changes that restrict a PI's edits of a phase 2 science goal. */
class UserRestrictionsProviderTest {

    private ScienceGoal p1;
    private ScienceGoal p2;
    private UserEditRestriction restriction;

    @BeforeAll
    static void init() throws Exception {
        System.setProperty("otData.dir", "config/otData");
        InitServices.initModelSupportClasses();
    }

    @BeforeEach
    void setUp() {
        p1 = ScienceGoal.createScienceGoal();
        SpectralSetupParameters ssp = p1.getSpectralSetupParameters();
        ssp.setType(SpectralSetupParameters.TYPE_FULL);
        ScienceSpectralWindow w = ScienceSpectralWindow.createScienceSpectralWindow(230.538, "CO", 1875, 0.48828125);
        w.setIsSkyFrequency(true);
        w.setRepresentativeWindow(true);
        ssp.addScienceSpectralWindow(-1, 0, w);
        ssp.setRepresentativeFrequency(Frequency.createFrequencyGHZ(230.538));
        TargetParameters tp = p1.getKeyTargetParameters();
        tp.setSourceName("TW Hya");
        tp.getSourceCoordinates().setAbsoluteCoordinatesInDegInSystem(165.47, -34.7, SkyCoordinates.SYSTEM_ICRS);
        p2 = p1.deepCopy();
        // UserEditRestriction is an inner class, so it is created through the controller instance.
        restriction = UserEditRestrictionController.getInstance().new UserEditRestriction();
        restriction.setP1SG(p1);
        restriction.setP2SG(p2);
        // Fills the restriction's predicate and report lists; the return value is not used.
        UserRestrictionsProvider.getUserRestrictionPredicates(restriction);
    }

    private boolean windowShifted() {
        return restriction.getUserRestrictionPredicates().get(0).test(restriction);
    }

    private boolean pointingMoved() {
        return restriction.getUserRestrictionPredicates().get(1).test(restriction);
    }

    private void shiftWindow(double ghz) {
        ScienceSpectralWindow w = p2.getSpectralSetupParameters().getScienceSpectralWindow(0);
        // Each shift is taken from the original 230.538 GHz, so successive calls replace, not add
        // to, one another.
        w.setCenterFrequency(Frequency.createFrequencyGHZ(230.538 + ghz));
    }

    private void moveSource(double arcsec) {
        // Arcseconds are turned into degrees of declination by dividing by 3600, always from the
        // original position.
        p2.getKeyTargetParameters().getSourceCoordinates().setAbsoluteCoordinatesInDegInSystem(165.47, -34.7 + arcsec / 3600,
                SkyCoordinates.SYSTEM_ICRS);
    }

    @Test
    void eachPredicateComesWithItsReport() {
        assertEquals(2, restriction.getValidationReports().size());
        assertEquals(2, restriction.getUserRestrictionPredicates().size());
        // Identical copies trigger neither predicate.
        assertFalse(windowShifted());
        assertFalse(pointingMoved());
    }

    @Test
    void aWindowMayMoveByAFifthOfItsBandwidth() {
        double bandwidth = p1.getSpectralSetupParameters().getScienceSpectralWindow(0).getEffectiveBandwidth().getContentInGHz();
        // Over 1 GHz of bandwidth, so the shifts below are large.
        assertTrue(bandwidth > 1);
        // 0.15 of the bandwidth is within a fifth; the next call replaces it with 0.25, which is
        // beyond.
        shiftWindow(0.15 * bandwidth);
        assertFalse(windowShifted());
        shiftWindow(-0.25 * bandwidth);
        assertTrue(windowShifted());
    }

    @Test
    void aPointingMayMoveByHalfTheBeam() {
        // the 12 m beam at 230.5 GHz is about 25 arcsec wide
        moveSource(5);
        // 5 arcsec stays under half of about 25 arcsec; 20 arcsec goes past it.
        assertFalse(pointingMoved());
        moveSource(20);
        assertTrue(pointingMoved());
    }

    @Test
    void setupsOfDifferentKindsCannotBeCompared() {
        // A different setup type makes the window comparison throw.
        p2.getSpectralSetupParameters().setType(SpectralSetupParameters.TYPE_SCAN);
        assertThrows(UserRestrictionsProvider.UserRestrictionComparisonNotPossibleException.class, this::windowShifted);
        p2.getSpectralSetupParameters().setType(SpectralSetupParameters.TYPE_FULL);
        // An extra target on the phase 2 goal makes the pointing comparison throw.
        p2.addTargetParameters(TargetParameters.createTargetParameters());
        assertThrows(UserRestrictionsProvider.UserRestrictionComparisonNotPossibleException.class, this::pointingMoved);
    }
}
