/*
 * Holds how an observing unit depends on others: an execution count, an expression, a dependency
 * list, and delay and margin times.
 */
package alma.entity.xmlbinding.obsproject;

import alma.entity.xmlbinding.valuetypes.TimeT;
import alma.hla.runtime.obsprep.bo.CastorObject;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/** The XML form of an UnitDependencies. */
@Getter
@Setter
public class UnitDependenciesT extends CastorObject {
    private int executionCount;
    private String expression;
    /**
     * Starts empty; entries are plain strings.
     */
    private List<String> dependencyList = new ArrayList<>();
    private TimeT delay;
    private TimeT margin;
}
