package alma.observatorycharacteristics.configuration;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/** The units of an angle in the configuration; each value equals the unit name of the program's value types. */
@XmlType(name = "AngleUnits", namespace = "OTConfiguration")
@XmlEnum
public enum AngleUnits {

    @XmlEnumValue("mas")
    MAS("mas"),
    @XmlEnumValue("arcsec")
    ARCSEC("arcsec"),
    @XmlEnumValue("arcmin")
    ARCMIN("arcmin"),
    @XmlEnumValue("deg")
    DEG("deg"),
    @XmlEnumValue("rad")
    RAD("rad");

    private final String value;

    AngleUnits(String v) {
        value = v;
    }

    /**
     * Pass this, not name(), where a unit name is wanted: name() gives MAS, value() gives mas.
     */
    public String value() {
        return value;
    }
}
