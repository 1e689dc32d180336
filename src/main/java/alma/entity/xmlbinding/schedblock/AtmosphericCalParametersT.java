package alma.entity.xmlbinding.schedblock;

import lombok.Getter;
import lombok.Setter;

/** Binding bean of the SchedBlock part AtmosphericCalParameters. */
@Getter
@Setter
public class AtmosphericCalParametersT extends CalibratorParametersT {
}
