package alma.obsprep.ot.editors.spatialvisual.subform;

/** The settings of the mosaic of a rectangular field, as the spatial editor shows them. */
public class MosaicParameters {
}
