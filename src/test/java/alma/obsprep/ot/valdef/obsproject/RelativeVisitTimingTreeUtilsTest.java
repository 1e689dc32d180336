package alma.obsprep.ot.valdef.obsproject;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.VisitConstraint;
import alma.valuetypes.Time;

import java.util.List;

import org.junit.jupiter.api.Test;

class RelativeVisitTimingTreeUtilsTest {

    /** Visit {@code id} starts {@code delayMin} (± {@code marginMin}) minutes after visit {@code previous}; 0: any time. */
    private static VisitConstraint visit(PerformanceParameters pp, int id, int previous, double delayMin, double marginMin) {
        VisitConstraint vc = VisitConstraint.createVisitConstraint();
        vc.setVisitId(id);
        vc.setPreviousVisitId(previous);
        vc.setRequiredDelay(Time.createTimeMin(delayMin));
        vc.setAllowedMargin(Time.createTimeMin(marginMin));
        pp.addVisitConstraint(vc);
        return vc;
    }

    private static List<String> overlaps(PerformanceParameters pp, double secDelay) throws Exception {
        return RelativeVisitTimingTreeUtils.determineRelativeVisitOverlaps(pp, secDelay).stream()
                .map(r -> r.getVisitA().getVisit().getVisitId() + "-" + r.getVisitB().getVisit().getVisitId()).toList();
    }

    @Test
    void siblingVisitsOverlapWhenTheirWindowsAfterTheCommonVisitMeet() throws Exception {
        PerformanceParameters pp = PerformanceParameters.createPerformanceParameters();
        visit(pp, 1, 0, 0, 0);
        visit(pp, 2, 1, 120, 60);
        VisitConstraint third = visit(pp, 3, 1, 150, 60);
        // 60-180 and 90-210 minutes after visit 1: reported once, whichever way round
        assertEquals(List.of("2-3"), overlaps(pp, 0));
        third.setRequiredDelay(Time.createTimeMin(300));
        // 60-180 and 240-360 minutes
        assertEquals(List.of(), overlaps(pp, 0));
    }

    @Test
    void aFollowingVisitOverlapsWhenItsMarginReachesBackPastTheAllowance() throws Exception {
        PerformanceParameters pp = PerformanceParameters.createPerformanceParameters();
        visit(pp, 1, 0, 0, 0);
        visit(pp, 2, 1, 60, 10);
        visit(pp, 3, 2, 30, 10);
        // visit 3 starts 90 minutes after visit 1, up to 10 early: 80 <= 60 + 30 minutes allowed
        assertEquals(List.of("2-3"), overlaps(pp, 1800));
        assertEquals(List.of(), overlaps(pp, 600));
    }

    @Test
    void visitsTimedFromEachOtherInALoopHaveNoStart() {
        PerformanceParameters pp = PerformanceParameters.createPerformanceParameters();
        VisitConstraint first = visit(pp, 1, 2, 60, 10);
        visit(pp, 2, 1, 60, 10);
        assertThrows(LoopingTimeConstraintsException.class, () -> RelativeVisitTimingTreeUtils.getNominalStartTime(pp, first));
        // a fixed first visit still timed after the one that follows it: the tree of visits loops
        first.setIsFixedStart(true);
        assertThrows(LoopingTimeConstraintsException.class, () -> RelativeVisitTimingTreeUtils.determineRelativeVisitOverlaps(pp, 0));
        // a loop among later visits that never comes back to the first
        PerformanceParameters later = PerformanceParameters.createPerformanceParameters();
        VisitConstraint start = visit(later, 1, 2, 60, 10);
        visit(later, 2, 3, 60, 10);
        visit(later, 3, 2, 60, 10);
        assertThrows(LoopingTimeConstraintsException.class, () -> RelativeVisitTimingTreeUtils.getNominalStartTime(later, start));
    }
}
