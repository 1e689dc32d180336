package alma.entity.xmlbinding.schedblock;

import lombok.Getter;
import lombok.Setter;

/** Binding bean of the SchedBlock part AmplitudeCalParameters. */
@Getter
@Setter
public class AmplitudeCalParametersT extends CalibratorParametersT {
}
