package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.PolygonT;
import alma.obsprep.bo.obsproject.data.PolygonData;

/** A polygonal field given by its corners. */
public class Polygon extends PolygonData {

	/**
	 * Builds the business object over the XML binding object t.
	 */
	public Polygon(PolygonT t) {
		super(t);
	}
}
