/*
 * Pairs a numeric sensitivity with its unit, both required XML attributes; the number stays in the
 * stated unit because no conversion happens here.
 */
package alma.observatorycharacteristics.configuration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Sensitivity", namespace = "OTConfiguration")
public class Sensitivity {

    @XmlAttribute(name = "value", required = true)
    protected double value;
    /**
     * unit stays null until set, while value defaults to 0.0.
     */
    @XmlAttribute(name = "unit", required = true)
    protected SensitivityUnits unit;

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public SensitivityUnits getUnit() {
        return unit;
    }

    public void setUnit(SensitivityUnits value) {
        this.unit = value;
    }

}
