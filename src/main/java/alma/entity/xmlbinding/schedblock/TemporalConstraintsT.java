/*
 * Bean of the time constraints of a SchedBlock: start and end times kept as strings, and an
 * allowed margin as a number with a unit.
 */
package alma.entity.xmlbinding.schedblock;

import alma.entity.xmlbinding.valuetypes.TimeT;
import alma.hla.runtime.obsprep.bo.CastorObject;
import lombok.Getter;
import lombok.Setter;

/** Binding bean of the SchedBlock part TemporalConstraints. */
@Getter
@Setter
public class TemporalConstraintsT extends CastorObject {
    private String startTime;
    private String endTime;
    private TimeT allowedMargin;
}
