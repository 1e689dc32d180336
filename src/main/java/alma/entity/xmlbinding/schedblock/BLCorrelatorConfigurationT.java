package alma.entity.xmlbinding.schedblock;

import alma.entity.xmlbinding.valuetypes.TimeT;
import lombok.Getter;
import lombok.Setter;

/** Binding bean of the SchedBlock part BLCorrelatorConfiguration. */
@Getter
@Setter
public class BLCorrelatorConfigurationT extends AbstractCorrelatorConfigurationT {
    /**
     * The only field the BL variant adds to the shared correlator configuration.
     */
    private TimeT dumpDuration;
}
