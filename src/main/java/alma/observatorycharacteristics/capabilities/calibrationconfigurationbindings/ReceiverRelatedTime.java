package alma.observatorycharacteristics.capabilities.calibrationconfigurationbindings;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ReceiverRelatedTime complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
    name = "ReceiverRelatedTime",
    namespace = "CalibrationConfiguration",
    propOrder = {
      "receiverBand",
      "time"
    })
public class ReceiverRelatedTime {

  // A primitive int, so an absent element leaves the band at 0 and cannot be told apart from an
  // explicit 0.
  @XmlElement(name = "ReceiverBand", namespace = "CalibrationConfiguration")
  @XmlSchemaType(name = "integer")
  protected int receiverBand;

  // The only required element here; an object built in code still has a null time until setTime is
  // called.
  @XmlElement(name = "Time", namespace = "CalibrationConfiguration", required = true)
  protected TimeType time;

  /**
   * Gets the value of the receiverBand property.
   *
   * <p>The Receiver Band
   *
   * @return possible object is {@link int }
   */
  public int getReceiverBand() {
    return receiverBand;
  }

  /**
   * Sets the value of the receiverBand property.
   *
   * <p>Allowed objects are {@link int }
   *
   * @param value allowed object is {@link int }
   */
  public void setReceiverBand(int value) {
    this.receiverBand = value;
  }

  /**
   * Gets the value of the time property.
   *
   * <p>The Time
   *
   * @return possible object is {@link TimeType }
   */
  public TimeType getTime() {
    return time;
  }

  /**
   * Sets the value of the time property.
   *
   * <p>Allowed objects are {@link TimeType }
   *
   * @param value allowed object is {@link TimeType }
   */
  public void setTime(TimeType value) {
    this.time = value;
  }
}
