package alma.entity.xmlbinding.valuetypes;

import alma.hla.runtime.obsprep.bo.CastorObject;

import javax.xml.bind.annotation.XmlAttribute;

import lombok.Getter;
import lombok.Setter;

/** Base of the beans of the value types that hold a number with a unit; the number is optional. */
@Getter
@Setter
public abstract class DoubleWithUnitT extends CastorObject {
    /**
     * Null means no number; AbstractDoubleWithUnit then reads 0 and hasContent returns false.
     */
    @XmlAttribute
    private Double content;
    @XmlAttribute
    private String unit;
}
