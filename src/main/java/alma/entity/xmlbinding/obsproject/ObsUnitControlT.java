package alma.entity.xmlbinding.obsproject;

import lombok.Getter;
import lombok.Setter;

/** The XML form of an ObsUnitControl. */
@Getter
@Setter
public class ObsUnitControlT extends ControlBlockT {
    private CalibrationRequirementsT calibrationRequirements;
    /**
     * Primitive ints read 0 when unset, so they have no null state.
     */
    private int userPriority;
    private int tacPriority;
}
