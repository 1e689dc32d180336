/*
 * Circular field object; its data and accessors come from CircleData.
 */
package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.CircleT;
import alma.obsprep.bo.obsproject.data.CircleData;

/** A circular field. */
public class Circle extends CircleData {

	public Circle(CircleT t) {
		super(t);
	}
}
