/*
 * Verifies that a text field holds an integer in an inclusive min..max range, which defaults to
 * the whole int range. Parsing keeps only the text before the first '-' or '+' found after the
 * first character, so date-like input such as 15-05-2007 reads as 15.
 */
package alma.obsprep.guiutil.mvc.verifiers;

import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.OutOfRangeException;

import javax.swing.JTextField;

public class IntegerVerifier extends Verifier {

    private int max=Integer.MAX_VALUE;
    private int min=Integer.MIN_VALUE;

    public IntegerVerifier(Editor editor, JTextField field) {
        super(editor, field);
    }
    
    public IntegerVerifier(Editor editor, JTextField field, int min, int max){
        this(editor,field);
        checkMinMax(min,max);
        this.min=min;
        this.max=max;
    }

    @Override
    public Object validate(JTextField field) throws  OutOfRangeException, NumberFormatException {
        return parseInt(field.getText(),this.min,this.max);
    }

    /**
     * Uses the whole int range; an OutOfRangeException is only printed, and 0 is returned.
     */
    public static int parseInt(Object raw) throws NumberFormatException {
    
    	int result=0;
    
    	try {
    	    result = parseInt(raw,Integer.MIN_VALUE,Integer.MAX_VALUE);
    	} catch (OutOfRangeException oope) {
    		oope.printStackTrace();
    	}    	    
    	return result;
    }
    
    public static int parseInt(Object raw, int min, int max) throws OutOfRangeException, NumberFormatException {
    	checkMinMax(min,max);
    	boolean inRange = false;
    	int val;
    	String msg = new String("must be between "+min+" and "+max);

    	// Only Integer instances are used directly; any other object, including other Number
    	// types, goes through its trimmed text.
    	if (raw.getClass() == Integer.class) {
    		val =  ((Integer)raw).intValue();
    	} else {
    		String str = raw.toString().trim();
    		val = parseInt(str,min,max);
    	}
    	inRange=val>=min && val<=max;
    	if (!inRange) {
    		throw new OutOfRangeException(msg);
    	}
    	return val;
    }
    
    public static int parseInt(String str, int min, int max) throws OutOfRangeException, NumberFormatException {
    	 checkMinMax(min,max);
    	 boolean inRange = false;
    	 int val;
    	    
    	 String msg = new String("must be between "+min+" and "+max);
    	    
    	 //Only the part before the first '-' that follows any leading sign is parsed
    	 //Deal with cases like '15-05-2007' or '15 - 05 - 2005'
    	 str = str.trim();
    	 // Searching from index 1 keeps a leading sign, so -3-4 becomes -3. A '-' anywhere wins
    	 // over a '+', so 1+2-3 is cut to 1+2 and then fails as not an integer.
    	 int minusIndex = str.indexOf('-', 1);
    	 int plusIndex = str.indexOf('+', 1);
    	 if (minusIndex != -1 ) {
    		 str = str.substring(0,minusIndex).trim();
    	 }
    	 else if (plusIndex != -1) {
    		 //Deal with cases like '15+05+2007' or '15 + 05 + 2005'
    		 str = str.substring(0,plusIndex).trim();    		 
    	 }
    	 
    	    try {
    	    	val = Integer.parseInt(str);	
    	    }catch(NumberFormatException e){
    	    	// Empty or non-numeric text ends here, with the message must be an integer.
    	    	throw new NumberFormatException("must be an integer");
    	    }
    	    inRange=val>=min && val<=max;
    	    if (!inRange) {
    	    	throw new OutOfRangeException(msg);
    	    }
    	    return val;
    }
}
