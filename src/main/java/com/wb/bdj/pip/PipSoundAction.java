/*
 * Plays a sound on activation only when the primary track state reports active; otherwise the cue
 * is skipped. Deactivation does nothing, leaving a started sound untouched.
 */
package com.wb.bdj.pip;

import com.wb.bdj.controller.MenuSession;
import com.wb.bdj.controller.SoundPlayer;
import com.wb.bdj.util.Log;

public class PipSoundAction extends PipElement {
    SoundPlayer sound;

    public PipSoundAction(long start, long end, boolean enabled, SoundPlayer sound) {
        super(start, end, enabled);
        this.sound = sound;
    }

    public void activate() {
        Log.error(this, "pip sound");
        if (MenuSession.primaryTrackState.isActive())
            sound.play();
    }

    public void deactivate() {
    }
}
