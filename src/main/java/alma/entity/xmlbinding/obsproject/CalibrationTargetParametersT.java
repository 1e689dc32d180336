/*
 * Extends the shared target description with an intended use, a mosaic flag and a list of
 * calibrator properties.
 */
package alma.entity.xmlbinding.obsproject;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/** The XML form of a CalibrationTargetParameters. */
@Getter
@Setter
public class CalibrationTargetParametersT extends AbstractTargetParametersT {
    private String intendedUse;
    private Boolean isMosaic;
    private List<CalibrationTargetPropertiesT> calibrationTargetProperties = new ArrayList<>();
}
