/*
 * A goal kind that pairs a list of optical pointing targets with one camera control block; JAXB
 * reads it from OpticalPointingScienceGoal elements.
 */
package alma.entity.xmlbinding.obsproject;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/** The XML form of an OpticalPointingScienceGoal. */
@Getter
@Setter
public class OpticalPointingScienceGoalT extends AbstractScienceGoalT {
    private List<OpticalPointingTargetParametersT> opticalPointingTargetParameters = new ArrayList<>();
    private OpticalCameraControlParametersT opticalCameraControlParameters;
}
