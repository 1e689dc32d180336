/*
 * Lists ten band tags as an XML enumeration whose serialized text is exactly each constant's name.
 */
package alma.observatorycharacteristics.configuration;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ValidBandTag.
 * 
 */
@XmlType(name = "ValidBandTag", namespace = "OTConfiguration")
@XmlEnum
public enum ValidBandTag {

    ALMA_RB_01,
    ALMA_RB_02,
    ALMA_RB_03,
    ALMA_RB_04,
    ALMA_RB_05,
    ALMA_RB_06,
    ALMA_RB_07,
    ALMA_RB_08,
    ALMA_RB_09,
    ALMA_RB_10;

    public String value() {
        return name();
    }

    /**
     * Uses an exact, case-sensitive name match, so valueOf throws IllegalArgumentException for any
     * unknown string.
     */
    public static ValidBandTag fromValue(String v) {
        return valueOf(v);
    }

}
