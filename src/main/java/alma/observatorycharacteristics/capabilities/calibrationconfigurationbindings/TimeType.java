/*
 * Binds a calibration-configuration time element: its text is the number and its unit attribute
 * says what it is in.
 */
package alma.observatorycharacteristics.capabilities.calibrationconfigurationbindings;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/** A time and its unit, e.g. {@code <Time unit="s">30</Time>}. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TimeType", namespace = "CalibrationConfiguration")
public class TimeType {

    @XmlValue
    protected double content;
    /**
     * A plain String, so any unit text is accepted here; unlike the OTConfiguration bindings, no
     * enum limits it.
     */
    @XmlAttribute(name = "unit", required = true)
    protected String unit;

    public double getContent() {
        return content;
    }

    public String getUnit() {
        return unit;
    }
}
