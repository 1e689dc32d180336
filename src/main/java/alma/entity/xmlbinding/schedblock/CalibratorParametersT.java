/*
 * Abstract base of the calibrator parameter kinds, adding timing fields and flags to the name and
 * expert parameters from ObservingParametersT.
 */
package alma.entity.xmlbinding.schedblock;

import alma.entity.xmlbinding.valuetypes.TimeT;
import lombok.Getter;
import lombok.Setter;

/** Binding bean of the SchedBlock part CalibratorParameters. */
@Getter
@Setter
public abstract class CalibratorParametersT extends ObservingParametersT {
    private TimeT cycleTime;
    private TimeT defaultIntegrationTime;
    private TimeT subScanDuration;
    private String dataOrigin;
    /**
     * Wrapper Booleans, so null means unset rather than false.
     */
    private Boolean forceAtmCal;
    private Boolean forceExecution;
}
