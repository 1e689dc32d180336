package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.FillPatternT;
import alma.obsprep.bo.schedblock.data.FillPatternData;

/** A region filled by a scan pattern of a given sampling, as used for mapping the Sun. */
public class FillPattern extends FillPatternData {

    public FillPattern(FillPatternT t) {
        super(t);
    }

    @Override
    protected void initAsNew() {
        super.initAsNew();
        // Set after the superclass defaults so that it marks a new pattern as a fill pattern.
        setType(TYPE_FILL);
    }
}
