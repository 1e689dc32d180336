/*
 * Wraps a SpectralSetupParametersT binding as the spectral set-up of a goal: type, polarisation,
 * representative and single-continuum frequencies, correlator mode, switching and derivation
 * flags, a mixed list of spectral windows and scans, overlaid lines and an advanced set-up part.
 * Setters write to the bound object and fire "SpectralSetupParameters.<property>" events. Nested
 * parts are created on the first read. Type is the only string checked against a fixed list. The
 * window list can be read as a whole or through two typed array getters over the same bound list.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.SpectralSetupParametersT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.AbstractScienceSpectralWindow;
import alma.obsprep.bo.obsproject.AdvancedSpectralSetup;
import alma.obsprep.bo.obsproject.OverlaidSpectralLine;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.SpectralScan;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.valuetypes.Frequency;

import java.util.Arrays;

/** Data of the spectral set-up of a goal: its type, polarisation and spectral windows. */
public abstract class SpectralSetupParametersData extends BusinessObject {

    protected SpectralSetupParametersData(SpectralSetupParametersT t) { super(t); }
    @Override public SpectralSetupParametersT getCastorObject() { return (SpectralSetupParametersT) super.getCastorObject(); }
    /**
     * Builds a fresh SpectralSetupParametersT, wraps it and passes it through initialised.
     */
    public static SpectralSetupParameters createSpectralSetupParameters() { return initialised(new SpectralSetupParameters(new SpectralSetupParametersT())); }
    @Override public SpectralSetupParameters deepCopy() { return (SpectralSetupParameters) super.deepCopy(); }

    /**
     * These three constants and null are the only values setType accepts, matched with String
     * equality.
     */
    public static final String TYPE_CONTINUUM = "CONTINUUM";
    public static final String TYPE_FULL = "FULL";
    public static final String TYPE_SCAN = "SCAN";
    /**
     * Builds a new array on each call, so a caller cannot change what setType checks against.
     */
    public static String[] getKnownTypeList() { return new String[] {TYPE_CONTINUUM, TYPE_FULL, TYPE_SCAN}; }

    /**
     * setPolarisation does not check these constants. POLARISATION_FULL and TYPE_FULL hold the
     * same text, so the string alone does not tell which field it came from.
     */
    public static final String POLARISATION_SINGLE_X = "SINGLE_X";
    public static final String POLARISATION_SINGLE_Y = "SINGLE_Y";
    public static final String POLARISATION_DOUBLE = "DOUBLE";
    public static final String POLARISATION_FULL = "FULL";

    /**
     * setSingleContinuumCorrelatorMode stores any string, so these two constants are not enforced.
     */
    public static final String SINGLECONTINUUMCORRELATORMODE_LOWRES = "LOWRES";
    public static final String SINGLECONTINUUMCORRELATORMODE_HIGHRES = "HIGHRES";

    public String getType() { return getCastorObject().getType(); }
    /**
     * An unknown type throws before any write, leaving the old value in place with no event. Null
     * is stored without a check.
     */
    public void setType(String v) throws IllegalArgumentException { if (v != null && !Arrays.asList(getKnownTypeList()).contains(v)) { throw new IllegalArgumentException(v + " is not a known type"); } String old = getCastorObject().getType(); getCastorObject().setType(v); firePropertyChange("SpectralSetupParameters.type", old, v); }

    public String getPolarisation() { return getCastorObject().getPolarisation(); }
    public void setPolarisation(String v) { String old = getCastorObject().getPolarisation(); getCastorObject().setPolarisation(v); firePropertyChange("SpectralSetupParameters.polarisation", old, v); }

    /**
     * If no representative frequency is stored, this creates and stores a default Frequency,
     * firing an event. gettrueRepresentativeFrequency reads without creating.
     */
    public Frequency getRepresentativeFrequency() { if (gettrueRepresentativeFrequency() == null) { setRepresentativeFrequency(Frequency.createFrequency()); } return gettrueRepresentativeFrequency(); }
    public Frequency gettrueRepresentativeFrequency() { return part(getCastorObject().getRepresentativeFrequency()); }
    public void setRepresentativeFrequency(Frequency v) { Frequency old = part(getCastorObject().getRepresentativeFrequency()); release(old); getCastorObject().setRepresentativeFrequency(bean(v)); adopt(v); firePropertyChange("SpectralSetupParameters.representativeFrequency", old, v); }

    /**
     * Same create-on-first-read pattern, kept separate from the representative frequency.
     */
    public Frequency getSingleContinuumFrequency() { if (gettrueSingleContinuumFrequency() == null) { setSingleContinuumFrequency(Frequency.createFrequency()); } return gettrueSingleContinuumFrequency(); }
    public Frequency gettrueSingleContinuumFrequency() { return part(getCastorObject().getSingleContinuumFrequency()); }
    public void setSingleContinuumFrequency(Frequency v) { Frequency old = part(getCastorObject().getSingleContinuumFrequency()); release(old); getCastorObject().setSingleContinuumFrequency(bean(v)); adopt(v); firePropertyChange("SpectralSetupParameters.singleContinuumFrequency", old, v); }

    public String getSingleContinuumCorrelatorMode() { return getCastorObject().getSingleContinuumCorrelatorMode(); }
    public void setSingleContinuumCorrelatorMode(String v) { String old = getCastorObject().getSingleContinuumCorrelatorMode(); getCastorObject().setSingleContinuumCorrelatorMode(v); firePropertyChange("SpectralSetupParameters.singleContinuumCorrelatorMode", old, v); }

    /**
     * This flag and the two that follow have only setters here. The old Boolean may be null, so
     * the first event can start from null.
     */
    public void setWalshSwitching(boolean v) { Boolean old = getCastorObject().getWalshSwitching(); getCastorObject().setWalshSwitching(v); firePropertyChange("SpectralSetupParameters.walshSwitching", old, v); }

    public void setSpectralLineWSEnabled(boolean v) { Boolean old = getCastorObject().getSpectralLineWSEnabled(); getCastorObject().setSpectralLineWSEnabled(v); firePropertyChange("SpectralSetupParameters.spectralLineWSEnabled", old, v); }

    public void setForce90DWSOn(boolean v) { Boolean old = getCastorObject().getForce90DWSOn(); getCastorObject().setForce90DWSOn(v); firePropertyChange("SpectralSetupParameters.force90DWSOn", old, v); }

    /**
     * A missing flag reads as false.
     */
    public boolean getSSPDerivedFromSpectralScanSetup() { return Boolean.TRUE.equals(getCastorObject().getSSPDerivedFromSpectralScanSetup()); }
    public void setSSPDerivedFromSpectralScanSetup(boolean v) { Boolean old = getCastorObject().getSSPDerivedFromSpectralScanSetup(); getCastorObject().setSSPDerivedFromSpectralScanSetup(v); firePropertyChange("SpectralSetupParameters.SSPDerivedFromSpectralScanSetup", old, v); }

    /**
     * Like the switching flags, this has a setter only, and its old value may be null.
     */
    public void setDerivedForDGCCalibrator(boolean v) { Boolean old = getCastorObject().getDerivedForDGCCalibrator(); getCastorObject().setDerivedForDGCCalibrator(v); firePropertyChange("SpectralSetupParameters.derivedForDGCCalibrator", old, v); }

    /**
     * This getter and the two typed ones below read the same bound list. They differ only in the
     * class passed to parts.
     */
    public AbstractScienceSpectralWindow[] getAbstractScienceSpectralWindow() { return parts(getCastorObject().getAbstractScienceSpectralWindow(), AbstractScienceSpectralWindow.class); }
    /**
     * Counts the length of a freshly built typed array, not the list size, so it can differ from
     * getAbstractScienceSpectralWindowCount and costs a full array build on each call.
     */
    public int getAbstractScienceSpectralWindowScienceSpectralWindowCount() { return getAbstractScienceSpectralWindowScienceSpectralWindow().length; }
    public ScienceSpectralWindow[] getAbstractScienceSpectralWindowScienceSpectralWindow() { return parts(getCastorObject().getAbstractScienceSpectralWindow(), ScienceSpectralWindow.class); }
    public SpectralScan[] getAbstractScienceSpectralWindowSpectralScan() { return parts(getCastorObject().getAbstractScienceSpectralWindow(), SpectralScan.class); }
    /**
     * i must be in 0 to getAbstractScienceSpectralWindowCount() - 1. Other values fail in the
     * list's get.
     */
    public AbstractScienceSpectralWindow getAbstractScienceSpectralWindow(int i) { return part(getCastorObject().getAbstractScienceSpectralWindow().get(i)); }
    public int getAbstractScienceSpectralWindowCount() { return getCastorObject().getAbstractScienceSpectralWindow().size(); }
    /**
     * Passes the current count as the position, just past the last entry. For example, with three
     * windows stored, the new one is given index 3.
     */
    public void addAbstractScienceSpectralWindow(AbstractScienceSpectralWindow v) { addAbstractScienceSpectralWindow(getAbstractScienceSpectralWindowCount(), v); }
    /**
     * i is a position in the shared window list, so it counts entries of both typed views.
     */
    public void addAbstractScienceSpectralWindow(int i, AbstractScienceSpectralWindow v) { addPart(getCastorObject().getAbstractScienceSpectralWindow(), i, v); }
    public boolean removeAbstractScienceSpectralWindow(AbstractScienceSpectralWindow v) { return removePart(getCastorObject().getAbstractScienceSpectralWindow(), v); }
    public void clearAbstractScienceSpectralWindow() { clearParts(getCastorObject().getAbstractScienceSpectralWindow()); }

    /**
     * Overlaid lines offer add, count, clear and whole-array reads only. There is no indexed get
     * or single remove.
     */
    public OverlaidSpectralLine[] getOverlaidSpectralLine() { return parts(getCastorObject().getOverlaidSpectralLine(), OverlaidSpectralLine.class); }
    public int getOverlaidSpectralLineCount() { return getCastorObject().getOverlaidSpectralLine().size(); }
    /**
     * Passes -1 as the position, unlike the window list, which passes its count.
     */
    public void addOverlaidSpectralLine(OverlaidSpectralLine v) { addPart(getCastorObject().getOverlaidSpectralLine(), -1, v); }
    public void clearOverlaidSpectralLine() { clearParts(getCastorObject().getOverlaidSpectralLine()); }

    /**
     * Creates and stores an AdvancedSpectralSetup on the first read, firing an event.
     */
    public AdvancedSpectralSetup getAdvancedSpectralSetup() { if (gettrueAdvancedSpectralSetup() == null) { setAdvancedSpectralSetup(AdvancedSpectralSetup.createAdvancedSpectralSetup()); } return gettrueAdvancedSpectralSetup(); }
    public AdvancedSpectralSetup gettrueAdvancedSpectralSetup() { return part(getCastorObject().getAdvancedSpectralSetup()); }
    /**
     * Old is captured and released before v is stored and adopted. The event fires last, so
     * listeners see the new part.
     */
    public void setAdvancedSpectralSetup(AdvancedSpectralSetup v) { AdvancedSpectralSetup old = part(getCastorObject().getAdvancedSpectralSetup()); release(old); getCastorObject().setAdvancedSpectralSetup(bean(v)); adopt(v); firePropertyChange("SpectralSetupParameters.advancedSpectralSetup", old, v); }
}
