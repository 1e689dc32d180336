package alma.entity.xmlbinding.obsproposal;

import alma.hla.runtime.obsprep.bo.CastorObject;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/** Binding bean of the time estimated per array. */
@Getter
@Setter
public class ArrayTimeBreakdownT extends CastorObject {
    /**
     * Starts empty, not null, so callers can add entries directly.
     */
    private List<ArrayTimeT> arrayTime = new ArrayList<>();
}
