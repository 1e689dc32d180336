package alma.observatorycharacteristics.configuration;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/** The units of a time in the configuration; each value equals the unit name of the program's value types. */
@XmlType(name = "TimeUnits", namespace = "OTConfiguration")
@XmlEnum
public enum TimeUnits {

    @XmlEnumValue("ms")
    MS("ms"),
    @XmlEnumValue("s")
    S("s"),
    @XmlEnumValue("min")
    MIN("min"),
    @XmlEnumValue("h")
    H("h"),
    @XmlEnumValue("d")
    D("d");

    private final String value;

    TimeUnits(String v) {
        value = v;
    }

    public String value() {
        return value;
    }
}
