/*
 * Holds calibrator setup for a goal: selection settings, a DGC override, a list of calibration
 * targets and a list of source queries.
 */
package alma.entity.xmlbinding.obsproject;

import alma.hla.runtime.obsprep.bo.CastorObject;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/** The XML form of a CalibrationSetupParameters. */
@Getter
@Setter
public class CalibrationSetupParametersT extends CastorObject {
    private String selection;
    private String positionalAccuracy;
    private String forcedDGCStrategy;
    private Boolean isDGCOverride;
    /**
     * Starts as an empty ArrayList, so callers can add entries without first creating the list.
     */
    private List<CalibrationTargetParametersT> calibrationTargetParameters = new ArrayList<>();
    private List<QuerySourceT> querySource = new ArrayList<>();
}
