/*
 * Binds a SkyCoordinates offset to an editor. The coordinate system string is published and stored
 * by this model itself, while longitude and latitude are handled by two nested
 * ValueUnitPairModels. Whenever a new document is set, the nested models are pointed at that
 * coordinate's longitude and latitude.
 */
package alma.obsprep.ot.models.valuetypes;

import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.editors.valuetypes.OffsetEditor;
import alma.valuetypes.SkyCoordinates;

public class OffsetModel extends Model {

    private final ValueUnitPairModel offsetRAModel = new ValueUnitPairModel();
    private final ValueUnitPairModel offsetDecModel = new ValueUnitPairModel();

    /**
     * Calls setDocument in the constructor, so the nested models are bound and everything is
     * published as soon as the model exists.
     */
    public OffsetModel(SkyCoordinates QuantityCoordinates){
        super(QuantityCoordinates);
        registerSubModel(offsetRAModel);
        registerSubModel(offsetDecModel);
        setDocument(QuantityCoordinates);
    }

    public SkyCoordinates getOffset(){
        return (SkyCoordinates) getDocument();
    }

    @Override
    public void publish(){
        SkyCoordinates offset = getOffset();
        if (offset == null) {
            return;
        }
        publish(OffsetEditor.FID_SYSTEM, offset.getSystem());
        offsetRAModel.publish();
        offsetDecModel.publish();
    }

    @Override
    public Object update(Editor ed, FieldID fid, Object value){
        // A null value throws here. Fields other than the system are returned as strings without
        // being stored.
        String strValue = value.toString();
        if (fid == OffsetEditor.FID_SYSTEM) {
            getOffset().setSystem(strValue);
        }
        return strValue;
    }

    @Override
    public void setonlyDocument (Object doc){
        super.setonlyDocument(doc);
        if (doc != null) {
            // Only the exact SkyCoordinates class is accepted, so subclasses are rejected. The
            // superclass has already stored the document by the time this throws.
            Class loiType = doc.getClass();
            if (loiType != SkyCoordinates.class) {
                throw new RuntimeException("Unexpected document type : " + loiType.getSimpleName());
            }
        }
        // A null document leaves the nested models bound to their previous components.
        if (doc != null) {
            offsetRAModel.setonlyDocument(getOffset().getLongitude());
            offsetDecModel.setonlyDocument(getOffset().getLatitude());
        }
    }

    @Override
    public void setDocument (Object doc){
        setonlyDocument(doc);
        publish();
    }

    public ValueUnitPairModel getOffsetRAModel() {
        return offsetRAModel;
    }

    public ValueUnitPairModel getOffsetDecModel() {
        return offsetDecModel;
    }
}
