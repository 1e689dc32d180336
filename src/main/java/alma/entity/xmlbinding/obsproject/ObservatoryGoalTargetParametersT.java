/*
 * Extends the shared target description with a mosaic flag and a list of calibrator properties, as
 * CalibrationTargetParametersT does but without intendedUse.
 */
package alma.entity.xmlbinding.obsproject;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/** The XML form of an ObservatoryGoalTargetParameters. */
@Getter
@Setter
public class ObservatoryGoalTargetParametersT extends AbstractTargetParametersT {
    private Boolean isMosaic;
    private List<CalibrationTargetPropertiesT> calibrationTargetProperties = new ArrayList<>();
}
