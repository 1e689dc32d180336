package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.FieldSourceT;
import alma.obsprep.bo.annotations.AttachableToTarget;
import alma.obsprep.bo.annotations.NameResolvable;
import alma.obsprep.bo.schedblock.data.FieldSourceData;
import alma.valuetypes.SkyCoordinates;

import java.util.Arrays;

/** Where to look: a source, its coordinates and motion, and the pattern of pointings around it. */
public class FieldSource extends FieldSourceData implements AttachableToTarget, NameResolvable {

    public FieldSource(FieldSourceT t) {
        super(t);
    }

    /** @return the type of the field pattern ({@code FieldPattern.TYPE_*}), or null without one */
    public String getFieldPatternType() {
        FieldPattern fp = getFieldPattern();
        // Null when no pattern is set, so callers must check before comparing.
        return fp == null ? null : fp.getType();
    }

    public int getNumberOfPointings() {
        FieldPattern fp = getFieldPattern();
        // Zero without a pattern, whereas a pattern itself never reports fewer than one.
        return fp == null ? 0 : fp.getNumberOfPointings();
    }

    /** @return the coordinates offsets of the field pattern are taken from: the source coordinates */
    public SkyCoordinates getTargetCenter() {
        return getSourceCoordinates();
    }

    /** @return the targets of the SB that observe this field source */
    public Target[] getTargetList() {
        // Targets are matched by identity, so only those holding this very object count. Outside
        // an SB the result is an empty array, never null.
        return SchedBlock.getBOsParentSB(this).map(sb -> Arrays.stream(sb.getTarget()).filter(t -> t.getFieldSource() == this)
                .toArray(Target[]::new)).orElse(new Target[0]);
    }

    /** @return how many targets of the SB observe this field source */
    @Override
    public int getUsedCount() {
        // Recomputed from the SB's targets on every call; nothing is cached.
        return getTargetList().length;
    }
}
