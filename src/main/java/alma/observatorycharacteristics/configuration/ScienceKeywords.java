/*
 * Binds one keyword element to its text; the namespace given on XmlType names the schema type
 * only, not the element.
 */
package alma.observatorycharacteristics.configuration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/** A science keyword a proposal may be tagged with. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ScienceKeywords", namespace = "OTConfiguration")
public class ScienceKeywords {

    /**
     * XmlValue takes the whole element text, whitespace included.
     */
    @XmlValue
    protected String keyword;

    public String getKeyword() {
        return keyword;
    }
}
