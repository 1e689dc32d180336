/*
 * Converts observatory-configuration binding values into obsprep value types and maps between the
 * two array-type enumerations in both directions. Each scalar converter passes the binding's
 * numeric value and its unit's string form to the matching value-type factory. The list and
 * solar-band methods apply that same per-item conversion, then render results as decimal strings
 * in a caller-chosen unit. All methods are static and share no state.
 */
package alma.observatorycharacteristics.capabilities;

import alma.observatorycharacteristics.configuration.FrequencyList;
import alma.observatorycharacteristics.configuration.OTConfiguration;
import alma.observatorycharacteristics.configuration.OTTime;
import alma.observatorycharacteristics.configuration.PrincipalALMAArrayType;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.Sensitivity;
import alma.valuetypes.Time;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.NonNull;

public class OTConfigurationHelper {
    /**
     * mapping from the obsprep Array arrayType to the PrincipalALMAArrayType in OT
     * */
    public static PrincipalALMAArrayType mapPrincipalArray(Array arrayType) {
        // Maps the three obsprep array types one to one; a null argument makes the switch throw
        // NullPointerException before any case is tested.
        return switch (arrayType) {
            case ARRAY_12M -> PrincipalALMAArrayType.TWELVE_M;
            case ARRAY_7M -> PrincipalALMAArrayType.ACA_7_M;
            case ARRAY_TP -> PrincipalALMAArrayType.TP;
            // Any other Array constant is rejected, so an added array type fails here until it
            // gets its own case.
            default -> throw new IllegalArgumentException("Unknown array type " + arrayType);
        };
    }

    public static Array mapPrincipalArray(PrincipalALMAArrayType array) {
        // Inverse of the mapping above, kept symmetric so TWELVE_M maps to ARRAY_12M and back to
        // TWELVE_M.
        return switch (array) {
            case TWELVE_M -> Array.ARRAY_12M;
            case ACA_7_M -> Array.ARRAY_7M;
            case TP -> Array.ARRAY_TP;
            default -> throw new IllegalArgumentException("Unknown array type " + array);
        };
    }

    public static List<Frequency> getFrequencyList(@NonNull FrequencyList frequencyList) {
        // Input order is kept, and Stream.toList returns an unmodifiable list.
        return frequencyList.getFrequency().stream()
                .map(frequency -> Frequency.createFrequency(frequency.getValue(), frequency.getUnit().value()))
                .toList();
    }

    public static Angle getAngle(@NonNull alma.observatorycharacteristics.configuration.Angle angle) {
        return Angle.createAngle(angle.getValue(), angle.getUnit().value());
    }

    public static Frequency getFrequency(@NonNull alma.observatorycharacteristics.configuration.Frequency frequency) {
        return Frequency.createFrequency(frequency.getValue(), frequency.getUnit().value());
    }

    public static Sensitivity getSensitivity(@NonNull alma.observatorycharacteristics.configuration.Sensitivity sensitivity) {
        return Sensitivity.createSensitivity(sensitivity.getValue(), sensitivity.getUnit().value());

    }

    public static Time getTime(@NonNull OTTime otTime) {
        return Time.createTime(otTime.getValue(),otTime.getUnit().value());
    }

    public static String[] getFrequencyListAsStr(List<Frequency> frequencyList, String unit) {
        // Double.toString uses exponent form from 10^7 upward, so 230000000 in the requested unit
        // prints as 2.3E8.
        return frequencyList.stream()
                        .map(f->Double.toString(f.getContentInUnits(unit)))
                        .toArray(String[]::new);
    }

    public static String[] getSolarFrequenciesAsStr(@NonNull List<OTConfiguration.TelescopeCapabilities.SolarBands.SolarBand> solarBands, String unit) {
        // Each band's standard frequency goes through getFrequency before formatting, in list
        // order.
        return solarBands.stream()
                .map(b->Double.toString(getFrequency(b.getStandardFrequency()).getContentInUnits(unit)))
                .toArray(String[]::new);
    }

    public static Set<ReceiverBand> getReceiverBands(@NonNull List<Integer> receiverBands) {
        // Collectors.toSet gives no ordering guarantee, so input order is lost.
        return receiverBands.stream()
                .map(ReceiverBand::getReceiverBand)
                .collect(Collectors.toSet());
    }
}
