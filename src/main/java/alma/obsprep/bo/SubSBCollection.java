package alma.obsprep.bo;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.CastorObject;
import alma.hla.runtime.obsprep.bo.Referring;
import alma.obsprep.bo.schedblock.SchedBlock;

/**
 * A folder of the project tree that groups one kind of part of a scheduling block (targets, field
 * sources, ...). It is no part of the document: it only shows the scheduling block's parts.
 */
public abstract class SubSBCollection extends BusinessObject {

    private final String name;

    protected SubSBCollection(SchedBlock schedBlock, String name) {
        // An empty content object: the folder holds nothing of its own and adds nothing to the
        // document.
        super(new CastorObject() { });
        this.name = name;
        // Registers the block as composing referrer, which makes it the parent that getSchedBlock
        // casts.
        referrers.add(schedBlock, Referring.By.UmlComposition);
    }

    /** @return the scheduling block whose parts this folder groups */
    public SchedBlock getSchedBlock() {
        return (SchedBlock) getParent();
    }

    @Override
    public String getName() {
        return name;
    }
}
