/*
 * Holds one executive's share of observing time, keyed by name.
 */
package alma.obsprep.bo.obsproposal;

import alma.entity.xmlbinding.obsproposal.ExecutiveFractionT;
import alma.obsprep.bo.obsproposal.data.ExecutiveFractionData;

public class ExecutiveFraction 
    extends ExecutiveFractionData
{
    public ExecutiveFraction(ExecutiveFractionT xmlData) {
        super(xmlData);
    }
    
    /**
     * Uses the inherited no-argument factory, then sets the name.
     */
    static public ExecutiveFraction createExecutiveFraction(String name) {
        ExecutiveFraction executiveFraction = createExecutiveFraction();
        executiveFraction.setName(name);
        return executiveFraction;
    }
    
    /**
     * Adds to the stored fraction, so repeated calls sum.
     */
    public void addTimeFraction(double adding) {
        setTimeFraction(this.getTimeFraction() + adding);
    }

}
