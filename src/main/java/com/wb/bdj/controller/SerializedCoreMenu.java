/*
 * Copies the menu session, each state's track selections and the main movie and feature settings
 * into one Serializable object. saveTo writes that object with Java object serialization, and
 * loadFrom reads it back and pushes the values into the live states. saveTo first stamps player
 * register 2049 with an 8-bit session id. loadFrom applies a file only while register 2049 still
 * holds the same id, so a file saved under another id is ignored. saveTo also stores two language
 * codes in registers 2050 and 2051. Many fields hold values whose source differs from their names,
 * and the field comments give each mapping.
 */
package com.wb.bdj.controller;

import com.wb.bdj.menu.MenuButton;
import com.wb.bdj.menu.MenuContainer;
import com.wb.bdj.menu.MenuObject;
import com.wb.bdj.menu.ScrollingMenu;
import com.wb.bdj.util.Log;
import com.wb.bdj.util.PlayerRegisters;
import com.wb.bdj.util.TextUtil;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class SerializedCoreMenu implements Serializable {

    /**
     * Explicit version id: objects saved under a different value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * MenuStateSnapshot entries, one per MenuButton in MenuSession.pendingItems; entries of other
     * types are skipped.
     */
    public ArrayList menuItems = new ArrayList();

    /**
     * Key of MenuSession.currentMenu, restored only if it still names a MenuButton.
     */
    public String primaryMenuId;

    /**
     * Key of MenuSession.previousMenu, restored the same way.
     */
    public String secondaryMenuId;

    /**
     * Holds MenuSession.active.
     */
    public boolean primaryFlag;

    /**
     * Maps each state id to a TrackSelectionRecord of its playlist id and its audio and subtitle
     * selections.
     */
    public HashMap focusStates = new HashMap();

    /**
     * Holds mainMovieState.beforeFirstStart.
     */
    public boolean angleFlag;

    /**
     * Holds mainMovieState.settingsApplied.
     */
    public boolean partialFlag;

    /**
     * Holds mainMovieState.mediaTime.
     */
    public long position;

    /**
     * Holds mainMovieState.currentChapter.
     */
    public int angleIndex;

    /**
     * Holds mainMovieState.pipMode; on load it also decides which IME button gets focus or
     * selection.
     */
    public boolean swapAngles;

    /**
     * Holds mainMovieState.imeActive; on load it also drives the IME engine buttons.
     */
    public boolean swapSubtitles;

    /**
     * Holds mainMovieState.featureAudio. audioStart holds commentaryAudio, subtitleStart holds
     * featureSubtitle and chapterStart holds commentarySubtitle.
     */
    public int angleStart;

    public String angleStartName = "";

    public int audioStart;

    public String audioStartName = "";

    public int subtitleStart;

    public String subtitleStartName = "";

    public int chapterStart;

    public String chapterStartName;

    /**
     * Holds mainMovieState.pendingReset.
     */
    public boolean angleMenuFlag;

    public int angleVolume = 1;

    public int audioVolume = 0;

    /**
     * Number of specialFeaturesState.commentaryAudio; its name goes in mainVolumeName.
     */
    public int mainVolume;

    public String mainVolumeName = "";

    /**
     * Holds specialFeaturesState.settingsChanged.
     */
    public boolean mainFlag;

    /**
     * Commentary audio number of a FocusPointState; it stays 0, with an empty name, when stateMap
     * has none.
     */
    public int focusVolume;

    public String focusVolumeName = "";

    /**
     * Holds the FocusPointState's restoreSettings.
     */
    public boolean focusFlag;

    /**
     * Id of blankState; on load that state becomes startState.
     */
    public String primaryStateId = "";

    /**
     * Id of the state that was current at save time; on load it becomes the start state's previous
     * state.
     */
    public String secondaryStateId = "";

    /**
     * Read from the same source as sharedFlag.
     */
    public boolean soundFlag;

    public boolean sharedFlag;

    public String lastName = "";

    /**
     * The low 8 bits of the clock at construction, so 0 to 255: a time ending in 0x1234 gives
     * 0x34, which is 52. The field is final but not transient, so it is serialized, and loadFrom
     * compares the stored value with register 2049.
     */
    final int sessionId;

    public SerializedCoreMenu() {
        sessionId = (int) (System.currentTimeMillis() & 0xff);
    }

    public void saveTo(String filename, StateController sc) throws IOException {
        // Set before the file is written, so the register already holds the new id if writing then
        // fails.
        PlayerRegisters.setGpr(2049, sessionId);

        sharedFlag = MenuSession.primaryTrackState.isActive();

        ArrayList menuItemList = MenuSession.pendingItems;
        // A null pending list leaves menuItems as it is.
        if (menuItemList != null) {
            for (int i = 0; i < menuItemList.size(); i++) {
                if (menuItemList.get(i) instanceof MenuButton) {
                    MenuButton btn = (MenuButton) menuItemList.get(i);
                    MenuStateSnapshot item = new MenuStateSnapshot(btn);
                    menuItems.add(item);
                }
            }
        }

        this.primaryMenuId = MenuSession.currentMenu.getKey();
        this.secondaryMenuId = MenuSession.previousMenu.getKey();
        this.primaryFlag = MenuSession.active;

        FocusPointState focusPointState = null;
        // store track selections in all states

        Iterator it = sc.stateMap.values().iterator();
        // Every state in stateMap gets a record keyed by its id. Of the FocusPointStates met in
        // iteration, the last one supplies the focus fields below.
        while (it.hasNext()) {
            BDJState state = (BDJState) it.next();
            if (state instanceof FocusPointState) {
                focusPointState = (FocusPointState) state;
            }
            TrackSelectionRecord tsr = new TrackSelectionRecord(state.getCurrentPlaylistId(), state.audioSelection, state.subtitleSelection);
            this.focusStates.put(state.getStateId(), tsr);
        }

        MainMovieState mms = sc.mainMovieState;

        this.angleFlag = mms.beforeFirstStart;
        this.partialFlag = mms.settingsApplied;
        this.position = mms.mediaTime;
        this.angleIndex = mms.currentChapter;
        this.swapAngles = mms.pipMode;
        this.swapSubtitles = mms.imeActive;
        this.angleMenuFlag = mms.pendingReset;

        this.angleStart = mms.featureAudio.getNumber();
        this.angleStartName = mms.featureAudio.getName();

        this.audioStart = mms.commentaryAudio.getNumber();
        this.audioStartName = mms.commentaryAudio.getName();

        this.subtitleStart = mms.featureSubtitle.getNumber();
        this.subtitleStartName = mms.featureSubtitle.getName();

        this.chapterStart = mms.commentarySubtitle.getNumber();
        this.chapterStartName = mms.commentarySubtitle.getName();

        this.mainVolume = sc.specialFeaturesState.commentaryAudio.getNumber();
        this.mainVolumeName = sc.specialFeaturesState.commentaryAudio.getName();
        this.mainFlag = sc.specialFeaturesState.settingsChanged;

        if (focusPointState != null) {
            this.focusVolume = focusPointState.commentaryAudio
                    .getNumber();
            this.focusVolumeName = focusPointState.commentaryAudio
                    .getName();
            this.focusFlag = focusPointState.restoreSettings;
        }

        this.primaryStateId = sc.blankState.getStateId();

        this.secondaryStateId = sc.currentState.getStateId();
        // Read from the primary track state, as sharedFlag is.
        this.soundFlag = MenuSession.primaryTrackState.isActive();

        // The stream is closed in finally even if writeObject throws. An IOException then
        // propagates, and the register writes below do not run.
        FileOutputStream fos = new FileOutputStream(filename);
        try {
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(this);
            oos.close();
        } finally {
            fos.close();
        }

        // we always store the language lookups
        int ag = TextUtil.fourCcToInt((sc.mainMovieState.audioSelection
                .getName()));
        int sg = TextUtil.fourCcToInt((sc.mainMovieState.subtitleSelection
                .getName()));
        // The subtitle code is forced to 0 while the main movie has not yet started and the menu
        // session is active.
        if (sc.mainMovieState.beforeFirstStart && MenuSession.active) {
            sg = 0;
        }
        Log.error(this, "saving " + ag + " to GPR 2050");
        Log.error(this, "saving " + sg + " to GPR 2051");
        PlayerRegisters.setGpr(2050, ag);
        PlayerRegisters.setGpr(2051, sg);

    }

    /**
     * Reads one SerializedCoreMenu and applies it to sc. I/O and class-loading failures propagate
     * to the caller.
     */
    public static void loadFrom(String filename, StateController sc) throws IOException,
            ClassNotFoundException {

        FileInputStream fis = new FileInputStream(filename);
        SerializedCoreMenu sm;
        try {
            ObjectInputStream ois = new ObjectInputStream(fis);
            sm = (SerializedCoreMenu) ois.readObject();
            ois.close();
        } finally {
            fis.close();
        }

        int id = PlayerRegisters.getGpr(2049);
        // A mismatch, for example a register value of 52 against a stored 17, returns before any
        // state is changed.
        if (id != sm.sessionId) {
            Log.error("", "***There is no SerializedCoreMenu loaded from " + filename);
            return;
        }

        // Overwritten at the end by soundFlag, which saveTo read from the same source.
        MenuSession.primaryTrackState.setActive(sm.sharedFlag);

        // Looked up in the model of the start state as it was before the reassignment further
        // down.
        MenuObject o = sc.startState.menu.getModel().getMenuObject(sm.primaryMenuId);
        if (o != null && o instanceof MenuButton) {
            MenuSession.currentMenu = (MenuButton) o;
        }

        o = sc.startState.menu.getModel().getMenuObject(sm.secondaryMenuId);
        if (o != null && o instanceof MenuButton) {
            MenuSession.previousMenu = (MenuButton) o;
        }

        MenuSession.active = sm.primaryFlag;

        // reset state connection active

        Object aState = sc.stateMap.get(sm.primaryStateId);

        Object bState = sc.stateMap.get(sm.secondaryStateId);

        // Both ids must resolve; otherwise startState and its previous state stay unchanged.
        if (aState != null && bState != null) {
            sc.startState = (BDJState) aState;
            sc.startState.setPreviousState((BDJState) bState);
        }

        for (int i = 0; i < sm.menuItems.size(); i++) {
            MenuStateSnapshot item = (MenuStateSnapshot) sm.menuItems
                    .get(i);
            // Resolved in the model of the start state set just above; titles that name no
            // MenuButton are skipped.
            o = sc.startState.menu.getModel().getMenuObject(item.title);
            if (o != null && o instanceof MenuButton) {
                MenuButton btn = (MenuButton) o;
                btn.setSelected(item.enabled);
            }
        }

        FocusPointState focusPointState = null;

        // restore track selections in all states

        Iterator it = sm.focusStates.keySet().iterator();
        // Ids missing from stateMap are skipped. The last FocusPointState found receives the focus
        // fields below.
        while (it.hasNext()) {
            String key = (String) it.next();
            BDJState state = (BDJState) sc.stateMap
                    .get(key);
            if (state instanceof FocusPointState) {
                focusPointState = (FocusPointState) state;
            }
            if (state != null) {
                TrackSelectionRecord tsr = (TrackSelectionRecord) sm.focusStates
                        .get(key);
                state.setCurrentPlaylistId(tsr.trackIndex);
                state.audioSelection.setNumberAndName(tsr.audioStreamId,
                        tsr.audioLanguage);
                state.subtitleSelection.setNumberAndName(tsr.subtitleStreamId,
                        tsr.subtitleLanguage);
            }
        }

        MainMovieState mms = sc.mainMovieState;

        mms.beforeFirstStart = sm.angleFlag;
        mms.settingsApplied = sm.partialFlag;
        mms.mediaTime = sm.position;
        mms.currentChapter = sm.angleIndex;
        mms.pipMode = sm.swapAngles;

        // The button arrays are loaded the first time a restore needs them.
        if (mms.imeButtons == null) {
            mms.loadImeButtons();
        }
        MenuContainer container;
        // With two buttons whose parent is a ScrollingMenu, focus goes to the second when
        // swapAngles is true and to the first otherwise. With one button, that button is selected
        // or cleared instead. Any other count changes nothing.
        if (mms.imeButtons.length == 2) {
            container = mms.imeButtons[0].getParent();
            if (container != null
                    && container instanceof ScrollingMenu) {
                ScrollingMenu menu = (ScrollingMenu) container;
                MenuButton button = null;
                if (sm.swapAngles) {
                    button = mms.imeButtons[mms.imeButtons.length - 1];
                } else {
                    button = mms.imeButtons[0];
                }
                menu.setFocusedItem(button);
            }
        } else if (mms.imeButtons.length == 1) {
            mms.imeButtons[0].setSelected(sm.swapAngles);
        }

        mms.imeActive = sm.swapSubtitles;

        if (mms.imeEngineButtons == null) {
            mms.loadImeEngineButtons();
        }

        // Same rule as for the IME buttons.
        if (mms.imeEngineButtons.length == 2) {
            container = mms.imeEngineButtons[0].getParent();
            if (container != null
                    && container instanceof ScrollingMenu) {
                ScrollingMenu menu = (ScrollingMenu) container;
                MenuButton button = null;
                if (sm.swapSubtitles) {
                    button = mms.imeEngineButtons[mms.imeEngineButtons.length - 1];
                } else {
                    button = mms.imeEngineButtons[0];
                }
                menu.setFocusedItem(button);
            }
        } else if (mms.imeEngineButtons.length == 1) {
            mms.imeEngineButtons[0]
                    .setSelected(sm.swapSubtitles);
        }

        mms.pendingReset = sm.angleMenuFlag;

        // Reverses the mapping that saveTo used for these four selections.
        mms.featureAudio.setNumberAndName(sm.angleStart, sm.angleStartName);
        mms.commentaryAudio.setNumberAndName(sm.audioStart, sm.audioStartName);
        mms.featureSubtitle.setNumberAndName(sm.subtitleStart, sm.subtitleStartName);
        mms.commentarySubtitle.setNumberAndName(sm.chapterStart, sm.chapterStartName);

        sc.specialFeaturesState.commentaryAudio.setNumberAndName(sm.mainVolume, sm.mainVolumeName);
        sc.specialFeaturesState.settingsChanged = sm.mainFlag;

        // Applied only if some restored state was a FocusPointState.
        if (focusPointState != null) {
            focusPointState.commentaryAudio.setNumberAndName(sm.focusVolume, sm.focusVolumeName);
            focusPointState.restoreSettings = sm.focusFlag;
        }

        // Restored to the primary track state, as sharedFlag is.
        MenuSession.primaryTrackState.setActive(sm.soundFlag);
    }

}
