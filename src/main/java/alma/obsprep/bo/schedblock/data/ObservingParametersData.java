/*
 * Serves as the shared base for observing parameter kinds, holding a name and a list of expert
 * keyword-value parameters in an ObservingParametersT bean. It has no factory or deep copy of its
 * own. It detaches itself by asking its SchedBlock parent to remove it.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.ObservingParametersT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.CompositionChild;
import alma.obsprep.bo.schedblock.ObservingParameters;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.valuetypes.KeywordValue;
import java.util.Arrays;
import java.util.List;

/** Accessors of {@link ObservingParameters} over its bean. */
public abstract class ObservingParametersData extends BusinessObject implements CompositionChild {

    protected ObservingParametersData(ObservingParametersT t) { super(t); }
    @Override public ObservingParametersT getCastorObject() { return (ObservingParametersT) super.getCastorObject(); }
    /**
     * The casts require the parent to be a SchedBlock and this object to be an
     * ObservingParameters; a null parent throws NullPointerException.
     */
    @Override public void removeFromParent() { ((SchedBlock) getParent()).removeObservingParameters((ObservingParameters) this); }

    public String getName() { return getCastorObject().getName(); }
    public void setName(String v) { String old = getCastorObject().getName(); getCastorObject().setName(v); firePropertyChange("ObservingParameters.name", old, v); }

    public KeywordValue[] getExpertParameter() { return parts(getCastorObject().getExpertParameter(), KeywordValue.class); }
    public void addExpertParameter(KeywordValue v) { addPart(getCastorObject().getExpertParameter(), -1, v); }
    public void addExpertParameter(int i, KeywordValue v) { addPart(getCastorObject().getExpertParameter(), i, v); }
    public boolean removeExpertParameter(KeywordValue v) { return removePart(getCastorObject().getExpertParameter(), v); }
    /**
     * Arrays.asList gives a fixed-size view of the returned array, so add and remove on it throw
     * UnsupportedOperationException; change the bean through addExpertParameter and
     * removeExpertParameter.
     */
    public List<KeywordValue> getExpertParameterList() { return Arrays.asList(getExpertParameter()); }
}
