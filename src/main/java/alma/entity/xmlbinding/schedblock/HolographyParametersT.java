/*
 * Holography observing settings. The class extends ObservingParametersT directly rather than
 * CalibratorParametersT, so it has none of the calibrator timing fields.
 */
package alma.entity.xmlbinding.schedblock;

import alma.entity.xmlbinding.valuetypes.AngleT;
import alma.entity.xmlbinding.valuetypes.AngularVelocityT;
import alma.entity.xmlbinding.valuetypes.FrequencyT;
import alma.entity.xmlbinding.valuetypes.TimeT;
import lombok.Getter;
import lombok.Setter;

/** Binding bean of the SchedBlock part HolographyParameters. */
@Getter
@Setter
public class HolographyParametersT extends ObservingParametersT {
    private String towerName;
    private String scanDirection;
    /**
     * The primitive fields startFraction, rowsCal and nRows read 0 until set, and Lombok names the
     * row getter getNRows.
     */
    private double startFraction;
    private String calMode;
    private int rowsCal;
    private int nRows;
    private Boolean uniDirectionalScan;
    private FrequencyT frequency;
    private AngularVelocityT speed;
    private TimeT calTime;
    private AngleT rowSize;
}
