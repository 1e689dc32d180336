/*
 * Instrument spec for spectral observing: a frequency setup, a source velocity, one correlator
 * configuration, a square-law setup and an optional switching cycle, with receiver and switching
 * type strings. SchedBlockT lists it among its instrument specs.
 */
package alma.entity.xmlbinding.schedblock;

import alma.entity.xmlbinding.valuetypes.VelocityT;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import lombok.Getter;
import lombok.Setter;

/** Binding bean of the SchedBlock part SpectralSpec. */
@Getter
@Setter
public class SpectralSpecT extends AbstractInstrumentSpecT {
    private FrequencySetupT frequencySetup;
    private VelocityT sourceVelocity;
    /**
     * Holds exactly one configuration, picked by element name on reading:
     * BLCorrelatorConfiguration, ACACorrelatorConfiguration or
     * ACASpectrometerCorrelatorConfiguration.
     */
    @XmlElements({@XmlElement(name = "BLCorrelatorConfiguration", type = BLCorrelatorConfigurationT.class), @XmlElement(name = "ACACorrelatorConfiguration", type = ACACorrelatorConfigurationT.class), @XmlElement(name = "ACASpectrometerCorrelatorConfiguration", type = ACASpectrometerCorrelatorConfigurationT.class)})
    private AbstractCorrelatorConfigurationT abstractCorrelatorConfiguration;
    private SquareLawSetupT squareLawSetup;
    /**
     * Either BeamSwitchingCycle or FrequencySwitchingCycle; the field stays null when neither
     * element is present.
     */
    @XmlElements({@XmlElement(name = "BeamSwitchingCycle", type = BeamSwitchingCycleT.class), @XmlElement(name = "FrequencySwitchingCycle", type = FrequencySwitchingCycleT.class)})
    private AbstractSwitchingCycleT abstractSwitchingCycle;
    private String receiverType;
    private String switchingType;
}
