/*
 * Model for an ObservingGroup editor that keeps two table models in step with the group. The
 * all-targets table shows the group's SchedBlock, and the select-targets table shows the group
 * itself. setDocument rebinds both tables and then publishes the group, its name and its main
 * target. update writes back only the name.
 */
package alma.obsprep.ot.models.schedblock;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.schedblock.ObservingGroup;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.editors.schedblock.ObservingGroupEditor;

public class ObservingGroupModel extends Model {

	private ObservingGroupAllTargetsTableModel allTargetsTableModel = null;
	private ObservingGroupSelectTargetsTableModel selectTargetsTableModel = null;


	public ObservingGroupModel(Object doc) {
		super(doc);
		// Both tables start with no data and are filled in setDocument.
		allTargetsTableModel = new ObservingGroupAllTargetsTableModel(null);
		selectTargetsTableModel = new ObservingGroupSelectTargetsTableModel(null);
	}

	public ObservingGroup getObservingGroup() {
		return (ObservingGroup) document;
	}
	
	public void setDocument(Object doc) {
		
		// A null document leaves the current document and tables unchanged, and so does a document
		// of another type, which also logs a warning.
		if (doc == null) return;
		
		if (doc instanceof ObservingGroup) {
			document = (ObservingGroup) doc;
		}
		else {
			Log.logger(this).warning("Unexpected document : " + doc.getClass());
			return;
		}
		
		ObservingGroup observingGroup = (ObservingGroup) doc;
		ObservingGroupAllTargetsTableModel tm = getAllTargetsTableModel();
		if (observingGroup != null && tm != null) {
			tm.setSchedBlock(((ObservingGroup)doc).getSchedBlock());
			tm.fireTableDataChanged();
		}
		
		ObservingGroupSelectTargetsTableModel selectTargetsTableModel = getSelectTargetsTableModel();
		if (observingGroup != null && selectTargetsTableModel != null) {
			selectTargetsTableModel.setObservingGroup(observingGroup);
			selectTargetsTableModel.fireTableDataChanged();
		}

		publish();
	}
	
	public void publish() {
		if (getObservingGroup() == null)
			return;
		
		publish(ObservingGroupEditor.DOCUMENT_FID, getObservingGroup());
		publish(ObservingGroupEditor.GROUP_NAME_FID, getObservingGroup().getName());
		publish(ObservingGroupEditor.GROUP_DOPPLER_TARGET_FID, getObservingGroup().getMainTarget());
		
		// Both tables are refreshed on every publish, not only when the document changes.
		getAllTargetsTableModel().fireTableDataChanged();
		getSelectTargetsTableModel().fireTableDataChanged();
		
	}
	
	public Object update( Editor ed, FieldID fid, Object v) {

		if (fid.equals(ObservingGroupEditor.GROUP_NAME_FID)) {
			
			String value = (String) v;
			getObservingGroup().setName(value);
			return value;
		}
		// Field IDs other than the group name return null; the name branch needs a document to be
		// set first.
		return null;
	}

	public ObservingGroupAllTargetsTableModel getAllTargetsTableModel() {
		return allTargetsTableModel;
	}

	public ObservingGroupSelectTargetsTableModel getSelectTargetsTableModel() {
		return selectTargetsTableModel;
	}

}
