package alma.observatorycharacteristics.configuration;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/** The units of a frequency in the configuration; each value equals the unit name of the program's value types. */
@XmlType(name = "FrequencyUnits", namespace = "OTConfiguration")
@XmlEnum
public enum FrequencyUnits {

    @XmlEnumValue("Hz")
    HZ("Hz"),
    @XmlEnumValue("kHz")
    KHZ("kHz"),
    @XmlEnumValue("MHz")
    MHZ("MHz"),
    @XmlEnumValue("GHz")
    GHZ("GHz");

    private final String value;

    FrequencyUnits(String v) {
        value = v;
    }

    /**
     * Use value(), not name(), for the unit name: name() gives GHZ, value() gives GHz.
     */
    public String value() {
        return value;
    }
}
