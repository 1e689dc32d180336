package alma.obsprep.bo.obsproposal;

import alma.entity.xmlbinding.obsproposal.TimeAllocationBreakdownT;
import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.obsproposal.data.TimeAllocationBreakdownData;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Time Allocation Breakdown
 */
public class TimeAllocationBreakdown extends TimeAllocationBreakdownData {

    private AbstractTimeAllocationStrategy timeAllocationStrategy;

    public TimeAllocationBreakdown(final TimeAllocationBreakdownT data) {
        super(data);
    }
    
    /**
     * Initialize the TimeAllocationBreakdown object constructed as a new object. This method is called by the super-class after the constructor.
     */
    @Override
    protected void initAsNew() {
        super.initAsNew();
        // New breakdowns start with one entry per known executive, and CL gets fraction 1.
        presetAllExecutives();
    }

    private void presetAllExecutives() {
        final String[] knownExecutives = ExecutiveFraction.getKnownNameList();
        for (final String name : knownExecutives) {
            final ExecutiveFraction entry = ExecutiveFraction.createExecutiveFraction(name);
            // super.addExecutiveFraction appends in the known-name order at the current end of the
            // list.
            super.addExecutiveFraction(getExecutiveFractionCount(), entry);
        }
        setExecutiveFraction(ExecutiveFraction.NAME_CL, 1);
    }

    /**
     *
     * @return {ProposalFeedback}
     */
    public ProposalFeedback getProposalFeedback() {
        return (ProposalFeedback)(Object)getParent();
    }

    public void clearTimeFraction() {
        for (final ExecutiveFraction executiveFraction : getExecutiveFraction()) {
            executiveFraction.setTimeFraction(0);
        }
    }

    /**
     * Gets the ExecutiveFraction specified by name. Returns null if not found.
     *
     * @param name
     * @return ExecutiveFraction
     */
    public ExecutiveFraction getExecutiveFraction (String name) {
        // A miss logs a warning and returns null. Callers must handle null.
        final int ix = indexOf(name);
        if (ix >= 0) {
            return getExecutiveFraction(ix);
        } else {
            Log.logger(this).warning("Unknown Executive Name : " + name);
            return null;
        }
    }


    /**
     * Sets value of Executive Fraction. Throws IllegalArgumentException if the name was not found
     * and the executive entries are complete; otherwise the executive entries are reset.
     * @throws IllegalArgumentException
     */
    public void setExecutiveFraction(final String name, final double value) {
        final ExecutiveFraction executiveFraction = getExecutiveFraction(name);
        if(executiveFraction==null){
            // If the entries are complete, an unknown name is an error. If they are incomplete,
            // the list is rebuilt with the presets and the given value is not applied.
            if(testExecutives ()){
                throw new IllegalArgumentException("Invalid Executive Name : " + name);
            } else {
                super.clearExecutiveFraction ();
                presetAllExecutives ();
            }
        }else{
            executiveFraction.setTimeFraction(value);
        }
    }
    
    /**
     * Add a value to the previous contained in the entry  specified by argument name. NA_EA is split equally between NA and EA.
     * If the name is not valid, throw IllegalArgumentException or reset the executive entries.**/
    public void addExecutiveFractionValue(final String name, final double value){
        // The NA_EA share is split, for example 0.5 gives 0.25 to NA and 0.25 to EA. The NA_EA
        // entry itself is never increased, which keeps testExecutives' zero check true.
        if (alma.obsprep.bo.obsproposal.ExecutiveFraction.NAME_NA_EA.equals(name)) {
            addExecutiveFractionValue(alma.obsprep.bo.obsproposal.ExecutiveFraction.NAME_NA, value / 2);
            addExecutiveFractionValue(alma.obsprep.bo.obsproposal.ExecutiveFraction.NAME_EA, value / 2);
        } else {
            final alma.obsprep.bo.obsproposal.ExecutiveFraction fraction = getExecutiveFraction(name);
            // Same rule as setExecutiveFraction: throw when entries are complete, otherwise reset
            // to presets and drop the value.
            if(fraction==null){
                if(testExecutives ()){
                    throw new IllegalArgumentException("Invalid Executive Name : " + name);
                } else {
                    super.clearExecutiveFraction();
                    presetAllExecutives ();
                }
            }else{
                fraction.addTimeFraction(value);
            }   
        }
    }

    /**
     * Test if the sum of time fractions = 1 within the tolerance value. 
     * @return true if the fractions add up to 1
     */
    public boolean testTotal() {
        final double toleranceValue = 0.00001;
        double sum = 0;
        for (final ExecutiveFraction executiveFraction : getExecutiveFraction()) {
            sum += executiveFraction.getTimeFraction();
        }
        // Tolerance 1e-5: a sum of 0.999995 passes, and 0.9999 fails.
        if (Math.abs(sum - 1) < toleranceValue) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @return true if all executive entries are present, no other entries exist and the NA_EA fraction is zero
     */
    public boolean testExecutives(){
        final ArrayList<String>  work = new ArrayList<String> ();
        work.addAll(Arrays.asList(ExecutiveFraction.getKnownNameList()));
        // An equal count plus every known name being found means the entries are exactly the known
        // set.
        if (getExecutiveFractionCount()!=work.size()) return false;
        for(final String item : work){
            if(indexOf(item) == -1){
                return false;
            }
        }
       // Any nonzero NA_EA fraction fails the test. NA_EA time must be split into NA and EA
       // through addExecutiveFractionValue.
       if(0.0!=getExecutiveFraction(ExecutiveFraction.NAME_NA_EA).getTimeFraction()) return false;
        return true;
    }

    /**
     *  Index of the Executive Fraction with the given name, or -1 if there is none.
     *
     */
    private int indexOf(final String name) {
        final ExecutiveFraction[] executiveFractions = getExecutiveFraction();
        for (int i=0; i<executiveFractions.length; i++) {
           ExecutiveFraction ef = executiveFractions[i];
            if (ef.getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }
    
    /**
     * Returns the time allocation strategy, creating a StandardTimeAllocationStrategy if none was set.
     * @return AbstractTimeAllocationStrategy 
     */
    public AbstractTimeAllocationStrategy getTimeAllocationStrategy(){
        // Created lazily on first use. A strategy set through setTimeAllocationStrategy is kept.
        if(null==timeAllocationStrategy){
            timeAllocationStrategy = new StandardTimeAllocationStrategy(this);
        }
        return timeAllocationStrategy;
    }
    
    public void allocateTimeToExecutives (){
        getTimeAllocationStrategy ().allocateObservingTimeToExecutives();
    }
    
    @Override 
    public String toString(){
        final StringBuilder s = new StringBuilder();
        for(final ExecutiveFraction e : getExecutiveFraction()){
            // Produces entries like "CL:1.00," with a trailing comma after the last one.
            s.append(String.format("%s:%.2f,", e.getName(),e.getTimeFraction()));
        }
        return s.toString();
    }

    /**
     * Used to set a strategy other than the one returned by default
     * @param aTimeAllocationStrategy
     */
    public void setTimeAllocationStrategy(AbstractTimeAllocationStrategy aTimeAllocationStrategy) {
        this.timeAllocationStrategy = aTimeAllocationStrategy; 
    }   
}
