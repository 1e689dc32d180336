/*
 * Calibrator-catalogue query held in a scheduling block. New instances start with an undefined use
 * and zero frequency, flux and time bounds. Search frequencies can be taken from the receiver band
 * of the block's first spectral spec. The static factory builds an instance from a project-level
 * query source using deep copies, and falls back to zero values where a bound is missing or empty.
 * The source name and key target parameters are plain fields on this object.
 */
package alma.obsprep.bo.schedblock;

import alma.common.calibratorCatalogue.calQueryParameters.types.CalibrationUseType;
import alma.entity.xmlbinding.schedblock.QuerySourceT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.IQuerySource;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.schedblock.data.QuerySourceData;
import alma.valuetypes.Angle;
import alma.valuetypes.Flux;
import alma.valuetypes.Frequency;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Time;

import lombok.NonNull;

public class QuerySource extends QuerySourceData implements IQuerySource {

    public QuerySource (QuerySourceT newModel) {
        super(newModel);
    }
    
	@Override
	protected void initAsNew() { 
		super.initAsNew();
		this.setUse(CalibrationUseType.UNDEFINED.toString());
		// The zero bounds are in GHz, Jy and days.
		this.setMinFrequency(Frequency.createFrequencyGHZ(0.0));
		this.setMaxFrequency(Frequency.createFrequencyGHZ(0.0));
		this.setMinFlux(Flux.createFlux(0.0, Flux.UNIT_JY));
		this.setMaxFlux(Flux.createFlux(0.0, Flux.UNIT_JY));
		this.setMinTimeSinceObserved(Time.createTime(0.0, Time.UNIT_D));
		this.setMaxTimeSinceObserved(Time.createTime(0.0, Time.UNIT_D));
	}

	public void setSearchFrequenciesFromSB(SchedBlock sb) {
		SpectralSpec[] specs = sb.getSpectralSpec();
		// Only the first spectral spec is used, and its RF limits are taken as GHz. With no specs,
		// the bounds stay unchanged.
		if (specs.length > 0) {
			ReceiverBand receiverBand = specs[0].getReceiverBand();
			double min = receiverBand.getRFMin();
			double max = receiverBand.getRFMax();
			this.setMinFrequency(Frequency.createFrequencyGHZ(min));
			this.setMaxFrequency(Frequency.createFrequencyGHZ(max));
		}
	}
    
    /**
     * Each of the six bounds is copied only when it is present and has content; otherwise it is
     * set to zero in its standard unit, so all six are always set. Query center, search radius and
     * key target parameters are copied only when non-null. A null use keeps the default.
     */
    public static QuerySource createQuerySource(alma.obsprep.bo.obsproject.QuerySource qs) {
    	QuerySource result = createQuerySource();
    	BusinessObject o = qs.gettrueMaxFlux();
    	if (o != null && qs.gettrueMaxFlux().hasContent()) {
    		// deepCopy keeps the returned object from sharing value objects with the project-level
    		// source.
    		result.setMaxFlux((Flux)o.deepCopy());
    	} else {
    		result.setMaxFlux(Flux.createFlux(0.0, Flux.UNIT_JY));
    	}
    	o = qs.gettrueMaxFrequency();
    	if (o != null && qs.gettrueMaxFrequency().hasContent()) {
    		result.setMaxFrequency((Frequency)o.deepCopy());
    	} else {
    		result.setMaxFrequency(Frequency.createFrequencyGHZ(0.0));
    	}
    	o = qs.gettrueMaxTimeSinceObserved();
    	if (o != null && qs.gettrueMaxTimeSinceObserved().hasContent()) {
    		result.setMaxTimeSinceObserved((Time)o.deepCopy());
    	} else {
    		result.setMaxTimeSinceObserved(Time.createTime(0.0, Time.UNIT_D));
    	}
    	o = qs.gettrueMinFlux();
    	if (o != null && qs.gettrueMinFlux().hasContent()) {
    		result.setMinFlux((Flux)o.deepCopy());
    	} else {
    		result.setMinFlux(Flux.createFlux(0.0, Flux.UNIT_JY));
    	}
    	o = qs.gettrueMinFrequency();
    	if (o != null && qs.gettrueMinFrequency().hasContent()) {
    		result.setMinFrequency((Frequency)o.deepCopy());
    	} else {
    		result.setMinFrequency(Frequency.createFrequencyGHZ(0.0));
    	}
    	o = qs.gettrueMinTimeSinceObserved();
    	if (o != null && qs.gettrueMinTimeSinceObserved().hasContent()) {
    		result.setMinTimeSinceObserved((Time)o.deepCopy());
    	} else {
    		result.setMinTimeSinceObserved(Time.createTime(0.0, Time.UNIT_D));
    	}
    	o = qs.gettrueQueryCenter();
    	if (o != null) result.setQueryCenter((SkyCoordinates)o.deepCopy());
    	o = qs.gettrueSearchRadius();
    	if (o != null) result.setSearchRadius((Angle)o.deepCopy());
    	o = qs.getKeyTargetParameters();
    	if (o != null) result.setKeyTargetParameters((TargetParameters)o.deepCopy());
    	result.setSourceName(qs.getSourceName());
    	result.setMaxSources(qs.getMaxSources());
    	String s = qs.gettrueUse();
    	if (s != null) result.setUse(s);
    	return result;
    }
    
    @NonNull
	String sourceName;
    /**
     * Set by the factory from a deep copy; it stays null when the project-level source had none.
     */
    private TargetParameters keyTargetParameters;
    
 

	@Override
	public @NonNull String getSourceName() {
		return sourceName;
	}

	@Override
	public void setSourceName(@NonNull String sourceName) {
		this.sourceName = sourceName;
	}
	
	public void setKeyTargetParameters(TargetParameters keyTargetParameters) {
		this.keyTargetParameters = keyTargetParameters;
	}
	
	public TargetParameters getKeyTargetParameters() {
		return this.keyTargetParameters;
	}
	
	
}
