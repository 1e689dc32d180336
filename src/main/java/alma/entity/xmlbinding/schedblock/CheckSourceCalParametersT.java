package alma.entity.xmlbinding.schedblock;

import lombok.Getter;
import lombok.Setter;

/** Binding bean of the SchedBlock part CheckSourceCalParameters. */
@Getter
@Setter
public class CheckSourceCalParametersT extends CalibratorParametersT {
}
