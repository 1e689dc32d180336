/*
 * Wraps a bound XML holography element through its data superclass and overrides only the summary
 * priority.
 */
package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.HolographyParametersT;
import alma.obsprep.bo.schedblock.data.HolographyParametersData;

/** The parameters of a holography run. */
public class HolographyParameters extends HolographyParametersData {

    public HolographyParameters(HolographyParametersT t) {
        super(t);
    }

    @Override
    public int getSummaryPriority() {
        // 115 is one above radiometric pointing's 114 and two above optical pointing's 113.
        return 115;
    }
}
