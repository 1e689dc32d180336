/*
 * Describes one visit in a timing sequence: its id, the previous visit's id, fixed start, margin,
 * delay, start time and note.
 */
package alma.entity.xmlbinding.obsproject;

import alma.entity.xmlbinding.valuetypes.TimeT;
import alma.hla.runtime.obsprep.bo.CastorObject;

import lombok.Getter;
import lombok.Setter;

/** The XML form of a VisitConstraint. */
@Getter
@Setter
public class VisitConstraintT extends CastorObject {
    private int visitId;
    /**
     * Boxed and may be null, unlike the primitive visitId, which reads 0 when unset.
     */
    private Integer previousVisitId;
    private Boolean isFixedStart;
    private TimeT allowedMargin;
    private TimeT requiredDelay;
    private String startTime;
    private String note;
}
