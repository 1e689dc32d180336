package alma.obsprep.services.experts;

import alma.hla.runtime.obsprep.bo.AbstractDoubleWithUnit;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.ot.models.sciencegoals.SfiControlParameterModel;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;

import java.util.Optional;

import lombok.NonNull;

/**
 * A set of Configurations to be applied to an array: the 12M configurations (TM1 and TM2)
 * and the ACA 7m configuration, together with flags telling whether the ACA 7m array and
 * the TP array are required.
 */
public class ConfigurationSet implements Comparable<ConfigurationSet>{

    /**
     * Set by removeTM2Configuration and never reset, not even when a TM2 configuration is set
     * again afterwards.
     */
    private boolean isTM2Dropped=false;
    private Optional<Configuration> tm1Configuration=Optional.empty();
    private Optional<Configuration>  tm2Configuration=Optional.empty();
    private Optional<Configuration> aca7mConfiguration=Optional.empty();
    private boolean isACA7mRequired=false;
    private boolean isTPRequired=false;

    
    @Override
    public String toString() {
	return "ConfigurationSet [tm1Configuration=" + tm1Configuration + ", tm2Configuration=" + tm2Configuration
		+ ", aca7mConfiguration=" + aca7mConfiguration + ", isACA7mRequired=" + isACA7mRequired
		+ ", isTPRequired=" + isTPRequired + "]";
    }

    public ConfigurationSet() {	    }
    
    public Optional<Configuration> getTM1Configuration() {
        return tm1Configuration;
    }
    
    /**
     * Note concrete Configuration built by {@link Configuration#getConfiguration(String, RequestedArray)} 
     * method.
     * @param tm1Config
     */
    public void setTM1Configuration(Configuration tm1Config) {
	tm1Configuration=Optional.of(tm1Config) ;
        
    }
    public Optional<Configuration> getTM2Configuration() {
        return tm2Configuration;
    }
    
    
    /**
     * 
     * @param tm2Config
     */
    public void setTM2Configuration(Configuration tm2Config) {
	tm2Configuration=Optional.of(tm2Config);
    }
    
    /**
     * Removes the TM2 configuration from the set, resetting it to Empty().
     * <br>
     * If a TM2 configuration was present, this is remembered (see {@link #isTM2Dropped()}), so that
     * {@link #getNoOfArrayRequired(boolean)} can still count it when asked to.
     */
    public void removeTM2Configuration() {
	// Only remembers a drop when a TM2 configuration was actually present; calling this on an
	// empty set clears the flag instead.
	isTM2Dropped= tm2Configuration.isPresent();
	tm2Configuration=Optional.empty(); 
	
    }
    
    /**
     * Counts TM1, TM2, ACA 7m and TP as one array each, so the result is 0 to 4. With
     * inCaseOfTM2Dropped true, a TM2 that was removed still counts, e.g. TM1 plus a dropped TM2
     * plus TP gives 3.
     */
    public int getNoOfArrayRequired(boolean inCaseOfTM2Dropped) {
	int result=0;
	if (tm1Configuration.isPresent()) {
	    result++;
	}
	if (tm2Configuration.isPresent() || (inCaseOfTM2Dropped && isTM2Dropped())) {
	    result++;
	}
	// ACA 7m is counted from the flag, not from whether aca7mConfiguration is present.
	if (isACA7mRequired) {
	    result++;
	}
	if (isTPRequired) {
	    result++;
	}
	return result;
    }
    
    public Optional<Configuration> getAca7mConfiguration() {
	return  aca7mConfiguration;
    }
    
    /**
     * Note concrete Configuration built by {@link Configuration#getConfiguration(String, RequestedArray)} 
     * method.

     * @param aca7mConfig
     */
    public void setAca7mConfiguration(Configuration aca7mConfig) {
	aca7mConfiguration=(Optional.of(aca7mConfig));
	
    }
    /**
     * This is used by Science Goal Wizard. 
     * 
     * For should be the one that require the most time, so that we are maximizing the overlap
     * for other SGs being simultaneously observed.
     * 
     * @param configurationSet The collection of ConfigurationSet rep Science configuration
     *        ("Science")  - <b>need at least 1 </b>. 
     * @return {@link ConfigurationSet}  whose 12M (or ACA 7m) configuration has the longest max baseline.
     * 
     * 
     */
    public static ConfigurationSet getConfigurationRequiringMostTime(ScienceGoalConfigurations<ConfigurationSet> configurationSet, RequestedArray array) {
	// should be the one that require the most time, so that we are maximizing the overlap
	// for other SGs being simultaneously observed.
	if (configurationSet==null || configurationSet.isEmpty()) {
		throw new IllegalArgumentException("configurationSet is null/empty");
	}
	// Starts from the first element, so on equal max baselines the earliest set is kept, since
	// only a strictly longer baseline replaces it.
	ConfigurationSet val=configurationSet.get(0);
	java.util.Iterator<ConfigurationSet> itr=configurationSet.iterator();
	
	while (itr.hasNext()) {
	    final ConfigurationSet currentItem=itr.next();
	    // Every set must hold the configuration for the requested array (TM1 for TWELVE_M, ACA 7m
	    // otherwise); an empty Optional throws NoSuchElementException here.
	    final Configuration val1=(array.equals(RequestedArray.TWELVE_M))?currentItem.getTM1Configuration().get():currentItem.getAca7mConfiguration().get();
	    final Configuration val2=(array.equals(RequestedArray.TWELVE_M))?val.getTM1Configuration().get():val.getAca7mConfiguration().get();
		if (val1.getMaxBaseline() > val2.getMaxBaseline()) {
			val=currentItem;
		}
	}
	return val;
    }
    
    /**
     * 
     * @param repFreq representative frequency
     * @param sg the science goal
     * @param configurationSet the configuration sets to choose from - <b>need at least 1 </b>
     * @param array the array whose configurations are compared
     * @return the configuration with the coarsest achievable angular resolution
     * @throws InvalidConfigurationParametersException thrown when the achievable angular resolution
     *         of a configuration cannot be determined
     */
    public static Configuration getConfigurationWithCoarsestAR(Frequency repFreq, ScienceGoal sg, ScienceGoalConfigurations<ConfigurationSet> configurationSet, RequestedArray array) throws InvalidConfigurationParametersException {

 
    	// Rejects null or empty input up front, because with no sets the loop would leave result
    	// null.
    	if (configurationSet==null || configurationSet.isEmpty()) {
    		throw new IllegalArgumentException("configurationSet is null/empty");
    	}
    	Configuration result=null;
    	AbstractDoubleWithUnit coarsestAR=null;
    	java.util.Iterator<ConfigurationSet> iterator=configurationSet.iterator();
    	while (iterator.hasNext()) {
    		final ConfigurationSet currentItem=iterator.next();
    		// Same rule as getConfigurationRequiringMostTime: each set must carry TM1 for
    		// TWELVE_M, else ACA 7m, or get() throws.
    		final Configuration val2=(array.equals(RequestedArray.TWELVE_M))?currentItem.getTM1Configuration().get():currentItem.getAca7mConfiguration().get();
		
			try {
			    final Angle val1=val2.getAchievableAngularResolutionForClusters(sg, SfiControlParameterModel.RequestAngularResolutionEnum.COARSEST, repFreq , array);
			    assert(val1!=null);
			
			    // The first resolution seen seeds the maximum. After that only a strictly greater
			    // one replaces it, so ties keep the earlier configuration.
			    if (coarsestAR==null ) {
			    coarsestAR=val1;
			    result=val2;
			
			    }
			    else if (val1.isGreaterThan(coarsestAR)) {
			    coarsestAR=val1;
			    result=val2;
			    }
			}
			catch (InvalidObsProgramParametersException e) {
			// The first failing configuration aborts the whole search; the original exception is
			// not attached.
			throw new InvalidConfigurationParametersException();
			}
    	}
    	assert (result!=null);
    	return result;
    }
    
    /**
     * 
     * @param configuration the configuration to look for
     * @param array the array the named configurations belong to
     * @param configNames names of the configurations in the set
     * @return true if <i>configuration</i> is one of the named configurations
     * @throws Configuration.UnableToDetermineConfigurationException
     */
    public static boolean isConfigurationInSet (@NonNull Configuration configuration, @NonNull RequestedArray array, String... configNames) throws Configuration.UnableToDetermineConfigurationException {
	// With no names given, the answer is always false.
	if (configNames.length==0 ) { return false;}
	for (String s : configNames) {
	    // Compares by reference, which relies on getConfiguration returning the same instance for
	    // a given name and array.
	    if (configuration == Configuration.getConfiguration(s, array)) {
		return true;
	    }
	}
	return false;
    }
    
    /**
     * Based on max possible baseline the 12M TM1 configuration has.
     * The set with the shorter baseline is ordered before, i.e. it would return -1;
     * equal baselines return 0.
     * 
     * @throws NullPointerException if argument is null.
     * @throws IllegalArgumentException if either <i>tm1Configuration</i> is Optional.Empty.
     * <br>
     * @inheritDoc
     */
    @Override
    public int compareTo(ConfigurationSet o) {
	if (o==null) {
	    throw new NullPointerException ("Illegal argument. The argument cannot be null: "+"o");
	}
	// Both sets need a TM1 configuration. The message mentions null even though the cause is an
	// empty Optional.
	if (!(o.getTM1Configuration().isPresent() && this.getTM1Configuration().isPresent())) {

	     throw new IllegalArgumentException ("Illegal argument. The argument cannot be null: "+"o");	    
	}
	final Configuration thisConfig=this.getTM1Configuration().get();
	final double maxThisBaseLine=thisConfig.getMaxBaseline();
	final Configuration thatConfig=o.getTM1Configuration().get();
	final double maxThatBaseLine=thatConfig.getMaxBaseline();

	// Exact double equality: baselines that differ only by rounding order as -1 or 1, not 0.
	if (maxThatBaseLine==maxThisBaseLine) {
	    return 0;
	}
	else {
	    return (maxThisBaseLine < maxThatBaseLine)?-1:1;
	}
	
    }

    /**
     * Has any TM2 Configuration been dropped
     */
    public boolean isTM2Dropped() {
    	return isTM2Dropped;
    }

    public boolean isACA7mRequired() {
    	return isACA7mRequired;
    }

    public void setACA7mRequired(boolean isACA7mRequired) {
    	this.isACA7mRequired = isACA7mRequired;
    }

    public void setTPRequired(boolean isTPRequired) {
		this.isTPRequired=isTPRequired;
	}

	public boolean isTPRequired() {
		return isTPRequired;
	}
}
