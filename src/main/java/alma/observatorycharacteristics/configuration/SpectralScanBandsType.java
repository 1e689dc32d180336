/*
 * Binds a list of spectral scan bands from OTConfiguration XML, each naming a band number and
 * whether a TP spectral scan is allowed there. The outer type only owns the list; the nested class
 * carries the per-band data.
 */
package alma.observatorycharacteristics.configuration;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SpectralScanBandsType", namespace = "OTConfiguration", propOrder = { "spectralScanBand" })
public class SpectralScanBandsType {

    @XmlElement(name = "SpectralScanBand", namespace = "OTConfiguration", required = true)
    protected List<SpectralScanBand> spectralScanBand;

    // Creates the list on first call and returns that same list afterwards, so entries are added
    // through it rather than through a setter.
    public List<SpectralScanBand> getSpectralScanBand() {
        if (spectralScanBand == null) {
            spectralScanBand = new ArrayList<SpectralScanBand>();
        }
        return this.spectralScanBand;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "band", "isTPSpectralScanAllowed" })
    public static class SpectralScanBand {

        @XmlElement(name = "Band", namespace = "OTConfiguration")
        @XmlSchemaType(name = "nonNegativeInteger")
        protected int band;
        // isIsTPSpectralScanAllowed returns this boxed field as stored, so it yields null when
        // nothing was set; the declared default of true is not substituted by this code.
        @XmlElement(namespace = "OTConfiguration", defaultValue = "true")
        protected Boolean isTPSpectralScanAllowed;

        public int getBand() {
            return band;
        }

        public void setBand(int value) {
            this.band = value;
        }

        public Boolean isIsTPSpectralScanAllowed() {
            return isTPSpectralScanAllowed;
        }

        public void setIsTPSpectralScanAllowed(Boolean value) {
            this.isTPSpectralScanAllowed = value;
        }

    }

}
