/*
 * Builds a proposal from two fixture goals, computes its time summary, and checks one goal's
 * per-array times, each goal's overall time and the project total. The first goal uses two 12 m
 * configurations plus the 7 m and total power arrays. The second goal is expected to add no time.
 */
package alma.obsprep.ot.editors.sciencegoals;

import static alma.obsprep.ot.editors.sciencegoals.ProjectTimeEstimateSummary.TimeTableColTypes.ACA7M;
import static alma.obsprep.ot.editors.sciencegoals.ProjectTimeEstimateSummary.TimeTableColTypes.ACATP;
import static alma.obsprep.ot.editors.sciencegoals.ProjectTimeEstimateSummary.TimeTableColTypes.TWELVEMCOMPACT;
import static alma.obsprep.ot.editors.sciencegoals.ProjectTimeEstimateSummary.TimeTableColTypes.TWELVEMEXT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.ot.editors.sciencegoals.ProjectTimeEstimateSummary.TimeTableColTypes;
import alma.obsprep.services.etc.ObservingTimeCalculator;
import alma.obsprep.services.generator.GenerationFixtures;
import alma.valuetypes.Angle;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Time;

import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The project's time summary: its columns and how they add up. */
class ProjectTimeEstimateSummaryTest {

    @BeforeAll
    static void init() throws Exception {
        GenerationFixtures.init();
    }

    @AfterAll
    static void done() {
        // System properties last for the whole JVM, so this one is removed once the class's tests
        // have run.
        System.clearProperty("otData.dir");
    }

    @Test
    void overallTimeAddsThe12mConfigurationsAndTheLongerAcaArray() throws Exception {
        // a CO goal of 0.1 arcsec with structures of 10 arcsec: two 12 m configurations, the 7 m and the total power arrays
        ScienceGoal co = GenerationFixtures.goal("CO disk", 0.1, 230.538);
        PerformanceParameters pp = co.getPerformanceParameters();
        pp.getDesiredLargestScale().setContentAndUnit(10, Angle.UNIT_ARCSEC);
        pp.setUseACA(true);
        pp.setUseTP(true);
        ScienceGoal never = GenerationFixtures.goal("Never seen", 1.0, 100);
        // The second goal is placed at +70° declination in ICRS, and the test expects zero time
        // for it.
        never.getKeyTargetParameters().getSourceCoordinates().setAbsoluteCoordinatesInDegInSystem(165.47, 70, SkyCoordinates.SYSTEM_ICRS);
        ObsProposal proposal = ObsProposal.createObsProposal();
        proposal.addAbstractScienceGoal(co);
        proposal.addAbstractScienceGoal(never);
        StandardProjectTimeEstimateSummary summary = new StandardProjectTimeEstimateSummary(proposal.getAbstractScienceGoal());
        summary.info();
        Map<TimeTableColTypes, Time> times = summary.getEstimatedTotalTimeData().get(co);
        // The 7 m column matches the time the observing time calculator gives for the 7M array on
        // its own.
        assertEquals(new ObservingTimeCalculator(co).getTotalRequestedTime(Array.ARRAY_7M).getSecs(), times.get(ACA7M).getSecs(), 1e-6);
        assertTrue(times.get(TWELVEMCOMPACT).getSecs() > 0 && times.get(ACATP).getSecs() > 0, times.toString());
        // The overall time adds both 12 m configurations and takes only the longer of the 7 m and
        // total power times. For example, 100 + 40 + max(300, 500) = 640 s.
        double overall = times.get(TWELVEMEXT).getSecs() + times.get(TWELVEMCOMPACT).getSecs() + Math.max(times.get(ACA7M).getSecs(), times.get(ACATP).getSecs());
        assertEquals(overall, summary.getOverallSGTimeMap().get(co).getSecs(), 1e-6);
        // a goal that cannot be estimated adds nothing to the project
        assertEquals(0, summary.getOverallSGTimeMap().get(never).getSecs(), 0);
        // The project total equals the CO goal's overall time, because the other goal contributes
        // 0.
        assertEquals(overall, summary.getOverallTime().getSecs(), 1e-6);
    }
}
