/*
 * Pointing pattern made of explicit phase-center coordinates, with the number of pointings equal
 * to the coordinate count. Whether the pattern is offset or absolute, and the offset angle unit,
 * are either set explicitly or inferred from the first coordinate; an inferred unit is cached.
 * matchSystemToOrigin brings every coordinate into the origin's system. It relabels the
 * coordinates when that system is unsupported, converts offsets against the origin, or converts
 * absolute coordinates directly. Some flags, such as the illegal pointing count and the rectangle
 * origin, live only on this Java object.
 */
package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.PointingPatternT;
import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.annotations.PointingPatternI;
import alma.obsprep.bo.schedblock.data.PointingPatternData;
import alma.obsprep.util.astro.CoordsSystemConversionHelper;
import alma.obsprep.util.astro.PointingCoordsConverter;
import alma.valuetypes.SkyCoordinates;

import java.util.Arrays;
import java.util.Optional;

public class PointingPattern extends PointingPatternData implements PointingPatternI {
    /**
     * Empty means no illegal count has been recorded. The value is only held in memory and set
     * from outside through the setter.
     */
    private Optional<Integer> illegalNumberOfPointings = Optional.empty();
    private boolean derivedFromRectangle = false;
    /**
     * Null means undecided, in which case isOffsetPointingPattern infers the answer from the
     * coordinates on each call.
     */
    private Boolean isOffsetPointingPattern = null;
    /**
     * Null until it is set or inferred from an offset first coordinate; after that the value is
     * reused.
     */
    private String offsetAngleUnit = null;


    public boolean isDerivedFromRectanglePointingPattern() {
        return derivedFromRectangle;
    }

    public PointingPattern(PointingPatternT newModel) {
        super(newModel);
    }

    protected void initAsNew() {
        super.initAsNew();
        // New patterns start as TYPE_POINT.
        this.setType(TYPE_POINT);
    }

  @Override
  public SkyCoordinates getFieldCenterCoordinates() {
      // the BO() of pointing patterns doesn't provide this information because it doesn't make
      // much sense for this kind of mosaics
      return null;
  }

    @Override
    public boolean isPointingPattern() {
        return true;
    }

    @Override
    public boolean isMosaic() {
        // Reads the stored mosaic flag; it is not derived from the number of pointings.
        return getIsMosaic();
    }

    
    @Override
    public int getNumberOfPointings() {
        return getPhaseCenterCoordinatesCount();
    }

    @Override
    public int indexOf(SkyCoordinates sc) {
        // List.indexOf compares with equals and returns -1 when the coordinate is absent.
        return Arrays.asList(getPhaseCenterCoordinates()).indexOf(sc);
    }

    @Override
    public SkyCoordinates getSourceCoordinates() {
        // The parent must be a FieldSource, or the cast throws. A null parent is logged as severe
        // and yields null.
        FieldSource fieldSource = (FieldSource) this.getParent();
        if ( fieldSource != null )
            return fieldSource.getSourceCoordinates();
        Log.logger(this).severe("Unexpected Error : can not identify the parent FieldSource");
        return null;
    }

    @Override
    public void originCoordinatesSystemUpdated(){
        matchSystemToOrigin();
    }
    
    @Override
    public void setOffsetPointingPattern(boolean ofs) {
        isOffsetPointingPattern = ofs;
    }

    @Override
    public boolean isOffsetPointingPattern() {
        if(isOffsetPointingPattern==null){
            // With no coordinates, the pattern counts as offset. Otherwise only the first
            // coordinate decides.
            if(getPhaseCenterCoordinatesCount()==0){
                return true;
            }
            return getPhaseCenterCoordinates()[0].isOffsetCoordinates();
        }
        return isOffsetPointingPattern;
    }

    @Override
    public boolean isAbsolutePointingPattern() {
        return !isOffsetPointingPattern();
    }
    
    @Override
    public String getOffsetAngleUnit() {
        // Caches the first coordinate's latitude unit only when that coordinate is an offset. An
        // absolute first coordinate leaves the cache null, so the default is returned and the
        // check repeats on the next call.
        if(offsetAngleUnit==null && getPhaseCenterCoordinatesCount()>0){
            SkyCoordinates sc =getPhaseCenterCoordinates(0);
            if(sc.isOffsetCoordinates())
                return offsetAngleUnit = sc.getLatitude().getUnit();
        }
        return offsetAngleUnit != null ? offsetAngleUnit : DEFAULT_OFFSETANGLE_UNIT;
    }
    
    public void matchSystemToOrigin() {
        SkyCoordinates origin = getOrigin();
        if ( origin == null ) {
            Log.logger(this).warning("Can not determine the origin of offset coordinates");
            return;
        }
        // If there is no origin, nothing is converted and only a warning is logged.
        String origSystem = origin.getSystem();
        // can not convert - replace the system
        if(!CoordsSystemConversionHelper.isSupportedSystem(origSystem)){
            for (SkyCoordinates sc : getPhaseCenterCoordinates()) {
                sc.setSystem(origSystem);
            }
            return;
        }
        
        // converting to origin system - depending on "offset" flag
        PointingCoordsConverter conv = new PointingCoordsConverter(origin);
        // Offset coordinates are relative to the origin, so they go through a converter built from
        // it. Absolute coordinates are converted one by one.
        if (isOffsetPointingPattern()) {
            for (SkyCoordinates sc : getPhaseCenterCoordinates()) {
                conv.matchSystemToOrigin(sc);
            }
        }
        else {
            for (SkyCoordinates sc : getPhaseCenterCoordinates()) {
                sc.convertToSystem(origSystem);
            }
        }
    }

    
    // supports only phase2
    @Override
    public boolean isPhase2PointingPattern() {
        return true;
    }


    /**
	 * @return the illegalNumberOfPointings
	 */
	public Optional<Integer> getIllegalNumberOfPointings() {
		return illegalNumberOfPointings;
	}

	/**
	 * @param illegalNumberOfPointings the illegalNumberOfPointings to set
	 */
	public void setIllegalNumberOfPointings(Optional<Integer> illegalNumberOfPointings) {
		this.illegalNumberOfPointings = illegalNumberOfPointings;
	}

	/**
	 * @param derivedFromRectangle the derivedFromRectangle to set
	 */
	public void setDerivedFromRectangle(boolean derivedFromRectangle) {
		this.derivedFromRectangle = derivedFromRectangle;
	}

	/**
	 * @param isOffsetPointingPattern the isOffsetPointingPattern to set
	 */
	public void setIsOffsetPointingPattern(Boolean isOffsetPointingPattern) {
		this.isOffsetPointingPattern = isOffsetPointingPattern;
	}
	
	@Override
    public void setOffsetAngleUnit(String offsetAngleUnit) {
        this.offsetAngleUnit = offsetAngleUnit;
    }

}
