/*
 * Abstract correlator settings that BLCorrelatorConfigurationT, ACACorrelatorConfigurationT and
 * ACASpectrometerCorrelatorConfigurationT extend, each holding its own list of base-band
 * configurations.
 */
package alma.entity.xmlbinding.schedblock;

import alma.entity.xmlbinding.valuetypes.TimeT;
import alma.hla.runtime.obsprep.bo.CastorObject;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import lombok.Getter;
import lombok.Setter;

/** Binding bean of the SchedBlock part AbstractCorrelatorConfiguration. */
@Getter
@Setter
public abstract class AbstractCorrelatorConfigurationT extends CastorObject {
    private TimeT integrationDuration;
    private TimeT channelAverageDuration;
    private String cAM;
    private String aPCDataSets;
    private String lOOffsettingMode;
    /**
     * These two are primitive booleans, so they default to false and Lombok names their getters
     * isEnable90DWalshSwitching and isEnable180DWalshSwitching.
     */
    private boolean enable90DWalshSwitching;
    private boolean enable180DWalshSwitching;
    /**
     * The element name picks the subclass on reading (BLBaseBandConfig or ACABaseBandConfig), and
     * each entry's class picks the name on writing.
     */
    @XmlElements({@XmlElement(name = "BLBaseBandConfig", type = BLBaseBandConfigT.class), @XmlElement(name = "ACABaseBandConfig", type = ACABaseBandConfigT.class)})
    private List<AbstractBaseBandConfigT> abstractBaseBandConfig = new ArrayList<>();
}
