package alma.entity.xmlbinding.obsproposal;

import alma.hla.runtime.obsprep.bo.CastorObject;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/** Binding bean of the time allocation of a proposal to the executives. */
@Getter
@Setter
public class TimeAllocationBreakdownT extends CastorObject {
    /**
     * Empty, not null, by default; nothing here checks what the fractions add up to.
     */
    private List<ExecutiveFractionT> executiveFraction = new ArrayList<>();
}
