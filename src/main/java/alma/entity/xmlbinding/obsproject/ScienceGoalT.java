/*
 * The main goal kind: ties spectral, performance and calibration setups to a target list, with a
 * technical justification and expert keyword values.
 */
package alma.entity.xmlbinding.obsproject;

import alma.entity.xmlbinding.valuetypes.KeywordValueT;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/** The XML form of a ScienceGoal. */
@Getter
@Setter
public class ScienceGoalT extends AbstractScienceGoalT {
    private String mode;
    private Boolean isDescoped;
    private Boolean isResubmission;
    private Integer clusterIndex;
    /**
     * Primitive int, so it reads 0 when unset, unlike the boxed clusterIndex, which can be null.
     */
    private int keyTargetParametersIndex;
    private Boolean twoBitRepresentationOfFourBitSG;
    private SpectralSetupParametersT spectralSetupParameters;
    private PerformanceParametersT performanceParameters;
    private CalibrationSetupParametersT calibrationSetupParameters;
    /**
     * Starts empty; targets are kept in the order added.
     */
    private List<TargetParametersT> targetParameters = new ArrayList<>();
    private TechnicalJustificationT technicalJustification;
    private List<KeywordValueT> expertParameters = new ArrayList<>();
}
