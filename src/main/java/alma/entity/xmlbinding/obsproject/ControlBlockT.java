/*
 * Abstract base for control blocks, holding the array asked for and two time limits;
 * ObsUnitControlT extends it.
 */
package alma.entity.xmlbinding.obsproject;

import alma.entity.xmlbinding.valuetypes.TimeT;
import alma.hla.runtime.obsprep.bo.CastorObject;

import lombok.Getter;
import lombok.Setter;

/** The XML form of a ControlBlock. */
@Getter
@Setter
public abstract class ControlBlockT extends CastorObject {
    /**
     * Plain text, not the ControlBlockTArrayRequestedType enum, so any string is accepted.
     */
    private String arrayRequested;
    private TimeT maximumTime;
    private TimeT estimatedExecutionTime;
}
