/*
 * Connects a target of a scheduling block to its editor. It publishes the target's name, the names
 * of the field sources and spectral specs of its block as choice lists, and the current choices.
 * setDocument passes the target to the observing-parameter tabs, and passes the target's spectral
 * spec together with the target to the spectral spec model. In update a chosen name is turned back
 * into the matching object of the block. duplicateSpectralSpec gives the target its own copy of
 * its spectral spec, adds it to the block and selects it.
 */
package alma.obsprep.ot.models.schedblock;

import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.editors.schedblock.TargetEditor;
import alma.obsprep.ot.models.schedblock.observingparameters.ObservingParameterTabModel;

import java.util.Arrays;

/**
 * Model of a target of a scheduling block: the field source and spectral spec it uses, chosen
 * among those of its scheduling block, its observing parameters, and its spectral spec edited for
 * it.
 */
public class TargetModel extends Model {

    private final ObservingParameterTabModel observingParameterTabModel = new ObservingParameterTabModel();
    private final SpectralSpecModel spectralSpecModel = new SpectralSpecModel(null);

    public TargetModel(Target document) {
        super(document);
        registerSubModel(observingParameterTabModel, spectralSpecModel);
    }

    public Target getTarget() {
        return (Target) getDocument();
    }

    @Override
    public void setDocument(Object document) {
        // The document is set first, so the getTarget calls below return the new target.
        super.setonlyDocument(document);
        observingParameterTabModel.setDocument(document);
        // The null check avoids calling getSpectralSpec on a missing target.
        spectralSpecModel.setDocument(document == null ? null : getTarget().getSpectralSpec(), getTarget());
        publish();
    }

    @Override
    public void publish() {
        Target t = getTarget();
        if (t == null) {
            return;
        }
        SchedBlock sb = t.getSchedBlock();
        publish(TargetEditor.NAME_FID, t.getName());
        // A target with no scheduling block gets empty choice lists instead of failing.
        publish(TargetEditor.FIELDSOURCES_FID, sb == null ? new String[0] : Arrays.stream(sb.getFieldSource()).map(FieldSource::getName).toArray(String[]::new));
        publish(TargetEditor.SPECTRALSPECS_FID, sb == null ? new String[0] : Arrays.stream(sb.getSpectralSpec()).map(SpectralSpec::getName).toArray(String[]::new));
        // An unset field source or spectral spec is published as null, and the same holds for the
        // spectral spec below.
        publish(TargetEditor.FIELDSOURCE_FID, t.getFieldSource() == null ? null : t.getFieldSource().getName());
        publish(TargetEditor.SPECTRALSPEC_FID, t.getSpectralSpec() == null ? null : t.getSpectralSpec().getName());
    }

    @Override
    public Object update(Editor editor, FieldID fid, Object value) {
        Target t = getTarget();
        // Edits are ignored when there is no target or it has no scheduling block, since choices
        // are looked up in the block.
        SchedBlock sb = t == null ? null : t.getSchedBlock();
        if (sb == null) {
            return value;
        }
        if (fid == TargetEditor.FIELDSOURCE_FID) {
            // The first field source whose name equals the chosen text wins; if none matches, the
            // target keeps its current source.
            Arrays.stream(sb.getFieldSource()).filter(f -> f.getName().equals(value)).findFirst().ifPresent(t::setFieldSource);
        } else if (fid == TargetEditor.SPECTRALSPEC_FID) {
            Arrays.stream(sb.getSpectralSpec()).filter(s -> s.getName().equals(value)).findFirst().ifPresent(t::setSpectralSpec);
            // The spectral spec model is reset after the lookup, so with no match it simply shows
            // the same spec again.
            spectralSpecModel.setDocument(t.getSpectralSpec(), t);
        }
        // The name is republished after every edit, whichever field changed.
        publish(TargetEditor.NAME_FID, t.getName());
        return value;
    }

    /**
     * Gives the target a copy of its spectral spec of its own, added to its scheduling block, so
     * that it can be changed without changing the other targets using the spectral spec.
     */
    public void duplicateSpectralSpec() {
        Target t = getTarget();
        SpectralSpec ss = t.getSpectralSpec();
        SchedBlock sb = t.getSchedBlock();
        if (ss == null || sb == null) {
            return;
        }
        // With a spec named "Spec" and a target "T1", the copy is named "Spec (T1)".
        SpectralSpec copy = ss.deepCopy();
        copy.setName(ss.getName() + " (" + t.getName() + ")");
        // The copy is added to the block before it is assigned, so the publish below lists it
        // among the choices.
        sb.addSpectralSpec(copy);
        t.setSpectralSpec(copy);
        spectralSpecModel.setDocument(copy, t);
        publish();
    }

    public SpectralSpecModel getSpectralSpecModel() {
        return spectralSpecModel;
    }

    public ObservingParameterTabModel getObservingParameterTabModel() {
        return observingParameterTabModel;
    }
}
