package alma.obsprep.util;

import alma.hla.runtime.obsprep.bo.ValueUnitPair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Optional;

import lombok.NonNull;

/**
 * A Range defined by two points of the same type.
 */
public class VupRange<E extends ValueUnitPair> implements Range<E> {
	/**
	 * Endpoints are stored as given; nothing here checks that minimum is not above maximum or that
	 * both share a unit.
	 */
	protected E minimum;
	protected E maximum;
	
	public VupRange(E min, E max) {
		setMin(min);
		setMax(max);
	}
	
	public VupRange(Range<E> range) {
		setMin(range.min());
		setMax(range.max());
	}


	public void setMin(E min) {
		this.minimum = min;
	}
	public void setMax(E max) {
		this.maximum = max;
	}
	public E max() {
		return maximum;
	}
	public E min() {
		return minimum;
	}
	public E mid() {
		// may return nonsense if min/max have different units
		E mid =  (E)minimum.deepCopy().plus(maximum, true).half(true);
		return mid;
	}
	/**
	 * Total range
	 * @return
	 */
	public E range() {
		// Span is max - min; [2, 6] gives 4.
		E range = (E)maximum.minus(minimum);
		return range;
	}
	
	public VupRange minus(E subtrahend) {
		return new VupRange(minimum.minus(subtrahend),maximum.minus(subtrahend));
	}
	
	public VupRange plus (E addend) {
		return new VupRange(minimum.plus(addend),maximum.plus(addend));
	}
	
	/**
	 * Returns true if the given value is within the range inclusive.
	 * @param value
	 */
	public boolean inRange(E value) {
		// Both ends are inclusive, so a value equal to either endpoint is in range.
		if (value.isLessThan(minimum)) {
			return false;
		}
		if (value.isGreaterThan(maximum)) {
			return false;
		}
		return true;
	}
	
	/**
	 * Clips the given value onto the range
	 */
	public E clip(E toClip) {
		E newVal = toClip;
		// Returns the endpoint object itself, not a copy.
		if (toClip.isLessThan(min())) {
			newVal = min();
		}
		if (toClip.isGreaterThan(max())) {
			newVal = max();
		}
		return newVal;
	}
	/**
	 * Determines if this range intersects (even at endpoints) with the given range.
	 * @param otherRange
	 * @return
	 */
	public boolean intersects(Range<E> otherRange) {
		// Ranges that only touch count as intersecting: [1, 3] and [3, 5] do.
		if (max().isLessThan(otherRange.min())) {
			return false;
		}
		
		if (otherRange.max().isLessThan(min())) {
			//other range is below this range.
			return false;
		}
		//ranges must intersect
		return true;
	}
	
	/**
	 * Returns true if the given range resides completely within this range, endpoints inclusive
	 * @param otherRange
	 * @return
	 */
	public boolean contains(Range<E> otherRange) {
		// Equal endpoints still count as contained, so a range contains itself.
		if (max().isLessThan(otherRange.max())) {
			return false;
		}
		
		if (min().isGreaterThan(otherRange.min())) {
			return false;
		}
		return true;
	}
	
	
	
	/**
	 * Combines any intersecting ranges in the given list. The
	 *  combined ranges are returned in ascending order.
	 * @param overlappingRanges
	 * @return
	 */
	public static List<VupRange> aggregate(List<VupRange> overlappingRanges) {
		List<VupRange> aggregatedRanges = new ArrayList<VupRange>();
		if (overlappingRanges.isEmpty()) {
			return aggregatedRanges; //empty list
		}
		// Orders by min, then by max, so each later range starts no lower than the one before it.
		Comparator<VupRange> c = (r1,r2) -> {
			if (! r1.min().equals(r2.min())) {
				return r1.min().compareTo(r2.min());
			}
			else {
				return r1.max().compareTo(r2.max());
			}
		};
		VupRange[] overlappingRangesArr = overlappingRanges.toArray(new VupRange[]{});
		Arrays.sort(overlappingRangesArr, c);
		
		// The merged ranges are elements of the input list and are widened in place by
		// setMin/setMax, so the caller's ranges change. [2, 5], [1, 3], [7, 8] gives [1, 5], [7,
		// 8].
		VupRange lastRange = overlappingRangesArr[0];
		
		aggregatedRanges.add(lastRange);
		// Now find the overlaps
		for (int i = 1; i < overlappingRangesArr.length; i++) {
			VupRange thisVup = overlappingRangesArr[i];
			
			if (thisVup.intersects(lastRange)) {
				// found overlap
				ValueUnitPair newMin;
				ValueUnitPair newMax;
				if (thisVup.min().isLessThan(lastRange.min())) {
					newMin = thisVup.min();
				}
				else {
					newMin = lastRange.min();
				}
				
				if (thisVup.max().isGreaterThan(lastRange.max())) {
					newMax = thisVup.max();
				}
				else {
					newMax = lastRange.max();
				}
				// Combine the two:
				lastRange.setMin(newMin);
				lastRange.setMax(newMax);
			}
			else {
				// These two do not overlap
				
				// Add the most recently examined range to the result set
				//   and use it as the one to compare against
				lastRange = thisVup;
				aggregatedRanges.add(lastRange);
			} 
		}
		
		return aggregatedRanges;
		
	}
	
	
	/**
	 * Expands the range
	 * to include the given value
	 * @param newValue
	 * @return a copy of this instance, with the adjusted range
	 */
	public VupRange<E> expand(E newValue) {
		// Returns a new range, but its endpoints are the same objects as in this range or the
		// argument.
		if (newValue.isLessThan(min())) {
			return new VupRange<E>(newValue,max());
		}
		else if (newValue.isGreaterThan(max())) { 
			return new VupRange<E>(min(),newValue);
		}
		else {
			return new VupRange<E>(min(),max());
		}
	}
	
	/**
	 * Expands the range to include the given range. Returns copy.
	 * @param newRange
	 * @return
	 */
	public VupRange<E> expand(Range<E> newRange) {
		ValueUnitPair<E> min = min();
		ValueUnitPair<E> max = max();
		if (newRange.min().isLessThan(min)) {
			min = newRange.min();
		}
		if (newRange.max().isGreaterThan(max)){
			max = newRange.max();
		}
		return new VupRange<E>((E)min,(E)max);
	}
	
	
	/**
	 * Returns a Range of the overlap between two Ranges. If there is no such overlap returns null.
	 */
	public VupRange overlap(Range<E> range) {
		// Returns null for disjoint ranges, so callers must check before use.
		if (!intersects(range)) {
			return null;
		}
		ValueUnitPair<E> min = min();
		ValueUnitPair<E> max = max();
		
		// For inclusive ranges, the greatest min defines the left edge.
		if (range.min().isGreaterThan(min)) {
			min = range.min();
		}
		// For inclusive ranges:, the least max defines the right edge.
		if (range.max().isLessThan(max)){
			max = range.max();
		}
		return new VupRange<E>((E)min,(E)max);
		
		
	}
	
	/**
	 * Returns the combined range of the given Ranges.
	 * @param ranges
	 * @return
	 */
	public static VupRange wholeRange(Range[] ranges) {
		if (ranges.length == 0) {
			return null;
		}
		// Null for an empty array. The seed range is visited again in the loop, which leaves it
		// unchanged.
		VupRange wholeRange = new VupRange(ranges[0]);
		for (Range aRange : ranges) {
			wholeRange = wholeRange.expand(aRange);
		}
		return wholeRange;
	}
	
	
	
	/**
	 * Creates a range from the given varargs. Just returns wholeRange.
	 * @param vuPairs
	 * @return
	 */
	public static <E extends ValueUnitPair> VupRange<E> createRange(ValueUnitPair<E>... vuPairs) {
		// With no arguments this returns null.
		return wholeRange(vuPairs);
	}
	
	/**
	 * Returns a range bounding all of the given ValueUnitPair values.
	 * 
	 * @param vippairs
	 * @return
	 */
	public static VupRange wholeRange(ValueUnitPair[] vippairs) {
		if (vippairs.length == 0) {
			return null;
		}
		/*
		 * Use the first vup as a seed to iterate over the rest
		 */
		ValueUnitPair seed = vippairs[0];
		// The seed is a zero-width range at the first value, which then grows to cover the rest.
		VupRange wholeRange = new VupRange(seed,seed);
		for (ValueUnitPair aVup : vippairs) {
			wholeRange = wholeRange.expand(aVup);
		}
		return wholeRange;
	}
	
	
	/**
	 * Returns the range spanned by the midpoints of all the given ranges.
	 * @param ranges
	 * @return
	 */
	public static VupRange centerRange(Range[] ranges) {
		if (ranges.length == 0) {
			return null;
		}
		//Use first range as seed
		ValueUnitPair seed = (ValueUnitPair)ranges[0].mid();
		VupRange centerRange = new VupRange(seed,seed);
		for (Range aRange : ranges) {
			centerRange = centerRange.expand((ValueUnitPair)aRange.mid());
		}
		return centerRange;
	}
	
	
	public String toString() {
		return "[" + minimum + ", " + maximum + "]";
	}
	/**
	 * Uses String.format with the arguments
	 * minValue, minUnit, maxValue, maxUnit, in that order.
	 * For example : "Range is %1$f %2$s to %3$f %4$s" 
	 * If the String.format fails, it just returns toString().
	 * @param formatString
	 * @return
	 */
	public String format(String formatString) {
		String formatted;
		
		try {
		// Argument order is minValue, minUnit, maxValue, maxUnit. A bad pattern falls back to
		// toString.
		formatted = String.format(formatString, minimum.getContent(), minimum.getUnit(), maximum.getContent(), maximum.getUnit());
		}
		catch (IllegalFormatException e) {
			formatted = toString();
		}
		return formatted;
		
	}
	
	/**
	 * If this range is separated from targetRange this returns
	 * the gap between the two ranges.
	 * CAUTION: this could have unexpected results if the VupRanges
	 * have different units.
	 * @param targetRange
	 * @return The separation, or an empty Optional if the ranges intersect.
	 */
	public Optional<ValueUnitPair<E>> separation(@NonNull Range<E> targetRange) {
		if (this.intersects(targetRange)) {
			return Optional.empty();
		}
		ValueUnitPair<E> result;
		// No intersection so determine separation
	    if (targetRange.max().isLessThan(this.min())) {
			// The gap is always upper start minus lower end; this [5, 8] and target [1, 3] give 2.
			result = this.min().minus(targetRange.max());
		}
	    else {
	    	result = targetRange.min().minus(this.max());;
	    }
	    
	    return Optional.of(result);
	}

	
	
	
	
	
	
	
	/**
	 * This method determines if one range strictly contains another,
	 * i.e. both endpoints of r2 lie strictly inside r1.
	 * <p>
	 * @param r1 A range as a 2-element array.
	 * @param r2 A range as a 2-element array.
	 * @return true, if r1 strictly contains r2.
	 * @exception IllegalArgumentException if r1 or r2 is not of size 2.
	 */
	public static boolean contains(double r1[], double r2[]) {
		if (r2.length != 2) {
			throw new IllegalArgumentException("Illegal argument: containedRange.length ("+r2.length+
				                            ") did not pass the test: containedRange.length != 2");
		}

		if (r1.length != 2) {
			throw new IllegalArgumentException("Illegal argument: containingRange.length ("+r1.length+
						                            ") did not pass the test: containingRange.length != 2");			
		}
		
		// Strict, so a shared endpoint gives false: [0, 5] does not contain [0, 3].
		return ((r2[0] > r1[0] && r2[1] < r1[1])? true:false);
	}
	
	
	
	
}
