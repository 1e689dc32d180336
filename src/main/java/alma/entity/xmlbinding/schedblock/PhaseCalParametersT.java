package alma.entity.xmlbinding.schedblock;

import lombok.Getter;
import lombok.Setter;

/** Binding bean of the SchedBlock part PhaseCalParameters. */
@Getter
@Setter
public class PhaseCalParametersT extends CalibratorParametersT {
}
