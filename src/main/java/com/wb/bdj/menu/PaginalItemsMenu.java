/*
 * Paged chapter list that keeps one chapter marked by an overlay. It keeps a separate indices
 * menu, found by its configured id, on the matching page. setActive marks the playing chapter,
 * focuses its page in the indices menu and scrolls the chapter positions to that page. onItemFocus
 * lets the indices menu scroll this list, and onSelect reports the clicked chapter's page back to
 * it.
 */
package com.wb.bdj.menu;

import com.wb.bdj.controller.StateController;
import java.awt.Component;
import java.util.Properties;

public class PaginalItemsMenu
extends MenuBase
implements ItemCallback {

  String indicesMenuId;

  /**
   * Zero-based index of the marked chapter, where -1 means no chapter has been marked yet.
   */
  int selectedIndex = -1;

  public PaginalItemsMenu(String name, MenuContainer parent, Properties config, ButtonRegistry context) {
    super(name, parent, config, context);

    indicesMenuId = config.getProperty(name + ".indicesMenuId");
  }


  public void setActive(boolean doHighlight) {

    // Chapters count from 1, so chapter 1 maps to index 0, and a value outside the list falls back
    // to the first chapter.
    int selected = StateController.getInstance().mainMovieState.getCurrentChapter() - 1;
    if (selected < 0 || selected >= this.chapterButtons.size()) {
      selected = 0;
    }

    //hilite currently selected chapter, and make sure menu items are painted.
    if (this.selectedIndex == -1 && this.chapterButtons.size() > 0) {
      //first time through
      ChapterOverlayButton button = (ChapterOverlayButton)this.chapterButtons.get(selected);
      button.setOverlayVisible(true);
      this.selectedIndex = selected;
    }
    else {
      //move selection to currently playing chapter
      this.selectItem(selected+1);
    }

    //force the correct callback page to show the current selection
    int indicesSelection = selected/chaptersPerPage;
    if (doHighlight) {
      // The indices menu is looked up through the current state's menu model and must implement
      // ItemCallback.
      ItemCallback callback = (ItemCallback)StateController.getInstance().currentState.getMenu().getModel().getMenuObject(this.indicesMenuId);
      if (callback != null) {
        callback.onItemFocus(indicesSelection, this.currentComponent);
      }
    }

    this.chapterOffset = indicesSelection * this.chaptersPerPage;
    this.applyChapterPositions();

    super.setActive(doHighlight);
  }


  MenuButton chapterButtonAt(int i) {
    // Returns null past the end of the list or for an entry that is not a MenuButton.
    if (i < this.chapterButtons.size() && this.chapterButtons.get(i) instanceof MenuButton) {
      return (MenuButton)this.chapterButtons.get(i);
    }
    return null;
  }

  int indexOfButton(MenuButton button) {
    return this.chapterButtons.indexOf(button);
  }

  public void onItemFocus(int item, Component container) {
    //scrollChapters takes an item index, so convert the page to its first item
    int firstItem = item * this.chaptersPerPage;
    if (firstItem >= 0 && firstItem < this.chapterButtons.size()) {
      this.scrollChapters(firstItem, container);
    }

  }

  public boolean onSelect(MenuButton button, Component container) {

    int clickedIndex = this.chapterButtons.indexOf(button);
    //find the page
    if (clickedIndex != -1) {
      ItemCallback callback = (ItemCallback)StateController.getInstance().currentState.getMenu().getModel().getMenuObject(this.indicesMenuId);
      if (callback != null) {
        // Integer division gives the page, so index 7 with 6 per page reports page 1.
        callback.onItemFocus(clickedIndex/this.chaptersPerPage, container);
      }
    }
    return super.onSelect(button, container);
  }


  /**
   * Takes a one-based chapter number, while selectedIndex stays zero-based.
   */
  void selectItem(int index) {
    // If that chapter is already marked, nothing changes or repaints.
    if (this.selectedIndex+1 == index) {
      return;
    }
    ChapterOverlayButton previousBtn = (ChapterOverlayButton)this.chapterButtons.get(this.selectedIndex);
    previousBtn.setOverlayVisible(false);
    ChapterOverlayButton selectedBtn = (ChapterOverlayButton)this.chapterButtons.get(index - 1);
    selectedBtn.setOverlayVisible(true);
    if (this.isActive()) {
      // When active, a button is repainted only if it is on the visible page, meaning zero-based
      // indices chapterOffset to chapterOffset + chaptersPerPage - 1.
      if (this.selectedIndex >= this.chapterOffset && this.selectedIndex + 1 <= this.chapterOffset + this.chaptersPerPage) {
        MenuPainter.paintItem(previousBtn, this.currentComponent);
      }
      if (index - 1 >= this.chapterOffset && index <= this.chapterOffset + this.chaptersPerPage) {
        MenuPainter.paintItem(selectedBtn, this.currentComponent);
      }
    }
    this.selectedIndex = index - 1;
  }

}
