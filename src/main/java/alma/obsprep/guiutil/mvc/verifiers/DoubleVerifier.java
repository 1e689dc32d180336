package alma.obsprep.guiutil.mvc.verifiers;

import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.OutOfRangeAndIsZeroException;
import alma.obsprep.guiutil.mvc.OutOfRangeException;

import javax.swing.JTextField;

/**
 * Checks that a text field holds a double inside one range, or inside any of several ranges when
 * min/max pairs are given.
 */
public class DoubleVerifier extends Verifier {

    protected double max = Double.MAX_VALUE;
    /**
     * Double.MIN_VALUE is the smallest positive double, so until other bounds are set, zero and
     * negative values fall outside the default range.
     */
    protected double min = Double.MIN_VALUE;
    protected boolean incMin = true;
    protected boolean incMax = true;

    private static final String FORMATERROR = "Value must be a number" ;

    /**
     * When non-null, these pairs replace min and max in validate. Each even index holds a lower
     * bound and the next index its upper bound.
     */
    protected double[] minMaxPairs = null;

    public DoubleVerifier(Editor editor, JTextField field) {
        super(editor, field);
    }

    public DoubleVerifier(Editor editor, JTextField field, double min, double max) {
    	this(editor,field,min,max,true,true);
    }
    
    public DoubleVerifier(Editor editor, JTextField field, double min, double max, boolean incMin, boolean incMax) {
    	this(editor,field);
    	checkMinMax(min,max);
        this.min = min;
        this.max = max;
        this.incMin = incMin;
        this.incMax = incMax;
    }

    public void setMinMax(double min, double max, boolean incMin, boolean incMax) {
    	checkMinMax(min,max);
        this.min = min;
        this.max = max;
        this.incMin = incMin;
        this.incMax = incMax;
    }

    
   
    
    /**
     * incMin and incMax apply to every pair alike. An empty pair list passes this constructor, but
     * then no value is ever in range.
     */
    public DoubleVerifier(Editor editor,JTextField field, boolean incMin, boolean incMax, double... minMaxPairs) {
        this(editor,field);
        this.incMin=incMin;
        this.incMax=incMax;
        if (minMaxPairs.length%2!=0) {
        	throw new IllegalArgumentException("Missing parameter: Unmatched min/max pair");
        }
        for (int i=0; i<minMaxPairs.length; i+=2) {
        	// This will throw exception only when the pairs are invalid
        	checkMinMax(minMaxPairs[i], minMaxPairs[i+1]);
        }
        // The caller's array is stored as is, not copied, so later writes to it change the
        // accepted ranges.
        this.minMaxPairs = minMaxPairs;
    }

    public DoubleVerifier(Editor editor,JTextField field, double... minMaxPairs) {
    	// By default the ranges are inclusive
    	this(editor,field, true, true, minMaxPairs); 
    }


    @Override
    public Object validate(JTextField field) throws OutOfRangeException, NumberFormatException {
    	double ret;
    	
    	// Once pairs are set they take precedence, so setMinMax no longer affects validation.
    	if (minMaxPairs==null) {
    		ret = parseDouble(field.getText(), min, max, incMin, incMax);
    	}
    	else {
    		ret = parseDouble(field.getText(), incMin, incMax, minMaxPairs);
    	}
    	
        
        // The double is boxed, so callers receive a Double.
        return ret;
    }

    /**
     * Tries to get a double out of the object, accepting any finite value
     *
     * NOTE: infinity and NaN are out of range; for strings ending in their formatted
     * form 0 is returned without printing the stack trace.
     *
     * @param raw Object that should be a number
     * @return The number raw turned into a double type, or 0 if it is out of range.
     * @throws NumberFormatException
     */
    public static double parseDouble(Object raw) throws NumberFormatException {

	double val = 0;

	try {
	    // The bounds are plus and minus MAX_VALUE, both included, so only an infinite or NaN
	    // result can be out of range.
	    val = parseDouble(raw, -Double.MAX_VALUE, Double.MAX_VALUE);
	}
        catch (OutOfRangeException oope) {

            if(raw.getClass() == String.class) {

                String value = (String)raw;

                String inf = String.format("%f", Double.POSITIVE_INFINITY);
                String nan = String.format("%f", Double.NaN);

                // Double.parseDouble accepts "Infinity", "-Infinity" and "NaN". Formatted with %f
                // these give "Infinity" and "NaN", so endsWith matches both signs of infinity and
                // returns 0 quietly. Input such as "1e400" overflows to infinity without ending in
                // that text, so it prints the trace before 0 is returned.
                if(value.endsWith(inf) || value.endsWith(nan)) {

                    return val;
                }
            }
            oope.printStackTrace();
	}
	return val;
    }

    /**
     * Tries to get a double out of the object and returns it if it is not out of range
     *
     * @param raw Object that should be a number
     * @param min The lower bound
     * @param max The upper bound
     * @param incMin if true, the lower bound is included in the range
     * @param incMax if true, the upper bound is included in the range
     * @return The number raw turned into a double type.
     * @throws OutOfRangeException
     * @throws NumberFormatException
     */
    public static double parseDouble(Object raw, double min, double max, boolean incMin, boolean incMax) throws OutOfRangeException, NumberFormatException {
    	boolean inRange;
    	double val;
    	checkMinMax(min,max);
    	if (raw.getClass().isAssignableFrom(Number.class)) {   	    	
    		val = ((Number)raw).doubleValue();
    	}
    	else {
    		String rawString = raw.toString().trim();
    		try {
    			val = Double.parseDouble(rawString);
    		}catch(NumberFormatException e){
    			throw new NumberFormatException(FORMATERROR);
    		}
    	}
    	if(incMin && incMax) {
    		// NaN fails every comparison, so it is never in range.
    		inRange = min<=val && val<=max;
    	}else if(incMin && !incMax) {
    		inRange = min<=val && val<max;
    	}else if(!incMin && incMax) {
    		inRange = min<val && val<=max;
    	}else {
    		inRange = min<val && val<max;
    	}
    	if (!inRange) { 
    		StringBuilder msg = new StringBuilder();
    		// %6.3g prints three significant digits in at least six characters. For example, 0.5
    		// prints as " 0.500".
    		msg.append("Value must be between ")
    			.append(String.format("%6.3g", min))
    			.append(incMin ? " (" : " (not ")
    			.append("included) and ")
    			.append(String.format("%6.3g", max))
    			.append(incMax ? " (" : " (not ")
    			.append("included)");
    		// A zero outside the range gets its own exception type. For example, "0" checked
    		// against the default bounds (Double.MIN_VALUE to MAX_VALUE) lands here.
    		if (val==0) {
    			throw new OutOfRangeAndIsZeroException(msg.toString());
    		}
    		else {
    			throw new OutOfRangeException(msg.toString());
    		}
    	}
    	return val;
    }

    	/**
         * Tries to parse an object (based on a string or a number) and returns it if it is not out of range
         *
         * @param raw Object that should be a number
         * @param min The lower bound (inclusive)
         * @param max The upper bound (inclusive)
         * @return The number raw turned into a double type.
         * @throws OutOfRangeException
         * @throws NumberFormatException
         */
    public static double parseDouble(Object raw, double min, double max) throws OutOfRangeException, NumberFormatException {
    	//Default inclusion of limits
    	return parseDouble(raw,min,max,true,true);
    }

    /**
     * Tries to get a double out of the object and returns it if it is not out of range
     *
     * @param raw Object that should be a number
     * @param incMin if true, the lower bound is included in the range
     * @param incMax if true, the upper bound is included in the range
     * @param minMaxPairs That sets the ranges used for testing the value
     * @return The number raw turned into a double type.
     * @throws OutOfRangeException
     * @throws NumberFormatException
     */
    public static double parseDouble(Object raw, boolean incMin, boolean incMax, double... minMaxPairs) throws OutOfRangeException, NumberFormatException {
    	boolean inRange=false;
    	double val;
    	// An odd-length array makes minMaxPairs[i+1] throw ArrayIndexOutOfBoundsException here.
    	for (int i=0; i<minMaxPairs.length; i+=2) {
    		checkMinMax(minMaxPairs[i],minMaxPairs[i+1]);
    	}
    	if (raw.getClass().isAssignableFrom(Number.class)) {   	    	
    		val = ((Number)raw).doubleValue();
    	}
    	else {
    		String rawString = raw.toString().trim();
    		try {
    			val = Double.parseDouble(rawString);
    		}catch(NumberFormatException e){
    			throw new NumberFormatException(FORMATERROR);
    		}
    	}
    	// The value is accepted if it lies in any one pair. For example, pairs {1, 2, 5, 6} accept
    	// 5.5 and reject 3.
    	if(incMin && incMax) {
    		for (int i=0; i<minMaxPairs.length; i+=2) {
    			inRange = inRange || (minMaxPairs[i]<=val && val<=minMaxPairs[i+1]);
    		}
    	}else if(incMin && !incMax) {
    		for (int i=0; i<minMaxPairs.length; i+=2) {
    			inRange = inRange || (minMaxPairs[i]<=val && val<minMaxPairs[i+1]);
    		}
    	}else if(!incMin && incMax) {
    		for (int i=0; i<minMaxPairs.length; i+=2) {
    			inRange = inRange || (minMaxPairs[i]<val && val<=minMaxPairs[i+1]);
    		}
    	}else {
    		for (int i=0; i<minMaxPairs.length; i+=2) {
    			inRange = inRange || (minMaxPairs[i]<val && val<minMaxPairs[i+1]);
    		}
    	}
    	if (!inRange) { 
    		StringBuilder msg = new StringBuilder();
    		msg.append("Value must be in the range ");
	    	for (int i=0; i<minMaxPairs.length; i+=2) {
	    		msg.append("[")
	    			.append(String.format("%7.6g", minMaxPairs[i]))
	    			.append("-")
	    			.append(String.format("%7.6g", minMaxPairs[i+1]))
	    			.append("]");
	    		// The separator goes between pairs only, not after the last one.
	    		if(i<minMaxPairs.length-2) msg.append(", ");
	    	}
	    	if (incMin && incMax) {
	    		msg.append(" (inclusive)");
	    	}
    		else if (incMin && !incMax) {
    			msg.append(" (lower bounds included, upper bounds not included)");
    		}
    		else if (!incMin && incMax) {
    			msg.append(" (lower bounds not included, upper bounds included)");
    		}
    		else {
    			msg.append(" (not inclusive)");
    		}  		
	    	// Unlike the single-range path, a zero value here gets no separate exception type.
	    	throw new OutOfRangeException(msg.toString());
    	}
    	return val;
    }
    

    /**
     * Tries to parse an object (based on a string or a number) and returns it if it is not out of range
     *
     * @param raw Object that should be a number
     * @param minMaxPairs That sets the ranges used for testing the value (inclusive)
     * @return The number raw turned into a double type.
     * @throws OutOfRangeException
     * @throws NumberFormatException
     */
    public static double parseDouble(Object raw, double... minMaxPairs) throws OutOfRangeException, NumberFormatException {
    	//Default inclusion of limits
    	return parseDouble(raw,true,true,minMaxPairs);
    }

	/**
	 * This returns the single-range bound even when pairs are in use.
	 */
	public double getMax() {
		return max;
	}

	public double getMin() {
		return min;
	}

}
