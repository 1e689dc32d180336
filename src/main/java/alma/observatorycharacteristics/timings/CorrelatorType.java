package alma.observatorycharacteristics.timings;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CorrelatorType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="CorrelatorType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="ACA"/>
 *     &lt;enumeration value="BL"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "CorrelatorType", namespace = "http://www.example.org/TimingParameters/")
@XmlEnum
public enum CorrelatorType {

    ACA,
    BL;

    /**
     * The XML literal equals the constant name, so ACA and BL must keep these exact spellings to
     * match existing files.
     */
    public String value() {
        return name();
    }

    /**
     * Unknown text throws IllegalArgumentException, and null throws NullPointerException.
     */
    public static CorrelatorType fromValue(String v) {
        return valueOf(v);
    }

}
