/*
 * Wraps a QuerySourceT XML binding as an editable business object that describes a catalogue
 * query: its centre, search radius, frequency, flux and time-since-observed bounds, source limit
 * and intended use. Every setter here reads the old value, writes the new one into the object
 * returned by getCastorObject, and then fires a property change named "QuerySource.<property>".
 * Nested value getters create and store a default value on the first read. Intended use is the
 * only property checked against a fixed list. Source name and use are stored as given.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.QuerySourceT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.CalibrationTargetParameters;
import alma.obsprep.bo.obsproject.QuerySource;
import alma.valuetypes.Angle;
import alma.valuetypes.Flux;
import alma.valuetypes.Frequency;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Time;

import java.util.Arrays;

/** Data of a calibrator catalogue query: its centre, radius, bounds and intended use. */
public abstract class QuerySourceData extends BusinessObject {

    /**
     * The accessors below declare no fields in this class. They read and write through
     * getCastorObject, so the QuerySourceT passed here holds all of the state.
     */
    protected QuerySourceData(QuerySourceT t) { super(t); }
    /**
     * Narrows the superclass's bound object with a cast, so callers get QuerySourceT accessors
     * without casting it themselves.
     */
    @Override public QuerySourceT getCastorObject() { return (QuerySourceT) super.getCastorObject(); }
    /**
     * Builds a fresh empty QuerySourceT, wraps it in a QuerySource and passes that through
     * initialised before returning it.
     */
    public static QuerySource createQuerySource() { return initialised(new QuerySource(new QuerySourceT())); }
    /**
     * Narrows the superclass copy to QuerySource, so callers of a copy keep the concrete type.
     */
    @Override public QuerySource deepCopy() { return (QuerySource) super.deepCopy(); }

    /**
     * These twelve constants and null are the only values setIntendedUse accepts. Matching uses
     * String equality, so "PHASE" is stored and "phase" is rejected.
     */
    public static final String INTENDEDUSE_AMPLITUDE = "AMPLITUDE";
    public static final String INTENDEDUSE_ATMOSPHERIC = "ATMOSPHERIC";
    public static final String INTENDEDUSE_BANDPASS = "BANDPASS";
    public static final String INTENDEDUSE_CHECKSOURCE = "CHECKSOURCE";
    public static final String INTENDEDUSE_DELAY = "DELAY";
    public static final String INTENDEDUSE_DGCREFERENCE = "DGCREFERENCE";
    public static final String INTENDEDUSE_DGCSCIENCE = "DGCSCIENCE";
    public static final String INTENDEDUSE_FOCUS = "FOCUS";
    public static final String INTENDEDUSE_PHASE = "PHASE";
    public static final String INTENDEDUSE_POINTING = "POINTING";
    public static final String INTENDEDUSE_POLARIZATION = "POLARIZATION";
    public static final String INTENDEDUSE_SIDEBANDRATIO = "SIDEBANDRATIO";
    /**
     * Builds a new array on every call, so a caller that edits the returned entries does not
     * change the list that setIntendedUse checks against.
     */
    public static String[] getKnownIntendedUseList() { return new String[] {INTENDEDUSE_AMPLITUDE, INTENDEDUSE_ATMOSPHERIC, INTENDEDUSE_BANDPASS, INTENDEDUSE_CHECKSOURCE, INTENDEDUSE_DELAY, INTENDEDUSE_DGCREFERENCE, INTENDEDUSE_DGCSCIENCE, INTENDEDUSE_FOCUS, INTENDEDUSE_PHASE, INTENDEDUSE_POINTING, INTENDEDUSE_POLARIZATION, INTENDEDUSE_SIDEBANDRATIO}; }

    public String getIntendedUse() { return getCastorObject().getIntendedUse(); }
    /**
     * The check runs before any write, so an unknown value throws with nothing stored and no event
     * fired. A null value skips the check and is stored. The old value is read before the store so
     * that the event carries the previous value.
     */
    public void setIntendedUse(String v) throws IllegalArgumentException { if (v != null && !Arrays.asList(getKnownIntendedUseList()).contains(v)) { throw new IllegalArgumentException(v + " is not a known intendedUse"); } String old = getCastorObject().getIntendedUse(); getCastorObject().setIntendedUse(v); firePropertyChange("QuerySource.intendedUse", old, v); }

    public String getUse() { return getCastorObject().getUse(); }
    /**
     * Reads the same bound field as getUse and returns the same value.
     */
    public String gettrueUse() { return getCastorObject().getUse(); }
    /**
     * Unlike intendedUse, this value is not checked against any list.
     */
    public void setUse(String v) { String old = getCastorObject().getUse(); getCastorObject().setUse(v); firePropertyChange("QuerySource.use", old, v); }

    public String getSourceName() { return getCastorObject().getSourceName(); }
    public void setSourceName(String v) { String old = getCastorObject().getSourceName(); getCastorObject().setSourceName(v); firePropertyChange("QuerySource.sourceName", old, v); }

    /**
     * An absent value reads as 0. Use hasMaxSources to tell absent from zero: if the value was
     * never set, the results are 0 and false; after setMaxSources(0), they are 0 and true.
     */
    public int getMaxSources() { Integer v = getCastorObject().getMaxSources(); return v == null ? 0 : v; }
    public boolean hasMaxSources() { return getCastorObject().getMaxSources() != null; }
    /**
     * The int is boxed for storage and for the event. Before the first set, old is null, so that
     * event goes from null to a number.
     */
    public void setMaxSources(int v) { Integer old = getCastorObject().getMaxSources(); getCastorObject().setMaxSources(v); firePropertyChange("QuerySource.maxSources", old, v); }

    /**
     * This getter has a side effect. If no centre is stored, it stores new absolute coordinates
     * through setQueryCenter, which fires an event, and then rereads the value so the caller holds
     * the stored object. Use gettrueQueryCenter to test for a centre without creating one.
     */
    public SkyCoordinates getQueryCenter() { if (gettrueQueryCenter() == null) { setQueryCenter(SkyCoordinates.createAbsoluteCoordinates()); } return gettrueQueryCenter(); }
    public SkyCoordinates gettrueQueryCenter() { return part(getCastorObject().getQueryCenter()); }
    /**
     * Keep this order: capture old before overwriting, release old, store bean(v), adopt v, then
     * fire. Firing last means listeners that read the property see the new value.
     */
    public void setQueryCenter(SkyCoordinates v) { SkyCoordinates old = part(getCastorObject().getQueryCenter()); release(old); getCastorObject().setQueryCenter(bean(v)); adopt(v); firePropertyChange("QuerySource.queryCenter", old, v); }

    /**
     * Same create-on-first-read pattern as the query centre, with Angle.createAngle as the
     * default. The frequency, flux and time getters below follow it too.
     */
    public Angle getSearchRadius() { if (gettrueSearchRadius() == null) { setSearchRadius(Angle.createAngle()); } return gettrueSearchRadius(); }
    public Angle gettrueSearchRadius() { return part(getCastorObject().getSearchRadius()); }
    public void setSearchRadius(Angle v) { Angle old = part(getCastorObject().getSearchRadius()); release(old); getCastorObject().setSearchRadius(bean(v)); adopt(v); firePropertyChange("QuerySource.searchRadius", old, v); }

    /**
     * The minimum and maximum are separate fields. Nothing here checks that the minimum is below
     * the maximum.
     */
    public Frequency getMinFrequency() { if (gettrueMinFrequency() == null) { setMinFrequency(Frequency.createFrequency()); } return gettrueMinFrequency(); }
    public Frequency gettrueMinFrequency() { return part(getCastorObject().getMinFrequency()); }
    public void setMinFrequency(Frequency v) { Frequency old = part(getCastorObject().getMinFrequency()); release(old); getCastorObject().setMinFrequency(bean(v)); adopt(v); firePropertyChange("QuerySource.minFrequency", old, v); }

    public Frequency getMaxFrequency() { if (gettrueMaxFrequency() == null) { setMaxFrequency(Frequency.createFrequency()); } return gettrueMaxFrequency(); }
    public Frequency gettrueMaxFrequency() { return part(getCastorObject().getMaxFrequency()); }
    public void setMaxFrequency(Frequency v) { Frequency old = part(getCastorObject().getMaxFrequency()); release(old); getCastorObject().setMaxFrequency(bean(v)); adopt(v); firePropertyChange("QuerySource.maxFrequency", old, v); }

    public Flux getMinFlux() { if (gettrueMinFlux() == null) { setMinFlux(Flux.createFlux()); } return gettrueMinFlux(); }
    public Flux gettrueMinFlux() { return part(getCastorObject().getMinFlux()); }
    public void setMinFlux(Flux v) { Flux old = part(getCastorObject().getMinFlux()); release(old); getCastorObject().setMinFlux(bean(v)); adopt(v); firePropertyChange("QuerySource.minFlux", old, v); }

    public Flux getMaxFlux() { if (gettrueMaxFlux() == null) { setMaxFlux(Flux.createFlux()); } return gettrueMaxFlux(); }
    public Flux gettrueMaxFlux() { return part(getCastorObject().getMaxFlux()); }
    public void setMaxFlux(Flux v) { Flux old = part(getCastorObject().getMaxFlux()); release(old); getCastorObject().setMaxFlux(bean(v)); adopt(v); firePropertyChange("QuerySource.maxFlux", old, v); }

    /**
     * Like the frequency and flux bounds, the two time bounds are stored independently with no
     * ordering check.
     */
    public Time getMinTimeSinceObserved() { if (gettrueMinTimeSinceObserved() == null) { setMinTimeSinceObserved(Time.createTime()); } return gettrueMinTimeSinceObserved(); }
    public Time gettrueMinTimeSinceObserved() { return part(getCastorObject().getMinTimeSinceObserved()); }
    public void setMinTimeSinceObserved(Time v) { Time old = part(getCastorObject().getMinTimeSinceObserved()); release(old); getCastorObject().setMinTimeSinceObserved(bean(v)); adopt(v); firePropertyChange("QuerySource.minTimeSinceObserved", old, v); }

    public Time getMaxTimeSinceObserved() { if (gettrueMaxTimeSinceObserved() == null) { setMaxTimeSinceObserved(Time.createTime()); } return gettrueMaxTimeSinceObserved(); }
    public Time gettrueMaxTimeSinceObserved() { return part(getCastorObject().getMaxTimeSinceObserved()); }
    public void setMaxTimeSinceObserved(Time v) { Time old = part(getCastorObject().getMaxTimeSinceObserved()); release(old); getCastorObject().setMaxTimeSinceObserved(bean(v)); adopt(v); firePropertyChange("QuerySource.maxTimeSinceObserved", old, v); }
}
