package alma.entity.xmlbinding.schedblock;

import lombok.Getter;
import lombok.Setter;

/** Binding bean of the SchedBlock part OpticalCameraSpec. */
@Getter
@Setter
public class OpticalCameraSpecT extends AbstractInstrumentSpecT {
}
