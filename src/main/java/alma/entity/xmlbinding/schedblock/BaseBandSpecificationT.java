/*
 * The frequencies and options of one base band, kept in the list that FrequencySetupT holds.
 */
package alma.entity.xmlbinding.schedblock;

import alma.entity.xmlbinding.valuetypes.FrequencyT;
import alma.hla.runtime.obsprep.bo.CastorObject;
import lombok.Getter;
import lombok.Setter;

/** Binding bean of the SchedBlock part BaseBandSpecification. */
@Getter
@Setter
public class BaseBandSpecificationT extends CastorObject {
    private String baseBandName;
    private FrequencyT centerFrequency;
    private FrequencyT imageCenterFrequency;
    private FrequencyT lO2Frequency;
    /**
     * Primitive double, so it reads 0.0 until set.
     */
    private double weighting;
    private String sideBandPreference;
    /**
     * These are Boolean wrappers, so null means not given, which is distinct from false. Lombok
     * names their getters getFrequencySwitching, getUse12GHzFilter and getUseUSB.
     */
    private Boolean frequencySwitching;
    private Boolean use12GHzFilter;
    private Boolean useUSB;
}
