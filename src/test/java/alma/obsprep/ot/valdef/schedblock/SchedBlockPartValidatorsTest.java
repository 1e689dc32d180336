/*
 * Runs the field source, observing group and calibrator parameters validators on a small
 * scheduling block and checks the exact problem texts they report, in order. setUp builds a 12 m
 * block with one ICRS field source and a band 6 spectral spec with a 1.008 s integration. target
 * joins both to a new set of observing parameters, and problems runs one validator into a fresh
 * problem list and flattens that list into severity-prefixed strings. The field source validator
 * also corrects some of the values it reports, so one test reads the source back after validating.
 */
package alma.obsprep.ot.valdef.schedblock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.ControlBlock;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.ObservingGroup;
import alma.obsprep.bo.schedblock.ObservingParameters;
import alma.obsprep.bo.schedblock.PhaseCalParameters;
import alma.obsprep.bo.schedblock.PointingPattern;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.bo.schedblock.RectanglePattern;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.ot.valdef.AbstractValidator;
import alma.obsprep.ot.valdef.DefaultProblemListModel;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Time;
import alma.valuetypes.Velocity;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The rules of the field sources, observing groups and calibrator parameters of a scheduling block. */
class SchedBlockPartValidatorsTest {

    /**
     * Shared fixtures, rebuilt by setUp before each test, so changes made in one test never reach
     * another.
     */
    private SchedBlock sb;
    private FieldSource fs;
    private SpectralSpec ss;

    @BeforeAll
    static void init() throws Exception {
        InitServices.initModelSupportClasses();
    }

    @BeforeEach
    void setUp() {
        sb = SchedBlock.createSchedBlock();
        // The 12 m request matters: the observing group test later switches to the total power
        // array to show that an empty group is then not reported.
        sb.getObsUnitControl().setArrayRequested(ControlBlock.ARRAYREQUESTED_TWELVE_M);
        fs = FieldSource.createFieldSource();
        fs.setName("M87");
        fs.setSourceName("M87");
        // A declination of 12.39 deg is visible from the site; one test raises it to 70 deg to get
        // the never-visible error.
        fs.getSourceCoordinates().setAbsoluteCoordinatesInDegInSystem(187.7, 12.39, SkyCoordinates.SYSTEM_ICRS);
        PointingPattern pattern = PointingPattern.createPointingPattern();
        // A pattern with a single offset phase centre; with no pattern at all the validator
        // reports a missing-pattern error instead.
        pattern.addPhaseCenterCoordinates(SkyCoordinates.createOffsetCoordinates());
        fs.setFieldPattern(pattern);
        sb.addFieldSource(fs);
        ss = SpectralSpec.createSpectralSpecWithBLCorrelatorConfiguration(Optional.of(ReceiverBand.getReceiverBand(6)));
        // The calibrator subscan must be a whole number of these 1.008 s integrations: 30.24 s is
        // exactly 30 of them, 30.1 s is not.
        ss.getCorrelatorConfiguration().getIntegrationDuration().setContentAndUnit(1.008, Time.UNIT_S);
        sb.addSpectralSpec(ss);
    }

    /**
     * Registers the parameters on the block and adds a target that joins the field source,
     * spectral spec and parameters; once this target exists the field source counts as used, which
     * clears the unused warning.
     */
    private Target target(ObservingParameters op) {
        sb.addObservingParameters(op);
        Target t = Target.createTarget();
        t.setFieldSource(fs);
        t.setSpectralSpec(ss);
        t.addObservingParameters(op);
        sb.addTarget(t);
        return t;
    }

    /** @return the problems found, as "Error: description" or "Warning: description" */
    private static List<String> problems(AbstractValidator v, BusinessObject bo) {
        DefaultProblemListModel plm = new DefaultProblemListModel();
        // validate fills the model, and the commit comes before iterating so that the iterated
        // problems are the ones just found.
        v.validate(bo, plm);
        plm.commitProblemsToModel();
        List<String> result = new ArrayList<>();
        // The severity's string form supplies the "Error" or "Warning" prefix that the assertions
        // compare.
        plm.iterator().forEachRemaining(p -> result.add(p.getSeverity() + ": " + p.getDescription()));
        return result;
    }

    @Test
    void fieldSourceOfASiderealTarget() {
        // With no target the only problem is the unused warning; after target() runs, the same
        // source gives an empty list.
        assertEquals(List.of("Warning: Field source M87 is not used by any target"), problems(new FieldSourceValidator(), fs));
        target(ScienceParameters.createScienceParameters());
        assertEquals(List.of(), problems(new FieldSourceValidator(), fs));
        // J2000 coordinates are reported as FK5, and with the heliocentric frame and a degree sign
        // in the name the result is one error followed by one warning.
        fs.getSourceCoordinates().setSystem(SkyCoordinates.SYSTEM_J2000);
        fs.getSourceVelocity().setReferenceSystem(Velocity.REFERENCESYSTEM_HEL);
        fs.setSourceName("M87\u00b0");
        assertEquals(List.of("Error: FK5 is no longer supported.",
                "Warning: Helio-centric velocity reference frames are not possible in Control"), problems(new FieldSourceValidator(), fs));
        // The validator also repairs what it reported: the heliocentric frame becomes barycentric
        // and the degree sign in the name becomes an underscore, giving "M87_".
        assertEquals(Velocity.REFERENCESYSTEM_BAR, fs.getSourceVelocity().getReferenceSystem());
        assertEquals("M87_", fs.getSourceName());
    }

    @Test
    void fieldSourcePositionsMustBeSeenAndPatterned() {
        target(ScienceParameters.createScienceParameters());
        fs.getSourceCoordinates().setAbsoluteCoordinatesInDegInSystem(187.7, 70, SkyCoordinates.SYSTEM_ICRS);
        // Only the prefix of the first problem is checked, because the message goes on after
        // "from".
        assertTrue(problems(new FieldSourceValidator(), fs).get(0).startsWith("Error: Target declination is never visible from"));
        // With the pattern removed, the missing-pattern error is the only problem, even though the
        // 70 deg declination set above gave the never-visible error before.
        fs.setFieldPattern(null);
        assertEquals(List.of("Error: No Field Pattern has been specified for the FieldSource"), problems(new FieldSourceValidator(), fs));
    }

    @Test
    void aRectanglePatternFieldSourceIsValidated() {
        target(ScienceParameters.createScienceParameters());
        fs.setFieldPattern(RectanglePattern.createRectanglePattern());
        // the scheduling block has no representative frequency, so the sampling is all that is reported
        assertEquals(List.of("Warning: Unable to establish latitudinal samples per beam"), problems(new FieldSourceValidator(), fs));
    }

    @Test
    void observingGroupsWantCalibratorsAndADopplerTarget() {
        ObservingGroup og = sb.createObservingGroup();
        // A new group holding nothing draws the empty-group warning.
        assertEquals(List.of("Warning: An observing group is empty: the first observing group should include calibrators unless this is a multi-tuning setup"),
                problems(new ObservingGroupValidator(), og));
        Target science = target(ScienceParameters.createScienceParameters());
        og.createOrderedTarget().setTarget(science);
        assertEquals(List.of("Warning: An observing group has science targets but no designated Doppler target"),
                problems(new ObservingGroupValidator(), og));
        // Making the science target the group's main target supplies the Doppler target, and the
        // group then reports nothing.
        og.setMainTarget(science);
        assertEquals(List.of(), problems(new ObservingGroupValidator(), og));
        // Under the total power array, even a new empty group draws no warning.
        sb.getObsUnitControl().setArrayRequested(ControlBlock.ARRAYREQUESTED_TP_ARRAY);
        assertEquals(List.of(), problems(new ObservingGroupValidator(), sb.createObservingGroup()));
    }

    @Test
    void calibratorTimesMustBePositiveAndFitTheIntegrations() {
        PhaseCalParameters pc = PhaseCalParameters.createPhaseCalParameters();
        pc.setName("Phase");
        target(pc);
        // Cycle 600 s, default integration 6.048 s, subscan 30.24 s: the subscan is 30
        // integrations of 1.008 s and 630 steps of 48 ms, so there is no problem.
        pc.getCycleTime().setContentAndUnit(600, Time.UNIT_S);
        pc.getDefaultIntegrationTime().setContentAndUnit(6.048, Time.UNIT_S);
        pc.getSubScanDuration().setContentAndUnit(30.24, Time.UNIT_S);
        assertEquals(List.of(), problems(new CalibratorParametersValidator(), pc));
        // 30.1 s is neither 29.86 integrations nor 627.08 steps of 48 ms, whole numbers, so both
        // multiple errors appear in that order.
        pc.getSubScanDuration().setContentAndUnit(30.1, Time.UNIT_S);
        assertEquals(List.of(
                "Error: Subscan duration in calibrator parameters is not a multiple of the integration duration in the associated instrument setup",
                "Error: Subscan duration in calibrator parameters is not a multiple of 48.0 ms"), problems(new CalibratorParametersValidator(), pc));
        // A zero cycle time puts the invalid-cycle error first; only that first entry is checked.
        pc.getCycleTime().setContentAndUnit(0, Time.UNIT_S);
        assertEquals("Error: Calibrator cycle time is invalid", problems(new CalibratorParametersValidator(), pc).get(0));
    }
}
