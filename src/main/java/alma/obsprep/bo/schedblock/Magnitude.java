/*
 * Wraps a bound XML magnitude element, and every member besides the constructor is inherited.
 */
package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.MagnitudeT;
import alma.obsprep.bo.schedblock.data.MagnitudeData;

/** An optical magnitude. */
public class Magnitude extends MagnitudeData {

    public Magnitude(MagnitudeT t) {
        super(t);
    }
}
