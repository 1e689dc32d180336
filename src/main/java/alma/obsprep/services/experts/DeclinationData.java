package alma.obsprep.services.experts;

import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.UserAngle;

import java.io.Serializable;

import lombok.NonNull;

/**
 * A DTO for holding declination and their associated Finest, Coarsest angular resolution and 
 * also their
 * largest spatial scale.
 * The angular resolutions are quoted at 100 GHz.
 *
 */
public class DeclinationData implements Comparable<DeclinationData>, Serializable {

    private static final long serialVersionUID = 1783648768l;
    private Angle dec=null ;
    private Angle coarsestAR=null;
    private Angle finestAR=null;
    private Angle LAS=null;
    /**
     * 
     * @param decDeg declination in deg
     * @param coarsestAR_Arcsec coarsest angular resolution in arcsec
     * @param finestAR_Arcsec finest angular resolution in arcsec
     * @param LAS_Arcsec largest angular scale in arcsec
     */
    public DeclinationData(double decDeg, double coarsestAR_Arcsec, double finestAR_Arcsec,double LAS_Arcsec) {
	this.dec=(Angle)UserAngle.createUserAngle(decDeg, Angle.UNIT_DEG);
	this.coarsestAR=(Angle)UserAngle.createUserAngle(coarsestAR_Arcsec, Angle.UNIT_ARCSEC);
	this.finestAR=(Angle)UserAngle.createUserAngle(finestAR_Arcsec, Angle.UNIT_ARCSEC);
	this.LAS=(Angle)UserAngle.createUserAngle(LAS_Arcsec, Angle.UNIT_ARCSEC);
    }
    
    /**
     * Get the finest angular resolution at the supplied RF.
     * @param repFreq
     * @return for RF less than 100GHz, the AR is larger than quoted. 
     */
    public Angle getFinestARAtRF(@NonNull Frequency repFreq) {
	// Scales inversely with frequency from the 100 GHz reference, e.g. 1 arcsec at 200 GHz gives
	// 0.5 arcsec. A zero frequency divides by zero.
	return finestAR.multiply(100/repFreq.getContentInGHz());
    }
    
    /**
     * Get the coarsest angular resolution at the supplied RF.
     * @param repFreq
     * @return for RF less than 100GHz, the AR is larger than quoted. 
     */
    public Angle getCoarsestARAtRF(@NonNull Frequency repFreq) {
	return coarsestAR.multiply(100/repFreq.getContentInGHz());
    }
  
    /**
     * @return averages of the finest, coarsest angular resolution
     */
    public Angle getAveragedAR() {
	// Arithmetic mean of coarsest and finest, taken at the stored 100 GHz values.
	return coarsestAR.plus(this.finestAR).divide(2.0, true);
    }
    /**
     * Compare a given object with this object.
     *
     * @param  other DeclinationData to be compared with
     * @return 0 if both the objects have the same Dec.
     *         1 if this Dec is more North than the other.
     *        -1 if this Dec is more south than the other.
     */
    @Override
    public int compareTo(DeclinationData other) {
    // Orders by declination only, so two objects with equal dec compare as 0 even when their
    // resolutions differ.
    if(this.getDec().isGreaterThan(other.getDec())) {
        return 1;
    }
    if(this.getDec().isLessThan(other.getDec())) {
        return -1;
    }
    return 0;  
    }

    @Override
    public String toString() {
	final StringBuffer b=new StringBuffer("DeclinationData(dec=").append(getDec()).
		append(", coarsestAR=").append(getCoarsestAR()).append(", finestAR=").append(getFinestAR()).
		append(", LAS=").append(getLAS()).append(")" );
	return b.toString();
    }
    public Angle getDec() {
        return dec;
    }
    public Angle getCoarsestAR() {
        return coarsestAR;
    }
    public Angle getFinestAR() {
        return finestAR;
    }
    public Angle getLAS() {
        return LAS;
    }

}
