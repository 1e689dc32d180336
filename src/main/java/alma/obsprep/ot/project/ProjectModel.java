package alma.obsprep.ot.project;

import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;

/**
 * The project shown by the project trees and the overview; it is published as a whole.
 */
public class ProjectModel extends Model {
    public static final FieldID PROJECT_FID = new FieldID("ProjectModel.project");

    public ProjectModel(ObsProject project) {
        super(project);
    }

    @Override
    public void publish() {
        // The whole project is published under a single field id; no single field is published on
        // its own.
        publish(PROJECT_FID, getDocument());
    }

    /** The project is not edited through this model: the value is returned as given. */
    @Override
    public Object update(Editor source, FieldID fieldId, Object value) {
        // Editors' values are passed back unchanged, so this model never rejects or converts them.
        return value;
    }
}
