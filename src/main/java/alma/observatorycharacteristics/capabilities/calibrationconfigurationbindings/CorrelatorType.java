package alma.observatorycharacteristics.capabilities.calibrationconfigurationbindings;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CorrelatorType.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;simpleType name="CorrelatorType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="BL"/>
 *     &lt;enumeration value="ACA"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 *
 */
@XmlType(name = "CorrelatorType", namespace = "CalibrationConfiguration")
@XmlEnum
public enum CorrelatorType {
  /**
   * The constant names equal the XML text, so value and fromValue rely on name and valueOf
   * directly.
   */
  BL,
  ACA;

  public String value() {
    return name();
  }

  /**
   * Throws IllegalArgumentException for text other than BL or ACA, and NullPointerException for
   * null.
   */
  public static CorrelatorType fromValue(String v) {
    return valueOf(v);
  }
}
