/*
 * Holds a time from the configuration as two attributes, a number and its unit, which have meaning
 * only together.
 */
package alma.observatorycharacteristics.configuration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/** A time and its unit, e.g. {@code value="100" unit="..."}. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OTTime", namespace = "OTConfiguration")
public class OTTime {

    /**
     * A double, so a value such as 1.5 h is allowed. An unknown unit string unmarshals to null.
     */
    @XmlAttribute(name = "value", required = true)
    protected double value;
    @XmlAttribute(name = "unit", required = true)
    protected TimeUnits unit;

    public double getValue() {
        return value;
    }

    public TimeUnits getUnit() {
        return unit;
    }
}
