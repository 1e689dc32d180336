/*
 * Binds a science goal's name, note, descoped flag and resubmission flag to editor fields, and
 * hands the same goal to a nested expert-parameters model for staff notes. Editor edits arrive
 * through update, which writes them onto the goal and returns the value actually stored. publish
 * pushes the goal's current values back out, then the nested model's.
 */
package alma.obsprep.ot.models.sciencegoals;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.editors.sciencegoals.SgNoteEditor;
import alma.obsprep.ot.models.misc.ExpertParametersModel;

import lombok.NonNull;

public class SgNoteModel extends Model {

	/**
	 * Destination to store the expert parameters/staff notes
	 */
	@NonNull private final ExpertParametersModel expertParametersModel = new ExpertParametersModel(null);		

	
	public SgNoteModel( ScienceGoal doc ) {
		super(doc);

		registerSubModel(expertParametersModel);		
	}
	
	public ScienceGoal getScienceGoal() {
		return (ScienceGoal)this.getDocument();
	}
	
	@Override
	public void publish() {
		if (this.getScienceGoal() != null) {
			this.publish(SgNoteEditor.FID_NAME,
					this.getScienceGoal().getName());
			this.publish(SgNoteEditor.FID_NOTE, this.getScienceGoal().getNote());
			this.publish(SgNoteEditor.FID_SG_DESCOPED, this.getScienceGoal().getIsDescoped());
			this.publish(SgNoteEditor.FID_IS_RESUBMISSION, this.getScienceGoal().getIsResubmission());			
		}

		// Runs even when no goal is set, so the nested model publishes in every case.
		expertParametersModel.publish();		
	}
	
    @Override
    public void setDocument(Object document) {
        super.setDocument(document);
        // The nested model gets the same document, so switching goals keeps staff notes in step
        // with the goal shown.
        expertParametersModel.setDocument(document);
    }

	@Override
	public Object update(Editor ed, FieldID id, Object data) {

		// Precondition: a goal must be set before any matched field arrives, since sg is used
		// without a null check.
		final ScienceGoal sg = this.getScienceGoal();
		if (id.equals(SgNoteEditor.FID_NAME)) {
			String name = (String) data;
			// Null or empty names are stored as "Science Goal" and that substitute is returned,
			// not the original input.
			if (name == null || name.equals("")) {
				// If the name is empty, set a default value
				name = "Science Goal";
			}
			sg.setName(name);
			// Return the modified value
			return name;

		} else if (id.equals(SgNoteEditor.FID_NOTE)) {
			String note = (String) data;
			sg.setNote(note);
			return note;
		} else if (id.equals(SgNoteEditor.FID_SG_DESCOPED)) {
			// The cast unboxes, so data must be a non-null Boolean here and below.
			boolean isDescoped = (Boolean) data;
			sg.setIsDescoped(isDescoped);
			return isDescoped;	
		} else if (id.equals(SgNoteEditor.FID_IS_RESUBMISSION)) {
			boolean isResubmission = (Boolean) data;
			sg.setIsResubmission(isResubmission);
			return isResubmission;	
		}

		// Unrecognised field ids leave the goal untouched and return the input as-is.
		return data;
	}

	@NonNull
	public ExpertParametersModel getExpertParametersModel() {
		return expertParametersModel;
	}
}
