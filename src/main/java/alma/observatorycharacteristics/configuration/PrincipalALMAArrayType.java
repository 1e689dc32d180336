/*
 * Lists three array kinds and ties each constant to the exact string used in the XML, so JAXB and
 * fromValue can convert between text and constants.
 */
package alma.observatorycharacteristics.configuration;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "PrincipalALMAArrayType", namespace = "OTConfiguration")
@XmlEnum
public enum PrincipalALMAArrayType {

    @XmlEnumValue("ACA7m")
    ACA_7_M("ACA7m"),
    @XmlEnumValue("TwelveM")
    TWELVE_M("TwelveM"),
    TP("TP");
    private final String value;

    PrincipalALMAArrayType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Scans the constants in declaration order for an exact, case-sensitive string match; any
     * other input, null included, raises IllegalArgumentException.
     */
    public static PrincipalALMAArrayType fromValue(String v) {
        for (PrincipalALMAArrayType c: PrincipalALMAArrayType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
