package com.wb.bdj.menu;

import com.wb.bdj.util.ImageSlice;

/**
 * "Scene Selection" button helper
 *
 */
public class SceneSelectionButtonHelper implements ButtonHelper {

    /** The scene number */
    private final int sceneIndex;

    /**
     * The first parameter must parse as an int, or the constructor throws NumberFormatException.
     */
    public SceneSelectionButtonHelper(String[] buttonParam) {
        // parse parameters
        sceneIndex = Integer.parseInt(buttonParam[0]);
    }

    @Override
    public void onActivate(final MenuObject item,
                         final MenuActions actions) {
        // let parent handle selection logic
        PageNavigationMenu pm = (PageNavigationMenu)item.getParent();
        pm.stopPagePoll();

        // set current page from the item's position
        int index = pm.indexOfButton((MenuButton)item);
        // indexOf is zero-based and pages are one-based, so the third button selects page 3.
        pm.setCurrentPage(index + 1);

        // present scene
        actions.hide();

        actions.show();

        actions.selectGroup(sceneIndex);
    }

    @Override
    public ImageSlice[] getItemImages(MenuObject item) {
        return null;
    }
}
