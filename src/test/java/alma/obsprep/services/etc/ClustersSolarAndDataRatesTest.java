/*
 * Covers three parts of the observing time estimate. SolarExecutionTimeCalculator splits a solar
 * request into execution blocks and adds their overheads. SourceClusterDetector groups a goal's
 * targets by sky separation, and SchedBlockObservingTimeCalculator gives totals for each cluster
 * that must add up to the overall total. ObservingTimeCalculator derives peak and average data
 * rates and the data volume from the scheduling blocks it generates. init sets otData.dir to the
 * configuration folder before the full InitServices.init, and done clears it after all tests.
 */
package alma.obsprep.services.etc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.schedblock.DataRateCalculation;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.valuetypes.DataRate;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.StorageVolume;
import alma.valuetypes.Time;

import java.util.Collection;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ClustersSolarAndDataRatesTest {

    @BeforeAll
    static void init() throws Exception {
        // The property is set before init so that the services started there see the configuration
        // folder.
        System.setProperty("otData.dir", "config/otData");
        InitServices.init();
    }

    @AfterAll
    static void done() {
        System.clearProperty("otData.dir");
    }

    @Test
    void solarExecutionsSplitTheTimeAndAddTheirOverheads() {
        SolarExecutionTimeCalculator calculator = new SolarExecutionTimeCalculator();
        // band 3, 60 min: one execution of 25 min setup, 60 min and 3 min for each of 6 + 2 scans; a regional map in 5 min total power scans
        SolarExecutionTimeCalculator.SolarExecutionTimeResult one = calculator.calculateSolarIntegrationTimes(Time.createTimeMin(60), 3, 1, false);
        // 25 min setup + 60 min + 3 min × (6 + 2) scans = 109 min in one execution.
        assertEquals(1, one.n_EB_int);
        assertEquals(109, one.t_int_SB.getMins(), 1e-9);
        assertEquals(110, one.t_tp_SB.getMins(), 1e-9);
        // 90 min: two executions of 45 min; the full disc is mapped in 15 min scans
        SolarExecutionTimeCalculator.SolarExecutionTimeResult two = calculator.calculateSolarIntegrationTimes(Time.createTimeMin(90), 3, 1, true);
        // 90 minutes becomes two executions of 45 min, each coming to 88 min with its overheads,
        // and the full-disc flag gives 12 total power executions.
        assertEquals(2, two.n_EB_int);
        assertEquals(2 * 88, two.t_int_SB.getMins(), 1e-9);
        assertEquals(12, two.n_tp_EB);
        // Band 9 is refused for solar observing with an IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> calculator.calculateSolarIntegrationTimes(Time.createTimeMin(60), 9, 1, false));
    }

    @Test
    void sourcesFarApartAreObservedAsSeparateClusters() throws Exception {
        ScienceGoal goal = ObservingTimeCalculatorTest.goal(0.2, -30);
        TargetParameters far = TargetParameters.createTargetParameters();
        far.setSourceName("far");
        // At 113.8 deg of right ascension the added source falls in a cluster of its own, giving
        // two clusters.
        far.getSourceCoordinates().setAbsoluteCoordinatesInDegInSystem(113.8, -30, SkyCoordinates.SYSTEM_J2000);
        goal.addTargetParameters(far);
        Collection<ScienceGoal> clusters = new SourceClusterDetector(goal).splitScienceGoalIntoSourceClusters();
        assertEquals(2, clusters.size());
        SchedBlockObservingTimeCalculator calculator = new SchedBlockObservingTimeCalculator.Builder().scienceGoal(goal).build();
        double sum = 0;
        for (ScienceGoal cluster : calculator.getScienceGoalsWithClusters()) {
            sum += calculator.getTotalRequestedTime(cluster, Array.ARRAY_12M).getSecs();
        }
        // The overall total must equal the sum of the cluster totals, to a relative 1e-6.
        assertEquals(sum, calculator.getTotalRequestedTime(Array.ARRAY_12M).getSecs(), 1e-6 * sum);
        // The unsplit goal is not one of the calculator's clusters, so asking for its time throws.
        assertThrows(IllegalArgumentException.class, () -> calculator.getTotalRequestedTime(goal, Array.ARRAY_12M));
        // a neighbour within the cone joins the first source
        far.getSourceCoordinates().setAbsoluteCoordinatesInDegInSystem(84.8, -30, SkyCoordinates.SYSTEM_J2000);
        assertEquals(1, new SourceClusterDetector(goal).splitScienceGoalIntoSourceClusters().size());
    }

    @Test
    void sourcesOfOneNameAreAllKeptInTheClusters() throws Exception {
        ScienceGoal goal = ObservingTimeCalculatorTest.goal(0.2, -30);
        // Two sources share the name "far" at nearby positions; every cluster's targets are
        // counted so that none of the three is lost to the shared name.
        for (double ra : new double[] { 113.8, 113.9 }) {
            TargetParameters far = TargetParameters.createTargetParameters();
            far.setSourceName("far");
            far.getSourceCoordinates().setAbsoluteCoordinatesInDegInSystem(ra, -30, SkyCoordinates.SYSTEM_J2000);
            goal.addTargetParameters(far);
        }
        int targets = 0;
        for (ScienceGoal cluster : new SourceClusterDetector(goal).splitScienceGoalIntoSourceClusters()) {
            targets += cluster.getTargetParametersCount();
        }
        assertEquals(3, targets);
    }

    @Test
    void dataRatesComeFromTheGeneratedBlocksAndTheTimeTakingData() throws Exception {
        ScienceGoal goal = ObservingTimeCalculatorTest.goal(0.2, -30);
        ObservingTimeCalculator otc = new ObservingTimeCalculator(goal);
        // the peak: the data of an integration of each science window, over the integration time of the generated block
        SchedBlock sb = otc.getSBsViaSBGeneration(Array.ARRAY_12M).stream().filter(SchedBlock::is12mExtendedArraySB).findFirst().orElseThrow();
        double integration = sb.getScienceTargets().get(0).getSpectralSpec().getCorrelatorConfiguration().getIntegrationDuration().getSecs();
        ScienceSpectralWindow w = goal.getSpectralSetupParameters().getScienceSpectralWindow(0);
        // The first science window's volume per integration in MB, divided by the block's
        // integration time in seconds, must equal the peak in MB/s.
        double perIntegration = new DataRateCalculation(Array.ARRAY_12M).getSpectralWindowDataVolumePerInteg(w.getCorrConfigMode(), w.getAdvancedWindowSetup(),
                goal.getSpectralSetupParameters()).getContentInUnits(StorageVolume.UNIT_MB);
        double peak = otc.getPeakDataRate(Array.ARRAY_12M, false).getContentInUnits(DataRate.UNIT_MB_S);
        assertEquals(perIntegration / integration, peak, 1e-9 * peak);
        // the average is the peak over the time spent taking science data; the volume is the average over that time
        double taking = otc.getTotalRequestedTime(Array.ARRAY_12M, true, false, false).getSecs();
        double average = peak * taking / otc.getTotalRequestedTime(Array.ARRAY_12M, true, false, true).getSecs();
        assertEquals(average, otc.getAverageDataRate(Array.ARRAY_12M).getContentInUnits(DataRate.UNIT_MB_S), 1e-9 * peak);
        assertEquals(average * taking, otc.getDataVolume(Array.ARRAY_12M).getContentInUnits(StorageVolume.UNIT_MB), 1e-6 * average * taking);
        // a goal whose blocks cannot be generated has no rate
        assertEquals(0, new ObservingTimeCalculator(ObservingTimeCalculatorTest.goal(0.2, 70)).getPeakDataRate(Array.ARRAY_12M, false).getContentInUnits(DataRate.UNIT_MB_S), 0);
    }
}
