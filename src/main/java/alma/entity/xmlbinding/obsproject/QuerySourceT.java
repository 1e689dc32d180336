/*
 * Describes a source search: its intended use, a source name, how many sources to return, where
 * and how wide to look, and frequency, flux and time-since-observed ranges.
 */
package alma.entity.xmlbinding.obsproject;

import alma.entity.xmlbinding.valuetypes.AngleT;
import alma.entity.xmlbinding.valuetypes.FluxT;
import alma.entity.xmlbinding.valuetypes.FrequencyT;
import alma.entity.xmlbinding.valuetypes.SkyCoordinatesT;
import alma.entity.xmlbinding.valuetypes.TimeT;
import alma.hla.runtime.obsprep.bo.CastorObject;

import lombok.Getter;
import lombok.Setter;

/** The XML form of a QuerySource. */
@Getter
@Setter
public class QuerySourceT extends CastorObject {
    private String intendedUse;
    private String use;
    private String sourceName;
    /**
     * Boxed, so it can be null, where a primitive int would read 0.
     */
    private Integer maxSources;
    private SkyCoordinatesT queryCenter;
    private AngleT searchRadius;
    /**
     * Each range is a min and max pair of separate fields; nothing here checks that min is at most
     * max.
     */
    private FrequencyT minFrequency;
    private FrequencyT maxFrequency;
    private FluxT minFlux;
    private FluxT maxFlux;
    private TimeT minTimeSinceObserved;
    private TimeT maxTimeSinceObserved;
}
