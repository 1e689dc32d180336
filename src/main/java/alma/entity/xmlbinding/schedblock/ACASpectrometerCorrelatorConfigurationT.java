package alma.entity.xmlbinding.schedblock;

import lombok.Getter;
import lombok.Setter;

/** Binding bean of the SchedBlock part ACASpectrometerCorrelatorConfiguration. */
@Getter
@Setter
public class ACASpectrometerCorrelatorConfigurationT extends AbstractCorrelatorConfigurationT {
}
