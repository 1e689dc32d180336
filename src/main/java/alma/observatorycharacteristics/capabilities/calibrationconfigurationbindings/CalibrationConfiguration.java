package alma.observatorycharacteristics.capabilities.calibrationconfigurationbindings;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
    name = "",
    propOrder = {
      "calibration"
    })
@XmlRootElement(name = "CalibrationConfiguration", namespace = "CalibrationConfiguration")
public class CalibrationConfiguration {

  // Left null until first read; getCalibration creates the list lazily, so an empty document and
  // an empty list behave alike.
  @XmlElement(name = "Calibration", namespace = "CalibrationConfiguration")
  protected List<Calibration> calibration;

  /**
   * Gets the value of the calibration property.
   *
   * <p>This accessor method returns a reference to the live list, not a snapshot. Therefore any
   * modification you make to the returned list will be present inside the JAXB object. This is why
   * there is not a <CODE>set</CODE> method for the calibration property.
   *
   * <p>For example, to add a new item, do as follows:
   *
   * <pre>
   *    getCalibration().add(newItem);
   * </pre>
   *
   * <p>Objects of the following type(s) are allowed in the list {@link Calibration }
   *
   * @return The {@link CalibrationConfiguration.Calibration}
   */
  public List<Calibration> getCalibration() {
    // Lazy creation means callers never see null and can add to the returned list directly.
    if (calibration == null) {
      calibration = new ArrayList<>();
    }
    return calibration;
  }

  /**
   * <p>Java class for anonymous complex type.
   */
  @XmlAccessorType(XmlAccessType.FIELD)
  @XmlType(
      name = "",
      propOrder = {
        "configurationBound",
        "receiverBound"
      })
  public static class Calibration {

    // Both bound lists are optional in the XML and may be absent; their getters replace null with
    // an empty list.
    @XmlElement(name = "ConfigurationBound", namespace = "CalibrationConfiguration")
    protected List<ConfigurationBound> configurationBound;

    @XmlElement(name = "ReceiverBound", namespace = "CalibrationConfiguration")
    protected List<ReceiverBound> receiverBound;

    // Required by the schema, but the field is still null on an object built in code until setType
    // is called.
    @XmlAttribute(name = "type", required = true)
    protected CalibrationType type;

    // Also required in XML; unmarshalling an unknown value here fails because CorrelatorType only
    // has BL and ACA.
    @XmlAttribute(name = "correlator", required = true)
    protected CorrelatorType correlator;

    /**
     * Gets the value of the configurationBound property.
     *
     * <p>This accessor method returns a reference to the live list, not a snapshot. Therefore any
     * modification you make to the returned list will be present inside the JAXB object. This is
     * why there is not a <CODE>set</CODE> method for the configurationBound property.
     *
     * <p>For example, to add a new item, do as follows:
     *
     * <pre>
     *    getConfigurationBound().add(newItem);
     * </pre>
     *
     * <p>Objects of the following type(s) are allowed in the list {@link ConfigurationBound }
     *
     * @return The {@link ConfigurationBound}
     */
    public List<ConfigurationBound> getConfigurationBound() {
      // Created on first access so that additions through the returned list are stored in this
      // object and later marshalled.
      if (configurationBound == null) {
        configurationBound = new ArrayList<>();
      }
      return this.configurationBound;
    }

    /**
     * Gets the value of the receiverBound property.
     *
     * <p>This accessor method returns a reference to the live list, not a snapshot. Therefore any
     * modification you make to the returned list will be present inside the JAXB object. This is
     * why there is not a <CODE>set</CODE> method for the receiverBound property.
     *
     * <p>For example, to add a new item, do as follows:
     *
     * <pre>
     *    getReceiverBound().add(newItem);
     * </pre>
     *
     * <p>Objects of the following type(s) are allowed in the list {@link ReceiverBound }
     *
     * @return The {@link ReceiverBound}
     */
    public List<ReceiverBound> getReceiverBound() {
      if (receiverBound == null) {
        receiverBound = new ArrayList<>();
      }
      return this.receiverBound;
    }

    /**
     * Gets the value of the type property.
     *
     * <p>The Type
     *
     * @return possible object is {@link CalibrationType }
     */
    public CalibrationType getType() {
      return type;
    }

    /**
     * Sets the value of the type property.
     *
     * <p>Allowed objects are {@link CalibrationType }
     *
     * @param value allowed object is {@link CalibrationType }
     */
    public void setType(CalibrationType value) {
      this.type = value;
    }

    /**
     * Gets the value of the correlator property.
     *
     * <p>The type of correlator (BL or ACA) required for the calibration
     *
     * @return possible object is {@link CorrelatorType }
     */
    public CorrelatorType getCorrelator() {
      return correlator;
    }

    /**
     * Sets the value of the correlator property.
     *
     * <p>Allowed objects are {@link CorrelatorType }
     *
     * @param value allowed object is {@link CorrelatorType }
     */
    public void setCorrelator(CorrelatorType value) {
      this.correlator = value;
    }
  }

}
