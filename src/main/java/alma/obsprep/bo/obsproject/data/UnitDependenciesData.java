/*
 * Holds the execution dependencies of a unit on a UnitDependenciesT binding object: a run count,
 * an expression string, a list of dependency strings, and two Time parts, delay and margin.
 * Setters write the value and then fire a property change keyed "UnitDependencies." plus the
 * property. The delay and margin getters create a default Time when none is stored.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.UnitDependenciesT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.UnitDependencies;
import alma.valuetypes.Time;

import java.util.Arrays;

/** Data of the execution dependencies of an observation unit. */
public abstract class UnitDependenciesData extends BusinessObject {

    protected UnitDependenciesData(UnitDependenciesT t) { super(t); }
    @Override public UnitDependenciesT getCastorObject() { return (UnitDependenciesT) super.getCastorObject(); }
    public static UnitDependencies createUnitDependencies() { return initialised(new UnitDependencies(new UnitDependenciesT())); }
    @Override public UnitDependencies deepCopy() { return (UnitDependencies) super.deepCopy(); }

    public int getExecutionCount() { return getCastorObject().getExecutionCount(); }
    public void setExecutionCount(int v) { int old = getCastorObject().getExecutionCount(); getCastorObject().setExecutionCount(v); firePropertyChange("UnitDependencies.executionCount", old, v); }

    public String getExpression() { return getCastorObject().getExpression(); }
    public void setExpression(String v) { String old = getCastorObject().getExpression(); getCastorObject().setExpression(v); firePropertyChange("UnitDependencies.expression", old, v); }

    /**
     * toArray builds a new array, so callers get a snapshot that later changes to the list do not
     * affect.
     */
    public String[] getDependencyList() { return getCastorObject().getDependencyList().toArray(new String[0]); }
    /**
     * The old array is taken before the list is cleared, so the event reports the previous
     * contents; the new list keeps the order of v.
     */
    public void setDependencyList(String[] v) { String[] old = getDependencyList(); getCastorObject().getDependencyList().clear(); getCastorObject().getDependencyList().addAll(Arrays.asList(v)); firePropertyChange("UnitDependencies.dependencyList", old, v); }
    /**
     * Appends to the list without firing a property change; clearDependencyList does not fire one
     * either.
     */
    public void addDependencyList(String v) { getCastorObject().getDependencyList().add(v); }
    public int getDependencyListCount() { return getCastorObject().getDependencyList().size(); }
    public void clearDependencyList() { getCastorObject().getDependencyList().clear(); }

    /**
     * An unset delay is first created through setDelay, which fires an event with a null old
     * value, and the stored part is then returned.
     */
    public Time getDelay() { if (gettrueDelay() == null) { setDelay(Time.createTime()); } return gettrueDelay(); }
    public Time gettrueDelay() { return part(getCastorObject().getDelay()); }
    public Time getMargin() { if (gettrueMargin() == null) { setMargin(Time.createTime()); } return gettrueMargin(); }
    public Time gettrueMargin() { return part(getCastorObject().getMargin()); }
    public void setMargin(Time v) { Time old = part(getCastorObject().getMargin()); release(old); getCastorObject().setMargin(bean(v)); adopt(v); firePropertyChange("UnitDependencies.margin", old, v); }

    public void setDelay(Time v) { Time old = part(getCastorObject().getDelay()); release(old); getCastorObject().setDelay(bean(v)); adopt(v); firePropertyChange("UnitDependencies.delay", old, v); }
}
