/*
 * Checks validation and data-rate calculation for a baseline correlator configuration in a 12-m
 * scheduling block on band 3. Before each test, a fresh spectral spec gets two basebands at 100
 * and 102 GHz, each with one dual-polarisation TDM window, and its correlator setup is calculated.
 * Tests then add basebands and read the error descriptions from CorrelatorConfigValidator. They
 * also run the wrapper's checks under the default 4-quadrant type and the 2-quadrant type chosen
 * by a system property, and compare data rates for the 12-m and 7-m arrays.
 */
package alma.obsprep.ot.valdef.corrconfig;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.ACS.stringSeqHolder;
import alma.obsprep.bo.enumerations.ArrayRequested;
import alma.obsprep.bo.enumerations.CorrFilter;
import alma.obsprep.bo.enumerations.CorrPolarization;
import alma.obsprep.bo.obsproject.ControlBlock;
import alma.obsprep.bo.schedblock.AbstractBaseBandConfig;
import alma.obsprep.bo.schedblock.AbstractCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.AbstractSpectralWindow;
import alma.obsprep.bo.schedblock.CorrConfigMode;
import alma.obsprep.bo.schedblock.OTConfigModeDecoder;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.ot.valdef.DefaultProblemListModel;
import alma.valuetypes.DataRate;
import alma.valuetypes.Frequency;
import alma.valuetypes.Time;
import alma.valuetypes.Velocity;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The checks of a 12-m correlator configuration against the correlator, and its data rates. */
class CorrelatorConfigurationRulesTest {

    /**
     * Rebuilt before each test, so additions in one test do not carry over.
     */
    private SpectralSpec ss;
    private AbstractCorrelatorConfiguration cc;

    @BeforeAll
    static void init() throws Exception {
        // Support classes are initialised once for the whole class.
        InitServices.initModelSupportClasses();
    }

    @BeforeEach
    void setUp() {
        SchedBlock sb = SchedBlock.createSchedBlock();
        sb.getObsUnitControl().setArrayRequested(ControlBlock.ARRAYREQUESTED_TWELVE_M);
        ss = SpectralSpec.createSpectralSpecWithBLCorrelatorConfiguration(Optional.of(ReceiverBand.getReceiverBand(3)));
        sb.addSpectralSpec(ss);
        cc = ss.getCorrelatorConfiguration();
        cc.getIntegrationDuration().setContentAndUnit(1.008, Time.UNIT_S);
        baseBand(100, true);
        baseBand(102, true);
        // The setup is calculated only after both basebands and their windows exist.
        ss.calculateCorrelatorSetup(Velocity.createVelocity());
    }

    private AbstractBaseBandConfig baseBand(double restGHz, boolean withWindow) {
        AbstractBaseBandConfig bbc = ss.addNewBaseBand().getBaseBandConfig();
        bbc.setCenterFrequency(Frequency.createFrequencyGHZ(restGHz));
        if (withWindow) {
            OTConfigModeDecoder decoder = OTConfigModeDecoder.getInstance();
            // Narrows the TDM modes to those with double polarisation and takes the first; next()
            // throws if there is none.
            CorrConfigMode tdm = decoder.findMode(CorrPolarization.DOUBLE, decoder.findMode(CorrFilter.TDM)).iterator().next();
            AbstractSpectralWindow w = (AbstractSpectralWindow) bbc.addNewSpectralWindow();
            w.setCorrConfigMode(tdm);
            w.publishCorrConfigMode();
        }
        return bbc;
    }

    /**
     * Descriptions are collected in the order the problem list iterates them.
     */
    private List<String> errors() {
        DefaultProblemListModel plm = new DefaultProblemListModel();
        new CorrelatorConfigValidator().validate(cc, plm);
        List<String> errors = new ArrayList<>();
        plm.iterator().forEachRemaining(p -> errors.add(p.getDescription()));
        return errors;
    }

    @Test
    void aConfigurationWithinTheCorrelatorsLimitsPasses() {
        assertEquals(List.of(), errors());
    }

    @Test
    void basebandsNeedWindowsAndDistinctNames() {
        // A third baseband has no window and takes the name BB_1, which another baseband already
        // has, so both rules report, in this order.
        baseBand(104, false).setBaseBandName("BB_1");
        assertEquals(List.of("Baseband BB_1 has no spectral window", "Baseband Name BB_1 is duplicated"), errors());
    }

    @Test
    void theCorrelatorTypeLimitsTheBasebands() throws Exception {
        // Three basebands in all.
        baseBand(104, true);
        BLCorrConfigValidatorWrapper full = new BLCorrConfigValidatorWrapper();
        assertEquals("CORRELATOR_12M_4QUADRANT", full.getCorrelatorType());
        stringSeqHolder errors = new stringSeqHolder();
        assertTrue(full.validateSpectralSpec(ss, full.getMaxNumAntennas(cc), errors));
        // The correlator type is set before the second wrapper is built, and cleared in finally so
        // other tests get the default 4-quadrant type.
        System.setProperty("BLCorrelator", "CORRELATOR_12M_2QUADRANT");
        try {
            BLCorrConfigValidatorWrapper half = new BLCorrConfigValidatorWrapper();
            assertTrue(!half.validateSpectralSpec(ss, half.getMaxNumAntennas(cc), errors));
            // With three basebands, the 2-quadrant check fails with this single message in the
            // holder.
            assertArrayEquals(new String[] {"The correlator takes at most 2 basebands, the configuration has 3"}, errors.value);
        } finally {
            System.clearProperty("BLCorrelator");
        }
    }

    @Test
    void dataRatesGrowWithTheAntennasAndAddUpOverBasebands() throws Exception {
        CorrelatorConfigDataRate rates = new CorrelatorConfigDataRate(cc);
        // The total is 0 until a rate update is run.
        assertEquals(0, rates.getConfigTotalDataRate().getContent());
        rates.updateDataRateForConfig(cc);
        double twelve = rates.getConfigTotalDataRate().getContentInUnits(DataRate.UNIT_MB_S);
        assertTrue(twelve > 0);
        double sum = 0;
        for (AbstractBaseBandConfig bbc : ss.getBaseBandConfig()) {
            DataRate[] spw = rates.getSpectralWindowDataRates(bbc);
            assertEquals(1, spw.length);
            // Each baseband has one window, and that window's rate is below its baseband's total.
            assertTrue(spw[0].getContentInUnits(DataRate.UNIT_MB_S) < rates.getBasebandTotalDataRate(bbc).getContentInUnits(DataRate.UNIT_MB_S));
            sum += rates.getBasebandTotalDataRate(bbc).getContentInUnits(DataRate.UNIT_MB_S);
        }
        // The baseband totals must add up to the configuration total, to a relative 1e-9.
        assertEquals(twelve, sum, 1e-9 * twelve);
        // Recomputed for the 7-m array, the total comes out below the 12-m figure.
        rates.updateDataRateForConfig(cc, ArrayRequested.SEVEN_M);
        assertTrue(rates.getConfigTotalDataRate().getContentInUnits(DataRate.UNIT_MB_S) < twelve);
    }
}
