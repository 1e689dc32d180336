/*
 * Holds the fields shared by every science goal kind that extends it; Lombok generates the
 * accessors.
 */
package alma.entity.xmlbinding.obsproject;

import alma.hla.runtime.obsprep.bo.CastorObject;

import lombok.Getter;
import lombok.Setter;

/** The XML form of an AbstractScienceGoal. */
@Getter
@Setter
public abstract class AbstractScienceGoalT extends CastorObject {
    private String name;
    /**
     * Starts as an empty string rather than null, so getNote() on a new goal returns a non-null
     * value.
     */
    private String note = "";
    private String obsUnitSetRef;
}
