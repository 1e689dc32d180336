package alma.entity.xmlbinding.schedblock;

import lombok.Getter;
import lombok.Setter;

/** Binding bean of the SchedBlock part BLSpectralWindow. */
@Getter
@Setter
public class BLSpectralWindowT extends AbstractSpectralWindowT {
    /**
     * Held as a string; no numeric range is checked here.
     */
    private String correlationBits;
}
