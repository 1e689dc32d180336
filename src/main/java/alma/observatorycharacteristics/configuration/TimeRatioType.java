/*
 * Lists four time-ratio kinds, each tied to the exact string JAXB reads and writes for it.
 */
package alma.observatorycharacteristics.configuration;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "TimeRatioType", namespace = "OTConfiguration")
@XmlEnum
public enum TimeRatioType {

    @XmlEnumValue("TotalToScience")
    TOTAL_TO_SCIENCE("TotalToScience"),
    @XmlEnumValue("TotalToScienceWithMultipleTunings")
    TOTAL_TO_SCIENCE_WITH_MULTIPLE_TUNINGS("TotalToScienceWithMultipleTunings"),
    @XmlEnumValue("TotalToScienceWithFullPolarisation")
    TOTAL_TO_SCIENCE_WITH_FULL_POLARISATION("TotalToScienceWithFullPolarisation"),
    @XmlEnumValue("TotalToScienceForACA7m")
    TOTAL_TO_SCIENCE_FOR_ACA_7_M("TotalToScienceForACA7m");
    private final String value;

    TimeRatioType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Compares v with each constant's string in declaration order, so "TotalToScienceForACA7m"
     * returns TOTAL_TO_SCIENCE_FOR_ACA_7_M, while a constant name such as "TOTAL_TO_SCIENCE"
     * matches nothing and raises IllegalArgumentException.
     */
    public static TimeRatioType fromValue(String v) {
        for (TimeRatioType c: TimeRatioType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
