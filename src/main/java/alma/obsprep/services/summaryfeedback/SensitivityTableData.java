/*
 * Pairs a science goal with a user sensitivity for a sensitivity table, created through the nested
 * Builder. Both values can still be replaced later through the public setters.
 */
package alma.obsprep.services.summaryfeedback;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.valuetypes.UserSensitivity;

public class SensitivityTableData {

    private ScienceGoal scienceGoal;
    private UserSensitivity sensitivity;

    /**
     * Copies whatever the builder holds at build time; unset values stay null, since nothing is
     * checked.
     */
    private SensitivityTableData(Builder builder) {
        setScienceGoal(builder.scienceGoal);
        setSensitivity(builder.sensitivity);
    }

    public void setScienceGoal(ScienceGoal sg) {
        scienceGoal = sg;
    }

    public void setSensitivity(UserSensitivity sensitivity) {
        this.sensitivity = sensitivity;
    }

    public ScienceGoal getScienceGoal() {
        return scienceGoal;
    }

    public UserSensitivity getSensitivity() {
        return sensitivity;
    }

    /**
     * The builder's setters return the same builder, so calls chain. Each build() creates a new
     * object, and values set before one build carry over to the next.
     */
    public static class Builder {

        private ScienceGoal scienceGoal;
        private UserSensitivity sensitivity;

        public Builder scienceGoal(ScienceGoal scienceGoal) {
            this.scienceGoal = scienceGoal;
            return this;
        }

        public Builder sensitivity(UserSensitivity sensitivity) {
            this.sensitivity = sensitivity;
            return this;
        }

        public SensitivityTableData build() {
            return new SensitivityTableData(this);
        }
    }
}
