package alma.obsprep.ot.editors.spectralvisual;

import alma.obsprep.bo.enumerations.SideBandUse;
import alma.obsprep.bo.schedblock.Range;
import alma.valuetypes.Frequency;

import java.util.ArrayList;
import java.util.List;

/**
 * One drawn frequency range in GHz. It carries the level and depth assigned by BBCLevelManager, an
 * optional mirror partner, and a parent/child containment link.
 */
public class SpectralRangeRepresentation {
	/**
	 * Creates a representation.
	 * @param minf Minimum frequency in GHz
	 * @param maxf Maximum frequency in GHz
	 * @param sb sideband use of the range
	 * @param type type of the range
	 */
	public SpectralRangeRepresentation(double minf, double maxf, SideBandUse sb, RangeType type) {
		frequenciesGHz = new Range(minf, maxf);
		sideband = sb; this.type = type;
		// Level and depth stay 0 until a BBCLevelManager recalculation sets them.
		level = 0; depth = 0;
		mirror = null;
		error = false;
		isHighlighted = false;
		label = null;
		parent = null;
		children = new ArrayList<SpectralRangeRepresentation>();
	}
	
	public Frequency getMinFrequency() {return Frequency.createFrequencyGHZ(frequenciesGHz.min());}
	public Frequency getMaxFrequency() {return Frequency.createFrequencyGHZ(frequenciesGHz.max());}
	public double getMinFrequencyGHz() {return frequenciesGHz.min();}
	public double getMaxFrequencyGHz() {return frequenciesGHz.max();}
	public void setMinFrequency(Frequency f) {setMinFrequency(f.getContentInGHz());}
	public void setMaxFrequency(Frequency f) {setMaxFrequency(f.getContentInGHz());}
	/**
	 * The Range is replaced, not modified, so a Range obtained earlier keeps its old bounds. The
	 * error flag is not rechecked here; only setParent computes it.
	 */
	public void setMinFrequency(double f) {frequenciesGHz = new Range(f, getMaxFrequencyGHz());}
	public void setMaxFrequency(double f) {frequenciesGHz = new Range(getMinFrequencyGHz(), f);}
	public void setRange(double minf, double maxf) {frequenciesGHz = new Range(minf, maxf);}
	/**
	 * The mirror link is kept two-way: the old partner's back-link is cleared before the new
	 * partner is pointed back at this.
	 */
	public void setMirror(SpectralRangeRepresentation mr) {
		if (this.mirror != null)
			this.mirror.mirror = null;
		this.mirror = mr;
		if (mr != null)
			mr.mirror = this;
	}
	/**
	 * Set up a range parent/child relationship (this is a child of parent). An error
	 * is automatically issued if the child isn't included in the parent.<br/>
	 * setParent(null) detaches this range from its parent and clears the error.<br/>
	 * @param parent new parent, or null
	 */
	public void setParent(SpectralRangeRepresentation parent) {
		// Detaching from the old parent first keeps this out of two children lists at once.
		if (this.parent != null)
			this.parent.removeChild(this);
		this.parent = parent;
		if (parent != null)
			parent.addChild(this);
		// The error flag is set only when the parent's range does not contain this range.
		setError(parent != null && !parent.frequenciesGHz.contains(frequenciesGHz));
	}
	private void addChild(SpectralRangeRepresentation child) {
		// The contains check keeps a child from being listed twice.
		if (!children.contains(child))
			children.add(child);
	}
	private void removeChild(SpectralRangeRepresentation child) {
		children.remove(child);
	}
	
	public int getLevel() {return level;}
	public int getDepth() {return depth;}
	public SideBandUse getSideband() {return sideband;}
	public RangeType getType() {return type;}
	public SpectralRangeRepresentation getMirror() {return mirror;}
	public SpectralRangeRepresentation getParent() {return parent;}
	/**
	 * The returned list is the live internal list, not a copy.
	 */
	public List<SpectralRangeRepresentation> getChildren() {return children;}
	public boolean isError() {return error;}
	public boolean isHighlighted() {return isHighlighted;}
	public String getLabel() { return label;}
	public Range getFrequenciesGHz() {return this.frequenciesGHz;}

	public void setLevel(int l) {level = l;}
	public void setDepth(int d) {depth = d;}
	public void setError(boolean e) {error = e;}
	public void setHighlighted(boolean hl) {isHighlighted=hl;}
	public void setLabel(String l) {label = l;}

	///////////////////////////////////////////////////////////////////////////////
	protected enum RangeType {
		Primary,Secondary, Suppressed}
	protected enum DSBType {
		Rejection, Separation, Both}

	private Range frequenciesGHz;
	private int level, depth;
	private SideBandUse sideband; 
	private RangeType type;
	private SpectralRangeRepresentation mirror, parent;
	private final List<SpectralRangeRepresentation> children;

	//Display aspects
	private boolean error;
	private boolean isHighlighted;
	private String label;
}
