package alma.entity.xmlbinding.schedblock;

import lombok.Getter;
import lombok.Setter;

/** Binding bean of the SchedBlock part DelayCalParameters. */
@Getter
@Setter
public class DelayCalParametersT extends CalibratorParametersT {
}
