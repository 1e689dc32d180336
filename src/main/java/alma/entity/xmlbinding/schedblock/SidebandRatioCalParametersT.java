package alma.entity.xmlbinding.schedblock;

import lombok.Getter;
import lombok.Setter;

/** Binding bean of the SchedBlock part SidebandRatioCalParameters. */
@Getter
@Setter
public class SidebandRatioCalParametersT extends CalibratorParametersT {
}
