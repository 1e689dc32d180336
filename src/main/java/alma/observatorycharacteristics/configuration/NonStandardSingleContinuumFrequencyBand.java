package alma.observatorycharacteristics.configuration;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The single-continuum setups of a receiver band whose basebands are not placed the standard way:
 * for each central frequency, the central frequencies of its basebands.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NonStandardSingleContinuumFrequencyBand", namespace = "OTConfiguration")
public class NonStandardSingleContinuumFrequencyBand {

    /**
     * The receiver band number, compared with the band argument of
     * getNonStandardSingleContinuumCentralFrequencies.
     */
    @XmlAttribute(name = "band", required = true)
    protected int band;
    /**
     * One entry per central frequency; when several match, the first is used.
     */
    @XmlElement(name = "FrequencyBands")
    protected List<FrequencyBands> frequencyBands = new ArrayList<>();

    public int getBand() {
        return band;
    }

    public List<FrequencyBands> getFrequencyBands() {
        return frequencyBands;
    }

    /** One setup: a central frequency and the central frequencies of its basebands. */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"centralFrequency", "basebandFrequencies"})
    public static class FrequencyBands {

        // propOrder requires CentralFrequency to come before BasebandFrequencies. This field is
        // the top-level Frequency, while the basebands use FrequencyList.Frequency.
        @XmlElement(name = "CentralFrequency", required = true)
        protected Frequency centralFrequency;
        @XmlElement(name = "BasebandFrequencies", required = true)
        protected FrequencyList basebandFrequencies;

        public Frequency getCentralFrequency() {
            return centralFrequency;
        }

        public FrequencyList getBasebandFrequencies() {
            return basebandFrequencies;
        }
    }
}
