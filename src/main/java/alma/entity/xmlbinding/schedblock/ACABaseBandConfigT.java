package alma.entity.xmlbinding.schedblock;

import lombok.Getter;
import lombok.Setter;

/** Binding bean of the SchedBlock part ACABaseBandConfig. */
@Getter
@Setter
public class ACABaseBandConfigT extends AbstractBaseBandConfigT {
    /**
     * Kept per baseband here; each spectral window also carries its own polnProducts.
     */
    private String polnProducts;
}
