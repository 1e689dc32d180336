package alma.entity.xmlbinding.schedblock;

import lombok.Getter;
import lombok.Setter;

/** Binding bean of the SchedBlock part FocusCalParameters. */
@Getter
@Setter
public class FocusCalParametersT extends CalibratorParametersT {
}
