package alma.observatorycharacteristics.capabilities.calibrationconfigurationbindings;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SpectralMode.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;simpleType name="SpectralMode">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="TDM"/>
 *     &lt;enumeration value="FDM"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 *
 */
@XmlType(name = "SpectralMode", namespace = "CalibrationConfiguration")
@XmlEnum
public enum SpectralMode {
  /**
   * Names match the XML text exactly, so valueOf parses the schema values directly.
   */
  TDM,
  FDM;

  public String value() {
    return name();
  }

  /**
   * Throws IllegalArgumentException for any text other than TDM or FDM.
   */
  public static SpectralMode fromValue(String v) {
    return valueOf(v);
  }
}
