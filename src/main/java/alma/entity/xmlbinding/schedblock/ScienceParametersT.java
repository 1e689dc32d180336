/*
 * Science observing settings: integration time, sub-scan duration, representative frequency and
 * bandwidth, and a sensitivity goal, added to ObservingParametersT.
 */
package alma.entity.xmlbinding.schedblock;

import alma.entity.xmlbinding.valuetypes.FrequencyT;
import alma.entity.xmlbinding.valuetypes.IntTimeSourceT;
import alma.entity.xmlbinding.valuetypes.SensitivityT;
import alma.entity.xmlbinding.valuetypes.TimeT;
import lombok.Getter;
import lombok.Setter;

/** Binding bean of the SchedBlock part ScienceParameters. */
@Getter
@Setter
public class ScienceParametersT extends ObservingParametersT {
    /**
     * Its type is IntTimeSourceT rather than TimeT, as is also true of twoBitTotalTMITOSTime
     * below.
     */
    private IntTimeSourceT integrationTime;
    private TimeT subScanDuration;
    private FrequencyT representativeFrequency;
    private FrequencyT representativeBandwidth;
    private SensitivityT sensitivityGoal;
    /**
     * Wrapper Booleans, so null means unset, not false.
     */
    private Boolean forceAtmCal;
    private Boolean integrationTimeChangeable;
    private IntTimeSourceT twoBitTotalTMITOSTime;
}
