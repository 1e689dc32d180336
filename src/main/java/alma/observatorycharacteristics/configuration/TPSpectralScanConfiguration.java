/*
 * Records, per receiver band, how spectral scan tunings are counted, as a three-level XML tree.
 * The configuration holds SpectralScanBand entries keyed by a band attribute, and each band holds
 * TuningQuantitySpecifics entries carrying three tuning counts. Each list level has a getter that
 * creates its list on first call and returns that same list afterwards, so callers build the tree
 * by adding to those lists. Scalar data live only in attributes; the only child elements are the
 * list entries.
 */
package alma.observatorycharacteristics.configuration;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TPSpectralScanConfiguration", namespace = "OTConfiguration", propOrder = { "spectralScanBand" })
public class TPSpectralScanConfiguration {

    // Here SpectralScanBand means this file's nested class, which has a different shape from the
    // one nested in SpectralScanBandsType.
    @XmlElement(name = "SpectralScanBand", namespace = "OTConfiguration", required = true)
    protected List<SpectralScanBand> spectralScanBand;

    public List<SpectralScanBand> getSpectralScanBand() {
        if (spectralScanBand == null) {
            spectralScanBand = new ArrayList<SpectralScanBand>();
        }
        return this.spectralScanBand;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "tuningQuantitySpecifics" })
    public static class SpectralScanBand {

        @XmlElement(name = "TuningQuantitySpecifics", namespace = "OTConfiguration", required = true)
        protected List<TuningQuantitySpecifics> tuningQuantitySpecifics;
        // band is required but held as a primitive int, so an entry built without setBand writes
        // band="0".
        @XmlAttribute(name = "band", required = true)
        protected int band;

        public List<TuningQuantitySpecifics> getTuningQuantitySpecifics() {
            if (tuningQuantitySpecifics == null) {
                tuningQuantitySpecifics = new ArrayList<TuningQuantitySpecifics>();
            }
            return this.tuningQuantitySpecifics;
        }

        public int getBand() {
            return band;
        }

        public void setBand(int value) {
            this.band = value;
        }

        // Has no child elements; its whole content is the three count attributes.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class TuningQuantitySpecifics {

            /**
             * All three counts are BigInteger attributes typed nonNegativeInteger; they stay null
             * until set, and no setter checks the sign.
             */
            @XmlAttribute(name = "noTuningsPerCycle", required = true)
            @XmlSchemaType(name = "nonNegativeInteger")
            protected BigInteger noTuningsPerCycle;
            @XmlAttribute(name = "noTuningsPerCycleSACA", required = true)
            @XmlSchemaType(name = "nonNegativeInteger")
            protected BigInteger noTuningsPerCycleSACA;
            @XmlAttribute(name = "noSpectralScanTunings", required = true)
            @XmlSchemaType(name = "nonNegativeInteger")
            protected BigInteger noSpectralScanTunings;

            public BigInteger getNoTuningsPerCycle() {
                return noTuningsPerCycle;
            }

            public void setNoTuningsPerCycle(BigInteger value) {
                this.noTuningsPerCycle = value;
            }

            public BigInteger getNoTuningsPerCycleSACA() {
                return noTuningsPerCycleSACA;
            }

            public void setNoTuningsPerCycleSACA(BigInteger value) {
                this.noTuningsPerCycleSACA = value;
            }

            public BigInteger getNoSpectralScanTunings() {
                return noSpectralScanTunings;
            }

            public void setNoSpectralScanTunings(BigInteger value) {
                this.noSpectralScanTunings = value;
            }

        }

    }

}
