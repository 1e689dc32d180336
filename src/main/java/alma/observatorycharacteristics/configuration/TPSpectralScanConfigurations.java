/*
 * Binds a list of tuning configurations, each giving a total number of tunings as an attribute and
 * a tunings-per-cycle count as a child element.
 */
package alma.observatorycharacteristics.configuration;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TPSpectralScanConfigurations", namespace = "OTConfiguration", propOrder = { "tpSpectralScanConfiguration" })
public class TPSpectralScanConfigurations {

    @XmlElement(name = "TPSpectralScanConfiguration", namespace = "OTConfiguration", required = true)
    protected List<TPSpectralScanConfiguration> tpSpectralScanConfiguration;

    // Creates the list on first call and returns that same list afterwards, so callers add entries
    // to it directly.
    public List<TPSpectralScanConfiguration> getTPSpectralScanConfiguration() {
        if (tpSpectralScanConfiguration == null) {
            tpSpectralScanConfiguration = new ArrayList<>();
        }
        return this.tpSpectralScanConfiguration;
    }

    // Inside this file the short name TPSpectralScanConfiguration refers to this nested class,
    // which shadows the top-level class of the same name.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "noTuningsPerCycle" })
    public static class TPSpectralScanConfiguration {

        // noTuningsPerCycle is a primitive int, so an unset value reads as 0, whereas noOfTunings
        // is a BigInteger that stays null until set.
        @XmlElement(name = "NoTuningsPerCycle", namespace = "OTConfiguration")
        protected int noTuningsPerCycle;
        @XmlAttribute(name = "noOfTunings", required = true)
        protected BigInteger noOfTunings;

        public int getNoTuningsPerCycle() {
            return noTuningsPerCycle;
        }

        public void setNoTuningsPerCycle(int value) {
            this.noTuningsPerCycle = value;
        }

        public BigInteger getNoOfTunings() {
            return noOfTunings;
        }

        public void setNoOfTunings(BigInteger value) {
            this.noOfTunings = value;
        }

    }

}
