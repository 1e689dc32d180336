package alma.entity.xmlbinding.valuetypes;

import alma.hla.runtime.obsprep.bo.CastorObject;

/** Bean of {@code alma.valuetypes.Status}. */
public class StatusT extends CastorObject {
}
