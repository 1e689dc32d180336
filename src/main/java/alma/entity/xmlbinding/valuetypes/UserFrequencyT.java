package alma.entity.xmlbinding.valuetypes;

import javax.xml.bind.annotation.XmlAttribute;

import lombok.Getter;
import lombok.Setter;

/** Bean of {@code alma.valuetypes.UserFrequency}: a frequency with the unit its user sees it in. */
@Getter
@Setter
public class UserFrequencyT extends FrequencyT {
    /**
     * Display unit only; conversions and comparisons use the inherited unit, not this.
     */
    @XmlAttribute
    private String userUnit;
}
