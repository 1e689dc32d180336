/*
 * Abstract base of observing units, holding name, status, note, control block and dependencies.
 */
package alma.entity.xmlbinding.obsproject;

import alma.hla.runtime.obsprep.bo.CastorObject;

import lombok.Getter;
import lombok.Setter;

/** The XML form of an ObsUnit. */
@Getter
@Setter
public abstract class ObsUnitT extends CastorObject {
    private String name;
    private String status;
    /**
     * Empty rather than null by default.
     */
    private String note = "";
    private ObsUnitControlT obsUnitControl;
    private UnitDependenciesT unitDependencies;
}
