/*
 * Elliptical field object; its data and accessors come from EllipseData, wrapping the binding.
 */
package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.EllipseT;
import alma.obsprep.bo.obsproject.data.EllipseData;

/** An elliptical field. */
public class Ellipse extends EllipseData {

	public Ellipse(EllipseT t) {
		super(t);
	}
}
