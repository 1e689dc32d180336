package alma.entity.xmlbinding.obsproject;

import alma.hla.runtime.obsprep.bo.CastorObject;

import lombok.Getter;
import lombok.Setter;

/** The XML form of a FlowControl. */
@Getter
@Setter
public class FlowControlT extends CastorObject {
}
