/*
 * Tests a band 3 spectral setup with the baseline correlator. It covers the naming and indexing of
 * basebands, the local-oscillator and sideband choice made by calculateCorrelatorSetup, filtering
 * windows by frequency, data rates summed over basebands, and lookup of correlator modes and
 * receiver bands. The baseBand helper lays out each baseband's center frequency in GHz before the
 * setup calculation reads it. setUp gives every test a new spec.
 */
package alma.obsprep.bo.schedblock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.obsprep.bo.annotations.BaseBand;
import alma.obsprep.bo.enumerations.ArrayRequested;
import alma.obsprep.bo.enumerations.CorrFilter;
import alma.obsprep.bo.enumerations.CorrPolarization;
import alma.obsprep.bo.enumerations.SideBandUse;
import alma.valuetypes.DataRate;
import alma.valuetypes.Frequency;
import alma.valuetypes.Velocity;

import java.util.Optional;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SpectralSpecTest {

    private SpectralSpec ss;

    /**
     * Sets only the center frequency, in GHz; sideband preference and spectral windows are left as
     * created.
     */
    private BaseBand baseBand(double restGHz) {
        BaseBand bb = ss.addNewBaseBand();
        bb.getBaseBandConfig().setCenterFrequency(Frequency.createFrequencyGHZ(restGHz));
        return bb;
    }

    @BeforeEach
    void setUp() {
        ss = SpectralSpec.createSpectralSpecWithBLCorrelatorConfiguration(Optional.of(ReceiverBand.getReceiverBand(3)));
    }

    @Test
    void basebandsTakeTheFirstFreeName() {
        BaseBand a = baseBand(100);
        BaseBand b = baseBand(102);
        // Names start at BB_1 while indices start at 0, so the second baseband has index 1.
        assertEquals("BB_1", a.getBaseBandConfig().getBaseBandName());
        assertEquals(1, b.getBaseBandIndex());
        // Removing BB_1 leaves one specification. A baseband inserted at position 0 then takes the
        // freed name BB_1, and b keeps index 1.
        ss.removeBaseBand(a);
        assertEquals(1, ss.getFrequencySetup().getBaseBandSpecificationCount());
        assertEquals("BB_1", ss.addNewBaseBand(0, false).getBaseBandConfig().getBaseBandName());
        assertSame(b, ss.getBaseBand(1));
        assertEquals(4, SpectralSpec.maxBaseBandCount());
    }

    @Test
    void losPutTheBasebandsInTheUpperSidebandByDefault() throws Exception {
        BaseBand a = baseBand(100);
        baseBand(102);
        // With no sideband preference set, the test expects LO1 at 95 GHz, an LO2 of 8 GHz and an
        // unchanged 100 GHz sky center for the first baseband, which lands in the upper sideband.
        // No feedback is produced.
        ss.calculateCorrelatorSetup(Velocity.createVelocity());
        assertEquals(95.0, ss.getLO1Frequency().getContentInGHz(), 1e-9);
        BaseBandSpecification spec = a.getBaseBandConfig().getBaseBandSpecification();
        assertEquals(8.0, spec.getLO2Frequency().getContentInGHz(), 1e-9);
        assertEquals(100.0, spec.getActualBaseBandCenterFrequencySky().getContentInGHz(), 1e-9);
        assertEquals(SideBandUse.SIDEBANDUSE_USB, a.getBaseBandConfig().getSideBandUse());
        assertNull(ss.getFeedbackInfo());
        // Filtering needs a spectral window in every baseband, as windowsAreNeededToFilter shows.
        // The highest and lowest then come from the 102 and 100 GHz basebands.
        a.getBaseBandConfig().addNewSpectralWindow();
        ss.getBaseBandConfig().get(1).addNewSpectralWindow();
        assertEquals(102.0, ss.getFilteredSpectralWindow(SpectralSpec.FilteringCriteria.HIGHESTFREQUENCY).getContentInGHz(), 1e-9);
        assertEquals(100.0, ss.getFilteredSpectralWindow(SpectralSpec.FilteringCriteria.LOWESTFREQUENCY).getContentInGHz(), 1e-9);
    }

    @Test
    void lowerSidebandPreferenceTunesHighAndBasebandsOutsideTheIfAreReported() {
        BaseBand a = baseBand(86);
        baseBand(114);
        // Preferring the lower sideband for the 86 GHz baseband moves LO1 above it to 106 GHz.
        // Feedback is then produced, and its details name BB_1.
        a.getBaseBandConfig().getBaseBandSpecification().setSideBandPreference(BaseBandSpecification.SIDEBANDPREFERENCE_LSB);
        ss.calculateCorrelatorSetup(Velocity.createVelocity());
        assertEquals(106.0, ss.getLO1Frequency().getContentInGHz(), 1e-9);
        assertEquals(SideBandUse.SIDEBANDUSE_LSB, a.getBaseBandConfig().getSideBandUse());
        assertNotNull(ss.getFeedbackInfo());
        assertTrue(ss.getFeedbackInfo().getDetails().contains("BB_1"));
    }

    @Test
    void dataRateIsWorkedOutForAnArrayAndSummedOverBasebands() {
        baseBand(100);
        baseBand(102);
        // Narrows the set from the TDM lookup to dual polarization and takes its mode, which
        // correlatorModesAreFoundByTheirProperties shows is the only one.
        CorrConfigMode tdm = OTConfigModeDecoder.getInstance().findMode(CorrPolarization.DOUBLE,
                OTConfigModeDecoder.getInstance().findMode(CorrFilter.TDM)).iterator().next();
        for (AbstractBaseBandConfig bbc : ss.getBaseBandConfig()) {
            // Every baseband gets one window in that mode.
            AbstractSpectralWindow w = (AbstractSpectralWindow) bbc.addNewSpectralWindow();
            w.setCorrConfigMode(tdm);
            w.publishCorrConfigMode();
        }
        // Before the rate is worked out for an array, the spec reports zero.
        assertEquals(0.0, ss.getInstantaneousDataRate().getContent());
        AbstractCorrelatorConfiguration cc = ss.getCorrelatorConfiguration();
        // After the calculation for the 12 m array, the total is positive and equals the sum of
        // the per-baseband rates.
        cc.getDataRateCalculator().updateDataRateForConfig(cc, ArrayRequested.TWELVE_M);
        double total = ss.getInstantaneousDataRate().getContentInUnits(DataRate.UNIT_MB_S);
        assertTrue(total > 0);
        double sum = 0;
        for (AbstractBaseBandConfig bbc : ss.getBaseBandConfig()) {
            sum += bbc.getBaseBandSpecification().getInstantaneousDataRate().getContentInUnits(DataRate.UNIT_MB_S);
        }
        assertEquals(total, sum, 1e-9);
    }

    @Test
    void windowsAreNeededToFilter() {
        baseBand(100);
        assertThrows(SpectralSpec.IncompleteCorrelatorSetupFoundException.class,
                () -> ss.getFilteredSpectralWindow(SpectralSpec.FilteringCriteria.LOWESTFREQUENCY));
    }

    @Test
    void correlatorModesAreFoundByTheirProperties() {
        OTConfigModeDecoder decoder = OTConfigModeDecoder.getInstance();
        Set<CorrConfigMode> tdm = decoder.findMode(CorrPolarization.DOUBLE, decoder.findMode(CorrFilter.TDM));
        // Filtering by TDM and then by dual polarization leaves exactly one mode, with 128
        // channels. fromString on its toString returns the same instance, and an unknown name
        // gives INVALID_CORRCONFIGMODE instead of null or an exception.
        assertEquals(1, tdm.size());
        CorrConfigMode mode = tdm.iterator().next();
        assertEquals(128, mode.getNominalChannels());
        assertSame(mode, CorrConfigMode.fromString(mode.toString()));
        assertSame(CorrConfigMode.INVALID_CORRCONFIGMODE, CorrConfigMode.fromString("no such mode"));
        // The two frequencies, the dual-polarization set and the two flags together match exactly
        // one mode, with 3840 channels.
        Set<CorrConfigMode> fdm = decoder.findMode(Frequency.createFrequencyMHZ(1875), Frequency.createFrequencyMHZ(0.48828125),
                decoder.findMode(CorrPolarization.DOUBLE), true, false);
        assertEquals(1, fdm.size());
        assertEquals(3840, fdm.iterator().next().getNominalChannels());
    }

    @Test
    void receiverBandsAreFoundByFrequency() throws Exception {
        // 100 GHz is in band 3, while 86 GHz falls in two bands. An unknown name gives
        // ILLEGAL_RECEIVER, a frequency in no band such as 60 GHz throws IllegalArgumentException,
        // and band 9 is double-sideband.
        assertEquals(3, ReceiverBand.getReceiverBand(Frequency.createFrequencyGHZ(100)).getNumber());
        assertEquals(2, ReceiverBand.getReceiverBands(java.util.List.of(Frequency.createFrequencyGHZ(86))).size());
        assertSame(ReceiverBand.ILLEGAL_RECEIVER, ReceiverBand.getReceiverBand("ALMA_RB_11"));
        assertThrows(IllegalArgumentException.class, () -> ReceiverBand.getReceiverBand(Frequency.createFrequencyGHZ(60)));
        assertEquals(SpectralSpec.RECEIVERTYPE_DSB, ReceiverBand.getReceiverBand(9).getType());
    }
}
