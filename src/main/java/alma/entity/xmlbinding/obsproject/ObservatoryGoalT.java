/*
 * A goal kind beside ScienceGoalT, adding a purpose, an integration time, spectral and calibration
 * setup, query parameters and its own target list.
 */
package alma.entity.xmlbinding.obsproject;

import alma.entity.xmlbinding.valuetypes.TimeT;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/** The XML form of an ObservatoryGoal. */
@Getter
@Setter
public class ObservatoryGoalT extends AbstractScienceGoalT {
    private String purpose;
    private Boolean useQuery;
    private TimeT integrationTime;
    private SpectralSetupParametersT spectralSetupParameters;
    private CalibrationSetupParametersT calibrationSetupParameters;
    private QuerySourceT observatoryGoalQueryParameters;
    private List<ObservatoryGoalTargetParametersT> observatoryGoalTargetParameters = new ArrayList<>();
}
