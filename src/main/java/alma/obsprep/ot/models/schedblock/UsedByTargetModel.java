package alma.obsprep.ot.models.schedblock;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.editors.schedblock.UsedByTargetPanel;

import java.util.Arrays;
import java.util.List;

/**
 * Tells which targets of its scheduling block use a spectral spec or a set of observing
 * parameters, and whether one target may take a copy of its own ("only this").
 */
public class UsedByTargetModel extends Model {

    /**
     * Whether the document is edited for one target; this decides if "only this" is offered.
     */
    private boolean targetContext;

    public UsedByTargetModel(Object document) {
        super(document);
    }

    /** @param targetContext whether the document is edited for one target */
    public void setDocument(Object document, boolean targetContext) {
        this.targetContext = targetContext;
        setDocument(document);
    }

    /** @return the targets whose instrument spec or observing parameters are the document */
    public List<Target> getTargets() {
        BusinessObject bo = (BusinessObject) getDocument();
        // Without a parent scheduling block, no target uses the document.
        SchedBlock sb = bo == null ? null : SchedBlock.getBOsParentSB(bo).orElse(null);
        if (sb == null) {
            return List.of();
        }
        return Arrays.stream(sb.getTarget())
                .filter(t -> t.getAbstractInstrumentSpec() == bo || Arrays.asList(t.getObservingParameters()).contains(bo))
                .toList();
    }

    @Override
    public void publish() {
        List<Target> targets = getTargets();
        publish(UsedByTargetPanel.TARGETS_FID, targets.stream().map(Target::getName).toArray(String[]::new));
        // "Only this" is offered only when editing for one target and at least one other target
        // shares the document.
        publish(UsedByTargetPanel.ONLYTHIS_FID, targetContext && targets.size() > 1);
    }

    @Override
    public Object update(Editor editor, FieldID fid, Object value) {
        return value;
    }
}
