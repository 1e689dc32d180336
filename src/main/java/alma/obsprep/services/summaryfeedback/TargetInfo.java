/*
 * Holds one target's display data for the summary: its name, whether it is the representative
 * target, its coordinates, a galactic-system copy of its coordinates, and its source velocity.
 */
package alma.obsprep.services.summaryfeedback;

import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Velocity;

class TargetInfo {
    protected boolean isRepresentative;
    protected String targetName;
    /**
     * Both coordinate objects exist from construction, so readers get non-null values unless a
     * field is later set to null.
     */
    protected SkyCoordinates coordinates = SkyCoordinates.createSkyCoordinates();
    protected SkyCoordinates galactic = SkyCoordinates.createSkyCoordinates();
    protected Velocity sourceVelocity;

    public TargetInfo() {
        // Only the galactic copy is switched to the galactic system; the primary coordinates keep
        // their default system.
        galactic.setSystem(SkyCoordinates.SYSTEM_GALACTIC);
        sourceVelocity = Velocity.createVelocity();
    }
    public boolean isRepresentative() {
        return isRepresentative;
    }
    public String getTargetName() {
        return targetName;
    }
    public SkyCoordinates getCoordinates() {
        return coordinates;
    }
    public SkyCoordinates getGalactic() {
        return galactic;
    }
    public Velocity getSourceVelocity() {
        return sourceVelocity;
    }
}
