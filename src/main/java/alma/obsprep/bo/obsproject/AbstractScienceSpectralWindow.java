/*
 * Models a science spectral window whose frequency coverage is centred on getCenterFrequency() and
 * spans getBandWidth(), both supplied by subclasses. Its Range methods turn that centre and width
 * into min, mid and max frequencies, and its type, polarization and source velocity are read from
 * the parent SpectralSetupParameters. It also holds a representative-window flag that lives only
 * in this object.
 */
package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.AbstractScienceSpectralWindowT;
import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.enumerations.CorrPolarization;
import alma.obsprep.bo.obsproject.data.AbstractScienceSpectralWindowData;
import alma.obsprep.util.Range;
import alma.valuetypes.Frequency;
import alma.valuetypes.UserFrequency;
import alma.valuetypes.Velocity;

public abstract class AbstractScienceSpectralWindow extends AbstractScienceSpectralWindowData implements Range {

	public static final String SPECTRALWINDOWTYPE_LINE = "line";
	public static final String SPECTRALWINDOWTYPE_CONTINUUM = "continuum";
	/**
	 * Holds the same string as SPECTRALWINDOWTYPE_CONTINUUM, so a comparison with either constant
	 * matches both.
	 */
	public static final String SPECTRALWINDOWTYPE_SINGLECONTINUUM = "continuum";
	public static final String SPECTRALWINDOWTYPE_SCAN = "scan";

	public AbstractScienceSpectralWindow(AbstractScienceSpectralWindowT aT) {
		super(aT);
	}

	public SpectralSetupParameters getSpectralSetupParameters() {
		return (SpectralSetupParameters) getParent();
	}

	public abstract UserFrequency getBandWidth();

	/**
	 * Goes through range(), which returns getBandWidth(), so both spellings yield the subclass's
	 * value.
	 */
	public UserFrequency getBandwidth() {
		return range();
	}

	public abstract Frequency getCenterFrequency();

	/**
	 * Returns null here, so getNumberOfChannels gives 0 unless a subclass supplies a resolution.
	 */
	public Frequency getSpectralResolution() {
		return null;
	}

	public int getNumberOfChannels() {
		int numChannels = 0;
		UserFrequency bandwidth = getBandWidth();
		Frequency spectralResolution = getSpectralResolution();

		// Channels are bandwidth over resolution in MHz, rounded to the nearest integer: 100 MHz /
		// 3 MHz = 33.33 gives 33. The cast needs the bandwidth object to be a Frequency at
		// runtime.
		if (bandwidth != null && spectralResolution != null) {
			numChannels = (int) Math
					.round(((Frequency) bandwidth).getContentInMHz() / spectralResolution.getContentInMHz());
		}

		return numChannels;
	}

	public String getSpectralWindowType() {
		// The parent must be a SpectralSetupParameters with a non-null type; an unmatched type is
		// logged and yields null.
		String type = getSpectralSetupParameters().getType();
		if (type.equals(SpectralSetupParameters.TYPE_CONTINUUM))
			return SPECTRALWINDOWTYPE_CONTINUUM;
		if (type.equals(SpectralSetupParameters.TYPE_SCAN))
			return SPECTRALWINDOWTYPE_SCAN;
		if (type.equals(SpectralSetupParameters.TYPE_FULL))
			return SPECTRALWINDOWTYPE_LINE;

		Log.logger(this).warning("Unexpected SpectralType : " + type);
		return null;
	}

	public String getTransitionName() {
		return null;
	}

	public CorrPolarization getCorrPolarization() {
		return getSpectralSetupParameters().getCorrPolarization();
	}

	public String shortDescription() {
		return "";
	}

	@Override
	public Frequency max() {
		// Centre plus half the bandwidth: a 100 GHz centre with 2 GHz bandwidth gives 101 GHz, and
		// min() gives 99 GHz.
		return this.getCenterFrequency().plus(this.getBandwidth().half());
	}

	@Override
	public Frequency min() {

		return this.getCenterFrequency().minus(this.getBandwidth().half());

	}

	@Override
	public Frequency mid() { // Note: this will not necessarily be between min() and max() for manual
		// frequency configs
		return this.getCenterFrequency();
	}

	@Override
	public UserFrequency range() {
		return this.getBandWidth();
	}

	public Range<Frequency> getNativeFrequencyRange() {
		return this;
	}

	public Velocity getSourceVelocity() {
		SpectralSetupParameters sCfg = (SpectralSetupParameters) this.getParent();
		// Without a parent a fresh default velocity is returned rather than null.
		if (sCfg != null)
			return sCfg.getSourceVelocity();
		else
			return Velocity.createVelocity();
	}

	/** Is the window the Representative Window? This is defaulted to false */
	private boolean representative = false;

	public boolean isRepresentative() {
		return representative;
	}

	public void setRepresentative(boolean representative) {
		this.representative = representative;
	}
	
	/**
	 * Package-private, so only classes in this package read or change it; it starts false.
	 */
	boolean isRepresentativeBeforeWindowClear = false;

}
