/*
 * Filters for choosing sources by query: a sky center and search radius, windows on frequency,
 * flux and time since last observed, and a limit on the number of sources. The XML schema type is
 * named schedBlockQuerySourceT instead of the default taken from the class name, which lets
 * another QuerySourceT class be bound in the same JAXB context.
 */
package alma.entity.xmlbinding.schedblock;

import alma.entity.xmlbinding.valuetypes.AngleT;
import alma.entity.xmlbinding.valuetypes.FluxT;
import alma.entity.xmlbinding.valuetypes.FrequencyT;
import alma.entity.xmlbinding.valuetypes.SkyCoordinatesT;
import alma.entity.xmlbinding.valuetypes.TimeT;
import alma.hla.runtime.obsprep.bo.CastorObject;
import javax.xml.bind.annotation.XmlType;
import lombok.Getter;
import lombok.Setter;

/** Binding bean of the SchedBlock part QuerySource. */
@XmlType(name = "schedBlockQuerySourceT")
@Getter
@Setter
public class QuerySourceT extends CastorObject {
    private SkyCoordinatesT queryCenter;
    private AngleT searchRadius;
    private FrequencyT minFrequency;
    private FrequencyT maxFrequency;
    private FluxT minFlux;
    private FluxT maxFlux;
    private TimeT minTimeSinceObserved;
    private TimeT maxTimeSinceObserved;
    private String use;
    /**
     * Integer wrapper, so null means not given.
     */
    private Integer maxSources;
    private String intendedUse;
}
