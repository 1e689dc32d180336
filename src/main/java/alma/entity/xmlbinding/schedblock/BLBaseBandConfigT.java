package alma.entity.xmlbinding.schedblock;

import lombok.Getter;
import lombok.Setter;

/** Binding bean of the SchedBlock part BLBaseBandConfig. */
@Getter
@Setter
public class BLBaseBandConfigT extends AbstractBaseBandConfigT {
}
