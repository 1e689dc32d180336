/*
 * Bean of one target: it refers to a field source and an abstract instrument spec by part
 * reference, and lists observing parameters and groups.
 */
package alma.entity.xmlbinding.schedblock;

import alma.hla.runtime.obsprep.bo.CastorObject;
import java.util.ArrayList;
import java.util.List;
import lombok.Getter;
import lombok.Setter;

/** Binding bean of the SchedBlock part Target. */
@Getter
@Setter
public class TargetT extends CastorObject {
    private PartRefT fieldSourceRef;
    private PartRefT abstractInstrumentSpecRef;
    /**
     * Both lists start empty rather than null.
     */
    private List<String> observingParametersRef = new ArrayList<>();
    private List<Integer> intendedObservingGroup = new ArrayList<>();
}
