package alma.entity.xmlbinding.schedblock;

import lombok.Getter;
import lombok.Setter;

/** Binding bean of the SchedBlock part DGCReferenceCalParameters. */
@Getter
@Setter
public class DGCReferenceCalParametersT extends CalibratorParametersT {
}
