/*
 * Mixes secondary audio in for the element's interval. Activation remembers the primary level,
 * lowers it to the complement of the secondary level and unmutes the secondary. Deactivation
 * restores the remembered primary level and mutes the secondary again. Both steps read the gain
 * controls from the shared StateController and do nothing if either is null.
 */
package com.wb.bdj.pip;

import com.wb.bdj.controller.StateController;
import com.wb.bdj.util.Log;

import javax.media.GainControl;

import org.bluray.media.SecondaryGainControl;

public class PipAudioMixAction extends PipElement {
    private float level;
    private float mainLevel;
    private float savedMainLevel;

    public PipAudioMixAction(long start, long end, boolean enabled, float level) {
        super(start, end, enabled);

        this.level = level;
        // The two levels sum to one: a level of 0.3 sets the primary to 0.7.
        mainLevel = 1 - level;
    }

    public void activate() {
        Log.error(this, "mixing pip audio");
        StateController c = StateController.getInstance();
        GainControl primaryGainControl = c.primaryGainControl;
        SecondaryGainControl secondaryGainControl = c.secondaryGainControl;
        if (primaryGainControl != null && secondaryGainControl != null) {
            savedMainLevel = primaryGainControl.getLevel();
            primaryGainControl.setLevel(mainLevel);
            secondaryGainControl.setMute(false);
            secondaryGainControl.setLevel(level);
        }
    }

    public void deactivate() {
        Log.error(this, "unmixing pip audio");
        StateController c = StateController.getInstance();
        GainControl primaryGainControl = c.primaryGainControl;
        SecondaryGainControl secondaryGainControl = c.secondaryGainControl;
        if (primaryGainControl != null && secondaryGainControl != null) {
            // savedMainLevel is set only by activate, so before any activation this restores 0.
            primaryGainControl.setLevel(savedMainLevel);
            secondaryGainControl.setMute(true);
        }
    }
}
