/*
 * Scheduling limits of a SchedBlockT: an accepted angular-resolution range, a dynamic range, a
 * representative frequency, band and target, and a nominal configuration.
 */
package alma.entity.xmlbinding.schedblock;

import alma.entity.xmlbinding.valuetypes.AngleT;
import alma.entity.xmlbinding.valuetypes.FrequencyT;
import alma.hla.runtime.obsprep.bo.CastorObject;
import lombok.Getter;
import lombok.Setter;

/** Binding bean of the SchedBlock part SchedulingConstraints. */
@Getter
@Setter
public class SchedulingConstraintsT extends CastorObject {
    private AngleT minAcceptableAngResolution;
    private AngleT maxAcceptableAngResolution;
    /**
     * Primitive double, so it reads 0.0 until set.
     */
    private double dynamicRange;
    private FrequencyT representativeFrequency;
    private String representativeReceiverBand;
    /**
     * Names the target by a string, not by an object.
     */
    private String representativeTargetRef;
    private String nominalConfiguration;
}
