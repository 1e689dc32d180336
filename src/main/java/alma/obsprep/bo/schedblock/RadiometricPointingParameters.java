/*
 * Wraps a bound XML radiometric-pointing element through its data superclass and overrides only
 * the summary priority.
 */
package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.RadiometricPointingParametersT;
import alma.obsprep.bo.schedblock.data.RadiometricPointingParametersData;

/** The parameters of a radiometric pointing run. */
public class RadiometricPointingParameters extends RadiometricPointingParametersData {

    public RadiometricPointingParameters(RadiometricPointingParametersT t) {
        super(t);
    }

    @Override
    public int getSummaryPriority() {
        // 114 is one above optical pointing's 113 and one below holography's 115.
        return 114;
    }
}
