package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.SourcePropertyT;
import alma.obsprep.bo.schedblock.data.SourcePropertyData;

/** A known flux of a source at a frequency. */
public class SourceProperty extends SourcePropertyData {

    public SourceProperty(SourcePropertyT t) {
        // This class adds nothing to its data base class; all state is in the binding.
        super(t);
    }
}
