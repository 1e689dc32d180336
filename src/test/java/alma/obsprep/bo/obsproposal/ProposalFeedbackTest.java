/*
 * Tests the feedback attached to a proposal: filling it for a proposal with no science goals, and
 * the receiver time, data rate and time allocation breakdowns it holds. The breakdowns create
 * their entries on demand by name or band and keep one entry per key. The tests check this through
 * repeated lookups and rejected duplicates.
 */
package alma.obsprep.bo.obsproposal;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import alma.obsprep.bo.obsproposal.data.ArrayTimeData;
import alma.obsprep.services.experts.InvalidReceiverBandException;
import alma.valuetypes.DataRate;
import alma.valuetypes.StorageVolume;
import alma.valuetypes.Time;

import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

class ProposalFeedbackTest {

    @Test
    void fillingTheFeedbackOfAProposalWithoutGoalsGivesZeroTimesAndRatesAndAllocatesTheTime() throws Exception {
        ObsProposal proposal = ObsProposal.createObsProposal();
        proposal.getPrincipalInvestigator().setAssociatedExec(ExecutiveFraction.NAME_EA);
        ProposalFeedback feedback = proposal.getProposalFeedback();
        // This band 7 entry is set before filling. The empty receiver breakdown afterwards shows
        // that filling rebuilds it from the goals, and here there are none.
        feedback.getReceiverTimeBreakdown().getReceiverTime("ALMA_RB_07").getTime().setContentAndUnit(2, Time.UNIT_H);
        feedback.fill();
        // Filling twice gives the same result as filling once, so fill does not accumulate.
        feedback.fill();

        assertSame(proposal, feedback.getObsProposal());
        // With no goals, the total integration time is reported as −999 h rather than zero.
        assertEquals(-999.0, feedback.getEstimatedTotalIntegrationTime().getContentInUnits(Time.UNIT_H), 1e-9);
        ArrayDataRates[] rates = feedback.getDataRateBreakdown().getArrayDataRates();
        // Data rates are listed for the 12m, 7m and TP arrays in that order, and all are zero.
        assertArrayEquals(new String[] {ArrayDataRates.ARRAYNAME_TWELVE_M, ArrayDataRates.ARRAYNAME_SEVEN_M, ArrayDataRates.ARRAYNAME_TP_ARRAY},
                Stream.of(rates).map(ArrayDataRates::getArrayName).toArray());
        for (ArrayDataRates r : rates) {
            assertEquals(0.0, r.getEstimatedMaximumDataRate().getContentInUnits(DataRate.UNIT_MB_S));
            assertEquals(0.0, r.getEstimatedAverageDataRate().getContentInUnits(DataRate.UNIT_MB_S));
            assertEquals(0.0, r.getEstimatedDataVolume().getContentInUnits(StorageVolume.UNIT_GB));
        }
        ArrayTime[] times = feedback.getArrayTimeBreakdown().getArrayTime();
        // Array times come in a fixed order: ACA, 7m, TP, 12m and then all of ALMA. Each is zero
        // without goals.
        assertArrayEquals(new String[] {ArrayTimeData.ARRAYNAME_ACA, ArrayTimeData.ARRAYNAME_SEVEN_M, ArrayTimeData.ARRAYNAME_TP_ARRAY,
                ArrayTimeData.ARRAYNAME_TWELVE_M, ArrayTimeData.ARRAYNAME_ALMA}, Stream.of(times).map(ArrayTime::getArrayName).toArray());
        for (ArrayTime t : times) {
            assertEquals(0.0, t.getEstimatedTime().getContentInUnits(Time.UNIT_H));
        }
        assertEquals(0, feedback.getReceiverTimeBreakdown().getReceiverTime().length);
        // With an EA principal investigator, all the time goes to EA.
        assertEquals(1.0, feedback.getTimeAllocationBreakdown().getExecutiveFraction(ExecutiveFraction.NAME_EA).getTimeFraction());
    }

    @Test
    void receiverTimesAreKeptOncePerBand() throws Exception {
        ReceiverTimeBreakdown breakdown = ReceiverTimeBreakdown.createReceiverTimeBreakdown();
        Time band3 = breakdown.getReceiverTime("ALMA_RB_03").getTime();
        // Both lookups return the same entry, so the times add: 1 h + 30 min = 1.5 h in a single
        // band 3 entry.
        band3.aggregate(Time.createTime(1, Time.UNIT_H));
        breakdown.getReceiverTime("ALMA_RB_03").getTime().aggregate(Time.createTime(30, Time.UNIT_MIN));
        assertEquals(1.5, band3.getContentInUnits(Time.UNIT_H), 1e-9);
        assertEquals(1, breakdown.getReceiverTime().length);

        ReceiverTime replacement = ReceiverTime.createReceiverTime("ALMA_RB_03");
        replacement.setTime(Time.createTime(4, Time.UNIT_H));
        // Setting an entry for a band already present replaces the old entry and adopts the new
        // one as a child.
        breakdown.setReceiverTime(replacement);
        assertArrayEquals(new ReceiverTime[] {replacement}, breakdown.getReceiverTime());
        assertSame(breakdown, replacement.getParent());

        // Adding a second entry for a band is refused, whether it is inserted at an index or
        // appended.
        assertThrows(IllegalArgumentException.class, () -> breakdown.addReceiverTime(0, ReceiverTime.createReceiverTime("ALMA_RB_03")));
        assertThrows(IllegalArgumentException.class, () -> breakdown.addReceiverTime(ReceiverTime.createReceiverTime("ALMA_RB_03")));
        assertThrows(IllegalArgumentException.class, () -> breakdown.getReceiverTime("ALMA_RB_42"));
        ReceiverTime unknown = ReceiverTime.createReceiverTime();
        unknown.setReceiverBand("ALMA_RB_42");
        // An unknown band gets an IllegalArgumentException on lookup but an
        // InvalidReceiverBandException on set. Neither one changes the breakdown.
        assertThrows(InvalidReceiverBandException.class, () -> breakdown.setReceiverTime(unknown));
        assertEquals(1, breakdown.getReceiverTime().length);
    }

    @Test
    void knownValidBandsLeaveOutTheUndefinedBand() {
        String[] valid = ReceiverTime.getKnownValidReceiverBandList();
        // The valid list is the known list minus the undefined band, and it runs from band 1 to
        // band 10.
        assertEquals(ReceiverTime.getKnownReceiverBandList().length - 1, valid.length);
        assertEquals("ALMA_RB_01", valid[0]);
        assertEquals("ALMA_RB_10", valid[valid.length - 1]);
    }

    @Test
    void dataRatesOfAnArrayAreMadeOnceWithZeroValues() {
        DataRateBreakdown breakdown = DataRateBreakdown.createDataRateBreakdown();
        ArrayDataRates twelve = breakdown.getArrayDataRates(ArrayDataRates.ARRAYNAME_TWELVE_M);
        twelve.getEstimatedMaximumDataRate().setContentAndUnit(DataRate.createDataRate(12, DataRate.UNIT_MB_S));
        // The second lookup returns the entry already made, so the 12 MB/s set on it stays and the
        // volume keeps its zero.
        assertSame(twelve, breakdown.getArrayDataRates(ArrayDataRates.ARRAYNAME_TWELVE_M));
        assertEquals(1, breakdown.getArrayDataRates().length);
        assertEquals(0.0, twelve.getEstimatedDataVolume().getContentInUnits(StorageVolume.UNIT_GB));
        assertEquals(12.0, twelve.getEstimatedMaximumDataRate().getContentInUnits(DataRate.UNIT_MB_S), 1e-9);
    }
}
