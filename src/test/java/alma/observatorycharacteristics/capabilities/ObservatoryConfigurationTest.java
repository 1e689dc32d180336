/*
 * Checks that the observatory configuration read from XML reaches its singleton readers: site,
 * scheduling-block settings, capabilities and policies. The first test samples scalar and list
 * values from each. The second covers per-band and per-array lookups, the two-way array mapping,
 * and what unknown keys return. Where the configured value should come through exactly, the delta
 * is 0.0.
 */
package alma.observatorycharacteristics.capabilities;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.observatorycharacteristics.configuration.OTXMLConfigurationReader;
import alma.observatorycharacteristics.configuration.PrincipalALMAArrayType;
import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.observatorycharacteristics.sbconfiguration.AlmaSBConfiguration;
import alma.observatorycharacteristics.site.SiteCharacteristics;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.Latitude;

import java.util.List;

import org.junit.jupiter.api.Test;

class ObservatoryConfigurationTest {

    @Test
    void readsTheObservatoryConfigurationFromItsXml() {
        SiteCharacteristics site = SiteCharacteristics.getInstance();
        assertEquals("ALMA", site.getObsName());
        // Latitude is read back in degrees, and south latitudes are negative.
        assertEquals(-23.022886, site.getObsLatitude().getContentInUnits(Latitude.UNIT_DEG), 1e-9);
        assertEquals(List.of(3, 6, 7), AlmaSBConfiguration.getInstance().getTpAmpCalBands());

        AlmaCapabilities caps = AlmaCapabilities.getInstance();
        // Frequencies become strings in the unit given, so index 1 shows the second continuum
        // frequency, 97.5 GHz, as 97500.0 MHz.
        String[] continuum = OTConfigurationHelper.getFrequencyListAsStr(caps.getContinuumFrequencies(), Frequency.UNIT_MHZ);
        assertEquals("97500.0", continuum[1]);
        assertArrayEquals(new String[] {"100.0", "239.0", "346.6"},
                OTConfigurationHelper.getSolarFrequenciesAsStr(caps.getSolarBands(), Frequency.UNIT_GHZ));
        assertEquals(1, caps.getSolarBandsForFullPolarization().size());
        assertEquals(88.5, caps.getElLimit().getContentInUnits(Angle.UNIT_DEG), 0.0);
        assertEquals(3, caps.getVLBIBands().getVLBIBands().get(0).getBand());
        assertEquals(4, caps.getObservingModeList().length);

        AlmaPolicies policies = AlmaPolicies.getInstance();
        assertEquals("Large Program", policies.getProposalTypeForCode("L"));
        assertEquals("V", policies.getCodeForProposalType("VLBI"));
        assertTrue(List.of(policies.getScienceKeywords(policies.getScienceCodeForCategory("Stellar evolution and the Sun"))).contains("The Sun"));
        assertEquals(10.0, policies.getMaxConeDiameter().getContentInUnits(Angle.UNIT_DEG), 0.0);
        assertEquals(70.0, policies.getMax12mDataRateMBPS(), 0.0);
        assertEquals(4.0, policies.getMinAdvisedTimeMargin().getContentInUnits("d"), 0.0);
    }

    @Test
    void answersPerBandAndPerArrayAndRefusesUnknownKeys() throws Exception {
        AlmaCapabilities caps = AlmaCapabilities.getInstance();
        // Total power antenna counts depend on the band: 2 in band 1 and 3 in band 3.
        assertEquals(2, caps.getNumAntennas(Array.ARRAY_TP, 1));
        assertEquals(3, caps.getNumAntennas(Array.ARRAY_TP, 3));
        assertEquals(43, caps.getNominalNumAntennas(Array.ARRAY_12M));
        assertTrue(caps.getSpectralScanReceiverBands().stream().anyMatch(b -> b.getNumber() == 8));
        assertTrue(caps.getTPSpectralScanReceiverBands().stream().noneMatch(b -> b.getNumber() == 1 || b.getNumber() == 8));
        // The list starts with ALMA_RB_01 and then ALMA_RB_03, with no band 2 entry between them.
        assertEquals(List.of("ALMA_RB_01", "ALMA_RB_03"), caps.getAvailableReceiverBands().subList(0, 2));
        // assertSame checks identity: the second band-to-band entry is the very instance that the
        // band-9 lookup returns.
        assertSame(ReceiverBand.getReceiverBand(9), caps.getDGCB2BReceiverBands().stream().skip(1).findFirst().orElseThrow());

        // The lookup keys on band and frequency, and the unit does not matter. 679000 MHz in band
        // 9 matches with four baseband centres, while 680 GHz in band 9 or 679 GHz in band 7 gives
        // an empty Optional.
        assertEquals(4, caps.getNonStandardSingleContinuumCentralFrequencies(9, Frequency.createFrequencyMHZ(679000.0))
                .orElseThrow().basebandCentralFrequencies().size());
        assertTrue(caps.getNonStandardSingleContinuumCentralFrequencies(9, Frequency.createFrequencyGHZ(680.0)).isEmpty());
        assertTrue(caps.getNonStandardSingleContinuumCentralFrequencies(7, Frequency.createFrequencyGHZ(679.0)).isEmpty());

        // For every Array value, mapping it to its principal type and back returns the same
        // constant.
        for (Array a : Array.values()) {
            assertSame(a, OTConfigurationHelper.mapPrincipalArray(OTConfigurationHelper.mapPrincipalArray(a)));
        }
        assertEquals(PrincipalALMAArrayType.ACA_7_M, OTConfigurationHelper.mapPrincipalArray(Array.ARRAY_7M));

        AlmaPolicies policies = AlmaPolicies.getInstance();
        // Unknown keys do not throw: an unknown proposal code gives null, and an unknown science
        // category gives an empty keyword array.
        assertNull(policies.getProposalTypeForCode("Z"));
        assertEquals("Director's Discretionary Time", policies.getProposalTypeForCode("A"));
        assertEquals(0, policies.getScienceKeywords("no such category").length);

        // Setting Telescope to a name with no configuration makes the reader throw. The finally
        // clears the property so it cannot leak into later code, even when the assertion fails.
        System.setProperty("Telescope", "NoSuchTelescope");
        try {
            assertThrows(OTXMLConfigurationReader.InvalidOTCOnfigurationException.class,
                    () -> OTXMLConfigurationReader.getInstance().getOTConfiguration());
        } finally {
            System.clearProperty("Telescope");
        }
        // Once the property is cleared, a fresh read yields ALMA again, so the failed read leaves
        // no lasting effect on later reads.
        assertEquals("ALMA", OTXMLConfigurationReader.getInstance().getOTConfiguration().getSiteCharacteristics().getObservatoryName());
    }
}
