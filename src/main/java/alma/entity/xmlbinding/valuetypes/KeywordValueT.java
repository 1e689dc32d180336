/*
 * Bean of one keyword and its value, both plain strings.
 */
package alma.entity.xmlbinding.valuetypes;

import alma.hla.runtime.obsprep.bo.CastorObject;

import javax.xml.bind.annotation.XmlAttribute;

import lombok.Getter;
import lombok.Setter;

/** Bean of {@code alma.valuetypes.KeywordValue}. */
@Getter
@Setter
public class KeywordValueT extends CastorObject {
    /**
     * Both fields are XML attributes of the element, not child elements.
     */
    @XmlAttribute
    private String keyword;
    @XmlAttribute
    private String value;
}
