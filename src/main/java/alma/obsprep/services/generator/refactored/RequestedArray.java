package alma.obsprep.services.generator.refactored;

import alma.entity.xmlbinding.obsproject.types.ControlBlockTArrayRequestedType;
import alma.obsprep.bo.enumerations.Antenna;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.enumerations.ArrayRequested;

import java.util.EnumSet;

import lombok.NonNull;

/**
 * Enumeration for requested array based on observing parameters and a lookup mapping to
 * ControlBlockTArrayRequestedType
 */
public enum RequestedArray {
	/**
	 * ACA and SEVEN_M share the 7m antenna and ARRAY_7M, so the lookup by Array can only tell them
	 * apart through the array's name.
	 */
	ACA(ControlBlockTArrayRequestedType.ACA, Antenna.ANTENNA_7M, Array.ARRAY_7M, ArrayRequested.ACA),
	/**
	 * Total power uses the 12m antenna but its own ARRAY_TP array.
	 */
	TP(ControlBlockTArrayRequestedType.TP_ARRAY, Antenna.ANTENNA_12M, Array.ARRAY_TP, ArrayRequested.TP_ARRAY),
	TWELVE_M(ControlBlockTArrayRequestedType.TWELVE_M, Antenna.ANTENNA_12M, Array.ARRAY_12M, ArrayRequested.TWELVE_M),
	SEVEN_M(ControlBlockTArrayRequestedType.SEVEN_M, Antenna.ANTENNA_7M, Array.ARRAY_7M, ArrayRequested.SEVEN_M),
	;

	/**
	 * Lookup a requested array from a non-null control block array type
	 * @param arrayRequestedType non-null array type to lookup
	 * @return a non-null requested array
	 * @throws IllegalArgumentException if the array requested does not match up with expected values
	 */
	public static RequestedArray valueOf(@NonNull ControlBlockTArrayRequestedType arrayRequestedType) {
		for(RequestedArray a : RequestedArray.values()) {
			// The first constant whose control block type equals the argument wins; declaration
			// order matters if types ever repeat.
			if (a.controlBlockType.equals(arrayRequestedType)) {
				return a;
			}
		}
		throw new IllegalArgumentException("Unknown array type " +  arrayRequestedType + " found ");
	}

	/**
	 * Lookup a requested array from an observing parameters array based on its name
	 * @param array non-null array to lookup
	 * @return a non-null requested array
	 * @throws IllegalArgumentException if the observing parameters array does not match up with expected values
	 */
	public static RequestedArray valueOf(@NonNull Array array) {
		// Explicit guard mirroring the non-null check, so a null array fails before its name is
		// read.
		if (array == null) {
			throw new NullPointerException("arrayRequestedType is marked non-null but is null");
		}
		// Enum valueOf throws IllegalArgumentException when the array name is not a control block
		// type name, before the loop runs.
		ControlBlockTArrayRequestedType arrayRequestedType =
				ControlBlockTArrayRequestedType.valueOf(array.name);
		for(RequestedArray a : RequestedArray.values()) {
			if (a.controlBlockType.equals(arrayRequestedType)) {
				return a;
			}
		}
		throw new IllegalArgumentException("Unknown array type " +  array + " found ");
	}

	/**
	 * @return The type or name of the requested array  
	 */
	public String getType() {
		return controlBlockType.toString();
	}

	/**
	 * @return true if this as an interferometric array else false
	 */
	public boolean isInterferometeric() {
		// Round-trips through the control block type, so for each constant this resolves to
		// itself; TP is the only one reported as false.
		return EnumSet.of(ACA, TWELVE_M, SEVEN_M).contains(RequestedArray.valueOf(controlBlockType));
	}

	/**
	 * @return true if this is a 12M array else false
	 */
	public boolean isTM() {
		// Enum equality is identity here, so only the TWELVE_M constant answers true.
		return equals(TWELVE_M);
	}

	/**
	 * @return true if this is for total power else false
	 */
	public boolean isTP() {
		return equals(TP);
	}

	/**
	 * @return true if this is a 7M array else false
	 */
	public boolean isACA7M() {
		// Only SEVEN_M answers true; ACA also uses 7m antennas but is excluded.
		return equals(SEVEN_M);
	}

	/**
	 * The control block array requested
	 */
	@NonNull private final ControlBlockTArrayRequestedType controlBlockType;
	/**
	 * The antenna to be used with this array
	 */
	@NonNull private final Antenna antenna;
	/**
	 * The array
	 */
	@NonNull private final Array array;
	/**
	 * The array requested posted to the control block 
	 */
	@NonNull private ArrayRequested controlBlockArray;

	/**
	 * @return the antenna used with this array
	 */
	@NonNull
	public Antenna getAntenna() {
		return antenna;
	}

	/**
	 * @return the array
	 */
	@NonNull
	public Array getArray() {
		return array;
	}

	/**
	 * Construct a requested array type
	 * @param controlBlockType the type of the array being used
	 * @param antenna the antenna type used (7m or 12m)
	 * @param array the array used
	 * @param controlBlockArray the array requested posted to the control block
	 */
	RequestedArray(@NonNull ControlBlockTArrayRequestedType controlBlockType, @NonNull Antenna antenna, @NonNull Array array, @NonNull ArrayRequested controlBlockArray) {
		this.controlBlockType = controlBlockType;
		this.antenna = antenna;
		this.array  = array;
		this.controlBlockArray  = controlBlockArray;
	}

	/**
	 * @return the controlBlockArray
	 */
	@NonNull
	public ArrayRequested getControlBlockArray() {
		return controlBlockArray;
	}
}
