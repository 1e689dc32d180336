/*
 * Reference position kept by a FieldSourceT, with its own integration, cycle and sub-scan times.
 */
package alma.entity.xmlbinding.schedblock;

import alma.entity.xmlbinding.valuetypes.SkyCoordinatesT;
import alma.entity.xmlbinding.valuetypes.TimeT;
import alma.hla.runtime.obsprep.bo.CastorObject;
import lombok.Getter;
import lombok.Setter;

/** Binding bean of the SchedBlock part Reference. */
@Getter
@Setter
public class ReferenceT extends CastorObject {
    /**
     * All four fields are objects, so each is null until set.
     */
    private SkyCoordinatesT referenceCoordinates;
    private TimeT integrationTime;
    private TimeT cycleTime;
    private TimeT subScanDuration;
}
