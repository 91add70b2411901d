/*
 * Shows chapter buttons one page at a time, chaptersPerPage buttons starting at chapterOffset. A
 * row of page buttons marks the visible page, and an overlay marks the chapter that is playing.
 * restorePage reads the playing chapter and hands it to setCurrentPage, which moves the overlay
 * and repaints only chapters on the visible page. On activation the visible page is synced to that
 * chapter. In the main movie state a ScheduleStartTask is also scheduled, and pendingTask is
 * cancelled in other states or on deactivation. toggleBookmarkView swaps focus between this menu
 * and the bookmark menu.
 */
package com.wb.bdj.menu;

import java.awt.Component;
import java.awt.Graphics2D;
import java.util.Properties;
import java.util.Timer;

import com.wb.bdj.controller.StateController;
import com.wb.bdj.util.PlayerRegisters;

public class PageNavigationMenu extends MenuBase
{
  private boolean showingBookmarks = false;
  private BookmarkMenu bookmarksMenu;
  private int previousPage = 0;
  private int currentPage = 1;

  final Timer pageTimer = new Timer();
  private PagePollTask pendingTask;

  /**
   * Deselects the page button for the current chapterOffset and selects the one covering the given
   * chapter index, so it must run before chapterOffset changes. Example: with 4 per page, offset 4
   * and chapter 9, page button 1 is turned off and page button 2 is turned on.
   */
  private void updatePageHighlight(int chapter) {
    Graphics2D g = (Graphics2D)this.currentComponent.getGraphics();
    if (this.pageButtons.size() > this.chapterOffset / this.chaptersPerPage) {
      MenuButton b = (MenuButton)this.pageButtons.get(this.chapterOffset / this.chaptersPerPage);
      b.setSelected(false);
      if (!isHidden()) {
        MenuPainter.paintItem(b, g);
      }
    }
    if (this.pageButtons.size() > chapter / this.chaptersPerPage) {
      MenuButton b = (MenuButton)this.pageButtons.get(chapter / this.chaptersPerPage);
      b.setSelected(true);
      if (!isHidden()) {
        MenuPainter.paintItem(b, g);
      }
    } 
    g.dispose();
  }

  /**
   * Chapter 0's overlay starts visible to match currentPage 1, which needs at least one chapter
   * button.
   */
  PageNavigationMenu(String id, MenuContainer parentContainer, Properties properties, ButtonRegistry registry) { super(id, parentContainer, properties, registry);
    this.bookmarksMenu = ((BookmarkMenu)registry.createMenuObject(properties.getProperty(id + ".bookmarksMenuId"), null, properties));

    ((ChapterOverlayButton)this.chapterButtons.get(0)).setOverlayVisible(true);

    if (this.pageButtons.size() > 0)
      ((MenuButton)this.pageButtons.get(0)).setSelected(true); 
  }

  void scrollChapters(int startIndex, Component comp)
  {
    // The highlight is updated before super.scrollChapters because updatePageHighlight reads the
    // offset that is about to change.
    updatePageHighlight(startIndex);
    super.scrollChapters(startIndex, comp);
  }

  public boolean onSelect(MenuButton currentItem, Component comp) {
    // The wrap check below fires when going from the last page's start to index 0, or from index 0
    // to the last chapter. Example: 10 chapters at 4 per page put the last page's start at 9 - 9 %
    // 4 = 8.
    int index = indexOfButton(currentItem);

    // Moving between the first and the last chapter also changes the page
    if (((index == 0) && (this.chapterOffset == this.chapterButtons.size() - 1 - (this.chapterButtons.size() - 1) % this.chaptersPerPage)) || ((index == this.chapterButtons.size() - 1) && (this.lastSelectedIndex == 0)))
    {
      updatePageHighlight(indexOfButton(currentItem));
    }
    return super.onSelect(currentItem, comp);
  }

  public void onHover(MenuButton button, Component comp) {
    super.onHover(button, comp);
    // Only a focused page button scrolls the chapters. Page index 2 at 4 per page scrolls to
    // chapter index 8.
    int buttonIndex = this.pageButtons.indexOf(button);
    if ((buttonIndex != -1) && (button.isFocused()))
    {
      scrollChapters(this.chaptersPerPage * buttonIndex, comp);
    }
  }

  void activate(Component comp, boolean active) {
    if (active)
    {
      restorePage();
      this.showingBookmarks = false;
      // page is a zero-based chapter index, and its page start is page - page % chaptersPerPage.
      // Example: currentPage 7 at 4 per page gives index 6 and offset 4.
      int page = this.currentPage - 1;
      if (page - page % this.chaptersPerPage != this.chapterOffset)
      {
        if (this.pageButtons.size() > this.chapterOffset / this.chaptersPerPage) {
          ((MenuButton)this.pageButtons.get(this.chapterOffset / this.chaptersPerPage)).setSelected(false);
        }
        if (this.pageButtons.size() > page / this.chaptersPerPage) {
          ((MenuButton)this.pageButtons.get(page / this.chaptersPerPage)).setSelected(true);
        }
        this.chapterOffset = (page - page % this.chaptersPerPage);
        applyChapterPositions();
      }
      highlightChapter(this.chapterOffset);
    }

    super.activate(comp, active);

    // currentComponent is the component that updatePageHighlight and setCurrentPage later paint
    // on.
    this.currentComponent = comp; if (active)
    {
      // The poll is scheduled only in the main movie state. In any other state, a pending task
      // left from before is cancelled.
      if (((Object) StateController.getInstance().currentState).equals(StateController.getInstance().mainMovieState)) {
        MenuPainter.schedule(new ScheduleStartTask(this));
      }
      else
      {
        if (this.pendingTask != null) {
          this.pendingTask.cancel();
          this.pendingTask = null;
        }
      }
    }
    else {
      if (this.pendingTask != null) {
        this.pendingTask.cancel();
        this.pendingTask = null;
      }
    }
  }

  void setCurrentPage(int p) {
    if (this.currentPage != p) {
      this.previousPage = this.currentPage;
      this.currentPage = p;

      // previousPage and currentPage are 1-based chapter numbers. restorePage keeps them within
      // 1..chapterButtons.size(), so page - 1 is a valid index.
      ChapterOverlayButton prev = (ChapterOverlayButton)this.chapterButtons.get(this.previousPage - 1);
      prev.setOverlayVisible(false);

      ChapterOverlayButton curr = (ChapterOverlayButton)this.chapterButtons.get(this.currentPage - 1);
      curr.setOverlayVisible(true);
      if (isActive()) {
        // A chapter is repainted only if it lies on the visible page. With offset 4 and 4 per
        // page, that means chapter numbers 5 to 8.
        if ((this.previousPage - 1 >= this.chapterOffset) && (this.previousPage <= this.chapterOffset + this.chaptersPerPage))
        {
          MenuPainter.paintItem(prev, this.currentComponent);
        }
        if ((this.currentPage - 1 >= this.chapterOffset) && (this.currentPage <= this.chapterOffset + this.chaptersPerPage))
        {
          MenuPainter.paintItem(curr, this.currentComponent);
        }
      }
    }
  }
  

  public MenuButton findFocusableItem() {
    restorePage();
    // lastSelectedIndex is updated so the wrap check in onSelect sees the playing chapter as the
    // last selection.
    this.lastSelectedIndex = (this.currentPage - 1);
    return (MenuButton)this.chapterButtons.get(this.lastSelectedIndex);
  }

  private void restorePage() {
    StateController ss = StateController.getInstance();
    int page = -1;
    if (((Object) ss.currentState).equals(ss.mainMovieState)) {
      // In the main movie state the chapter is read from player register 5. Otherwise it comes
      // from the main movie state.
      page = PlayerRegisters.getPsr(5);
    } else {
      page = ss.mainMovieState.getCurrentChapter();
    }

    // The initial -1, or any value outside the chapter range, falls back to chapter 1.
    if ((page < 1) || (page > this.chapterButtons.size())) {
      page = 1;
    }
    setCurrentPage(page);
  }

  public void toggleBookmarkView(MenuActions action)
  {
    if (this.showingBookmarks) {
      action.clearFocus();
      action.enterGroup(this);
      this.showingBookmarks = false;
    } else {
      action.clearFocus();
      // The bookmark menu is given the current item and this menu's sliding direction before it
      // takes focus.
      this.bookmarksMenu.setSelectedItem(action.getCurrentItem());
      this.bookmarksMenu.setSlidingDir(getSlidingDir());
      action.enterGroup(this.bookmarksMenu);
      this.showingBookmarks = true;
    }
  }

  int indexOfButton(MenuButton btn) {
    return this.chapterButtons.indexOf(btn);
  }

  MenuButton chapterButtonAt(int index) {
    // Returns null instead of throwing when the index is at or past the end.
    if ((index < this.chapterButtons.size()) && ((this.chapterButtons.get(index) instanceof MenuButton))) {
      return (MenuButton)this.chapterButtons.get(index);
    }
    return null;
  }

  void stopPagePoll() {
    if (this.pendingTask != null) {
      this.pendingTask.cancel();
      this.pendingTask = null;
    }
  }

  /**
   * These static helpers expose the private restorePage and pendingTask to other code in the
   * package.
   */
  static void restorePageOf(PageNavigationMenu m) {
	  m.restorePage();
  }

  static void setPendingTask(PageNavigationMenu m, PagePollTask t) {
    m.pendingTask = t;
  }

  static PagePollTask getPendingTask(PageNavigationMenu d) {
	  return d.pendingTask;
  }
}
