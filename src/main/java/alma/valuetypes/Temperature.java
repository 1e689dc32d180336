/*
 * Gives the program a temperature value type on TemperatureData, adding nothing of its own.
 */
package alma.valuetypes;

import alma.entity.xmlbinding.valuetypes.TemperatureT;
import alma.valuetypes.data.TemperatureData;

/** A (brightness) temperature. */
public class Temperature extends TemperatureData {

    public Temperature(TemperatureT t) {
        super(t);
    }
}
