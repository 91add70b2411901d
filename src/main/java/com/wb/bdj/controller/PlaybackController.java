package com.wb.bdj.controller;

import com.wb.bdj.model.TitleGroup;
import com.wb.bdj.menu.MenuButton;
import com.wb.bdj.menu.MenuContainer;
import com.wb.bdj.menu.MenuPainter;
import com.wb.bdj.menu.ButtonRegistry;
import com.wb.bdj.util.PlayerRegisters;

import java.util.Timer;

import org.bluray.media.PlaybackMarkEvent;
import org.bluray.media.PlaybackPlayItemEvent;

/**
 * Controls the menus and play items of a gallery of angles, items and streams.
 * 
 */
public class PlaybackController extends GalleryController {

    int[] playItemIds = null; // Playitems to go to upon angle selection.

    int[] markIds = null; // Interesting marks for the playItemIds.

    String galleryMenuId = ""; // Menu id of main gallery menu.

    String detailMenuId = ""; // Menu id of detail menu.

    MenuContainer galleryMenuItem = null; // Menu to restore when returning to galleries.

    MenuContainer detailMenuItem = null; // Menu shown when an item is chosen.

    private Timer timer = null; // Task timer

    /**
     * Constructs the PlaybackController.
     * 
     * @param galleries the stream gallery data
     * @param playItemIds play item ids for each stream (galleryEntry * 4)
     * @param markIds mark ids for each stream (galleryEntry * 4)
     * @param galleryMenuId the ID of the gallery menu
     * @param detailMenuId the ID of the detail menu
     */
    public PlaybackController (TitleGroup[] galleries, int[] playItemIds, int[] markIds,
            String galleryMenuId, String detailMenuId) {
        super(galleries);

        this.playItemIds = playItemIds;
        this.markIds = markIds;
        this.galleryMenuId = galleryMenuId;
        this.detailMenuId = detailMenuId;
    }

    public void loadButtons() {
        super.loadButtons();

        ButtonRegistry buttonReg = StateController.getInstance().currentState.menu.getModel();
        galleryMenuItem = (MenuContainer) buttonReg.getMenuObject(
                galleryMenuId);
        detailMenuItem = (MenuContainer) buttonReg.getMenuObject(
                detailMenuId);
    }

    /**
    * @param titleIndex the angle index to select
    * @param chapterIndex the chapter index to select, or -1 to go back to the gallery menu
    * @param streamIndex the stream index to select, 0 for the item itself
    */
    public void selectAngle(int titleIndex, int chapterIndex, int streamIndex) {
        // Stop the timer.
        if (timer != null) {
            timer.cancel();
        }

        // Adjust menu based on selected angle.
        applyMenuState(titleIndex, chapterIndex, streamIndex);

        // Move to the correct playitem.
        seekPlayItem(titleIndex, chapterIndex, streamIndex);

        // -2 leaves the stored selection unchanged.
        if (titleIndex != -2) {
            super.angle = titleIndex;
            super.item = chapterIndex;
            super.stream = streamIndex;
        }

        // Start the timer.
        timer = new Timer();
        timer.scheduleAtFixedRate(new PlayItemSkipTask(this), 2000, 500);
    }
    
    /**
     * Controls the menu state for each angle selection.
     * 
     * @param titleIndex the angle setting.
     */
    private void applyMenuState(int titleIndex, int chapterIndex, int streamIndex) {
        StateController controller = StateController.getInstance();

        if (chapterIndex == -1) {
            // Condition: going back to the gallery menu.
            // 1. Deactivate the active button.
            MenuButton activeButton = controller.currentState.menu.getCurrentItem();
            if (activeButton != null) {
                activeButton.setActive(false);
            }
            // Hide the menu.
            controller.currentState.menu.deactivate();
            // 2. Update each gallery's menu for the selected angle.
            for (int i = 0; i < angles.length; i++) {
                if (i != titleIndex) {
                    angles[i].getMenu().setDimmedWithAlpha(false, 0.0f);
                } else {
                    angles[i].getMenu().setDimmedWithAlpha(true, 0.0f);
                }
            }
            // 3. make sure last playing item is focused.
            if (item > 0) {
                angles[titleIndex].getItem(item).getMenu().setFocused(true);
            } else {
                // Default to first item if no selected item.
                angles[titleIndex].getItem(0).getMenu().setFocused(true);
            }
            // 4. Show Main Menu.
            if (galleryMenuItem != null) {
                ButtonRegistry buttonReg =
                        controller.currentState.menu.getModel();
                buttonReg.setRootMenu(galleryMenuItem);
            }
            // 5. return.
            return;
        }

        if (item != -1) {
            // 1. Condition: an item is already selected so simply repaint the active button.
            MenuButton activeButton = controller.currentState.menu.getCurrentItem();
            activeButton.setActive(false);
            MenuPainter.paintItem(activeButton, controller.scene);
        } else {
            // 2. Condition: This is the initial menu selection. Hide the menu
            // and bring up the detail menu.
            MenuButton activeButton = controller.currentState.menu.getCurrentItem();
            activeButton.setActive(false);
            // Hide the menu.
            controller.currentState.menu.deactivate();
            if (detailMenuItem != null) {
                ButtonRegistry buttonReg =
                        controller.currentState.menu.getModel();
                buttonReg.setRootMenu(detailMenuItem);
            }
        }
    }

    /**
     * Skips to the play item for the given selection.
     * 
     * @param titleIndex the angle to seek to.
     * @param chapterIndex the index of the chapter, or -1 for the gallery menu.
     * @param streamIndex 0 for the item itself, positive for a related stream, negative for a
     *            child stream.
     * 
     * @see TreeNode
     */
    private void seekPlayItem(int titleIndex, int chapterIndex, int streamIndex) {
        StateController controller = StateController.getInstance();

        if (chapterIndex == -1) {
            if (super.angle == -2) {
                return;
            }
            
            if (item != -1) {
                // skip to the Main menu position
                controller.playbackControl.skipToPlayItem(playItemIds[titleIndex * 4 + 3]);
            } else {
                // skip to the detail menu position.
                controller.playbackControl.skipToPlayItem(playItemIds[titleIndex * 4 + 1]);                
            }
        } else {
            if (item == -1) {
                // Skip to the detail menu from beginning of menu item.
                controller.playbackControl.skipToPlayItem(playItemIds[titleIndex * 4 + 2]);
            } else {
                if (streamIndex == 0) {
                    // Play the movie item.
                    controller.playbackControl.skipToPlayItem(
                            angles[titleIndex].getItem(chapterIndex).getId());
                } else if (streamIndex > 0) {
                    // Play a related stream.
                    controller.playbackControl.skipToPlayItem(
                            angles[titleIndex].getItem(chapterIndex).getRelated()[streamIndex - 1].getId());
                } else {
                    // Play a child/playAll stream.
                    controller.playbackControl.skipToPlayItem(
                            angles[titleIndex].getItem(chapterIndex).getChildren()[Math.abs(streamIndex) - 1].getId());
                }
            }
        }
    }

    /**
     * Stops the timer.
     */
    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Handles events where a movie has reached a mark point.
     * 
     * @param markEvent the event sent when the playback engine has reached a mark point.
     * 
     * @see PlaybackControl
     */
    public void markReached(PlaybackMarkEvent markEvent) {
        int currentClip = PlayerRegisters.getPsr(7);
        int currentChapter = indexOfMark(currentClip);
        int reachedMark = markEvent.getMark();

        // Handle marks in clip
        if (currentChapter != -1 && currentChapter % 4 != 2) {
            if (reachedMark == markIds[currentChapter]) {
                // Show the menu at the mark.
                StateController.getInstance().currentState.menu.restoreFocus();
            } else if (reachedMark == markIds[currentChapter] + 1) {
                // Past the mark, so go back to it.
                StateController.getInstance().playbackControl
                        .skipToMark(markIds[currentChapter]);
            }
        }
    }

    /**
     * Handles events where a movie has changed clips.
     * 
     * @param playItemEvent the event sent when the playback engine has changed clips.
     * 
     * @see PlaybackControl
     */
    public void playItemReached(PlaybackPlayItemEvent playItemEvent) {
    }

    /**
     * @param clipId current clip id
     * @return the index in the play item list of a clip id, or -1
     */
    private int indexOfMark(int clipId) {
        int chapter = -1;
        for (int i = 0; i < playItemIds.length; i++) {
            if (playItemIds[i] == clipId) {
                chapter = i;
                break;
            }
        }
        return chapter;
    }

    static int indexFor(PlaybackController controller, int clipId) {
        return controller.indexOfMark(clipId);
    }

    /**
     * @param indexDelta
     *            the direction and how far to advance the chapter index
     * @return the index of the last chapter of the current angle if the new chapter index would
     *         be negative, the index of the first chapter of the current angle if it would be
     *         too high, or the advanced chapter index
     */
    public int nextChapterIndex(int indexDelta) {
        int nextChapter = -1;
        if ((super.angle >= 0 && super.angle < angles.length)
                && super.item >= 0) {
            nextChapter = (super.item + indexDelta);
            int numSlots = angles[super.angle].getItems().length;
            if (nextChapter >= numSlots) {
                nextChapter = 0;
            } else if (nextChapter < 0){
                nextChapter = (numSlots - 1);
            }
        }
        return nextChapter;
    }

    /**
     * @param indexDelta
     *            the direction and how far to advance the stream index
     * @return the index of a clip/stream relative to the current clip/stream and the given
     *         stream index delta
     */
    public int nextGalleryOffset(int indexDelta) {
        int nextClip = -1;
        if ((super.angle >= 0 && super.angle < angles.length)
                && (super.item >= 0 && super.item < angles[super.angle].getItems().length)) {
            nextClip = (super.stream + indexDelta);
            int numRelated = angles[super.angle].getItem(super.item).getRelated().length;
            int numChildren = angles[super.angle].getItem(super.item).getChildren().length;
            if (nextClip > 0) {
                if (nextClip > numRelated) {
                    if (numChildren > 0) {
                        // Wrap to the last child clip.
                        nextClip = -numChildren;
                    } else {
                        // Back to main clip.
                        nextClip = 0;
                    }
                }
            } else if (nextClip < 0) {
                if (Math.abs(nextClip) > numChildren) {
                    if (numRelated > 0) {
                        // Wrap to the last related clip.
                        nextClip = numRelated;
                    } else {
                        // Back to main clip.
                        nextClip = 0;
                    }
                }
            }
        }
        return nextClip;
    }

}
