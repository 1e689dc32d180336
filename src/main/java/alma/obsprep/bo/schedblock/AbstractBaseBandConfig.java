package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.AbstractBaseBandConfigT;
import alma.obsprep.bo.annotations.BaseBand;
import alma.obsprep.bo.annotations.SpectralWindowI;
import alma.obsprep.bo.enumerations.SideBandUse;
import alma.obsprep.bo.schedblock.data.AbstractBaseBandConfigData;
import alma.valuetypes.DataRate;
import alma.valuetypes.Frequency;

import java.util.ArrayList;
import java.util.List;

/**
 * The correlator setup of one baseband: its spectral windows and data products. It refers to the
 * baseband specification of the frequency setup that gives its name and frequencies. In
 * sideband-separation mode its windows come in pairs, a lower sideband window followed by its
 * upper sideband twin, shown as {@link SpectralWindowPair}s.
 */
public abstract class AbstractBaseBandConfig extends AbstractBaseBandConfigData implements BaseBand {

    /** The pairs last shown, kept so that a pair stays the same object while its windows do. */
    private final List<SpectralWindowPair> pairs = new ArrayList<>();

    /**
     * Each instance wraps one binding object, which the data superclass holds.
     */
    protected AbstractBaseBandConfig(AbstractBaseBandConfigT t) {
        super(t);
    }

    @Override
    protected void initAsNew() {
        super.initAsNew();
        // A new baseband produces cross and auto data and uses only the upper sideband, so it does
        // not start in pair mode.
        setDataProducts(DATAPRODUCTS_CROSS_AND_AUTO);
        setSideBandUse(SIDEBANDUSE_USB);
    }

    /** @return a new, empty spectral window of the kind this correlator uses */
    protected abstract AbstractSpectralWindow newSpectralWindow();

    @Override
    public AbstractBaseBandConfig getBaseBandConfig() {
        return this;
    }

    public AbstractCorrelatorConfiguration getCorrelatorConfiguration() {
        // The parent must be a correlator configuration or null; any other parent fails this cast.
        return (AbstractCorrelatorConfiguration) getParent();
    }

    public SpectralSpec getSpectralSpec() {
        return getCorrelatorConfiguration() == null ? null : getCorrelatorConfiguration().getSpectralSpec();
    }

    /** @return the position of this baseband in its correlator configuration, or -1 */
    @Override
    public int getBaseBandIndex() {
        // The array becomes the list's elements, so indexOf gives this config's position among its
        // siblings.
        return getCorrelatorConfiguration() == null ? -1 : List.of(getCorrelatorConfiguration().getBaseBandConfig()).indexOf(this);
    }

    public String getBaseBandName() {
        return getBaseBandSpecification() == null ? null : getBaseBandSpecification().getBaseBandName();
    }

    public void setBaseBandName(String name) {
        // The baseband specification must be set before this is called.
        getBaseBandSpecification().setBaseBandName(name);
    }

    /** @return the (rest) centre frequency asked for the baseband, held by its specification */
    public Frequency getCenterFrequency() {
        return getBaseBandSpecification().getCenterFrequency();
    }

    public void setCenterFrequency(Frequency f) {
        getBaseBandSpecification().setCenterFrequency(f);
    }

    /** @return the first LO of the spectral spec and the second LO of this baseband */
    public Frequency[] getLOFrequencies() {
        SpectralSpec ss = getSpectralSpec();
        // A missing spectral spec or specification gives a default-made frequency in that place,
        // so the array always has two entries.
        return new Frequency[] {ss == null ? Frequency.createFrequency() : ss.getLO1Frequency(),
                getBaseBandSpecification() == null ? Frequency.createFrequency() : getBaseBandSpecification().getLO2Frequency()};
    }

    public SideBandUse getSideBandUse() {
        String s = getCastorObject().getSideBandUse();
        // A stored value that is null or unknown reads as upper sideband.
        return SIDEBANDUSE_LSB.equals(s) ? SideBandUse.SIDEBANDUSE_LSB
                : SIDEBANDUSE_LSB_AND_USB.equals(s) ? SideBandUse.SIDEBANDUSE_BOTH : SideBandUse.SIDEBANDUSE_USB;
    }

    /** @return whether the baseband separates its sidebands, so its windows come in pairs */
    public boolean isPairMode() {
        return getSideBandUse() == SideBandUse.SIDEBANDUSE_BOTH;
    }

    @Override
    public AbstractSpectralWindow[] getSingleSpectralWindow() {
        return parts(getCastorObject().getAbstractSpectralWindow(), AbstractSpectralWindow.class);
    }

    @Override
    public AbstractSpectralWindow getSingleSpectralWindow(int i) {
        return part(getCastorObject().getAbstractSpectralWindow().get(i));
    }

    @Override
    public int getSingleSpectralWindowCount() {
        return getCastorObject().getAbstractSpectralWindow().size();
    }

    /** @return the windows, as pairs in sideband-separation mode */
    @Override
    public SpectralWindowI[] getSpectralWindow() {
        AbstractSpectralWindow[] single = getSingleSpectralWindow();
        // Outside pair mode the windows go out as they are stored.
        if (!isPairMode()) {
            return single;
        }
        // Refreshing first makes the pairs match the windows as they stand now.
        refreshPairList();
        return pairs.toArray(new SpectralWindowI[0]);
    }

    @Override
    public SpectralWindowI getSpectralWindow(int i) {
        // The whole array is built on each call; in pair mode the index counts pairs.
        return getSpectralWindow()[i];
    }

    @Override
    public int getSpectralWindowCount() {
        // In pair mode an odd last window makes no pair, so 5 windows count as 2.
        return isPairMode() ? getSingleSpectralWindowCount() / 2 : getSingleSpectralWindowCount();
    }

    /** Brings the pairs up to date with the windows, keeping the pairs whose windows are unchanged. */
    public void refreshPairList() {
        AbstractSpectralWindow[] single = getSingleSpectralWindow();
        List<SpectralWindowPair> fresh = new ArrayList<>();
        // Windows pair by position, 0 with 1 and 2 with 3; an odd last window is left out.
        for (int i = 0; i + 1 < single.length; i += 2) {
            SpectralWindowPair pair = new SpectralWindowPair(single[i], single[i + 1]);
            for (SpectralWindowPair p : pairs) {
                // Identity, not equality, decides reuse, so a pair stays the same object while
                // both of its windows do.
                if (p.getLSB() == single[i] && p.getUSB() == single[i + 1]) {
                    pair = p;
                }
            }
            fresh.add(pair);
        }
        // The field is final, so the list is refilled in place.
        pairs.clear();
        pairs.addAll(fresh);
    }

    /**
     * Adds a new window (a lower and an upper sideband window in sideband-separation mode) at the
     * end.
     *
     * @return the new window, or the new pair
     */
    public SpectralWindowI addNewSpectralWindow() {
        if (isPairMode()) {
            // The lower window is added first so that pairing by position puts it at the even
            // index.
            AbstractSpectralWindow lsb = add(AbstractSpectralWindow.SIDEBAND_LSB);
            AbstractSpectralWindow usb = add(AbstractSpectralWindow.SIDEBAND_USB);
            // Only the upper window gets its number in the pair set here.
            usb.setAssociatedSpectralWindowNumberInPair(1);
            refreshPairList();
            // Both windows were appended, so the new pair is the last one.
            return pairs.get(pairs.size() - 1);
        }
        // Outside pair mode the new window takes the baseband's sideband: lower if the baseband
        // uses LSB, otherwise upper.
        return add(SIDEBANDUSE_LSB.equals(getCastorObject().getSideBandUse()) ? AbstractSpectralWindow.SIDEBAND_LSB
                : AbstractSpectralWindow.SIDEBAND_USB);
    }

    private AbstractSpectralWindow add(String sideBand) {
        AbstractSpectralWindow w = newSpectralWindow();
        w.setSideBand(sideBand);
        // -1 appends the window at the end.
        addPart(getCastorObject().getAbstractSpectralWindow(), -1, w);
        return w;
    }

    /** Removes a window (both windows of a pair). */
    public void removeSpectralWindow(SpectralWindowI window) {
        // A non-pair argument must be an AbstractSpectralWindow for this cast to succeed.
        for (AbstractSpectralWindow w : window.isPair() ? new AbstractSpectralWindow[] {window.getLSB(), window.getUSB()}
                : new AbstractSpectralWindow[] {(AbstractSpectralWindow) window}) {
            removePart(getCastorObject().getAbstractSpectralWindow(), w);
        }
        // Refreshing drops the pairs whose windows are gone.
        refreshPairList();
    }

    /** @return the data rate of this baseband as last worked out by the correlator configuration */
    public DataRate getInstantaneousDataRate() {
        AbstractCorrelatorConfiguration cc = getCorrelatorConfiguration();
        // Without a correlator configuration a default-made data rate is returned.
        return cc == null ? DataRate.createDataRate() : cc.getDataRateCalculator().getBasebandTotalDataRate(this);
    }
}
