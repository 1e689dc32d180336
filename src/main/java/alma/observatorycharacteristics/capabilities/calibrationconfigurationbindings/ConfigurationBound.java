package alma.observatorycharacteristics.capabilities.calibrationconfigurationbindings;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ConfigurationBound complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
    name = "ConfigurationBound",
    namespace = "CalibrationConfiguration",
    propOrder = {
      "defaultIntegrationTime",
      "cycleTime"
    })
public class ConfigurationBound {

  // Each list holds one time per receiver band; nothing here prevents two entries for the same
  // band.
  @XmlElement(name = "DefaultIntegrationTime", namespace = "CalibrationConfiguration")
  protected List<ReceiverRelatedTime> defaultIntegrationTime;

  @XmlElement(name = "CycleTime", namespace = "CalibrationConfiguration")
  protected List<ReceiverRelatedTime> cycleTime;

  // The name and spectral mode are both required attributes, so a bound without them is not valid
  // XML even though the Java object allows it.
  @XmlAttribute(name = "name", required = true)
  protected String name;

  @XmlAttribute(name = "spectralMode", required = true)
  protected SpectralMode spectralMode;

  /**
   * Gets the value of the defaultIntegrationTime property.
   *
   * <p>This accessor method returns a reference to the live list, not a snapshot. Therefore any
   * modification you make to the returned list will be present inside the JAXB object. This is why
   * there is not a <CODE>set</CODE> method for the defaultIntegrationTime property.
   *
   * <p>For example, to add a new item, do as follows:
   *
   * <pre>
   *    getDefaultIntegrationTime().add(newItem);
   * </pre>
   *
   * <p>Objects of the following type(s) are allowed in the list {@link ReceiverRelatedTime }
   *
   * @return The {@link ReceiverRelatedTime}
   */
  public List<ReceiverRelatedTime> getDefaultIntegrationTime() {
    // Returns the live list, so edits through the getter change what is written back to XML.
    if (defaultIntegrationTime == null) {
      defaultIntegrationTime = new ArrayList<>();
    }
    return this.defaultIntegrationTime;
  }

  /**
   * Gets the value of the cycleTime property.
   *
   * <p>This accessor method returns a reference to the live list, not a snapshot. Therefore any
   * modification you make to the returned list will be present inside the JAXB object. This is why
   * there is not a <CODE>set</CODE> method for the cycleTime property.
   *
   * <p>For example, to add a new item, do as follows:
   *
   * <pre>
   *    getCycleTime().add(newItem);
   * </pre>
   *
   * <p>Objects of the following type(s) are allowed in the list {@link ReceiverRelatedTime }
   *
   * @return The {@link ReceiverRelatedTime}
   */
  public List<ReceiverRelatedTime> getCycleTime() {
    if (cycleTime == null) {
      cycleTime = new ArrayList<>();
    }
    return this.cycleTime;
  }

  /**
   * Gets the value of the name property.
   *
   * <p>The Name of the configuration
   *
   * @return possible object is {@link String }
   */
  public String getName() {
    return name;
  }

  /**
   * Sets the value of the name property.
   *
   * <p>Allowed objects are {@link String }
   *
   * @param value allowed object is {@link String }
   */
  public void setName(String value) {
    this.name = value;
  }

  /**
   * Gets the value of the spectralMode property.
   *
   * <p>The observing mode
   *
   * @return possible object is {@link SpectralMode }
   */
  public SpectralMode getSpectralMode() {
    return spectralMode;
  }

  /**
   * Sets the value of the spectralMode property.
   *
   * <p>Allowed objects are {@link SpectralMode }
   *
   * @param value allowed object is {@link SpectralMode }
   */
  public void setSpectralMode(SpectralMode value) {
    this.spectralMode = value;
  }
}
