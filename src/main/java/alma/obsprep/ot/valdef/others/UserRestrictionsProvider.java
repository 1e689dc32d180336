package alma.obsprep.ot.valdef.others;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.enumerations.Antenna;
import alma.obsprep.bo.obsproject.Rectangle;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.SpectralScan;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.obsproject.UnableToFindSolutionException;
import alma.obsprep.bo.schedblock.FieldPattern;
import alma.obsprep.ot.editors.misc.UserEditRestrictionController.UserEditRestriction;
import alma.obsprep.ot.editors.misc.UserEditRestrictionController.ValidationReport;
import alma.obsprep.util.astro.SkyPoint;
import alma.valuetypes.Angle;
import alma.valuetypes.AngularVelocity;
import alma.valuetypes.Frequency;
import alma.valuetypes.SkyCoordinates;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import jsky.coords.WorldCoords;

import lombok.NonNull;

/**
 * Factory class providing methods that compare P1 & P2 science goals and indicate if a user defined restriction has been violated
 */
public class UserRestrictionsProvider {
    private static List<Frequency> tuning;
    
    /**
     * Sets the validation reports and the restriction predicates on the given user edit restriction
     */
    public static void getUserRestrictionPredicates(@NonNull UserEditRestriction userEditRestriction){
        /**
         * A list of validation reports that will provide the end-user with diagnostic feedback 
         * as to why the edit may be restricted and what changes can be made to alleviate the problem.
         * For example, if the user moves a pointing position too far and violates a predicate condition,
         * we can add validation reports that instruct them on how to fix the problem.
         */
        List<ValidationReport> validationReports = new ArrayList<>();
        // The reports are listed in the same order as the predicates below: frequency first, then
        // pointing.
        validationReports.add( new ValidationReport("You have changed a sky frequency by more than 20% of the spw bandwidth.",
                  "Reset the frequency to be closer to the Phase-1 value."));  
        validationReports.add( new ValidationReport("You have changed a pointing position by more than half the antenna beamsize.",
                    "Reset the position to be closer to the Phase-1 value."));
         
        
        userEditRestriction.setValidationReports(validationReports);
        
        
        // List.of gives an unmodifiable list that rejects null elements. Each predicate returns
        // true when its restriction is violated.
        List<Predicate<UserEditRestriction>> restrictionList = List.of(
                 UserRestrictionsProvider::isSPWsShiftedBeyondThreshold,
                 UserRestrictionsProvider::isPointingsMovedBeyondThreshold
                 
                 );
 
                                                    
       userEditRestriction.setUserRestrictionPredicates(restrictionList);
    }

    /**
     * Thrown when two science goals being compared differ too much to be compared
     */
    public static class UserRestrictionComparisonNotPossibleException extends RuntimeException {

        private static final long serialVersionUID = 5168100468118928986L;

        public UserRestrictionComparisonNotPossibleException(String message) {
            super(message);
        }

        public UserRestrictionComparisonNotPossibleException() {
        }

    }

    /**
     * Predicate with condition to check if the GHz spectral window sky frequencies have been shifted by more than 20% of the spw bandwidth
     * @param userEditRestriction
     * @return true if a spectral window has been shifted beyond the threshold
     */
    public static boolean isSPWsShiftedBeyondThreshold(@NonNull UserEditRestriction userEditRestriction) {

        Optional<ScienceGoal> p1SGWrapper = userEditRestriction.getP1SG();
        ScienceGoal p2SGWrapper = userEditRestriction.getP2SG();
        
        // A missing P1 counterpart is an IllegalArgumentException, distinct from the
        // comparison-not-possible exception used when both goals exist but differ too much.
        if(!p1SGWrapper.isPresent()) {
            throw new IllegalArgumentException("Unable to determine the P1 SG counterpart to "+p2SGWrapper.getName());
        }

        SpectralSetupParameters p1Spectral = p1SGWrapper.get().getSpectralSetupParameters();
        SpectralSetupParameters p2Spectral = p2SGWrapper.getSpectralSetupParameters();
        
        // The assert runs only when assertions are enabled. Otherwise a null setup fails with
        // NullPointerException at getSpectralType below.
        assert p1Spectral != null && p2Spectral != null;

        // check if the new science goal and the original science goal share the same spectral 
        // setup. If not it means that something drastic has changed in the P2 Science Goal
        if (!p1Spectral.getSpectralType().equals(p2Spectral.getSpectralType())) {
            // if something huge has changed we're unable to compare
            // anything
            throw new UserRestrictionComparisonNotPossibleException();
        }

        boolean majorSpectralChange = false;

        // Single continuum and spectral line share one window-by-window check. Spectral scans are
        // checked tuning by tuning, and any other type throws.
        switch (p2Spectral.getSpectralType()) {

        case SINGLECONTINUUM:
        case SPECTRALLINE:
            majorSpectralChange = isContinuumOrSpectralLineSPWsShiftedByMoreThanLimit(p1Spectral, p2Spectral);
            break;
        case SPECTRALSCAN:
            majorSpectralChange = isSpectralScanSPWsShiftedByMoreThanLimit(p1Spectral, p2Spectral);
            break;
        default:
            // Only the three spectral types above can be compared.
            throw new javax.help.UnsupportedOperationException("Unable to handle this spectral type "+p2Spectral.getSpectralType());
        }

        return majorSpectralChange;
    }

   private static boolean isContinuumOrSpectralLineSPWsShiftedByMoreThanLimit(SpectralSetupParameters p1Parameters, SpectralSetupParameters p2Parameters) {
       
       // Windows are paired by index, so the counts must match. Each window must also be a
       // ScienceSpectralWindow, or the cast below throws ClassCastException.
       if(p1Parameters.getAbstractScienceSpectralWindowCount() !=  p2Parameters.getAbstractScienceSpectralWindowCount()) {
           throw new UserRestrictionComparisonNotPossibleException("No of spectral windows vary in spectral setup between science goals");
       }

       // compare each SPW, if any one of them is different
       // then major shift in spectral setup most occur
       for (int i = 0; i < p2Parameters.getAbstractScienceSpectralWindow().length; i++) {

           ScienceSpectralWindow p1Window =  (ScienceSpectralWindow) p1Parameters.getAbstractScienceSpectralWindow()[i];
           ScienceSpectralWindow p2Window = (ScienceSpectralWindow) p2Parameters.getAbstractScienceSpectralWindow()[i];

           // if the frequency has moved by any more than 20% of the bandwidth
           // we indicate this as a major change
           double permittedChangeInSPW = p1Window.getEffectiveBandwidth().getContentInGHz() * 0.2;
           double newFrequencyShift = p2Window.getCenterFrequencySky().getContentInGHz();
           
           // The test is strict, so a shift of exactly 20% of the bandwidth is still allowed. The
           // first window over the limit ends the search.
           if(Math.abs(p1Window.getCenterFrequencySky().getContentInGHz() - newFrequencyShift) > permittedChangeInSPW) {
                return true;
           }
       }
       return false;
   }


    private static boolean isSpectralScanSPWsShiftedByMoreThanLimit(SpectralSetupParameters p1Parameters, SpectralSetupParameters p2Parameters) {

        // Both setups must be spectral scans. The caller has already required the two spectral
        // types to be equal.
        if (!(p1Parameters.isSpectralScan() && p2Parameters.isSpectralScan())) {
            throw new IllegalArgumentException("Illegal argument: both spectral setups should be spectral scans");
        }

        SpectralScan p1SpectralScan = p1Parameters.getSpectralScan();
        SpectralScan p2SpectralScan = p2Parameters.getSpectralScan();

        Frequency p1Bandwidth = p1SpectralScan.getEffectiveBandwidth();
        Frequency p2Bandwidth = p2SpectralScan.getEffectiveBandwidth();

        // This is the tolerance passed to Frequency.isEqual when checking that both scans use the
        // same effective bandwidth.
        double permittedDifference = 1E-9; // precision we're comparing to

        if (!p1Bandwidth.isEqual(p2Bandwidth, permittedDifference)) {
            // if something huge has changed we're unable to compare anything
            throw new UserRestrictionComparisonNotPossibleException("Bandwidth values vary for the spectral scans");
        }

        try {

            SpectralScan.SpectralScanTunings p1Tunings = p1SpectralScan.getTunings();
            SpectralScan.SpectralScanTunings p2Tunings = p2SpectralScan.getTunings();

            // A different number of SPWs or tunings is reported as a violation (true), not as an
            // incomparable pair.
            if (!p1Tunings.getNumberOfSPWs().equals(p2Tunings.getNumberOfSPWs())) {
                return true;
            }

            if (!p1Tunings.getNumberOfTunings().equals(p2Tunings.getNumberOfTunings())) {
                return true;
            }

            // The P2 bandwidth is used here, but it already equals the P1 bandwidth within the
            // tolerance above, so both give the same allowance.
            double permittedChangeInSPW = p2Bandwidth.getContentInGHz() * 0.2;
            // compare the tunings SPW by SPW
         for (int tuningNumber = 0; tuningNumber < p1Tunings.getNumberOfTunings(); tuningNumber++) {

               List<Frequency> p1Tuning = p1Tunings.getTuning(tuningNumber), p2Tuning = p2Tunings.getTuning(tuningNumber);

               // P2 entries are indexed by the P1 tuning's size. A P2 tuning with fewer entries
               // would throw IndexOutOfBoundsException.
               for (int spwIndex = 0; spwIndex < p1Tuning.size(); spwIndex++) {

                   // major change detected if tunings are different
                   double p1Frequency = p1Tuning.get(spwIndex).getContentInGHz();
                   double p2Frequency = p2Tuning.get(spwIndex).getContentInGHz();

                   if (Math.abs(p1Frequency - p2Frequency) > permittedChangeInSPW) {
                       Log.logger(UserRestrictionsProvider.class).fine("Spectral scan SPW has been shifted beyond permitted limit - major change detected");
                       return true;
                   }
               }
            }

        } catch (UnableToFindSolutionException | SpectralScan.SpectralScanTunings.SpectralScanTuningException e) {
            // Tuning failures from either goal become the comparison-not-possible exception,
            // without a message or cause.
            throw new UserRestrictionComparisonNotPossibleException();
        }

          return false;
    }

   
  /**
   * Indicates if the proper motion has been moved beyond 0.5 the half power beam width
   * @param userEditRestriction
   * @return true if a proper motion has been changed beyond the threshold
   */
    public static boolean isProperMotionMovedBeyondThreshold(@NonNull UserEditRestriction userEditRestriction) {
        
        
        boolean pmMovedBeyondHalfBeamWidth = false;
        
        Optional<ScienceGoal> p1SGWrapper = userEditRestriction.getP1SG();
        ScienceGoal p2SGWrapper = userEditRestriction.getP2SG();
        
        if(!p1SGWrapper.isPresent()) {
            throw new IllegalArgumentException("Unable to determine the P1 SG counterpart to "+p2SGWrapper.getName());
        }

        SpectralSetupParameters p1Spectral = p1SGWrapper.get().getSpectralSetupParameters();
        SpectralSetupParameters p2Spectral = p2SGWrapper.getSpectralSetupParameters();
        
        assert p1Spectral != null && p2Spectral != null;

        // check if the new science goal and the original science goal share the same spectral 
        // setup. If not it means that something drastic has changed in the P2 Science Goal
        if (!p1Spectral.getSpectralType().equals(p2Spectral.getSpectralType())) {
            // if something huge has changed we're unable to compare
            // anything
            throw new UserRestrictionComparisonNotPossibleException();
        }
        
        // Targets are paired by index, so a different count on either side stops the comparison.
        if(p2SGWrapper.getTargetParametersCount() != p1SGWrapper.get().getTargetParametersCount()) {
            Log.logger(UserRestrictionsProvider.class).warning(" The # of target parameters in the P1 SG varies to that in the P2 SG");
            throw new UserRestrictionComparisonNotPossibleException();
        }
        
        // The threshold is half the 12m beam at the P1 representative frequency, read out in
        // arcseconds. It is computed once and reused for every target.
        double _12mBeamWidthHalfArcmins = Antenna.ANTENNA_12M.getBeamSize(p1Spectral.getRepresentativeFrequencyWithSkyOffset()).half().getContentInUnits(Angle.UNIT_ARCSEC);
        
        for(int pointingIndex = 0; pointingIndex < p2SGWrapper.getTargetParameters().length; pointingIndex++) {
            
            
            TargetParameters p1TargetParameter = p1SGWrapper.get().getTargetParameters()[pointingIndex];
            TargetParameters p2TargetParameter = p2SGWrapper.getTargetParameters()[pointingIndex];
         
            // get the proper motions of both p1 and p2 target parameters and determine if they have
            // moved by more than 0.5* beamwidth
            double p1PMDecArcsecPerSecond = p1TargetParameter.getPMDec().getContentInUnits(AngularVelocity.UNIT_ARCSEC_S);
            double p2PMDecArcsecPerSecond = p2TargetParameter.getPMDec().getContentInUnits(AngularVelocity.UNIT_ARCSEC_S);
            
            double p1PMRAArcsecPerSecond = p1TargetParameter.getPMRA().getContentInUnits(AngularVelocity.UNIT_ARCSEC_S);
            double p2PMRAArcsecPerSecond = p2TargetParameter.getPMRA().getContentInUnits(AngularVelocity.UNIT_ARCSEC_S);
            
            // Dec and RA are each compared alone against the half beam value. A change split
            // across both axes is not combined into one figure.
            if(Math.abs(p1PMDecArcsecPerSecond - p2PMDecArcsecPerSecond) > _12mBeamWidthHalfArcmins ) {
                Log.logger(UserRestrictionsProvider.class).info("The proper motion Dec has been changed by more than 0.5 * HPBW");
                pmMovedBeyondHalfBeamWidth = true;
                // The flag is kept and the loop is left at the first target whose change exceeds
                // the limit.
                break;
            }
            
            if(Math.abs(p1PMRAArcsecPerSecond - p2PMRAArcsecPerSecond) > _12mBeamWidthHalfArcmins) {
                Log.logger(UserRestrictionsProvider.class).info("The proper motion RA has been changed by more than 0.5 * HPBW");
                pmMovedBeyondHalfBeamWidth = true;
                break;
            }
        }
        
        return pmMovedBeyondHalfBeamWidth;
 
    }
    
    /**
     * Indicates if the pointings have been moved beyond the 12m 0.5 * the half power beamwidth
     * @param userEditRestriction
     * @return true if a pointing has been moved beyond the threshold
     */
    public static boolean isPointingsMovedBeyondThreshold(@NonNull UserEditRestriction userEditRestriction) {
        
        Optional<ScienceGoal> p1SGWrapper = userEditRestriction.getP1SG();
        ScienceGoal p2SGWrapper = userEditRestriction.getP2SG();
        
        if(!p1SGWrapper.isPresent()) {
            throw new IllegalArgumentException("Unable to determine the P1 SG counterpart to "+p2SGWrapper.getName());
        }
        
        SpectralSetupParameters p1Spectral = p1SGWrapper.get().getSpectralSetupParameters();
        SpectralSetupParameters p2Spectral = p2SGWrapper.getSpectralSetupParameters();
        
        assert p1Spectral != null && p2Spectral != null;

        // check if the new science goal and the original science goal share the same spectral 
        // setup. If not it means that something drastic has changed in the P2 Science Goal
        if (!p1Spectral.getSpectralType().equals(p2Spectral.getSpectralType())) {
            // if something huge has changed we're unable to compare
            // anything
            throw new UserRestrictionComparisonNotPossibleException();
        }
        
        // Targets are paired by index, so both goals must have the same number of target
        // parameters.
        if(p2SGWrapper.getTargetParametersCount() != p1SGWrapper.get().getTargetParametersCount()) {
            Log.logger(UserRestrictionsProvider.class).warning(" The # of target parameters in the P1 SG varies to that in the P2 SG");
            throw new UserRestrictionComparisonNotPossibleException();
        }
        
        // The half beam is computed once from the P1 representative frequency, including the sky
        // offset. Every target is judged against this fixed value, so editing the P2 frequency
        // does not widen or narrow the allowed pointing move.
        Angle _12mBeamWidth = Antenna.ANTENNA_12M.getBeamSize(p1Spectral.getRepresentativeFrequencyWithSkyOffset()).half();
        
        for(int pointingIndex = 0; pointingIndex < p2SGWrapper.getTargetParameters().length; pointingIndex++) {
            
            TargetParameters p1TargetParameter = p1SGWrapper.get().getTargetParameters()[pointingIndex];
            TargetParameters p2TargetParameter = p2SGWrapper.getTargetParameters()[pointingIndex];
            
            // The field pattern type must match target by target, and targets are paired by index.
            if(!p1TargetParameter.getFieldPatternType().equals(p2TargetParameter.getFieldPatternType())) {
                Log.logger(UserRestrictionsProvider.class).warning("The P1 target parameters counterpart has a different field type");
                 throw new UserRestrictionComparisonNotPossibleException();
            }

            boolean pointingWithinThreshold = false;
            
            switch (p2TargetParameter.getFieldPatternType()) {

            case POINT:
                pointingWithinThreshold = isPointingPatternWithinAdjustmentThresholdLimit(p1TargetParameter, p2TargetParameter, _12mBeamWidth);
                break;
            case RECTANGLE:
                pointingWithinThreshold = isRectanglePatternPositionWithinAdjustmentThresholdLimit(p1TargetParameter, p2TargetParameter, _12mBeamWidth);
                break;
            default:
                // Only POINT and RECTANGLE patterns can be compared; any other type stops the
                // check.
                throw new javax.help.UnsupportedOperationException("Unable to handle a field pattern type of "+p2TargetParameter.getFieldPatternType());

            }
            
            // The first target outside the threshold reports a violation. The remaining targets
            // are not examined.
            if (!pointingWithinThreshold) {
                return true;
            }
          
        } // iterate through target parameters
        
        return false;
        
    }

    /**
     * Method that notes if a rectangle field pattern has moved beyond the adjustment threshold limit. 
     * @param p1TargetParameter
     * @param p2TargetParameter
     * @param maxPermittedChangeInAngularPosition
     * @return true if the rectangle position is within the permitted change
     */
    private static boolean isRectanglePatternPositionWithinAdjustmentThresholdLimit( @NonNull TargetParameters p1TargetParameter,
                                                                                     @NonNull TargetParameters p2TargetParameter, 
                                                                                     @NonNull Angle maxPermittedChangeInAngularPosition) {
  
        // This is checked on P2 only. The caller has already required the P1 type to be equal.
        if(!FieldPattern.FieldPatternType.RECTANGLE.equals(p2TargetParameter.getFieldPatternType())) {
            throw new IllegalArgumentException("Field pattern type should be rectangle");
        }
        
        // Only the single rectangle of each target is compared.
        Rectangle rectP2TargetParameter = p2TargetParameter.getSingleRectangle();
        Rectangle rectP1TargetParameter = p1TargetParameter.getSingleRectangle();
        
        SkyCoordinates fieldCenterCoordinatesP2TP = rectP2TargetParameter.getFieldCenterCoordinates();
        SkyCoordinates fieldCenterCoordinatesP1TP = rectP1TargetParameter.getFieldCenterCoordinates();
        
        // get absolute coordinates for the field center coordinates expressed as ICRS (default) or as offsets from the source
        SkyCoordinates absoluteP1 = null, absoluteP2 = null;
        
        // Both field centres must be offsets, or both must be absolute. A mixed pair is reported
        // as not comparable rather than converted.
        if(fieldCenterCoordinatesP1TP.isOffsetCoordinates() != fieldCenterCoordinatesP2TP.isOffsetCoordinates() ) {
            throw new UserRestrictionComparisonNotPossibleException();
        }
        
        // An offset centre is resolved against its own goal's source coordinates. Moving the
        // source in P2 therefore also moves an offset field.
        if(fieldCenterCoordinatesP1TP.isOffsetCoordinates()) {
            absoluteP1 = fieldCenterCoordinatesP1TP.getAbsoluteCoordinates(p1TargetParameter.getSourceCoordinates());
        } else {
            absoluteP1 = fieldCenterCoordinatesP1TP;
        }
        
         if(fieldCenterCoordinatesP2TP.isOffsetCoordinates()) {
             absoluteP2 = fieldCenterCoordinatesP2TP.getAbsoluteCoordinates(p2TargetParameter.getSourceCoordinates());
         } else {
             absoluteP2 = fieldCenterCoordinatesP2TP;
         }
         
        // Both centres are brought to ICRS degrees so that the separation is measured in one
        // frame.
        SkyPoint p1RectanglePointing = absoluteP1.getAbsoluteSkyPointInICRSDeg();
        SkyPoint p2RectanglePointing = absoluteP2.getAbsoluteSkyPointInICRSDeg();

        // calculate the angular separation in degrees between the new chosen rectangle pointing
        // and the original rectangle pointing. If the distance is greater than the permitted value then we've 
        // violated the 0.5  * HPBW criteria.
        double separationBetweenRectanglePointings = WorldCoords.dist(p1RectanglePointing.getX(),p1RectanglePointing.getY(),
                                                                      p2RectanglePointing.getX(),    p2RectanglePointing.getY()) / 60.0;
    
        // The test is strict: a separation exactly equal to the half beam is still within the
        // limit.
        if (separationBetweenRectanglePointings > maxPermittedChangeInAngularPosition.getContentInUnits(Angle.UNIT_DEG)) {
             return false;
         }
         
        return true;
    }

    /**
     * Method that notes if a pointing pattern has moved beyond the adjustment threshold limit.
     * @param p1TargetParameter
     * @param p2TargetParameter
     * @param maxPermittedChangeInAngularPosition 
     * @return true if every pointing is within the permitted change
     */
   private static boolean isPointingPatternWithinAdjustmentThresholdLimit(@NonNull TargetParameters p1TargetParameter, 
                                                                          @NonNull TargetParameters p2TargetParameter, 
                                                                          @NonNull Angle maxPermittedChangeInAngularPosition ) {
        
        if(!FieldPattern.FieldPatternType.POINT.equals(p2TargetParameter.getFieldPatternType())) {
            throw new IllegalArgumentException("Field pattern type should be pointing pattern");
        }
        
        SkyCoordinates[] phaseCenterCoordinatesP2TP = p2TargetParameter.getPointingPattern().getPhaseCenterCoordinates();
        SkyCoordinates[] phaseCenterCoordinatesP1TP = p1TargetParameter.getPointingPattern().getPhaseCenterCoordinates();
        
        // Pointings are paired by index, so the counts must match. Reordering the pointings in P2
        // counts as moving them.
        if(phaseCenterCoordinatesP2TP.length != phaseCenterCoordinatesP1TP.length) {
            throw new UserRestrictionComparisonNotPossibleException();
        }

        
        for(int n = 0; n < phaseCenterCoordinatesP1TP.length; n++) {
            
            SkyCoordinates p1TargetCoordinate = phaseCenterCoordinatesP1TP[n];
            SkyCoordinates p2TargetCoordinate = phaseCenterCoordinatesP2TP[n];
            // get absolute coordinates for the phase center coordinates expressed as ICRS (default) or as offsets from the source

            SkyCoordinates absoluteP1 = null, absoluteP2 = null;
            
            // Unlike rectangles, each pointing may be an offset on one side and absolute on the
            // other. Each is resolved on its own.
            if(p1TargetCoordinate.isOffsetCoordinates()) {
                absoluteP1 = p1TargetCoordinate.getAbsoluteCoordinates(p1TargetParameter.getSourceCoordinates());
            } else {
                absoluteP1 = p1TargetCoordinate;
            }
            
            if( p2TargetCoordinate.isOffsetCoordinates()) {
                absoluteP2 = p2TargetCoordinate.getAbsoluteCoordinates(p2TargetParameter.getSourceCoordinates());
            } else {
                absoluteP2 = p2TargetCoordinate;
            }
  
            SkyPoint p1TargetCoordinateAbsoluteICRS = absoluteP1.getAbsoluteSkyPointInICRSDeg();
            SkyPoint p2TargetCoordinateAbsoluteICRS = absoluteP2.getAbsoluteSkyPointInICRSDeg();

            // calculate the angular separation in degrees between the new chosen pointing
            // and the original pointing. If the distance is greater than the permitted value then we've 
            // violated the 0.5  * HPBW criteria.
            double separationsBetweenDeltaPointings = WorldCoords.dist(p1TargetCoordinateAbsoluteICRS.getX(), p1TargetCoordinateAbsoluteICRS.getY(),
                    p2TargetCoordinateAbsoluteICRS.getX(), p2TargetCoordinateAbsoluteICRS.getY()) / 60.0;
            

            if (separationsBetweenDeltaPointings > maxPermittedChangeInAngularPosition.getContentInUnits(Angle.UNIT_DEG)) {
                return false;
            }
        }
        return true;
    }
}
