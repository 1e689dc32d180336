package alma.entity.xmlbinding.obsproposal;

import alma.hla.runtime.obsprep.bo.CastorObject;
import alma.entity.xmlbinding.valuetypes.DataRateT;
import alma.entity.xmlbinding.valuetypes.StorageVolumeT;

import lombok.Getter;
import lombok.Setter;

/** Binding bean of the estimated data rates and volume of one array. */
@Getter
@Setter
public class ArrayDataRatesT extends CastorObject {
    /**
     * The array is named by a plain string, not by ControlBlockTArrayRequestedType; rate and
     * volume start null.
     */
    private String arrayName;
    private DataRateT estimatedAverageDataRate;
    private DataRateT estimatedMaximumDataRate;
    private StorageVolumeT estimatedDataVolume;
}
