/*
 * Keeps the spectral spec editors in step with one SpectralSpec. setDocument records the target
 * context and replaces the receiver type and data products defaulters. It then points each
 * sub-model at the matching part of the spec and its correlator configuration, and publishes.
 * update writes editor changes back; its three adjust branches round the integration, channel
 * average and dump durations to whole multiples of a smaller time step.
 */
package alma.obsprep.ot.models.schedblock;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.annotations.TargetContext;
import alma.obsprep.bo.schedblock.ACACorrelatorConfiguration;
import alma.obsprep.bo.schedblock.AbstractBaseBandConfig;
import alma.obsprep.bo.schedblock.AbstractCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.BLCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.SquareLawSetup;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.defaulters.CircularDependencyException;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.editors.schedblock.SpectralSpecBaseEditor;
import alma.obsprep.ot.models.valuetypes.ValueUnitPairModel;
import alma.obsprep.ot.valdef.schedblock.DefDataProducts;
import alma.obsprep.ot.valdef.schedblock.DefReceiverType;
import alma.obsprep.util.TextUtils;
import alma.valuetypes.Time;
import alma.valuetypes.Velocity;

import java.util.ArrayList;
import java.util.List;

/**
 * Model of a spectral spec for the spectral spec editors: its name, receiver and correlator
 * settings, with sub-models for its basebands, durations, ACA phase switching, square law setup,
 * switching cycle and the targets that use it. It is edited on its own or in the context of a
 * target.
 */
public class SpectralSpecModel extends Model {

    /** The basic time unit of correlator dumps, in seconds. */
    private static final double DUMP_UNIT_SECS = 0.048;

    /**
     * Unlike the other sub-models, it gets a full setDocument on every change of spec, a null spec
     * included.
     */
    private final BaseBandConfigTabbedModel baseBandConfigTabbedModel = new BaseBandConfigTabbedModel(null);
    private final ValueUnitPairModel integrationDurationModel = new ValueUnitPairModel(null);
    private final ValueUnitPairModel channelAverageDurationModel = new ValueUnitPairModel(null);
    private final ValueUnitPairModel dumpDurationModel = new ValueUnitPairModel(null);
    /**
     * Only gets a document when the correlator configuration is the ACA kind.
     */
    private final ACAPhaseSwitchingConfigurationModel phaseSwitchingConfigurationModel = new ACAPhaseSwitchingConfigurationModel(null);
    private final ValueUnitPairModel squareLawSetupModel = new ValueUnitPairModel(null);
    private final SwitchingCycleModel switchCycleModel = new SwitchingCycleModel(null);
    private final UsedByTargetModel usedByTargetModel = new UsedByTargetModel(null);
    /**
     * Kept only while it is a Target whose instrument spec is the edited spec; setDocument clears
     * it otherwise.
     */
    private TargetContext context;
    /**
     * Replaced on every setDocument, and the old one is deactivated first.
     */
    private DefReceiverType receiverTypeDefaulter;
    /** The data products of each baseband configuration follow the correlator's accumulation mode. */
    private final List<DefDataProducts> dataProductsDefaulters = new ArrayList<>();

    public SpectralSpecModel(Object document) {
        super(document);
        registerSubModel(baseBandConfigTabbedModel, integrationDurationModel, channelAverageDurationModel,
                dumpDurationModel, phaseSwitchingConfigurationModel, squareLawSetupModel, switchCycleModel,
                usedByTargetModel);
    }

    public SpectralSpec getSpectralSpec() {
        return (SpectralSpec) getDocument();
    }

    /** Edits {@code spectralSpec} in the given context: a target, or the spectral spec itself. */
    public void setDocument(SpectralSpec spectralSpec, TargetContext context) {
        // The context must be stored before setDocument, which checks it against the new spec.
        this.context = context;
        setDocument(spectralSpec);
    }

    @Override
    public void setDocument(Object doc) {
        SpectralSpec ss = (SpectralSpec) doc;
        // Any non-Target context is dropped, and so is a target that uses another spec. Editing
        // then falls back to the spectral spec's own context.
        if (!(context instanceof Target) || ((Target) context).getAbstractInstrumentSpec() != ss) {
            context = null;
        }
        // Assigned directly instead of through the base setDocument.
        document = ss;
        // The old defaulters are deactivated and dropped before new ones are made, also when the
        // new spec is null.
        if (receiverTypeDefaulter != null) {
            receiverTypeDefaulter.deactivate();
            receiverTypeDefaulter = null;
        }
        dataProductsDefaulters.forEach(DefDataProducts::deactivate);
        dataProductsDefaulters.clear();
        if (ss != null) {
            AbstractCorrelatorConfiguration cc = ss.getCorrelatorConfiguration();
            // A CircularDependencyException is only logged, so the defaulters not yet made by then
            // are missing. The sub-models below are set either way.
            try {
                receiverTypeDefaulter = new DefReceiverType(ss, this);
                if (cc != null) {
                    for (AbstractBaseBandConfig bbc : cc.getBaseBandConfig()) {
                        // One defaulter per baseband configuration, each given the tabbed model's
                        // sub-model.
                        dataProductsDefaulters.add(new DefDataProducts(cc, bbc, baseBandConfigTabbedModel.getSubModel()));
                    }
                }
            } catch (CircularDependencyException e) {
                Log.logger(this).warning(e.getMessage());
            }
            // Without a correlator configuration the duration sub-models get a null document.
            integrationDurationModel.setonlyDocument(cc == null ? null : cc.getIntegrationDuration());
            channelAverageDurationModel.setonlyDocument(cc == null ? null : cc.getChannelAverageDuration());
            // Only a BL configuration has a dump duration here; otherwise this sub-model is
            // cleared.
            dumpDurationModel.setonlyDocument(cc instanceof BLCorrelatorConfiguration ? ((BLCorrelatorConfiguration) cc).getDumpDuration() : null);
            phaseSwitchingConfigurationModel.setonlyDocument(cc instanceof ACACorrelatorConfiguration ? cc : null);
            squareLawSetupModel.setonlyDocument(ss.hasSquareLawSetup() ? ss.getSquareLawSetup().getIntegrationDuration() : null);
            switchCycleModel.setonlyDocument(ss);
            usedByTargetModel.setDocument(ss, isTargetContext());
        }
        // Outside the null check, so a null spec clears the baseband tabs too.
        baseBandConfigTabbedModel.setDocument(ss);
        publish();
    }

    /** @return whether the spectral spec is edited for one target */
    public boolean isTargetContext() {
        return context instanceof Target;
    }

    /** @return the source velocity: the target's in a target context, else the spectral spec's own */
    public Velocity getSourceVelocity() {
        // In a target context the target's velocity is used, otherwise the spec's own.
        return isTargetContext() ? ((Target) context).getSourceVelocity() : getSpectralSpec().getSourceVelocity();
    }

    /** @return the source velocity, with its frame, and where it is taken from */
    public String getVelocitySource() {
        Velocity v = getSourceVelocity();
        return TextUtils.format(v.getCenterVelocity(), 3) + " " + v.getReferenceSystem() + " " + v.getDopplerCalcType()
                + (isTargetContext() ? " (target " + ((Target) context).getName() + ")" : " (spectral spec)");
    }

    @Override
    public void publish() {
        SpectralSpec ss = getSpectralSpec();
        // Sent even for a null spec, so editors learn the spec is gone before the early return.
        publish(SpectralSpecBaseEditor.documentFID, ss);
        if (ss == null) {
            return;
        }
        publish(SpectralSpecBaseEditor.SPECTRALSPECNAME_FID, ss.getName());
        publish(SpectralSpecBaseEditor.RECEIVERBAND_FID, ss.getReceiverBandName());
        publish(SpectralSpecBaseEditor.RECEIVERTYPE_FID, ss.getReceiverType());
        publish(SpectralSpecBaseEditor.USESQUARELAW_FID, ss.hasSquareLawSetup());
        // The correlator fields are published only when the spec has a correlator configuration.
        if (ss.hasCorrelatorConfiguration()) {
            AbstractCorrelatorConfiguration cc = ss.getCorrelatorConfiguration();
            publish(SpectralSpecBaseEditor.APCDATASETS_FID, cc.getAPCDataSets());
            publish(SpectralSpecBaseEditor.CAM_FID, cc.getCAM());
            publish(SpectralSpecBaseEditor.LOOFFSETTING_FID, cc.getLOOffsettingMode());
            publish(SpectralSpecBaseEditor.WALSH90_FID, cc.getEnable90DWalshSwitching());
            publish(SpectralSpecBaseEditor.WALSH180_FID, cc.getEnable180DWalshSwitching());
        }
        // Duration sub-models without a document are skipped, for example the square law model
        // when the spec has no square law setup.
        for (ValueUnitPairModel m : new ValueUnitPairModel[] {integrationDurationModel, channelAverageDurationModel,
                dumpDurationModel, squareLawSetupModel}) {
            if (m.getDocument() != null) {
                m.publish();
            }
        }
        // Publishes nothing unless the configuration is the ACA kind, since its document is null
        // otherwise.
        phaseSwitchingConfigurationModel.publish();
        switchCycleModel.publish();
        usedByTargetModel.publish();
    }

    @Override
    public Object update(Editor editor, FieldID fid, Object value) {
        SpectralSpec ss = getSpectralSpec();
        if (ss == null) {
            return value;
        }
        // The name, receiver band and square law branches come before the cc == null guard, so
        // they work without a correlator configuration.
        AbstractCorrelatorConfiguration cc = ss.getCorrelatorConfiguration();
        if (fid == SpectralSpecBaseEditor.SPECTRALSPECNAME_FID) {
            ss.setName((String) value);
        } else if (fid == SpectralSpecBaseEditor.RECEIVERBAND_FID) {
            // the receiver type follows through DefReceiverType
            ss.getFrequencySetup().setReceiverBand((String) value);
        } else if (fid == SpectralSpecBaseEditor.USESQUARELAW_FID) {
            // Turning the square law on makes a new setup and turning it off removes it. The
            // sub-model gets a full setDocument, and the whole spec is republished so dependent
            // views follow.
            ss.setSquareLawSetup((Boolean) value ? SquareLawSetup.createSquareLawSetup() : null);
            squareLawSetupModel.setDocument(ss.hasSquareLawSetup() ? ss.getSquareLawSetup().getIntegrationDuration() : null);
            publish(SpectralSpecBaseEditor.documentFID, ss);
        } else if (cc == null) {
            // Every later branch needs the correlator configuration.
            return value;
        } else if (fid == SpectralSpecBaseEditor.APCDATASETS_FID) {
            cc.setAPCDataSets((String) value);
        } else if (fid == SpectralSpecBaseEditor.CAM_FID) {
            cc.setCAM((String) value);
        } else if (fid == SpectralSpecBaseEditor.LOOFFSETTING_FID) {
            cc.setLOOffsettingMode((String) value);
        } else if (fid == SpectralSpecBaseEditor.WALSH90_FID) {
            cc.setEnable90DWalshSwitching((Boolean) value);
        } else if (fid == SpectralSpecBaseEditor.WALSH180_FID) {
            cc.setEnable180DWalshSwitching((Boolean) value);
        } else if (fid == SpectralSpecBaseEditor.ID_ADJUST_FID) {
            // The integration is rounded to a multiple of the channel average duration. For
            // example, a 0.5 s average and a 1.3 s integration give round(2.6) = 3, so 1.5 s.
            adjust(cc.getIntegrationDuration(), cc.getChannelAverageDuration().getContentInUnits(Time.UNIT_S));
            integrationDurationModel.publish();
        } else if (fid == SpectralSpecBaseEditor.CAD_ADJUST_FID) {
            // The channel average is rounded to the BL dump duration, or to the basic dump unit
            // for other configurations.
            adjust(cc.getChannelAverageDuration(), cc instanceof BLCorrelatorConfiguration
                    ? ((BLCorrelatorConfiguration) cc).getDumpDuration().getContentInUnits(Time.UNIT_S) : DUMP_UNIT_SECS);
            channelAverageDurationModel.publish();
        } else if (fid == SpectralSpecBaseEditor.DD_ADJUST_FID && cc instanceof BLCorrelatorConfiguration) {
            adjust(((BLCorrelatorConfiguration) cc).getDumpDuration(), DUMP_UNIT_SECS);
            dumpDurationModel.publish();
        }
        // The value is handed back in every case.
        return value;
    }

    /** Rounds {@code duration} to the nearest multiple (at least one) of {@code unitSecs}, keeping its unit. */
    private static void adjust(Time duration, double unitSecs) {
        // A zero or negative step leaves the duration untouched and avoids dividing by zero.
        if (unitSecs <= 0) {
            return;
        }
        String unit = duration.getUnit();
        // At least one step is kept: 0.01 s with a 0.048 s step rounds to 0, is raised to 1 and
        // becomes 0.048 s.
        long n = Math.max(1, Math.round(duration.getContentInUnits(Time.UNIT_S) / unitSecs));
        duration.setContentAndUnit(Time.createTimeSec(n * unitSecs));
        // Converted back to the unit it had before, since the new value is built in seconds.
        duration.convertToUnit(unit);
    }

    public BaseBandConfigTabbedModel getBaseBandConfigTabbedModel() {
        return baseBandConfigTabbedModel;
    }

    public ValueUnitPairModel getIntegrationDurationModel() {
        return integrationDurationModel;
    }

    public ValueUnitPairModel getChannelAverageDurationModel() {
        return channelAverageDurationModel;
    }

    public ValueUnitPairModel getDumpDurationModel() {
        return dumpDurationModel;
    }

    public ACAPhaseSwitchingConfigurationModel getPhaseSwitchingConfigurationModel() {
        return phaseSwitchingConfigurationModel;
    }

    public ValueUnitPairModel getSquareLawSetupModel() {
        return squareLawSetupModel;
    }

    public SwitchingCycleModel getSwitchCycleModel() {
        return switchCycleModel;
    }

    public UsedByTargetModel getUsedByTargetModel() {
        return usedByTargetModel;
    }
}
