/*
 * A spectral window set by centre frequency, bandwidth and resolution, with group placement, line
 * naming and expected lines.
 */
package alma.entity.xmlbinding.obsproject;

import alma.entity.xmlbinding.valuetypes.FrequencyT;
import alma.entity.xmlbinding.valuetypes.UserFrequencyT;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/** The XML form of a ScienceSpectralWindow. */
@Getter
@Setter
public class ScienceSpectralWindowT extends AbstractScienceSpectralWindowT {
    private FrequencyT centerFrequency;
    private UserFrequencyT bandWidth;
    private UserFrequencyT spectralResolution;
    /**
     * groupIndex and index are primitive ints that read 0 when unset, while splatalogId is boxed
     * and may be null.
     */
    private int groupIndex;
    private int index;
    private String groupResourceUse;
    private Boolean representativeWindow;
    private String transitionName;
    private Integer splatalogId;
    private String corrConfigMode;
    private List<ExpectedSpectralLineT> expectedSpectralLine = new ArrayList<>();
}
