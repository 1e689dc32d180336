package alma.obsprep.bo.workbooks;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.CastorObject;
import alma.hla.runtime.obsprep.bo.Referring;

/**
 * A named page of the editor of a business object (e.g. a science goal), shown as a node under it
 * in the project tree. It is no part of the document.
 */
public class WorkbookPage extends BusinessObject {

    private final String name;

    public WorkbookPage(BusinessObject owner, String name) {
        // An empty bean, since the page is no part of the document.
        super(new CastorObject() { });
        this.name = name;
        // Records the owner as referrer by composition, tying the page to it.
        referrers.add(owner, Referring.By.UmlComposition);
    }

    @Override
    public String getName() {
        return name;
    }
}
