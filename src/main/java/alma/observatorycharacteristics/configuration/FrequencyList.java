/*
 * Binds a list of frequency elements, each with its own number and unit, kept in document order;
 * NonStandardSingleContinuumFrequencyBand uses it for a setup's baseband frequencies.
 */
package alma.observatorycharacteristics.configuration;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/** A list of frequencies, each with its own unit. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FrequencyList", namespace = "OTConfiguration")
public class FrequencyList {

    /**
     * Starts empty, so a list with no Frequency elements reads as empty, not null.
     */
    @XmlElement(name = "Frequency")
    protected List<Frequency> frequency = new ArrayList<>();

    public List<Frequency> getFrequency() {
        return frequency;
    }

    /** One frequency of the list. */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Frequency {

        /**
         * Same attributes as the top-level configuration Frequency but a separate type, so the two
         * are not interchangeable.
         */
        @XmlAttribute(name = "value", required = true)
        protected double value;
        @XmlAttribute(name = "unit", required = true)
        protected FrequencyUnits unit;

        public double getValue() {
            return value;
        }

        public FrequencyUnits getUnit() {
            return unit;
        }
    }
}
