/*
 * Holds a project's observing plan tree and its list of goals.
 */
package alma.entity.xmlbinding.obsproject;

import alma.hla.runtime.obsprep.bo.CastorObject;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;

import lombok.Getter;
import lombok.Setter;

/** The XML form of an ObsProgram. */
@Getter
@Setter
public class ObsProgramT extends CastorObject {
    private ObsUnitSetT obsPlan;
    /**
     * JAXB picks the subclass from the element name: ScienceGoal becomes ScienceGoalT,
     * ObservatoryGoal ObservatoryGoalT, OpticalPointingScienceGoal OpticalPointingScienceGoalT;
     * ObsProposal carries the same mapping, and a new goal kind needs an entry in both.
     */
    @XmlElements({@XmlElement(name = "ScienceGoal", type = ScienceGoalT.class), @XmlElement(name = "ObservatoryGoal", type = ObservatoryGoalT.class), @XmlElement(name = "OpticalPointingScienceGoal", type = OpticalPointingScienceGoalT.class)})
    private List<AbstractScienceGoalT> abstractScienceGoal = new ArrayList<>();
}
