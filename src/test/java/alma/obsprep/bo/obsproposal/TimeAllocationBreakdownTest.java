/*
 * Tests how a time allocation breakdown shares a proposal's time among the executives. A new
 * breakdown holds one entry per known executive, with all the time on CL. Fractions can be set,
 * added to and cleared, and two checks test that no time is left on the shared NA_EA entry and
 * that the fractions add up to one. The later tests allocate time from real proposals, where the
 * proposal type and the investigators' executives decide the shares.
 */
package alma.obsprep.bo.obsproposal;

import static alma.obsprep.bo.obsproposal.ExecutiveFraction.NAME_CL;
import static alma.obsprep.bo.obsproposal.ExecutiveFraction.NAME_EA;
import static alma.obsprep.bo.obsproposal.ExecutiveFraction.NAME_EU;
import static alma.obsprep.bo.obsproposal.ExecutiveFraction.NAME_NA;
import static alma.obsprep.bo.obsproposal.ExecutiveFraction.NAME_NA_EA;
import static alma.obsprep.bo.obsproposal.ExecutiveFraction.NAME_OTHER;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.observatorycharacteristics.policies.AlmaPolicies;

import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

class TimeAllocationBreakdownTest {

    private final TimeAllocationBreakdown breakdown = TimeAllocationBreakdown.createTimeAllocationBreakdown();

    private double fraction(String executive) {
        return breakdown.getExecutiveFraction(executive).getTimeFraction();
    }

    @Test
    void newBreakdownListsEveryExecutiveWithAllTimeToChile() {
        assertArrayEquals(ExecutiveFraction.getKnownNameList(),
                Stream.of(breakdown.getExecutiveFraction()).map(ExecutiveFraction::getName).toArray());
        assertEquals(1.0, fraction(NAME_CL));
        assertTrue(breakdown.testExecutives());
        assertTrue(breakdown.testTotal());
        // toString lists every entry as name, colon and fraction to two decimals, each followed by
        // a comma.
        assertEquals("EU:0.00,NA:0.00,EA:0.00,CL:1.00,NA_EA:0.00,OTHER:0.00,", breakdown.toString());
    }

    @Test
    void sharedNorthAmericaEastAsiaTimeIsSplitInHalves() {
        breakdown.clearTimeFraction();
        // Time added to NA_EA goes half to NA and half to EA, so 0.5 gives 0.25 each. With the
        // other 0.5, NA ends at 0.75 and NA_EA stays at 0.
        breakdown.addExecutiveFractionValue(NAME_NA_EA, 0.5);
        breakdown.addExecutiveFractionValue(NAME_NA, 0.5);
        assertEquals(0.75, fraction(NAME_NA), 1e-12);
        assertEquals(0.25, fraction(NAME_EA), 1e-12);
        assertEquals(0.0, fraction(NAME_NA_EA));
        assertTrue(breakdown.testExecutives());
        assertTrue(breakdown.testTotal());
    }

    @Test
    void checksFindTimeLeftOnTheSharedEntryAndBadTotals() {
        breakdown.setExecutiveFraction(NAME_NA_EA, 0.1);
        // A fraction set directly on NA_EA fails the executive check.
        assertFalse(breakdown.testExecutives());

        breakdown.clearTimeFraction();
        breakdown.setExecutiveFraction(NAME_EU, 0.999995);
        // The total check has a small tolerance: 0.999995 counts as one, but 0.9999 does not, and
        // neither does 1.4999 after adding 0.5.
        assertTrue(breakdown.testTotal());
        breakdown.setExecutiveFraction(NAME_EU, 0.9999);
        assertFalse(breakdown.testTotal());
        breakdown.addExecutiveFractionValue(NAME_EU, 0.5);
        assertFalse(breakdown.testTotal());
    }

    @Test
    void unknownExecutiveIsRejectedWhenTheEntriesAreCompleteAndResetsThemOtherwise() {
        // While all entries are present, set and add refuse an unknown name, and a lookup for it
        // returns null.
        assertThrows(IllegalArgumentException.class, () -> breakdown.setExecutiveFraction("XX", 1));
        assertThrows(IllegalArgumentException.class, () -> breakdown.addExecutiveFractionValue("XX", 1));
        assertTrue(breakdown.getExecutiveFraction("XX") == null);

        breakdown.clearExecutiveFraction();
        assertFalse(breakdown.testExecutives());
        // Once the entries are cleared, the check fails. Adding under an unknown name then
        // restores the full default set, with CL at 1.0.
        breakdown.addExecutiveFractionValue("XX", 0.3);
        assertTrue(breakdown.testExecutives());
        assertEquals(1.0, fraction(NAME_CL));
    }

    /**
     * Builds a proposal of the given policy type code, whose principal investigator and
     * co-principal investigators belong to the given executives.
     */
    private static ObsProposal proposal(String typeCode, String piExecutive, String... coPiExecutives) {
        ObsProposal proposal = ObsProposal.createObsProposal();
        proposal.setProposalTypeString(AlmaPolicies.getInstance().getProposalTypeForCode(typeCode));
        proposal.getPrincipalInvestigator().setAssociatedExec(piExecutive);
        Investigator[] coPis = new Investigator[coPiExecutives.length];
        for (int i = 0; i < coPis.length; i++) {
            coPis[i] = Investigator.createInvestigator();
            coPis[i].setAssociatedExec(coPiExecutives[i]);
        }
        proposal.setCoPrincipalInvestigator(coPis);
        return proposal;
    }

    private static double allocated(ObsProposal proposal, String executive) {
        return proposal.getProposalFeedback().getTimeAllocationBreakdown().getExecutiveFraction(executive).getTimeFraction();
    }

    @Test
    void standardProposalChargesAllItsTimeToThePiExecutiveEachTimeItIsAllocated() {
        ObsProposal standard = proposal("S", NAME_EU, NAME_EA);
        TimeAllocationBreakdown b = standard.getProposalFeedback().getTimeAllocationBreakdown();
        // Allocating twice still leaves 1.0 on EU, so each allocation starts over rather than
        // adding. In a standard proposal, the co-PI's EA gets nothing.
        b.allocateTimeToExecutives();
        b.allocateTimeToExecutives();
        assertEquals(1.0, allocated(standard, NAME_EU));
        assertEquals(0.0, allocated(standard, NAME_CL));
        assertEquals(0.0, allocated(standard, NAME_EA));
        assertTrue(b.testExecutives() && b.testTotal());
    }

    @Test
    void largeProgramSharesItsTimeEquallyBetweenPiAndCoPis() {
        // The co-PI with an empty executive is left out, so the time is halved between the PI and
        // the EU co-PI. The PI's NA_EA half then splits again into 0.25 each for NA and EA.
        ObsProposal large = proposal("L", NAME_NA_EA, NAME_EU, "");
        large.getProposalFeedback().getTimeAllocationBreakdown().allocateTimeToExecutives();
        assertEquals(0.5, allocated(large, NAME_EU), 1e-12);
        assertEquals(0.25, allocated(large, NAME_NA), 1e-12);
        assertEquals(0.25, allocated(large, NAME_EA), 1e-12);
        assertEquals(0.0, allocated(large, NAME_NA_EA));
    }

    @Test
    void vlbiProposalIsSharedEquallyAndAPiWithoutExecutiveLeavesTheTimeUnallocated() {
        ObsProposal vlbi = proposal("S", NAME_OTHER, NAME_CL);
        // The VLBI type overrides the standard code, and VLBI time is shared equally, as in a
        // large program.
        vlbi.setProposalTypeString("VLBI");
        vlbi.getProposalFeedback().getTimeAllocationBreakdown().allocateTimeToExecutives();
        assertEquals(0.5, allocated(vlbi, NAME_OTHER), 1e-12);
        assertEquals(0.5, allocated(vlbi, NAME_CL), 1e-12);

        ObsProposal noExecutive = proposal("S", null);
        TimeAllocationBreakdown b = noExecutive.getProposalFeedback().getTimeAllocationBreakdown();
        b.allocateTimeToExecutives();
        // With no executive for the principal investigator, nothing is allocated, so the fractions
        // do not add up to one.
        assertFalse(b.testTotal());
    }
}
