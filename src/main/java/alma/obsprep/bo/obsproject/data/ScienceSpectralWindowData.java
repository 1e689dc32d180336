/*
 * Wraps a ScienceSpectralWindowT binding as one spectral window: centre frequency, bandwidth,
 * resolution, group and window indices, group resource use, representative flag, transition name,
 * optional catalogue id and expected spectral lines. Setters write to the bound object and fire
 * "ScienceSpectralWindow.<property>" events. The frequency getters create defaults on the first
 * read. The line list changes only through the part helpers. No value is checked against a list
 * here.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.ScienceSpectralWindowT;
import alma.obsprep.bo.obsproject.AbstractScienceSpectralWindow;
import alma.obsprep.bo.obsproject.ExpectedSpectralLine;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.valuetypes.Frequency;
import alma.valuetypes.UserFrequency;

/** Data of a spectral window: its centre, bandwidth, resolution and group. */
public abstract class ScienceSpectralWindowData extends AbstractScienceSpectralWindow {

    protected ScienceSpectralWindowData(ScienceSpectralWindowT t) { super(t); }
    @Override public ScienceSpectralWindowT getCastorObject() { return (ScienceSpectralWindowT) super.getCastorObject(); }
    /**
     * Builds a fresh ScienceSpectralWindowT, wraps it and passes it through initialised.
     */
    public static ScienceSpectralWindow createScienceSpectralWindow() { return initialised(new ScienceSpectralWindow(new ScienceSpectralWindowT())); }
    @Override public ScienceSpectralWindow deepCopy() { return (ScienceSpectralWindow) super.deepCopy(); }

    /**
     * setGroupResourceUse does not check its argument against these constants, so any string, or
     * null, is stored.
     */
    public static final String GROUPRESOURCEUSE_FULL = "FULL";
    public static final String GROUPRESOURCEUSE_HALF = "HALF";
    public static final String GROUPRESOURCEUSE_QUARTER = "QUARTER";

    /**
     * If no centre frequency is stored, this creates and stores a default Frequency, firing an
     * event. gettrueCenterFrequency reads without creating.
     */
    public Frequency getCenterFrequency() { if (gettrueCenterFrequency() == null) { setCenterFrequency(Frequency.createFrequency()); } return gettrueCenterFrequency(); }
    public Frequency gettrueCenterFrequency() { return part(getCastorObject().getCenterFrequency()); }
    /**
     * Old is captured and released before v is stored and adopted. The event fires last.
     */
    public void setCenterFrequency(Frequency v) { Frequency old = part(getCastorObject().getCenterFrequency()); release(old); getCastorObject().setCenterFrequency(bean(v)); adopt(v); firePropertyChange("ScienceSpectralWindow.centerFrequency", old, v); }

    /**
     * Bandwidth and resolution are UserFrequency values, while the centre is a Frequency, so their
     * defaults come from a different factory.
     */
    public UserFrequency getBandWidth() { if (gettrueBandWidth() == null) { setBandWidth(UserFrequency.createUserFrequency()); } return gettrueBandWidth(); }
    public UserFrequency gettrueBandWidth() { return part(getCastorObject().getBandWidth()); }
    public void setBandWidth(UserFrequency v) { UserFrequency old = part(getCastorObject().getBandWidth()); release(old); getCastorObject().setBandWidth(bean(v)); adopt(v); firePropertyChange("ScienceSpectralWindow.bandWidth", old, v); }

    public UserFrequency getSpectralResolution() { if (gettrueSpectralResolution() == null) { setSpectralResolution(UserFrequency.createUserFrequency()); } return gettrueSpectralResolution(); }
    public UserFrequency gettrueSpectralResolution() { return part(getCastorObject().getSpectralResolution()); }
    public void setSpectralResolution(UserFrequency v) { UserFrequency old = part(getCastorObject().getSpectralResolution()); release(old); getCastorObject().setSpectralResolution(bean(v)); adopt(v); firePropertyChange("ScienceSpectralWindow.spectralResolution", old, v); }

    /**
     * Read as a primitive int with no absence check, unlike splatalogId, which has a has method
     * and a default of 0.
     */
    public int getGroupIndex() { return getCastorObject().getGroupIndex(); }
    public void setGroupIndex(int v) { int old = getCastorObject().getGroupIndex(); getCastorObject().setGroupIndex(v); firePropertyChange("ScienceSpectralWindow.groupIndex", old, v); }

    public int getIndex() { return getCastorObject().getIndex(); }
    /**
     * Index and group index are separate ints, and nothing here relates one to the other.
     */
    public void setIndex(int v) { int old = getCastorObject().getIndex(); getCastorObject().setIndex(v); firePropertyChange("ScienceSpectralWindow.index", old, v); }

    public String getGroupResourceUse() { return getCastorObject().getGroupResourceUse(); }
    public void setGroupResourceUse(String v) { String old = getCastorObject().getGroupResourceUse(); getCastorObject().setGroupResourceUse(v); firePropertyChange("ScienceSpectralWindow.groupResourceUse", old, v); }

    /**
     * A missing flag reads as false.
     */
    public boolean getRepresentativeWindow() { return Boolean.TRUE.equals(getCastorObject().getRepresentativeWindow()); }
    public void setRepresentativeWindow(boolean v) { Boolean old = getCastorObject().getRepresentativeWindow(); getCastorObject().setRepresentativeWindow(v); firePropertyChange("ScienceSpectralWindow.representativeWindow", old, v); }

    public String getTransitionName() { return getCastorObject().getTransitionName(); }
    public void setTransitionName(String v) { String old = getCastorObject().getTransitionName(); getCastorObject().setTransitionName(v); firePropertyChange("ScienceSpectralWindow.transitionName", old, v); }

    /**
     * An absent id reads as 0. hasSplatalogId separates that from a stored 0.
     */
    public int getSplatalogId() { Integer v = getCastorObject().getSplatalogId(); return v == null ? 0 : v; }
    public boolean hasSplatalogId() { return getCastorObject().getSplatalogId() != null; }
    public void setSplatalogId(int v) { Integer old = getCastorObject().getSplatalogId(); getCastorObject().setSplatalogId(v); firePropertyChange("ScienceSpectralWindow.splatalogId", old, v); }

    /**
     * Builds a new array from the bound list through parts on each call.
     */
    public ExpectedSpectralLine[] getExpectedSpectralLine() { return parts(getCastorObject().getExpectedSpectralLine(), ExpectedSpectralLine.class); }
    /**
     * i must be in 0 to getExpectedSpectralLineCount() - 1. Other values fail in the list's get.
     */
    public ExpectedSpectralLine getExpectedSpectralLine(int i) { return part(getCastorObject().getExpectedSpectralLine().get(i)); }
    public int getExpectedSpectralLineCount() { return getCastorObject().getExpectedSpectralLine().size(); }
    /**
     * Passes -1 as the position, with no overload here that takes an index.
     */
    public void addExpectedSpectralLine(ExpectedSpectralLine v) { addPart(getCastorObject().getExpectedSpectralLine(), -1, v); }
    public boolean removeExpectedSpectralLine(ExpectedSpectralLine v) { return removePart(getCastorObject().getExpectedSpectralLine(), v); }
    public void clearExpectedSpectralLine() { clearParts(getCastorObject().getExpectedSpectralLine()); }
}
