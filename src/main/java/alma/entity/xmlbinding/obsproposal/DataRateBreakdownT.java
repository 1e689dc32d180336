package alma.entity.xmlbinding.obsproposal;

import alma.hla.runtime.obsprep.bo.CastorObject;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/** Binding bean of the data rates of a proposal, per array. */
@Getter
@Setter
public class DataRateBreakdownT extends CastorObject {
    /**
     * Starts empty, not null, so callers can add entries directly.
     */
    private List<ArrayDataRatesT> arrayDataRates = new ArrayList<>();
}
