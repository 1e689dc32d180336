package alma.entity.xmlbinding.schedblock;

import lombok.Getter;
import lombok.Setter;

/** Binding bean of the SchedBlock part ACACorrelatorConfiguration. */
@Getter
@Setter
public class ACACorrelatorConfigurationT extends AbstractCorrelatorConfigurationT {
    /**
     * Primitive flags default to false, so an absent flag cannot be told from false.
     */
    private boolean doD180modulation;
    private boolean doD180demodulation;
}
