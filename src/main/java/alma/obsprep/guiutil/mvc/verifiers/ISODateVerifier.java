/*
 * Checks that a text field holds a date in the form YYYY-MM-DD, optionally followed by
 * hh:mm:ss.mmm, optionally kept within a lower and/or an upper bound, and returns it as a UTC
 * timestamp string. Bounds come either from fixed strings given at construction or from two other
 * text fields, whose text is re-read on each validate call and stored in the bound fields.
 * validate parses the text with parseIsoDate, can require a date later than the current moment,
 * and then applies checkRange whenever a bound is set. checkMinMax rejects any bound pair unless
 * max is strictly later than min.
 */
package alma.obsprep.guiutil.mvc.verifiers;

import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.OutOfRangeException;
import alma.obsprep.util.Convert;

import java.util.Calendar;
import java.util.TimeZone;

import javax.swing.JTextField;

public class ISODateVerifier extends Verifier {
	
	/**
	 * Lower and upper bounds, where null leaves that side open; when minTF or maxTF is set,
	 * validate overwrites both on each call.
	 */
	protected Calendar min = null;
	protected Calendar max = null;
    protected boolean incMin = true;
    protected boolean incMax = true;
	/**
	 * Fields whose text gives the bounds, kept so that validate picks up edits made after
	 * construction.
	 */
	private JTextField minTF = null;
	private JTextField maxTF = null;
	/**
	 * When true, validate rejects dates not later than the current UTC time, but only on the path
	 * taken when minTF or maxTF is set.
	 */
	private boolean afterToday = false;
	

    public ISODateVerifier(Editor editor, JTextField field) {
        super(editor, field);
    }

    public ISODateVerifier(Editor editor, JTextField field, String min, String max) {
    	this(editor,field,min,max,true,true);
    }
    
    public ISODateVerifier(Editor editor, JTextField field, JTextField minTF, JTextField maxTF, boolean afterToday) {
    	this(editor,field,minTF,maxTF,true,true,afterToday);
    }
    
    /**
     * Reads the initial bounds from the fields' current text, and a null field leaves that side
     * open; throws IllegalArgumentException if both bounds are present and max is not later than
     * min.
     */
    public ISODateVerifier(Editor editor, JTextField field, JTextField minTF, JTextField maxTF, boolean incMin, boolean incMax, boolean afterToday) {
    	this(editor,field);
    	Calendar min=null;
    	Calendar max=null;
    	if(minTF!=null) {
    		min = Convert.convertToCalendar(minTF.getText());
    	}
    	if(maxTF!=null) {
    		max = Convert.convertToCalendar(maxTF.getText());
    	}
    	checkMinMax(min,max);
        this.min = min;
        this.max = max;
        this.incMin = incMin;
        this.incMax = incMax;
        this.afterToday=afterToday;
        this.minTF=minTF;
        this.maxTF=maxTF;
    }
    
    /**
     * A null string leaves that side open; the same ordering check as above applies.
     */
    public ISODateVerifier(Editor editor, JTextField field, String min, String max, boolean incMin, boolean incMax) {
    	this(editor,field);
    	Calendar minC=null;
    	Calendar maxC=null;
    	if (min!=null) {
    		minC = Convert.convertToCalendar(min);
    	}
    	if (max!=null) {
    		maxC = Convert.convertToCalendar(max);
    	}
    	checkMinMax(minC,maxC);
        this.min = minC;
        this.max = maxC;
        this.incMin = incMin;
        this.incMax = incMax;
    }
    
    
    @Override
    public Object validate(JTextField field) throws OutOfRangeException, NumberFormatException {
    	Calendar date;
    	Calendar min=null;
    	Calendar max=null;
    	date = parseIsoDate(field.getText());
    	Calendar now;
    	// The bounds are re-read on every call, and a field that is null leaves its side null,
    	// which replaces any earlier bound on that side.
    	if(minTF!=null || maxTF!=null) {
    		if(minTF!=null) {
        		min = Convert.convertToCalendar(minTF.getText());
        	}
        	if(maxTF!=null) {
        		max = Convert.convertToCalendar(maxTF.getText());
        	}
    		
    		if (afterToday) {
    	    	now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    	    	try{
    	    		// Reuses the ordering check, which throws unless date is strictly later than
    	    		// now, so the current moment itself counts as past.
    	    		checkMinMax(now, date);
    	    	}catch(IllegalArgumentException e){
    	    		throw new IllegalArgumentException("Date can not be in the past");
    	    	}
    		}
    		checkMinMax(min,max);
    		this.min=min;
    		this.max=max;
    	}
    	
    	// checkRange needs at least one non-null bound; with both null no range test is made.
    	if (this.min!=null || this.max!=null) {
    		checkRange(date, this.min, this.max,incMin,incMax);
    	}
    	
    	
    	// The Calendar is in UTC from parseIsoDate, so for example 2020-01-02 03:04:05.5 becomes
    	// 2020-01-02T03:04:05.500Z.
    	return String.format("%tFT%tT.%tLZ", date, date, date);
    }

    /**
     * Do not use for date arithmetic, just for ISO date string validation!!
     * @param raw - the date, in the form 'YYYY-MM-DD' optionally followed by the time 'hh:mm:ss.mmm'
     * @param tz - TimeZone of the output Calendar
     * @return the parsed date
     * @throws NumberFormatException
     * @throws IllegalArgumentException
     */
    public static Calendar parseIsoDate(Object raw, TimeZone tz) throws NumberFormatException, IllegalArgumentException {
    	String dateStr =  raw.toString();
    	//The idea is to find all numbers in the string so that they
    	// can be assigned to a certain field
    	int year=0, month=0, date=0;
    	int hour=0, min=0;
		int sec=0;
		float seca=0;
		int mil=0;//seca = seconds including the fraction

		// The dot is not a separator, so the seconds keep their fraction: 2020-01-02T03:04:05.5Z
		// gives [2020, 01, 02, 03, 04, 05.5], because split drops the trailing empty part after Z.
		String parts[] = dateStr.split("[TZ :-]");
    	
    	// Non-numeric parts throw NumberFormatException here, before any calendar check.
    	year=Integer.valueOf(parts[0]).intValue();
    	month=Integer.valueOf(parts[1]).intValue();
    	date=Integer.valueOf(parts[2]).intValue();
    	// Maps the 1-based month number to Calendar's 0-based month constants.
    	switch (month) {
    		case 1: month=Calendar.JANUARY; break;
    		case 2: month=Calendar.FEBRUARY; break;
    		case 3: month=Calendar.MARCH; break;
    		case 4: month=Calendar.APRIL; break;
    		case 5: month=Calendar.MAY; break;
    		case 6: month=Calendar.JUNE; break;
    		case 7: month=Calendar.JULY; break;
    		case 8: month=Calendar.AUGUST; break;
    		case 9: month=Calendar.SEPTEMBER; break;
    		case 10: month=Calendar.OCTOBER; break;
    		case 11: month=Calendar.NOVEMBER; break;
    		case 12: month=Calendar.DECEMBER; break;
    	};
    	
    	// The time fields present are filled from the seconds down to the hour
    	switch (6-parts.length) {
		// With six or more parts all time fields are read and any part after the sixth is ignored;
		// the cases fall through, so five parts fill minute and hour, four parts only the hour,
		// and three leave the time at midnight. Seconds 5.5 give sec 5 and mil 500.
		default:
			seca = Float.valueOf(parts[5]).floatValue();
			sec = (int) seca;
			mil = Math.round(1000.0F * (seca - sec));
		case 1:
			min = Integer.valueOf(parts[4]).intValue();
		case 2:
			hour = Integer.valueOf(parts[3]).intValue();
			break;
		case 3:
			break;
		}
    	
 
    	// getInstance starts from the current time, so every field down to the millisecond is set
    	// explicitly to leave nothing over from now.
    	Calendar c = Calendar.getInstance(tz);
    	// With leniency off, an out-of-range value such as day 30 in month 2 is not rolled over
    	// but makes the next field computation throw.
    	c.setLenient(false);
    	c.set(year, month, date, hour, min, sec);
    	c.set(Calendar.MILLISECOND, mil);
    	//This will force the Invalid field exception
    	//It is thrown when the previous settings are set but not 'solved' by the .get() method
    	try {
    		for (int i=0; i<Calendar.FIELD_COUNT; i++) {
    			c.get(i);
    		}
    	}catch(java.lang.IllegalArgumentException iae) {
    		throw new IllegalArgumentException("Invalid field ("+iae.getMessage()+"). Required format is YYYY-MM-DD [hh:mm:ss.mmm]"); 
    	}
    	
		return c;
    }


	/**
	 * 
	 * @param raw a date in the form 'YYYY-MM-DD' optionally including
	 * the time 'hh:mm:ss.mmm'
	 * @return the parsed date as a UTC Calendar
	 */
	public static Calendar parseIsoDate(Object raw) throws NumberFormatException, IllegalArgumentException {
		//By default the time is taken as UTC
		return parseIsoDate(raw, TimeZone.getTimeZone("UTC"));
	}

	/**
	 * Equal bounds are rejected as well, and a null on either side skips the check.
	 */
	protected static void checkMinMax(Calendar min, Calendar max) {
		if (min!=null && max!=null && max.compareTo(min)<=0) {
			throw new IllegalArgumentException("Invalid range, max="+max+" smaller than min="+min);
		}
	}
	
	 /**
	  * Precondition: at least one of min and max is non-null. With min null only max is tested,
	  * and aboveDateCompToMin then holds max.compareTo(val); with max null only min is tested. For
	  * example, val equal to min with incMin false gives compareTo 0, which fails the strict test.
	  */
	 public static void checkRange(Calendar val, Calendar min, Calendar max, boolean incMin, boolean incMax) throws OutOfRangeException {
		 boolean inRange=false;
		 int aboveDateCompToMin=-1, underDateCompToMax=-1;
		 if (min==null) {
			 aboveDateCompToMin = max.compareTo(val);
			 if(incMax) {
				 inRange = aboveDateCompToMin>=0;
			 }
			 else {
				 inRange = aboveDateCompToMin>0;
			 }
		 } else if(max==null) {
			 aboveDateCompToMin = val.compareTo(min);
			 if(incMin) {
				 inRange = aboveDateCompToMin>=0;
			 }
			 else {
				 inRange = aboveDateCompToMin>0;
			 }
		 } else {
			 aboveDateCompToMin = val.compareTo(min);
			 underDateCompToMax = max.compareTo(val);
			 if(incMin && incMax) {
				 inRange = aboveDateCompToMin>=0 && underDateCompToMax>=0;
			 }
			 else if(incMin && !incMax) {
				 inRange = aboveDateCompToMin>=0 && underDateCompToMax>0;
			 }
			 else if(!incMin && incMax) {
				 inRange = aboveDateCompToMin>0 && underDateCompToMax>=0;
			 }
			 else {
				 inRange = aboveDateCompToMin>0 && underDateCompToMax>0;
			 }
		 }
		 // The message names only the sides that are bounded.
		 if (!inRange) { 
    		StringBuilder msg = new StringBuilder();
    		msg.append("Value must be ");
    		if (min!=null && max!=null) {
    			msg.append("between ")
    				.append(String.format("%tF %tT.%tL", min, min, min))
    				.append(incMin ? " (" : " (not ")
    				.append("included) and ")
    				.append(String.format("%tF %tT.%tL", max, max, max))
    				.append(incMax ? " (" : " (not ")
    				.append("included)");
    		}
    		else if (min==null){
    			msg.append("before ")
    				.append(String.format("%tF %tT.%tL", max, max, max))
    				.append(incMax ? " (" : " (not ")
    				.append("included)");
    		}
    		else if (max==null) {
    			msg.append("after ")
    			.append(String.format("%tF %tT.%tL", min, min, min))
			.append(incMin ? " (" : " (not ")
			.append("included)");
    		}
    		throw new OutOfRangeException(msg.toString());
    	}
	 }
}
