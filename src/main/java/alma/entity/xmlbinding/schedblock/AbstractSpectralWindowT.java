/*
 * Abstract spectral-window settings that BLSpectralWindowT and ACASpectralWindowT extend; each
 * window carries its own channel-average regions and spectral lines.
 */
package alma.entity.xmlbinding.schedblock;

import alma.entity.xmlbinding.valuetypes.FrequencyT;
import alma.hla.runtime.obsprep.bo.CastorObject;
import java.util.ArrayList;
import java.util.List;
import lombok.Getter;
import lombok.Setter;

/** Binding bean of the SchedBlock part AbstractSpectralWindow. */
@Getter
@Setter
public abstract class AbstractSpectralWindowT extends CastorObject {
    private FrequencyT centerFrequency;
    private FrequencyT effectiveBandwidth;
    private int effectiveNumberOfChannels;
    private int associatedSpectralWindowNumberInPair;
    private String polnProducts;
    /**
     * This field starts at 1 rather than null, so a window made with the no-argument constructor
     * and never set reports 1. A setter may still store null.
     */
    private Integer spectralAveragingFactor = 1;
    private String sideBand;
    private String corrConfigMode;
    private Boolean representativeWindow;
    private String groupingIdentifier;
    private List<ChannelAverageRegionT> channelAverageRegion = new ArrayList<>();
    private List<SpectralLineT> spectralLine = new ArrayList<>();
}
