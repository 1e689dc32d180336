package alma.observatorycharacteristics.timings;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DivisionModeType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="DivisionModeType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="FDM"/>
 *     &lt;enumeration value="TDM"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "DivisionModeType", namespace = "http://www.example.org/TimingParameters/")
@XmlEnum
public enum DivisionModeType {

    FDM,
    TDM;

    /**
     * The XML literal equals the constant name, so FDM and TDM must keep these exact spellings to
     * match existing files.
     */
    public String value() {
        return name();
    }

    /**
     * Unknown text throws IllegalArgumentException, and null throws NullPointerException.
     */
    public static DivisionModeType fromValue(String v) {
        return valueOf(v);
    }

}
