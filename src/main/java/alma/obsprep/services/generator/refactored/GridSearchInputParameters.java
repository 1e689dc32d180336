/*
 * Holds the inputs of a calibrator grid search as a Lombok class with a builder, getters and
 * setters. Builder fields left unset default to absolute sky coordinates, a 1-degree search
 * radius, receiver band 9, a 1-arcsec angular resolution and the band-to-band calibrator type.
 */
package alma.obsprep.services.generator.refactored;

import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.valuetypes.Angle;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.UserAngle;

import java.util.Optional;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Builder
@Getter
@Setter
public class GridSearchInputParameters {
    @Builder.Default
    private SkyCoordinates ra = SkyCoordinates.createAbsoluteCoordinates();
    @Builder.Default
    private SkyCoordinates dec = SkyCoordinates.createAbsoluteCoordinates();
    @Builder.Default
    private Angle radiusOfSearch = Angle.createAngle(1., Angle.UNIT_DEG);
    @Builder.Default
    private ReceiverBand receiverBand = ReceiverBand.getReceiverBand(9);
    @Builder.Default
    private UserAngle angularResolution = UserAngle.createUserAngle(1., UserAngle.UNIT_ARCSEC);
    @Builder.Default
    private DGCExpert.DGCTypeEnum dgcCalibratorToSearchFor = DGCExpert.DGCTypeEnum.DGCBandToBand;
    /**
     * Empty means no band-to-band scheduling outcome category is requested.
     */
    @Builder.Default
    private Optional<DGCExpert.B2BSchedulingOutcome> b2bCalibratorCategory = Optional.empty();
}
