package alma.observatorycharacteristics.capabilities.calibrationconfigurationbindings;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CalibrationType.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;simpleType name="CalibrationType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="phase"/>
 *     &lt;enumeration value="bandpass"/>
 *     &lt;enumeration value="atmospheric"/>
 *     &lt;enumeration value="amplitude"/>
 *     &lt;enumeration value="focus"/>
 *     &lt;enumeration value="delay"/>
 *     &lt;enumeration value="pointing"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 *
 */
@XmlType(name = "CalibrationType", namespace = "CalibrationConfiguration")
@XmlEnum
public enum CalibrationType {
  /**
   * The XML text is lower case while the constant names are upper case, so valueOf cannot be used
   * for parsing.
   */
  @XmlEnumValue("phase")
  PHASE("phase"),
  @XmlEnumValue("bandpass")
  BANDPASS("bandpass"),
  @XmlEnumValue("atmospheric")
  ATMOSPHERIC("atmospheric"),
  @XmlEnumValue("amplitude")
  AMPLITUDE("amplitude"),
  @XmlEnumValue("focus")
  FOCUS("focus"),
  @XmlEnumValue("delay")
  DELAY("delay"),
  @XmlEnumValue("pointing")
  POINTING("pointing");
  private final String value;

  CalibrationType(String v) {
    value = v;
  }

  public String value() {
    return value;
  }

  /**
   * Matches the lower-case XML text exactly; an unknown or null argument throws
   * IllegalArgumentException carrying that value.
   */
  public static CalibrationType fromValue(String v) {
    for (CalibrationType c : CalibrationType.values()) {
      if (c.value.equals(v)) {
        return c;
      }
    }
    throw new IllegalArgumentException(v);
  }
}
