/*
 * Holds a science goal's target setup on a TargetParametersT binding object: a field type limited
 * to a fixed list of codes, a mosaic flag, and two ordered collections, one of sky coordinates and
 * one of business objects. Getters read straight from the binding object. Each setter captures the
 * previous value, writes the new one, then fires a property change named after the class and the
 * property. The collections go through the inherited part helpers rather than the binding lists
 * directly.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.TargetParametersT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.AbstractTargetParameters;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.valuetypes.SkyCoordinates;

import java.util.Arrays;

/** Data of the target parameters of a science goal: its field type, pointings and fields. */
public abstract class TargetParametersData extends AbstractTargetParameters {

    protected TargetParametersData(TargetParametersT t) { super(t); }
    @Override public TargetParametersT getCastorObject() { return (TargetParametersT) super.getCastorObject(); }
    /**
     * Wraps a fresh, empty binding object; new instances come from here because the constructor is
     * protected.
     */
    public static TargetParameters createTargetParameters() { return initialised(new TargetParameters(new TargetParametersT())); }
    @Override public TargetParameters deepCopy() { return (TargetParameters) super.deepCopy(); }

    public static final String TYPE_F_MULTIPLEPOINTS = "F_MULTIPLEPOINTS";
    public static final String TYPE_F_SINGLERECTANGLE = "F_SINGLERECTANGLE";
    /**
     * Builds a new array on each call, so callers may change it; its order must match
     * getKnownLabelList, which holds the label at the same index.
     */
    public static String[] getKnownTypeList() { return new String[] {TYPE_F_MULTIPLEPOINTS, TYPE_F_SINGLERECTANGLE}; }

    public String getType() { return getCastorObject().getType(); }
    /**
     * Null passes the check and clears the type; any other value outside the known list, e.g.
     * "F_CIRCLE", throws before anything is written, so no event fires.
     */
    public void setType(String v) throws IllegalArgumentException { if (v != null && !Arrays.asList(getKnownTypeList()).contains(v)) { throw new IllegalArgumentException(v + " is not a known type"); } String old = getCastorObject().getType(); getCastorObject().setType(v); firePropertyChange("TargetParameters.type", old, v); }

    /**
     * A flag never set in the binding object reads as false.
     */
    public boolean getIsMosaic() { return Boolean.TRUE.equals(getCastorObject().getIsMosaic()); }
    /**
     * The old value sent with the event is null when the flag was never set.
     */
    public void setIsMosaic(boolean v) { Boolean old = getCastorObject().getIsMosaic(); getCastorObject().setIsMosaic(v); firePropertyChange("TargetParameters.isMosaic", old, v); }

    public SkyCoordinates[] getSinglePoint() { return parts(getCastorObject().getSinglePoint(), SkyCoordinates.class); }
    public SkyCoordinates getSinglePoint(int i) { return part(getCastorObject().getSinglePoint().get(i)); }
    public int getSinglePointCount() { return getCastorObject().getSinglePoint().size(); }
    public void addSinglePoint(SkyCoordinates v) { addPart(getCastorObject().getSinglePoint(), -1, v); }
    public void addSinglePoint(int i, SkyCoordinates v) { addPart(getCastorObject().getSinglePoint(), i, v); }
    public boolean removeSinglePoint(SkyCoordinates v) { return removePart(getCastorObject().getSinglePoint(), v); }
    public void clearSinglePoint() { clearParts(getCastorObject().getSinglePoint()); }

    public BusinessObject[] getField() { return parts(getCastorObject().getField(), BusinessObject.class); }
    public BusinessObject getField(int i) { return part(getCastorObject().getField().get(i)); }
    public int getFieldCount() { return getCastorObject().getField().size(); }
    public void addField(BusinessObject v) { addPart(getCastorObject().getField(), -1, v); }
    public boolean removeField(BusinessObject v) { return removePart(getCastorObject().getField(), v); }
    public void clearField() { clearParts(getCastorObject().getField()); }

    /** @return the labels shown for the types, in the order of {@link #getKnownTypeList()} */
    public static String[] getKnownLabelList() {
        return new String[] {"Individual Pointing(s)", "1 Rectangular Field"};
    }
}
