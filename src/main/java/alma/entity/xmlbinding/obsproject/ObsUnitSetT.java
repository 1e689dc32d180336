/*
 * Forms the tree of the observing plan: each set holds child sets and scheduling blocks, plus
 * processing parameters, status and a project reference.
 */
package alma.entity.xmlbinding.obsproject;

import alma.entity.xmlbinding.obsproject.ObsProjectRefT;
import alma.entity.xmlbinding.schedblock.SchedBlockT;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/** The XML form of an ObsUnitSet. */
@Getter
@Setter
public class ObsUnitSetT extends ObsUnitT {
    /**
     * Recursive: each child set can hold more sets, so walking the whole plan needs recursion or a
     * stack.
     */
    private List<ObsUnitSetT> obsUnitSet = new ArrayList<>();
    private List<SchedBlockT> schedBlock = new ArrayList<>();
    private DataProcessingParametersT dataProcessingParameters;
    private FlowControlT flowControl;
    private String scienceProcessingScript;
    private String OUSStatus;
    private ObsProjectRefT obsProjectRef;
}
