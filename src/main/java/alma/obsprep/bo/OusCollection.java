package alma.obsprep.bo;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.CastorObject;
import alma.hla.runtime.obsprep.bo.Referring;

/**
 * A project-tree folder that groups observing unit sets under a business object; it is no part of
 * the document, so removing it only changes the tree.
 */
public class OusCollection extends BusinessObject {

    private final String name;

    public OusCollection(BusinessObject owner, String name) {
        // An empty content object: the folder has nothing of its own to save.
        super(new CastorObject() { });
        this.name = name;
        // Registering the owner as composing referrer hangs the folder under it in the tree.
        referrers.add(owner, Referring.By.UmlComposition);
    }

    @Override
    public String getName() {
        return name;
    }
}
