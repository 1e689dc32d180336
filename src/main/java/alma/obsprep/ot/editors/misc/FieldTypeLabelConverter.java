package alma.obsprep.ot.editors.misc;

import alma.obsprep.bo.obsproject.TargetParameters;

import java.util.Arrays;
import java.util.List;

/** Turns the field type of target parameters into the label shown for it, and back. */
final class FieldTypeLabelConverter {

	private FieldTypeLabelConverter() {
	}

	/** @return the label of a field type, or the field type of a label; anything else unchanged */
	static String convert(String typeOrLabel) {
		List<String> types = Arrays.asList(TargetParameters.getKnownTypeList());
		List<String> labels = Arrays.asList(TargetParameters.getKnownLabelList());
		// Types and labels pair up by position in the two known lists. A string that is both a
		// type and a label is treated as a type.
		if (types.contains(typeOrLabel)) {
			return labels.get(types.indexOf(typeOrLabel));
		}
		return labels.contains(typeOrLabel) ? types.get(labels.indexOf(typeOrLabel)) : typeOrLabel;
	}
}
