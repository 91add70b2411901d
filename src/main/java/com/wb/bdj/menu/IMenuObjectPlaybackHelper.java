package com.wb.bdj.menu;

/**
 * An ButtonHelper that can also play back one indexed item of a menu object.
 */
public interface IMenuObjectPlaybackHelper extends ButtonHelper {
    /**
     * Plays back one item of the given object.
     * @param index This parameter specifies which item we want to play back
     * @param object The object whose item is played back
     */
    public boolean playObject(int index, MenuObject object);

    /**
     * Whether the helper's image sets differ in size, so a change of set needs the area behind
     * the button repainted.
     */
    public boolean hasDifferentFrames();
}
