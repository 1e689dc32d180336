package alma.entity.xmlbinding.valuetypes;

import javax.xml.bind.annotation.XmlAttribute;

import lombok.Getter;
import lombok.Setter;

/** Bean of {@code alma.valuetypes.UserAngle}: a angle with the unit its user sees it in. */
@Getter
@Setter
public class UserAngleT extends AngleT {
    /**
     * Display unit only; conversions and comparisons use the inherited unit, not this.
     */
    @XmlAttribute
    private String userUnit;
}
