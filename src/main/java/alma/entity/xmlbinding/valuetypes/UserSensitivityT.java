package alma.entity.xmlbinding.valuetypes;

import javax.xml.bind.annotation.XmlAttribute;

import lombok.Getter;
import lombok.Setter;

/** Bean of {@code alma.valuetypes.UserSensitivity}: a sensitivity with the unit its user sees it in. */
@Getter
@Setter
public class UserSensitivityT extends SensitivityT {
    /**
     * Display unit only; conversions and comparisons use the inherited unit, not this.
     */
    @XmlAttribute
    private String userUnit;
}
