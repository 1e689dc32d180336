package alma.observatorycharacteristics.capabilities.calibrationconfigurationbindings;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ReceiverBound complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
    name = "ReceiverBound",
    namespace = "CalibrationConfiguration",
    propOrder = {
      "scanTime",
      "cycleTime"
    })
public class ReceiverBound {

  // Unlike ConfigurationBound, this class holds a single scan time and cycle time that apply to
  // one receiver band.
  @XmlElement(name = "ScanTime", namespace = "CalibrationConfiguration")
  protected TimeType scanTime;

  @XmlElement(name = "CycleTime", namespace = "CalibrationConfiguration")
  protected TimeType cycleTime;

  // Stored as a primitive int, so a missing attribute reads as 0 instead of null.
  @XmlAttribute(name = "receiverband", required = true)
  protected int receiverband;

  /**
   * Gets the value of the scanTime property.
   *
   * <p>The Scan Time
   *
   * @return possible object is {@link TimeType }
   */
  public TimeType getScanTime() {
    return scanTime;
  }

  /**
   * Sets the value of the scanTime property.
   *
   * <p>Allowed objects are {@link TimeType }
   *
   * @param value allowed object is {@link TimeType }
   */
  public void setScanTime(TimeType value) {
    this.scanTime = value;
  }

  /**
   * Gets the value of the cycleTime property.
   *
   * <p>The Cycle Time
   *
   * @return possible object is {@link TimeType }
   */
  public TimeType getCycleTime() {
    return cycleTime;
  }

  /**
   * Sets the value of the cycleTime property.
   *
   * <p>Allowed objects are {@link TimeType }
   *
   * @param value allowed object is {@link TimeType }
   */
  public void setCycleTime(TimeType value) {
    this.cycleTime = value;
  }

  /**
   * Gets the value of the receiverband property.
   *
   * @return possible object is {@link int }
   */
  public int getReceiverband() {
    return receiverband;
  }

  /**
   * Sets the value of the receiverband property.
   *
   * <p>Allowed objects are {@link int }
   *
   * @param value allowed object is {@link int }
   */
  public void setReceiverband(int value) {
    this.receiverband = value;
  }
}
