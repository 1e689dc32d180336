package alma.obsprep.ot.persistence;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsattachment.DocumentLink;
import alma.obsprep.bo.obsproject.ObsProject;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes a project apart into the documents the archive keeps: the project, its proposal and its
 * scheduling blocks, and the files attached to them.
 */
public class Apdm_to_BO {

    /** @return the documents of the project (objects with an entity id), project first, and the links of its attached files */
    public static List<BusinessObject> decomposeIncludingFiles(ObsProject project) {
        List<BusinessObject> result = new ArrayList<>();
        // The project itself is added only if it has an entity id or is a link.
        collect(project, result);
        return result;
    }

    private static void collect(BusinessObject bo, List<BusinessObject> into) {
        // Other objects are not kept, but their parts are still searched.
        if (bo.getEntityID() != null || bo instanceof DocumentLink) {
            into.add(bo);
        }
        // Depth first, each object before its parts.
        for (BusinessObject part : bo.associatedObjects()) {
            collect(part, into);
        }
    }
}
