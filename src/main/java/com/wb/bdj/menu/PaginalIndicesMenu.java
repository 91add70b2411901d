/*
 * Shows a row of page buttons, where page i stands for the chapters of itemsMenu from
 * i*itemsPerPage onward. currentPageIndex is kept in step with itemsMenu in both directions.
 * Hovering a page notifies itemsMenu through ItemCallback, and itemsMenu reports focus back
 * through onItemFocus. After each page change, linkPageNavigation points every page button's
 * neighbor in navDirection at the first chapter of that page. The items and bookmarks menus, the
 * page size and the directions all come from properties keyed by the id. showPageState switches
 * between itemsMenu and the bookmark menu.
 */
package com.wb.bdj.menu;

import java.awt.Component;
import java.awt.Graphics2D;
import java.util.Properties;

import com.wb.bdj.controller.MainMovieState;
import com.wb.bdj.controller.StateController;

/**
 * Page buttons, each standing for itemsPerPage consecutive chapter buttons in itemsMenu.
 */
public class PaginalIndicesMenu extends MenuContainer
  implements ItemCallback
{
  final MenuBase itemsMenu;
  final BookmarkMenu bookmarksMenu;
  int currentPageIndex = 0;
  final int itemsPerPage;
  int navDirection;
  Component display;

  public PaginalIndicesMenu(String anId, MenuContainer parentMenuContainer, Properties properties, ButtonRegistry buttonRegistry)
  {
    super(anId, parentMenuContainer, properties, buttonRegistry);

    this.itemsMenu = ((MenuBase)buttonRegistry.createMenuObject(properties.getProperty(anId + ".itemsMenuId"), null, properties));

    // Direction names map to codes right 0, up 1, left 2 and down 3, and the same mapping is used
    // for navDirFromPageToItem. An unknown name leaves the current value unchanged.
    String animationDir = properties.getProperty(anId + ".itemsMenuSlideDir");
    if ((animationDir != null) && (animationDir.length() > 0)) {
      String tmp = animationDir.toLowerCase();
      if (tmp.equals("up"))
        this.itemsMenu.setSlidingDir(1);
      if (tmp.equals("down"))
        this.itemsMenu.setSlidingDir(3);
      if (tmp.equals("left"))
        this.itemsMenu.setSlidingDir(2);
      if (tmp.equals("right")) {
        this.itemsMenu.setSlidingDir(0);
      }
    }
    this.bookmarksMenu = ((BookmarkMenu)buttonRegistry.createMenuObject(properties.getProperty(anId + ".bookmarksMenuId"), null, properties));

    // Throws NumberFormatException if numItemsPerPage is missing or not a number. A value of 0
    // would make the page divisions below throw.
    this.itemsPerPage = Integer.parseInt(properties.getProperty(anId + ".numItemsPerPage"));

    // navDirection stays 0 (right) when this property is absent.
    String dir = properties.getProperty(anId + ".navDirFromPageToItem");
    if ((dir != null) && (dir.length() > 0)) {
      String tmp = dir.toLowerCase();
      if (tmp.equals("up"))
        this.navDirection = 1;
      if (tmp.equals("down"))
        this.navDirection = 3;
      if (tmp.equals("left"))
        this.navDirection = 2;
      if (tmp.equals("right"))
        this.navDirection = 0;
    }
  }

  void linkPageNavigation() {
    if (this.itemsMenu != null) {
      // The first chapter of the current page. Page 2 with 5 per page gives chapter index 10.
      MenuButton btn = (MenuButton)this.itemsMenu.chapterButtons.get(this.currentPageIndex * this.itemsPerPage);
      if (btn != null) {
        for (int i = 0; i < this.children.size(); i++) {
          MenuObject m = (MenuObject)this.children.get(i);
          if ((m != null) && ((m instanceof MenuButton)))
            ((MenuButton)m).neighbors[this.navDirection] = btn;
        }
      }
    }
  }

  /**
   * Links are updated before itemsMenu activates, so navigation from the page buttons already
   * targets the current page.
   */
  public void setActive(boolean active)
  {
    if (this.children.size() > 0) {
      // Children are indexed by page, so currentPageIndex must be a valid child index here.
      MenuButton b = (MenuButton)this.children.get(this.currentPageIndex);
      b.setSelected(active);
      if (this.itemsMenu != null) {
        this.itemsMenu.setSelectedItem(b);
      }
    }
    if (active) {
      linkPageNavigation();
    }
    // itemsMenu is switched on and off together with this group. It uses whatever component the
    // last activate call stored in display.
    this.itemsMenu.activate(this.display, active);

    super.setActive(active);
  }

  void activate(Component comp, boolean active) {
    this.display = comp;
    super.activate(comp, active);
  }

  public MenuButton getFirstItem() {
    StateController ss = StateController.getInstance();
    MainMovieState state = ss.mainMovieState;

    // Example: chapter 7 at 5 per page gives 6 / 5 = page 1. Chapter 0 gives -1 / 5 = 0 because
    // Java integer division truncates, so only more negative values or pages past the end reach
    // the reset to 0.
    this.currentPageIndex = ((state.getCurrentChapter() - 1) / this.itemsPerPage);
    if ((this.currentPageIndex < 0) || (this.currentPageIndex >= this.children.size()))
    {
      this.currentPageIndex = 0;
    }
    if (this.children.size() > 0) {
      return (MenuButton)this.children.get(this.currentPageIndex);
    }
    return null;
  }

  public void onHover(MenuButton currentButton, Component comp)
  {
    super.onHover(currentButton, comp);
    Graphics2D gc = (Graphics2D)comp.getGraphics();
    // The old page button is deselected and repainted before the hovered one is selected.
    MenuButton t = (MenuButton)this.children.get(this.currentPageIndex);
    t.setSelected(false);
    if (this.itemsMenu != null)
      this.itemsMenu.setSelectedItem(t);
    if (!isHidden())
      MenuPainter.paintItem(t, gc);
    currentButton.setSelected(true);
    if (!isHidden())
      MenuPainter.paintItem(currentButton, gc);
    gc.dispose();
    // The new index is stored before itemsMenu is told, so a callback to onItemFocus with this
    // same index is ignored.
    this.currentPageIndex = this.children.indexOf(currentButton);
    // Lets itemsMenu follow the newly hovered page.
    if ((this.itemsMenu != null) && (this.itemsMenu instanceof ItemCallback)) {
      ItemCallback cb = (ItemCallback)this.itemsMenu;
      cb.onItemFocus(this.currentPageIndex, comp);
    }
    linkPageNavigation();
  }

  /**
   * Callback from itemsMenu. Repeated or out-of-range indices are ignored.
   */
  public void onItemFocus(int index, Component comp) {
    if ((index != this.currentPageIndex) && (index >= 0) && (index < this.children.size())) {
      Graphics2D gc = (Graphics2D)comp.getGraphics();
      MenuButton t = (MenuButton)this.children.get(this.currentPageIndex);
      t.setSelected(false);
      if (!isHidden())
        MenuPainter.paintItem(t, gc);
      t = (MenuButton)this.children.get(index);
      t.setSelected(true);
      // Both repaints share one Graphics, which is disposed once after them.
      if (!isHidden())
        MenuPainter.paintItem(t, gc);
      gc.dispose();
      this.currentPageIndex = index;
      linkPageNavigation();
    }
  }

  public void showPageState(MenuActions action, MenuButton caller) {
    // While bookmarks are active, focus goes to the page button of the playing chapter and
    // itemsMenu is activated. Otherwise itemsMenu is deactivated, the caller is marked active, and
    // the bookmark menu takes over, sliding in the same direction as itemsMenu.
    if (this.bookmarksMenu.isActive()) {
      StateController ss = StateController.getInstance();
      MainMovieState state = ss.mainMovieState;

      int index = (state.getCurrentChapter() - 1) / this.itemsPerPage;
      if ((index < 0) || (index >= this.children.size()))
      {
        index = 0;
      }
      MenuButton b = null;
      if (this.children.size() > 0) {
        b = (MenuButton)this.children.get(index);
      }
      if (b != null) {
        action.focusItem(b);
      } else {
    	action.clearFocus();
      }

      action.activateGroup(this.itemsMenu, true);
    } else {
      action.activateGroup(this.itemsMenu, false);
      caller.setFocused(false);
      caller.setActive(true);
      if (!isHidden()) {
        MenuPainter.paintItem(caller, (Graphics2D)action.getComponent().getGraphics());
      }
      this.bookmarksMenu.setSelectedItem(caller);
      this.bookmarksMenu.setSlidingDir(this.itemsMenu.getSlidingDir());

      action.enterGroup(this.bookmarksMenu);
    }
  }
}
