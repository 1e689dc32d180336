/*
 * Pairs a source flux with a frequency; FieldSourceT keeps a list of these pairs.
 */
package alma.entity.xmlbinding.schedblock;

import alma.entity.xmlbinding.valuetypes.FluxT;
import alma.entity.xmlbinding.valuetypes.FrequencyT;
import alma.hla.runtime.obsprep.bo.CastorObject;
import lombok.Getter;
import lombok.Setter;

/** Binding bean of the SchedBlock part SourceProperty. */
@Getter
@Setter
public class SourcePropertyT extends CastorObject {
    /**
     * Both fields are objects, so each is null until set.
     */
    private FluxT sourceFluxI;
    private FrequencyT sourceFrequency;
}
