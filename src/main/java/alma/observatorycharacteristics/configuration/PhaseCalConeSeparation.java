/*
 * JAXB-bound value pairing a receiver band number with a cone search angle, read and written as
 * OTConfiguration XML elements in the fixed order ReceiverBand, then ConeSearchSize. The getters
 * and setters pass the two fields through with no checks.
 */
package alma.observatorycharacteristics.configuration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PhaseCalConeSeparation", namespace = "OTConfiguration", propOrder = { "receiverBand", "coneSearchSize" })
public class PhaseCalConeSeparation {

    // Because receiverBand is a primitive int, an unset band reads and writes as 0, and the setter
    // does not enforce the nonNegativeInteger schema type.
    @XmlElement(name = "ReceiverBand", namespace = "OTConfiguration")
    @XmlSchemaType(name = "nonNegativeInteger")
    protected int receiverBand;
    @XmlElement(name = "ConeSearchSize", namespace = "OTConfiguration", required = true)
    protected Angle coneSearchSize;

    public int getReceiverBand() {
        return receiverBand;
    }

    public void setReceiverBand(int value) {
        this.receiverBand = value;
    }

    public Angle getConeSearchSize() {
        return coneSearchSize;
    }

    public void setConeSearchSize(Angle value) {
        this.coneSearchSize = value;
    }

}
