/*
 * Holds the processing goals of an observing unit set: project type, angular and velocity
 * resolution, a temperature-based sensitivity goal and an RMS goal.
 */
package alma.entity.xmlbinding.obsproject;

import alma.entity.xmlbinding.valuetypes.AngleT;
import alma.entity.xmlbinding.valuetypes.SensitivityT;
import alma.entity.xmlbinding.valuetypes.TemperatureT;
import alma.entity.xmlbinding.valuetypes.VelocityT;
import alma.hla.runtime.obsprep.bo.CastorObject;

import lombok.Getter;
import lombok.Setter;

/** The XML form of a DataProcessingParameters. */
@Getter
@Setter
public class DataProcessingParametersT extends CastorObject {
    private String projectType;
    private AngleT angularResolution;
    private VelocityT velocityResolution;
    /**
     * From these upper-case field names Lombok makes getTBSensitivityGoal and getRMSGoal.
     */
    private TemperatureT TBSensitivityGoal;
    private SensitivityT RMSGoal;
}
