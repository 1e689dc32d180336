package alma.obsprep.ot.valdef.obsproject;

import alma.obsprep.bo.obsproject.VisitConstraint;

import lombok.Builder;
import lombok.Getter;
import lombok.ToString;

/**
 * A node of the visit timing tree: a visit constraint, or the placeholder root above the first visit.
 */
@Getter
@Builder
@ToString
public class VisitTimings {
    private final VisitConstraint visit;
    /**
     * True only for the placeholder root; both fields are fixed once built.
     */
    private final boolean isRoot;
}
