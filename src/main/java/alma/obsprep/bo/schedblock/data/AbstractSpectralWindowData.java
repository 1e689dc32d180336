/*
 * Maps the spectral window fields onto the bound bean: two Frequency parts created on first read,
 * counts and strings stored as given, two optional values with defaults, and lists of
 * channel-average regions and spectral lines managed through addPart and removePart. Unlike the
 * Frequency getters, the optional getters never write their default back to the bean.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.AbstractSpectralWindowT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.schedblock.AbstractSpectralWindow;
import alma.obsprep.bo.schedblock.ChannelAverageRegion;
import alma.obsprep.bo.schedblock.SpectralLine;
import alma.valuetypes.Frequency;

/** Accessors of {@link AbstractSpectralWindow} over its bean. */
public abstract class AbstractSpectralWindowData extends BusinessObject {

    protected AbstractSpectralWindowData(AbstractSpectralWindowT t) { super(t); }
    @Override public AbstractSpectralWindowT getCastorObject() { return (AbstractSpectralWindowT) super.getCastorObject(); }

    /**
     * Reading creates and stores an empty Frequency when none exists, which fires a change from
     * null. Use gettrueCenterFrequency to test for absence without that side effect.
     */
    public Frequency getCenterFrequency() { if (gettrueCenterFrequency() == null) setCenterFrequency(Frequency.createFrequency()); return gettrueCenterFrequency(); }
    public Frequency gettrueCenterFrequency() { return part(getCastorObject().getCenterFrequency()); }
    public void setCenterFrequency(Frequency v) { Frequency old = gettrueCenterFrequency(); release(old); getCastorObject().setCenterFrequency(bean(v)); adopt(v); firePropertyChange("AbstractSpectralWindow.centerFrequency", old, v); }

    public Frequency getEffectiveBandwidth() { if (gettrueEffectiveBandwidth() == null) setEffectiveBandwidth(Frequency.createFrequency()); return gettrueEffectiveBandwidth(); }
    public Frequency gettrueEffectiveBandwidth() { return part(getCastorObject().getEffectiveBandwidth()); }
    public void setEffectiveBandwidth(Frequency v) { Frequency old = gettrueEffectiveBandwidth(); release(old); getCastorObject().setEffectiveBandwidth(bean(v)); adopt(v); firePropertyChange("AbstractSpectralWindow.effectiveBandwidth", old, v); }

    public int getEffectiveNumberOfChannels() { return getCastorObject().getEffectiveNumberOfChannels(); }
    public void setEffectiveNumberOfChannels(int v) { int old = getCastorObject().getEffectiveNumberOfChannels(); getCastorObject().setEffectiveNumberOfChannels(v); firePropertyChange("AbstractSpectralWindow.effectiveNumberOfChannels", old, v); }

    public int getAssociatedSpectralWindowNumberInPair() { return getCastorObject().getAssociatedSpectralWindowNumberInPair(); }
    public void setAssociatedSpectralWindowNumberInPair(int v) { int old = getCastorObject().getAssociatedSpectralWindowNumberInPair(); getCastorObject().setAssociatedSpectralWindowNumberInPair(v); firePropertyChange("AbstractSpectralWindow.associatedSpectralWindowNumberInPair", old, v); }

    public String getPolnProducts() { return getCastorObject().getPolnProducts(); }
    public void setPolnProducts(String v) { String old = getCastorObject().getPolnProducts(); getCastorObject().setPolnProducts(v); firePropertyChange("AbstractSpectralWindow.polnProducts", old, v); }

    /**
     * An unset factor reads as 1. For example, a bean with no value gives 1, and after
     * setSpectralAveragingFactor(4) the event reports old null and new 4, not old 1.
     */
    public int getSpectralAveragingFactor() { Integer v = getCastorObject().getSpectralAveragingFactor(); return v == null ? 1 : v; }
    public void setSpectralAveragingFactor(int v) { Integer old = getCastorObject().getSpectralAveragingFactor(); getCastorObject().setSpectralAveragingFactor(v); firePropertyChange("AbstractSpectralWindow.spectralAveragingFactor", old, v); }

    public static final String SIDEBAND_LSB = "LSB";
    public static final String SIDEBAND_USB = "USB";
    public String getSideBand() { return getCastorObject().getSideBand(); }
    public void setSideBand(String v) { String old = getCastorObject().getSideBand(); getCastorObject().setSideBand(v); firePropertyChange("AbstractSpectralWindow.sideBand", old, v); }

    /**
     * An unset flag reads as false, but the setter reports the raw stored Boolean, which can be
     * null.
     */
    public boolean getRepresentativeWindow() { Boolean v = getCastorObject().getRepresentativeWindow(); return v == null ? false : v; }
    public String getGroupingIdentifier() { return getCastorObject().getGroupingIdentifier(); }
    /**
     * Unlike its neighbours, the old value is read through the getter; both routes read the same
     * bean field.
     */
    public void setGroupingIdentifier(String v) { String old = getGroupingIdentifier(); getCastorObject().setGroupingIdentifier(v); firePropertyChange("AbstractSpectralWindow.groupingIdentifier", old, v); }

    public void setRepresentativeWindow(boolean v) { Boolean old = getCastorObject().getRepresentativeWindow(); getCastorObject().setRepresentativeWindow(v); firePropertyChange("AbstractSpectralWindow.representativeWindow", old, v); }

    public ChannelAverageRegion[] getChannelAverageRegion() { return parts(getCastorObject().getChannelAverageRegion(), ChannelAverageRegion.class); }
    /**
     * Wraps a single bean entry. i must lie between 0 and getChannelAverageRegionCount() minus 1,
     * or the list's get fails.
     */
    public ChannelAverageRegion getChannelAverageRegion(int i) { return part(getCastorObject().getChannelAverageRegion().get(i)); }
    public int getChannelAverageRegionCount() { return getCastorObject().getChannelAverageRegion().size(); }
    /**
     * The one-argument form passes position -1 to addPart, while the indexed form passes i.
     * Removal returns the boolean result of removePart.
     */
    public void addChannelAverageRegion(ChannelAverageRegion v) { addPart(getCastorObject().getChannelAverageRegion(), -1, v); }
    public void addChannelAverageRegion(int i, ChannelAverageRegion v) { addPart(getCastorObject().getChannelAverageRegion(), i, v); }
    public boolean removeChannelAverageRegion(ChannelAverageRegion v) { return removePart(getCastorObject().getChannelAverageRegion(), v); }

    /**
     * Spectral lines have only whole-array read, append and remove; there is no indexed access or
     * count as there is for regions.
     */
    public SpectralLine[] getSpectralLine() { return parts(getCastorObject().getSpectralLine(), SpectralLine.class); }
    public void addSpectralLine(SpectralLine v) { addPart(getCastorObject().getSpectralLine(), -1, v); }
    public boolean removeSpectralLine(SpectralLine v) { return removePart(getCastorObject().getSpectralLine(), v); }
}
