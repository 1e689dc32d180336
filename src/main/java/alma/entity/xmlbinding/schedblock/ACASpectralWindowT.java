package alma.entity.xmlbinding.schedblock;

import lombok.Getter;
import lombok.Setter;

/** Binding bean of the SchedBlock part ACASpectralWindow. */
@Getter
@Setter
public class ACASpectralWindowT extends AbstractSpectralWindowT {
}
