/*
 * Holds a numbered group of science keywords bound to OTConfiguration XML, where the group number
 * is an attribute and each Keyword child element becomes one list entry.
 */
package alma.observatorycharacteristics.configuration;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ScienceKeywordGroup", namespace = "OTConfiguration", propOrder = { "keyword" })
public class ScienceKeywordGroup {

    @XmlElement(name = "Keyword", namespace = "OTConfiguration", required = true)
    protected List<ScienceKeywords> keyword;
    @XmlAttribute(name = "group", required = true)
    @XmlSchemaType(name = "positiveInteger")
    protected BigInteger group;

    // Creates the list on first call and then returns that same list each time, so callers add or
    // remove keywords through it, since there is no setter.
    public List<ScienceKeywords> getKeyword() {
        if (keyword == null) {
            keyword = new ArrayList<ScienceKeywords>();
        }
        return this.keyword;
    }

    public BigInteger getGroup() {
        return group;
    }

    public void setGroup(BigInteger value) {
        this.group = value;
    }

}
