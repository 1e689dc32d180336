/*
 * Frequency setup of a SpectralSpecT: rest frequency, receiver band, doppler reference and tuning
 * choices, plus the base bands it covers.
 */
package alma.entity.xmlbinding.schedblock;

import alma.entity.xmlbinding.valuetypes.FrequencyT;
import alma.hla.runtime.obsprep.bo.CastorObject;
import java.util.ArrayList;
import java.util.List;
import lombok.Getter;
import lombok.Setter;

/** Binding bean of the SchedBlock part FrequencySetup. */
@Getter
@Setter
public class FrequencySetupT extends CastorObject {
    private FrequencyT restFrequency;
    private String transitionName;
    private String receiverBand;
    private String dopplerReference;
    private FrequencyT lO1Frequency;
    private Boolean hasHardwareSetup;
    /**
     * This is a Boolean wrapper, so Lombok names the getter getIsUserSpecifiedLO1 and null means
     * unset.
     */
    private Boolean isUserSpecifiedLO1;
    private Boolean tuneHigh;
    private FrequencyT floog;
    /**
     * The list starts empty and keeps its entries in order.
     */
    private List<BaseBandSpecificationT> baseBandSpecification = new ArrayList<>();
}
