package alma.observatorycharacteristics.configuration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/** A proposal type: its name and the one-letter code that stands for it in a project code. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProposalType", namespace = "OTConfiguration")
public class ProposalType {

    /**
     * The element text is the name and the code attribute holds the letter, as in <ProposalType
     * code="...">name</ProposalType>; child elements are not allowed.
     */
    @XmlValue
    protected String name;
    @XmlAttribute(name = "code", required = true)
    protected String code;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
