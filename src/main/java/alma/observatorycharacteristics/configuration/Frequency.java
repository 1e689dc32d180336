/*
 * Binds one frequency as attributes of a configuration element, a number and a unit;
 * NonStandardSingleContinuumFrequencyBand uses it for a setup's central frequency.
 */
package alma.observatorycharacteristics.configuration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/** A frequency and its unit, e.g. {@code value="100" unit="..."}. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Frequency", namespace = "OTConfiguration")
public class Frequency {

    @XmlAttribute(name = "value", required = true)
    protected double value;
    /**
     * Limited to the FrequencyUnits values, Hz up to GHz.
     */
    @XmlAttribute(name = "unit", required = true)
    protected FrequencyUnits unit;

    public double getValue() {
        return value;
    }

    public FrequencyUnits getUnit() {
        return unit;
    }
}
