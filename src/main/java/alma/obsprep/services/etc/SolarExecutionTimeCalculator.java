/*
 * Estimates execution time for a solar science goal in one solar band. The constructor reads every
 * solar band from the observatory capabilities once and keeps four per-band time tables, all in
 * minutes. calculateSolarIntegrationTimes splits the requested time into execution blocks and adds
 * fixed overheads to each block. It then sizes the total-power scans to cover the resulting
 * interferometric time and returns everything in a SolarExecutionTimeResult, which is also logged.
 */
package alma.obsprep.services.etc;

import alma.hla.runtime.obsprep.util.Log;
import alma.observatorycharacteristics.capabilities.AlmaCapabilities;
import alma.observatorycharacteristics.capabilities.OTConfigurationHelper;
import alma.observatorycharacteristics.configuration.OTConfiguration.TelescopeCapabilities.SolarBands.SolarBand;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.valuetypes.Time;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.NonNull;

/**
 * 
 * Methods to calculate execution times for solar science goals.
 * 
 */
public class SolarExecutionTimeCalculator {

	
	private final Map<Integer, Double> t_int_scan_map;
	
	// Common constants
	public static final double t_i  = 25.0;
	
	public static final double t_p = 3.0;
	
	private final Map<Integer, Double> t_tp_scan_map;
	
	private final Map<Integer, Double>  t_t_per_band;
	
    private final Map<Integer, Double>  t_tp_scan_regional_mapping_map;
	
	
	
	public static class SolarExecutionTimeResult {
		
		
		
		@Override
		public String toString() {
			return "SolarExecutionTimeResult [t_t=" + t_t + ", t_tp_SB=" + t_tp_SB + ", t_int_EB=" + t_int_EB
					+ ", t_int_SB=" + t_int_SB + ", n_tp_EB=" + n_tp_EB + ", t_t_EB=" + t_t_EB + ", n_EB_int="
					+ n_EB_int + ", t_tp=" + t_tp + ", n_FS=" + n_FS + "]";
		}

		public Time t_t = Time.createTime();
		public Time t_tp_SB = Time.createTime();
		public Time t_int_EB = Time.createTime();
		public Time t_int_SB = Time.createTime();
		public int n_tp_EB;
		public Time t_t_EB = Time.createTime();
		public int n_EB_int;
		public Time t_tp;
		public int n_FS;
		
	}
	
	
	public SolarExecutionTimeCalculator() {
		
		List<SolarBand> solarBands = AlmaCapabilities.getInstance().getSolarBands();
		assert(solarBands != null);
		
		
		// Collectors.toMap throws IllegalStateException if two solar bands share a band number, so
		// band numbers must be unique.
		t_int_scan_map =  solarBands.stream().collect(Collectors.toMap(SolarBand::getBand,  s->OTConfigurationHelper.getTime(s.getTIntScan()).getMins() ) );
		t_tp_scan_map = solarBands.stream().collect(Collectors.toMap(SolarBand::getBand,  s->OTConfigurationHelper.getTime(s.getTTpScan()).getMins() ) );
		t_tp_scan_regional_mapping_map = solarBands.stream().collect(Collectors.toMap(SolarBand::getBand, s->OTConfigurationHelper.getTime(s.getTTpScanRegionalMapping()).getMins()  ));
		t_t_per_band = solarBands.stream().collect(Collectors.toMap(SolarBand::getBand, s->OTConfigurationHelper.getTime(s.getTTMax()).getMins()  ));
	}
		
		
		
	
	
	public SolarExecutionTimeResult calculateSolarIntegrationTimes(@NonNull Time piDefinedExecutionTime, int bandNo, int n_FS, boolean fullMapping) {
		
		// Rejects band numbers missing from any of the three scan tables, so the scan-table
		// lookups below find a value.
		if (!(t_int_scan_map.containsKey(bandNo) && t_tp_scan_map.containsKey(bandNo) && t_tp_scan_regional_mapping_map.containsKey(bandNo))) {
			throw new IllegalArgumentException("bandNo should be a valid solar band");
		}
		
		
		SolarExecutionTimeResult result = new SolarExecutionTimeResult();
		
		double t_int_scan = t_int_scan_map.get(bandNo);
		
		// Total integration time in minutes.
		double t_t = piDefinedExecutionTime.getContentInUnits(Time.UNIT_MIN);	
		
		
		// Number of execution blocks, rounded up so that no block exceeds the band's maximum time:
		// for example, 60 min with a 40 min maximum gives 2 blocks of 30 min.
		double n_eb = Math.ceil(t_t / t_t_per_band.get(bandNo));
		
		// Time per EB in minutes
		double t_t_eb = t_t / n_eb;
		
		
		// Each block gets t_i once, plus t_p for every whole scan and two more; with 30 min per
		// block and a 10 min scan this is 25 + 30 + 3 × (3 + 2) = 70 min, or 140 min for the two
		// blocks.
		double t_int_eb = t_i + t_t_eb + t_p * ( Math.floor(t_t_eb / t_int_scan) + 2);
		
		double t_int_sb = t_int_eb * n_eb;
		
		result.t_t = Time.createTimeMin(t_t);
		result.t_int_SB = Time.createTimeMin(t_int_sb);
		result.t_int_EB = Time.createTimeMin(t_int_eb);
		result.t_t_EB = Time.createTimeMin(t_t_eb);
		result.n_EB_int = (int) n_eb;
		
	    // Full mapping uses the full-map total-power scan length; otherwise the regional-mapping
	    // length is used.
	    double t_tp_scan = fullMapping ? t_tp_scan_map.get(bandNo) : t_tp_scan_regional_mapping_map.get(bandNo);
	    
	    // Takes enough total-power scans to cover the whole interferometric time, rounded up: 140
	    // min with 50 min scans gives 3 scans, or 150 min.
	    double n_tp_eb = Math.ceil(t_int_sb / t_tp_scan);
	    result.t_tp_SB = Time.createTimeMin(n_tp_eb * t_tp_scan);
	    
	    result.n_tp_EB = (int) n_tp_eb;
	    result.t_tp = Time.createTimeMin(t_tp_scan);
	    result.n_FS = n_FS;
	    Log.logger(SolarExecutionTimeCalculator.class).fine(result.toString());
		
		
		
		return result;
		
		
	}

	
	/**
	 * Runs one sample calculation (60 min, band 3, one field, regional mapping) after initialising
	 * services; an IOException from initialisation is only logged, and the run continues.
	 */
	public static void main(String []args) {
		
		try {
			InitServices.init();
			
		} catch (IOException e) {
			Log.logger(SolarExecutionTimeCalculator.class).warning(e.getMessage());
		}
		
		SolarExecutionTimeCalculator etc = new SolarExecutionTimeCalculator();
		
		SolarExecutionTimeResult result = etc.calculateSolarIntegrationTimes(Time.createTimeMin(60), 3, 1, false);
		System.out.println(result);
		
		
	}
	


}
