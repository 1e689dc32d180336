package alma.obsprep.services.experts;

import alma.hla.runtime.obsprep.util.Log;
import alma.observatorycharacteristics.configuration.OTXMLConfigurationReader;
import alma.obsprep.util.LogLoggerProviderImpl;
import alma.obsprep.util.MiscUtils;
import alma.obsprep.util.UnitMapConfigurator;
import alma.valuetypes.Angle;
import alma.valuetypes.UserAngle;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.bind.JAXBException;

import org.apache.commons.jcs3.JCS;
import org.apache.commons.jcs3.access.CacheAccess;
import org.apache.commons.lang3.StringUtils;

/**
 * A shadowing calibraiton is a function of the array being used and declination being observed.
 * 
 * An array specific mapping from declination to shadowing percentage is read from data files, from which
 * shadowing calibraiton constraints can then be computed 
 *
 */
public final class Shadowing {
	
	/**
	 * Thrown when no shadowing data is available for a configuration.
	 *
	 */
	public static class NoDataFound extends IllegalArgumentException {

		private static final long serialVersionUID = 1017843542609156175L;

		/**
		 * @param message
		 */
		public NoDataFound(String message) {
			super(message);
		}	
	}
	
	// Singleton pattern
	private static Shadowing instance = null;
	private Shadowing()	{
	};

	
	/**
	 * This map is replaced in the static block below, before any configuration is registered.
	 */
	private static Map<String, ShadowingConfiguration> shadowingDataMap = new ConcurrentHashMap<String, ShadowingConfiguration> ();
	
	
	/**
	 * Shadowing data for each configuration is read from the file
	 * "<Telescope>Shadowing-<configuration>.dat"
	 *
	 * Each line that is neither empty nor starts with '#' contains two numbers 
	 * separated by whitespace, in this order:
	 *
	 * Dec (in deg), %shadowing lost 
	 *
	 * The entry with the nearest declination is used.
	 * 
	 * Sample:
	 *
	 * -90 48.2
	 * -89 47.8
	 * -88 47.3
	 * ...
	 *
	 * Looked-up values are cached per configuration and declination.
	 */
	
	private static CacheAccess<String, ShadowingData> shadowingCache = JCS.<String, ShadowingData>getInstance( "shadowingCache" );
	


	static {
		// A LinkedHashMap keeps configurations in the order they are registered, which is also the
		// order their files are read.
		shadowingDataMap = new LinkedHashMap<String, ShadowingConfiguration> ();
	}
	
	/**
	 * Wrapper class used to track problems when attempting to read shadowing data files.
	 *
	 */
	public static class UnableToReadShadowingFileException extends Exception {

		private static final long serialVersionUID = -6829886701997275722L;

		/**
		 * @param message
		 */
		public UnableToReadShadowingFileException(String message) {
			super(message);
		}
		
	}
	
	public static class UnableToDetermineConfigurationException  extends Exception {

		private static final long serialVersionUID = 1375772038754743074L;

		/**
		 * @param message
		 */
		public UnableToDetermineConfigurationException(String message) {
			super(message);
		} 
		
	}

	/**
	 * Reloads the shadowing configurations and their data files.
	 */
	private static void refreshConfiguration() {
		// Clearing first means only names from the current OT configuration survive. Order
		// matters: loadShadowingData registers the names, then loadShadowingDataFiles reads one
		// file per registered name. NoDataFound is not in this catch list, so it reaches the
		// caller unwrapped.
		try {
			shadowingDataMap.clear();
			Shadowing.loadShadowingData();
			Shadowing.loadShadowingDataFiles();			
		} catch (InvalidConfigurationParametersException | UnableToReadShadowingFileException | JAXBException | OTXMLConfigurationReader.InvalidOTCOnfigurationException e) {
			String errMsg = "Failed to refresh configuration";
			throw new RuntimeException(errMsg,e );
		}
	}

	/**
	 * The first call loads every configuration and its file; later calls return at once. A load
	 * that fails keeps no instance, so the next call loads again.
	 */
	private static Shadowing getInstance() {
		if ( instance == null ) {
			synchronized ( Shadowing.class ) {
				if (instance == null) {
					Shadowing.refreshConfiguration();
					Shadowing.instance = new Shadowing();
				}
			}
		}
		return instance;		
	}

	/**
	 * Lookups walk each configuration's points in ascending declination, so this runs after all
	 * files are read. An empty map means no configuration was listed, and that is reported as
	 * NoDataFound.
	 */
	private static void sortConfigurationDeclinationMaps() {
		if ( shadowingDataMap.keySet().isEmpty() )
			throw new NoDataFound("No shadowing data is in the maps");

		for ( String configurationName:  shadowingDataMap.keySet() ) {
			ShadowingConfiguration shadowingDetail = shadowingDataMap.get(configurationName);
			shadowingDetail.sortShadowingDetails();
		}
	}

	/**
	 * @throws UnableToReadShadowingFileException 
	 */
	private static void loadShadowingDataFiles() throws UnableToReadShadowingFileException {
		
		for ( String configurationName: shadowingDataMap.keySet() ) {

			// With the default property this gives e.g. "ESALMAShadowing-ACA.dat" for
			// configuration ACA.
			String fileName = System.getProperty("Telescope", "ESALMA") + "Shadowing-" + configurationName + ".dat";
			URL urlToResource = null;
			try 
			{
				File otDataDir = new File (System.getProperty("otData.dir", "\\config\\otData"));
				assert(otDataDir != null);
				// Any failure to locate the file, not only an I/O error, stops loading of all
				// remaining configurations.
				urlToResource =  MiscUtils.findResource(otDataDir, fileName);
				
				Log.logger(Shadowing.class).finest("Reading shadowing file : " + fileName );
			}
			catch(Exception e) 
			{
				String msg = "Error accessing " + fileName + " file: " + e.getMessage();
				Log.logger(Shadowing.class).warning(msg);
				e.printStackTrace(System.err);
				throw new UnableToReadShadowingFileException(msg);
			}
			assert(urlToResource != null);

			BufferedReader br = null;

			try {
				br = new BufferedReader(new InputStreamReader (urlToResource.openStream()));
			} catch (IOException e) {
				String msg  = "Unable to open shadowing file : " + fileName + ": " + e.getMessage();
				Log.logger(Shadowing.class).warning(msg);
				throw new UnableToReadShadowingFileException(msg);
			}

			assert(br != null);

			String line = null;
			int lineNumber = 0;
			assert (shadowingDataMap != null);
			if ( ! shadowingDataMap.containsKey(configurationName)) {
					shadowingDataMap.put(configurationName,  new ShadowingConfiguration(configurationName));
			}
			ShadowingConfiguration shadowingConfiguration  = shadowingDataMap.get(configurationName);
			assert(shadowingConfiguration  != null);
			
					
			try {
				while ( (line = br.readLine()) != null ) {
					lineNumber++;
	
					// Blank lines become null and are skipped. The '#' test runs after stripping,
					// so indented comment lines are skipped too.
					line = StringUtils.stripToNull(line);
					if (line != null && ! StringUtils.startsWith(line, "#")) {
						// Remove tabs
						String[] splited = line.replaceAll("\\s+", " ").split(" ");
						// A line with one or three fields aborts the whole load instead of being
						// skipped, e.g. "-90 48.2 x" gives 3 fields.
						if ( splited.length != 2 ) {
							String msg = String.format("Line %d is expected to have two fields, %d found.", lineNumber, splited.length); 
							br.close();
							Log.logger(Shadowing.class).warning(msg);
							throw new UnableToReadShadowingFileException(msg);
						}
						Double dec = null;
						Double percent = null;
						try {
							dec =  Double.valueOf(splited[0]);
							percent =  Double.valueOf(splited[1]);
						} catch (NumberFormatException e) {
							// Close the file and warn.
							br.close();
							String msg  = String.format("Unable to process line %d and convert to real numbers : %s", lineNumber,line );
							Log.logger(Shadowing.class).warning(msg);
							throw new UnableToReadShadowingFileException(msg);
						}
						assert(dec != null && percent != null);
						shadowingConfiguration.add(new ShadowingData(dec,percent));
						
					}
				}
				br.close();
			} catch (IOException e) {
				Log.logger(Shadowing.class).warning("Unable to close file "+ fileName + ": " + e.getMessage());
				throw new UnableToReadShadowingFileException("Unable to close file : "+ fileName);
			}
		}			
		// Sorting once after every file is read means data lines may appear in any order.
		sortConfigurationDeclinationMaps();
	}
	
	/**
	 * Returns null for a name that was never registered; callers check containsKey first.
	 */
	private static  ShadowingConfiguration getConfiguration(String configurationName) throws UnableToDetermineConfigurationException { 
		if ( configurationName == null)
			throw new NullPointerException("Illegal argument. The argument cannot be null: configName");
		
		return  shadowingDataMap.get(configurationName);
	}
	
	
	/**
	 * Registers a shadowing configuration for each configuration name listed in the OT configuration.
	 * 
	 * @throws OTXMLConfigurationReader.InvalidOTCOnfigurationException 
	 * @throws JAXBException 
	 * @throws InvalidConfigurationParametersException 
	 */
	private static void loadShadowingData() throws InvalidConfigurationParametersException, JAXBException, OTXMLConfigurationReader.InvalidOTCOnfigurationException {
		// An empty list is only logged here; the later sort then throws NoDataFound.
		List<String> shadowingConfigurationNames = OTXMLConfigurationReader.getInstance().getOTConfiguration().getShadowing().getConfiguration();
		if (shadowingConfigurationNames.isEmpty())
			Log.logger(Shadowing.class).warning("No shadowing configurations have been detected in the configuration");
		else 
			shadowingConfigurationNames.stream().forEach( configName -> addConfiguration ( new ShadowingConfiguration(configName)));
	}
	
	/**
	 * 
	 * @param shadowingData
	 */
	private static void addConfiguration( ShadowingConfiguration shadowingData ) {
		// A duplicate name replaces the earlier entry, so each name has one configuration and its
		// file is read once.
		shadowingDataMap.put(shadowingData.getName(), shadowingData);
	}

	/**
	 * @param configuration
	 * @param declination
	 * @return the shadowing data point nearest to the given declination
	 * @throws UnableToDetermineConfigurationException 
	 * @throws InvalidConfigurationParametersException 
	 */
	private static ShadowingData getShadowingDataForDeclination(String configuration, Angle declination) throws InvalidConfigurationParametersException, UnableToDetermineConfigurationException {
		ShadowingData hit = null;
		// Data is loaded before the arguments are checked, so the first call pays for loading even
		// when it then fails on a null argument.
		getInstance();
		if ( configuration == null )
			throw new NullPointerException("Illegal argument. The argument cannot be null: configuration");

		 if ( declination == null )
				throw new NullPointerException("Illegal argument. The argument cannot be null: declination");

		 // NoDataFound lets the public method turn an unknown configuration into 0%.
		 if ( !  shadowingDataMap.containsKey(configuration) ) {
				throw new NoDataFound("shadowingDataMap does not contain data for configuration : " + configuration);
		 }
		 
		 double smallestDeltaInDeclinationInDegrees = Double.POSITIVE_INFINITY;

		 double declinationInDegrees = declination.getContentInUnits(Angle.UNIT_DEG);
		 // The key holds the exact degree value as text, e.g. "ACA|-67.0". So -67.0 and -67.0001
		 // are cached separately even when both map to the same point.
		 String hashKey = configuration + "|" + Double.toString(declinationInDegrees);
		 ShadowingData shadowingData = shadowingCache.get(hashKey);
		 if  (shadowingData != null)
			 return shadowingData;

		 // The points are sorted ascending, so distances fall until the nearest point and rise
		 // after it. The walk stops at the second consecutive point that is not closer. For points
		 // -90, -89, -88, -87 and -88.6, the distances are 1.4, 0.4, 0.6, 1.6: -89 is kept and the
		 // walk ends at -87.
		 boolean alreadyHasCountedASecondCandidate = false;
		 for ( ShadowingData intermediateValue:  getConfiguration(configuration).shadowingDetails ) {
			 double radius = Math.abs(intermediateValue.getDec().getContentInUnits(Angle.UNIT_DEG)-declinationInDegrees);
			 if ( hit == null ) {
					 smallestDeltaInDeclinationInDegrees = radius;
					 hit = intermediateValue;
			 } else {
					// The strict comparison keeps the lower declination on a tie: for points -89
					// and -87, a query at -88 gives -89.
					if ( radius < smallestDeltaInDeclinationInDegrees ) {
						smallestDeltaInDeclinationInDegrees = radius;
						hit = intermediateValue;
						alreadyHasCountedASecondCandidate = false;
					}  else {
						// If it failed to update AND an "optimum" has already been found, that counts
						if ( alreadyHasCountedASecondCandidate)
							break;
						alreadyHasCountedASecondCandidate = true;
					}
			 }
		 }
		 
		 assert(hit != null);
		 if (Log.logger(Shadowing.class).fine() )
			Log.logger(Shadowing.class).fine(String.format("Optimum declination for candidate declination %.4g degs for %s is %.4g with shadowing=%.4g", 
						declination.getContentInUnits(Angle.UNIT_DEG),
						configuration, 
						hit.getDec().getContentInUnits(Angle.UNIT_DEG), 
						hit.getShadowingPercentage())); 	
			assert(hit != null);
			// A result is cached only after a full search; a cache hit skips the walk.
			shadowingCache.put(hashKey, hit );
			
		return hit;
	}
	
	/**
	 * 
	 * This is a small class that represents a point in 
	 * the declination vs. shadowing plane.
	 */
	private static final class ShadowingData implements Comparable<ShadowingData> {
		
		@Override
		public String toString() { return "ShadowingData [dec=" + dec + ", shadowingPct=" + shadowingPercentage + "]"; }

		/**
		 * The declination in [deg]
		 */
		private Angle dec = null;
		
		
		/**
		 * The amount of shadowing, in percent
		 */
		private Double shadowingPercentage = null;
		
		/**
		 * The declination argument is in degrees.
		 */
		private ShadowingData(double dec,  double shadowingPercentage) {
			super(); 
			this.dec =  (Angle) (Object) UserAngle.createUserAngle(dec, Angle.UNIT_DEG);
			this.shadowingPercentage = shadowingPercentage ; 
		}
		
		private Angle getDec() {
			return dec;
		}
		private double getShadowingPercentage() {
			return shadowingPercentage;
		}

		/**
		 * Orders by declination only. Two points at the same declination compare equal whatever
		 * their percentages.
		 */
		@Override
		public int compareTo(ShadowingData other) {
			if ( this.getDec().isGreaterThan(other.getDec()) ) 
				return 1;
			else if ( this.getDec().isLessThan(other.getDec()) ) {
					return -1;
				}
			return 0;
		} 
	}
	
	/**
	 * Holds the points of one configuration. add appends them unsorted, so they must be sorted
	 * before any lookup.
	 */
	private static final class ShadowingConfiguration  {
		
		/**
		 * A comparator for {@link ShadowingData} 
		 */
		public static class ShadowingDataComparator<T> implements Comparator<ShadowingData> {

			@Override
			public int compare(ShadowingData  s1, ShadowingData  s2) {
				return s1.getDec().compareTo(s2.getDec());
			}
		}

		/**
		 * Shadowing data points on a fixed grid
		 */
		private ArrayList<ShadowingData> shadowingDetails = null;
		private String configurationName = null;
		
		private ShadowingConfiguration(String configName) {
			this.configurationName = configName;
			this.shadowingDetails = new ArrayList<ShadowingData>();
		}
		
		/**
		 * Collections.sort is stable, so points with equal declination keep their file order. The
		 * tie rule in the search then returns the first of them.
		 */
		private void sortShadowingDetails() {
			  ShadowingDataComparator<ShadowingData> comp = new ShadowingDataComparator<ShadowingData>();
			  Collections.sort(shadowingDetails, comp);
		}
		
		/**
		 * @param d
		 */
		private void add(ShadowingData d) {
			Log.logger(Shadowing.class).finest("Adding shadowing details : " + d.toString());
			shadowingDetails.add( d);
		}

		private  String getName() {
			return this.configurationName;
		}
		
 	}

	/**
	 * @param received
	 * @param expected
	 * @param message
	 */
	private static void miniAssert(double received, double expected, String message ) {
		// Exact double comparison: passes only when the parsed table value is the same double as
		// the literal.
		if ( received == expected )
				Log.logger(Shadowing.class).info("TEST OK: " + message + "  was " + received);
		else
			Log.logger(Shadowing.class).warning("TEST FAIL:  " + message + "  was  expected to be " + expected + " and was " + received);
	}
	
	/**
	 *  Checks that data can be obtained from the expert and that known inputs give the expected output.
	 */
	public static void main(String args[]) {
		
		// Does Expert actually need units?  No, but some thing in the MAIN need units.
	     Log.setRuntimeImplementation(new LogLoggerProviderImpl());
		 UnitMapConfigurator.configureUnitMaps();
	
		double shadowingPct = Shadowing.getShadowingPercentageForDeclination("ACA", Angle.createAngle(-67.0, Angle.UNIT_DEG));
		 miniAssert ( shadowingPct, 2.85, "Shadowing Pct for ACA at -67 degrees");
		 // 0 is also returned when no data exists for C40-8, so this check passes either way.
		 shadowingPct = Shadowing.getShadowingPercentageForDeclination("C40-8", Angle.createAngle(-67.0, Angle.UNIT_DEG));
		 miniAssert ( shadowingPct, 0, "Shadowing Pct for C40-8 (a non shadowed array) at -67 degrees");
	}
	
	/**
	 * 
	 * This method is to be called externally.
	 * 
	 * The idea is that the method is a provider of implementation details about 
	 * possible shadowing factor.
	 * This method does a lookup in the table read from the file for the configuration, e.g. "Shadowing-ArrayName.dat"
	 * If no data exists for the configuration, it returns 0.
	 * 
	 *	@param configuration: the array for which shadowingCalibration will be applied
	 *	@param declinnatn: the declination of the source being observed
	 *
	 *  @return the requested percentage of shadowing [0..100].
	 */
	public static double getShadowingPercentageForDeclination (String configuration, Angle declinnatn ) {
		
		// Default
		 double shadowingPercentage = 0.0;
		
		 // NoDataFound is an IllegalArgumentException, so a configuration without data gives 0.
		 // NullPointerException for null arguments and the RuntimeException from a failed load are
		 // not caught.
		 try {
			ShadowingData data = getShadowingDataForDeclination(configuration, declinnatn);
			 if ( data != null)
				 shadowingPercentage =  data.getShadowingPercentage();
		} catch (InvalidConfigurationParametersException | UnableToDetermineConfigurationException | IllegalArgumentException e) {
			 shadowingPercentage = 0.0;
		} 
		 return shadowingPercentage;
	}
}
