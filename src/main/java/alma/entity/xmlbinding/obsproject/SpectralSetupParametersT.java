/*
 * Holds a goal's spectral setup: type, polarisation, representative and single continuum
 * frequencies, switching flags, advanced options, the windows and overlaid lines.
 */
package alma.entity.xmlbinding.obsproject;

import alma.entity.xmlbinding.valuetypes.FrequencyT;
import alma.hla.runtime.obsprep.bo.CastorObject;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;

import lombok.Getter;
import lombok.Setter;

/** The XML form of a SpectralSetupParameters. */
@Getter
@Setter
public class SpectralSetupParametersT extends CastorObject {
    private String type;
    private String polarisation;
    private FrequencyT representativeFrequency;
    private FrequencyT singleContinuumFrequency;
    private String singleContinuumCorrelatorMode;
    /**
     * Boxed flags: each may be null as well as true or false.
     */
    private Boolean walshSwitching;
    private Boolean spectralLineWSEnabled;
    private Boolean force90DWSOn;
    private Boolean SSPDerivedFromSpectralScanSetup;
    private Boolean derivedForDGCCalibrator;
    private AdvancedSpectralSetupT advancedSpectralSetup;
    /**
     * JAXB picks the window subclass from the element name: ScienceSpectralWindow becomes
     * ScienceSpectralWindowT and SpectralScan becomes SpectralScanT; a new window kind needs an
     * entry here.
     */
    @XmlElements({@XmlElement(name = "ScienceSpectralWindow", type = ScienceSpectralWindowT.class), @XmlElement(name = "SpectralScan", type = SpectralScanT.class)})
    private List<AbstractScienceSpectralWindowT> abstractScienceSpectralWindow = new ArrayList<>();
    /**
     * Starts empty, like the window list above.
     */
    private List<OverlaidSpectralLineT> overlaidSpectralLine = new ArrayList<>();
}
