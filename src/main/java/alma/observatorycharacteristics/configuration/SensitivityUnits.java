/*
 * Lists the two units a sensitivity may carry, each tied to its exact XML spelling.
 */
package alma.observatorycharacteristics.configuration;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "SensitivityUnits", namespace = "OTConfiguration")
@XmlEnum
public enum SensitivityUnits {

    @XmlEnumValue("Jy")
    JY("Jy"),
    @XmlEnumValue("mJy")
    M_JY("mJy");
    private final String value;

    SensitivityUnits(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matches v exactly, so "mJy" yields M_JY while "MJY" or null throws IllegalArgumentException.
     */
    public static SensitivityUnits fromValue(String v) {
        for (SensitivityUnits c: SensitivityUnits.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
