package com.wb.bdj.menu;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.Properties;

import com.wb.bdj.controller.StateController;
import com.wb.bdj.util.DelimitedReader;
import com.wb.bdj.util.ImageSlice;
import com.wb.bdj.util.Log;

/**
 * A menu with automatic scrolling: when focus moves to a scrollable item, the scrollable
 * items are shifted so that it lies in the scrollable area, and scrollable items are
 * clipped to that area when painted.
 */
public class ScrollingMenu extends MenuContainer
{
  /**
   * Optional menu, given by property key "selectionIndicator", whose content is replaced
   * by the indicator menu of the focused item.  By default it's null.
   */
  protected MenuContainer selectionIndicator = null;

  /**
   * The item of this menu that currently has focus; updated whenever focus moves.
   */
  protected MenuButton focusedItem = null;

  /**
   * Rectangular area on which scrollables may intersect, and clip region for actual paint,
   * specified in property file by key <code>menuId.scrollableArea</code>.
   */
  Rectangle scrollArea = null;

  /**
   * List of all scrollable items in the menu.  If empty, then the menu is not scrollable.
   */
  ArrayList scrollableItems = new ArrayList();

  /**
   * A flag used by ScrollingMenu.scrollToItem to determine whether the item focused on is
   * always at the top of the scroll area, or whether the scroll area shift only as much
   * as required to bring the item into view.
   */
  boolean focusStayOnTop = true;

  /**
   * Construct a scrolling menu in the BDJMenu system.
   *
   * @param id property key referring to this
   * @param parent parent menu
   * @param config default menu properties
   * @param reg registry for obtaining references to other menus
   */
  ScrollingMenu(String id, MenuContainer parent, Properties config, ButtonRegistry reg)
  {
    super(id, parent, config, reg);

    String selectionPointer = config.getProperty(id+".selectionIndicator");

    // A lookup that throws, including a non-menu result, is only logged, and selectionIndicator
    // stays null so no indicator is painted.
    if (selectionPointer != null && selectionPointer.trim().length() > 0)
    {
      try
      {
        selectionIndicator = (MenuContainer)reg.getMenuObject(selectionPointer);
      }
      catch (Exception err)
      {
        Log.debug(this, "ERROR: " + id + ".selecitonIndicator=" + selectionPointer + " must be a menu");
      }
    }
    String preload = config.getProperty(id+".indicatorMenu");

    if (preload != null && preload.trim().length() > 0)
    {
      // Ids are trimmed, so spaces after the commas are allowed.
      DelimitedReader tokens = new DelimitedReader(preload,",");

      while (tokens.hasMore())
      {
        // add to local registry by side effect
        reg.createMenuObject(tokens.next().trim(),null, config);
      }
    }

    // set up scrollable area and scrollable items
    String scrollableArea = config.getProperty(id+".scrollableArea");
    // Format is "x,y,w,h" in this menu's coordinates, such as "0,40,300,200". Any exception while
    // reading the four values leaves an empty rectangle at 0,0. Without the property scrollArea
    // stays null, and scrollToItem and the paint methods need it once there are scrollable items.
    if (scrollableArea != null && scrollableArea.length() > 0)
    {
      DelimitedReader tokens = new DelimitedReader(scrollableArea,",");
      try
      {
        int x = Integer.parseInt(tokens.next().trim());
        int y = Integer.parseInt(tokens.next().trim());
        int w = Integer.parseInt(tokens.next().trim());
        int h = Integer.parseInt(tokens.next().trim());
        scrollArea = new Rectangle(x, y, w, h);
      }
      catch (Exception e)
      {
        scrollArea = new Rectangle();
      }
    }

    // Scrollable items keep the order of children.
    for (int i=0; i<children.size(); ++i)
    {
      MenuObject child = (MenuObject)children.get(i);
      if (child.scrollable) { scrollableItems.add(child); }
    }

    // in case no button is selected, the first button takes focus
    MenuButton fallback = null;

    // The first selected button wins; if none is selected, the first button in child order takes
    // focus. Non-button children are ignored.
    for (int i=0; i<children.size(); ++i)
    {
      MenuObject child = (MenuObject)children.get(i);

      if (child instanceof MenuButton)
      {
        MenuButton item = (MenuButton)children.get(i);
        if (fallback == null) { fallback = item; }
        if (item.isSelected())
        {
          focusedItem = item;
          break;
        }
      }
    }

    String p = config.getProperty(id+".focusStayOnTop");
    if (p != null && p.length() > 0)
    {
      // Only the exact string "false" turns pinning off; any other value keeps the focused item at
      // the top.
      if (p.equals("false")) { focusStayOnTop = false; }
    }

    // if none of the children are selected
    if (focusedItem == null && fallback != null) focusedItem = fallback;
  }

  /**
   * Moves the focus indication to the given item, and updates and repaints the
   * selection indicator menu, if any.
   *
   * @param item the MenuButton being changed to hovering
   * @param comp root component for graphics
   */
  public void onHover(MenuButton item, Component comp)
  {
    // toggleSelected flips state, so it runs only when focus really changes; hovering the focused
    // item again leaves both states alone.
    if (focusedItem != item)
    {
      if (focusedItem != null)
      {
        // An old item from another menu keeps its selected state here.
        if (children.contains(focusedItem))
        {
          focusedItem.toggleSelected();
          // scrollable items are repainted by scrolling
          if (!scrollableItems.contains(focusedItem) )
          {
            MenuPainter.paintItem(focusedItem, comp);
          }
        }
      }

      item.toggleSelected();
      MenuPainter.paintItem(item,comp);
      focusedItem = item;
    }

    if (selectionIndicator != null)
    {
      // clear this in ALL cases, because setSelected can be called on non-image menu items
      selectionIndicator.children.clear();

      if (focusedItem.indicatorMenu != null)
      {
        // Only a container found under indicatorMenu is shown; anything else leaves the indicator
        // empty.
        MenuObject indicator = context.getMenuObject(focusedItem.indicatorMenu);
        if (indicator instanceof MenuContainer)
        {
          selectionIndicator.children.add(indicator);
        }
      }

      if (!isHidden() )
      {
        Graphics2D g = (Graphics2D)comp.getGraphics();
        Dimension dim = selectionIndicator.getPreferredSize();

        // An indicator without a parent is painted relative to this menu.
        MenuContainer myParent = selectionIndicator.getParent();
        if (myParent == null)
        {
          myParent = ScrollingMenu.this;
        }

        // Src repaints the parent's backdrop to erase the previous indicator content; SrcOver then
        // blends the new content over it.
        g.setComposite(AlphaComposite.Src);
        myParent.paintOffset( g, selectionIndicator.positionX, selectionIndicator.positionY, dim);

        Point pt = myParent.getAbsoluteLocation();

        g.translate( pt.x, pt.y );

        g.setComposite( AlphaComposite.SrcOver );
        selectionIndicator.paint(g);
        g.translate( -pt.x, -pt.y );
        g.dispose();
        // flush any pending paints
        Toolkit.getDefaultToolkit().sync();
      }
    }
  }

  /**
   * Handles focus moving to the given item: repaints the previously focused item and
   * scrolls or repaints the new one.
   *
   * @param item the button that gains focus
   * @param comp root graphics component
   * @return always true
   */
  public boolean onSelect(MenuButton item, Component comp)
  {
    super.onSelect(item, comp);

    MenuKeyHandler mState = StateController.getInstance().currentState.getMenu();
    MenuButton previousItem = mState.getCurrentItem();

    // Moving between two scrollables repaints the whole scroll area once, which also covers the
    // previous item.
    if ( scrollableItems.contains(item)  && scrollableItems.contains(previousItem) )
    {
      // from one scrollable item to another
      scrollToItem(item, comp);
    }
    else
    {
      // different painting rules for transition scrollable to static in the same menu
      if (previousItem != null)
      {
        // A previous item in this menu or in a plain menu is repainted alone; one inside another
        // menu's scroll area is redrawn by repainting that area without moving it.
        MenuContainer containr = previousItem.getParent();
        if (containr != null)
        {
          if (this.equals(containr) )
          {
            MenuPainter.paintItem( previousItem, comp);
          }
          else if ( containr instanceof ScrollingMenu
                    && ( (ScrollingMenu)containr).scrollableItems.contains(previousItem))
          {
            // we're going outside this menu but from one that is scrolling
            ( (ScrollingMenu)containr).scrollToItem(null, comp);
          }
          else
          {
            MenuPainter.paintItem( previousItem, comp);
          }
        }
      }
      if ( scrollableItems.contains(item) )
      {
        scrollToItem(item, comp);
      }
      else
      {
        MenuPainter.paintItem( item, comp);
      }
    }
    return true;
  }

  public MenuButton getFocusedItem()
  {
    // Returns the focused item, not necessarily the first child; it is null only when the menu has
    // no buttons.
    return focusedItem;
  }

  public void setFocusedItem(MenuButton item)
  {
    // switch the selected state only when another item of this menu had focus
    if (focusedItem != null && focusedItem != item)
    {
      if (children.contains(focusedItem))
      {
        focusedItem.toggleSelected();
      }
      // Toggling selects item only if it is currently unselected. With no current focus nothing
      // changes, not even focusedItem.
      item.toggleSelected();
      focusedItem = item;
    }
  }

  public void setActive(boolean b)
  {
    super.setActive(b);

    if (b)
    {
      if (selectionIndicator != null)
      {
        // the indicator content must be re-initialized
        try
        {
          // Any failure here, such as a null focusedItem or an unknown id, empties the indicator
          // instead of stopping activation.
          MenuObject indicator = StateController.getInstance().currentState.getMenu().getModel().getMenuObject(focusedItem.indicatorMenu);

          if (indicator instanceof MenuContainer)
          {
            // Content is replaced only when it differs, so an unchanged indicator keeps its list.
            if (!selectionIndicator.children.contains(indicator))
            {
              selectionIndicator.children.clear();
              selectionIndicator.children.add(indicator);
            }
          }
        }
        catch (Exception err)
        {
          selectionIndicator.children.clear();
        }
      }

      // reset scrollable items to their original positions, and find the focused one
      MenuButton lastFocus = null;

      for (int i=0; i<scrollableItems.size(); ++i)
      {
        MenuObject mob = (MenuObject)scrollableItems.get(i);
        // Resetting to originX/originY undoes earlier scrolls before scrolling back to the focused
        // item.
        mob.positionX = mob.originX;
        mob.positionY = mob.originY;
        if ( (mob instanceof MenuButton) && mob.scrollable && ( (MenuButton)mob).isFocused())
        {
          lastFocus = (MenuButton)mob;
        }
      }
      if (lastFocus != null)
      {
        scrollToItem(lastFocus, StateController.getInstance().currentState.getMenu().getComponent());
      }
    }
  }



  /**
   * Activates or deactivates with only the superclass behaviour.
   */
  protected void setActiveDirect(boolean b)
  {
    // Skips the indicator and scroll resets done by setActive.
    super.setActive(b);
  }

  /**
   * Shifts all scrollable items so that the given item is in view: either at the top-left
   * of the scroll area, or, if focusStayOnTop is false, only as far as needed.  Then repaints
   * the scroll area if this menu is visible.
   *
   * @param item the item to bring into view, or null to only repaint
   * @param comp root component for painting
   */
  public void scrollToItem(MenuButton item, Component comp)
  {
    if (item != null)
    {
      MenuObject[] scrolls = (MenuObject [])scrollableItems.toArray(new MenuObject[scrollableItems.size()]);
      Dimension itemSize = item.getPreferredSize();
      int deltaX=0, deltaY=0;

      if (focusStayOnTop)
      {
        // With the area at y 40 and the item at y 250, deltaY is -210, moving every scrollable up
        // so the item sits at y 40.
        deltaX = scrollArea.x - item.positionX;
        deltaY = scrollArea.y - item.positionY;
      }
      else
      {
        // shift just enough to bring item into view
        deltaY = 0;
        if (item.positionY + itemSize.height > scrollArea.y + scrollArea.height)
        {
          // An item at y 180 and 40 high in an area at y 0 and 200 high gives deltaY -20.
          deltaY = scrollArea.y + scrollArea.height - (item.positionY + itemSize.height );
        }
        else if (item.positionY < scrollArea.y)
        {
          deltaY = scrollArea.y - item.positionY;
        }

        deltaX = 0;
        if (item.positionX + itemSize.width> scrollArea.x + scrollArea.width)
        {
          deltaX = scrollArea.x + scrollArea.width - (item.positionX + itemSize.width );
        }
        else if (item.positionX < scrollArea.x)
        {
          deltaX = scrollArea.x - item.positionX;
        }
      }
      // Every scrollable shifts by the same delta, so their layout relative to each other is kept.
      for (int i=0; i<scrolls.length; ++i)
      {
        scrolls[i].positionX += deltaX;
        scrolls[i].positionY += deltaY;

      }
    }

    // Only the scroll area is repainted, in absolute coordinates, even when item is null.
    if (!isHidden() )
    {
      Graphics2D g = (Graphics2D)comp.getGraphics();

      Point pt =  getAbsoluteLocation();
      MenuPainter.paintRegion(pt.x+scrollArea.x, pt.y+scrollArea.y, scrollArea.width,scrollArea.height, g);

      g.dispose();
      // flush any pending paints
      Toolkit.getDefaultToolkit().sync();
    }
  }


  /**
   * Paints this container's background image and its children; scrollable children are
   * clipped to the scroll area.
   *
   * @param g the graphics context as specified by the component that owns this container
   */
  public void paint(Graphics2D g)
  {
    ImageSlice[] imgs = getImages();

    if (imgs != null && imgs.length > 0)
    {
      if (size == null)
      {
        imgs[0].draw(g, positionX, positionY);
      }
      else
      {
        imgs[0].draw(g, positionX , positionY, size.width, size.height,0, 0, size.width, size.height);
      }
      // The background was drawn with Src; children switch to SrcOver so their transparent pixels
      // blend instead of clearing what lies beneath.
      if ( AlphaComposite.Src.equals( g.getComposite() )) { g.setComposite( AlphaComposite.SrcOver ); }
    }

    g.translate( positionX, positionY );

    for (int i=0; i<children.size(); ++i)
    {
      MenuObject mob = (MenuObject)children.get(i);

      if (scrollableItems.contains(mob))
      {
        // take the current (already-translated) clip and intersect it with scrollable
        Shape orig = g.getClip();
        // scrollArea is in this container's coordinates, matching the translated clip; with no
        // clip the scroll area alone limits painting.
        g.setClip( orig != null ? orig.getBounds().intersection(scrollArea) : scrollArea );
        mob.paint(g);
        // Restored so the next child is not clipped to the scroll area.
        g.setClip(orig);
      }
      else
      {
        mob.paint(g);
      }
    }

    g.translate( -positionX, -positionY );
  }

  /**
   * Paints the part of this container inside the given rectangle, in this container's
   * coordinates.
   *
   * @param g the graphics context as specified by the component that owns this container
   */
  void paintClipped(Graphics2D g, int x, int y, int w, int h)
  {
    ImageSlice[] imgs = getImages();

    if (imgs != null && imgs.length > 0)
    {
      Dimension imgSize = getPreferredSize();

      // Trims the background draw at the image edge; x 250 and w 100 on a 300-wide image give a
      // width of 50.
      int clipW = ( ( x+w > imgSize.width) ? imgSize.width-x : w);
      int clipH = ( ( y+h > imgSize.height) ? imgSize.height-y : h);

      imgs[0].draw(g, positionX+x , positionY+y, clipW, clipH,x, y, clipW, clipH);

      if ( AlphaComposite.Src.equals( g.getComposite() )) { g.setComposite( AlphaComposite.SrcOver ); }
    }

    g.translate( positionX, positionY );

    Rectangle window = new Rectangle(x, y, w, h);
    for (int i=0; i<children.size(); ++i)
    {
      MenuObject mob = (MenuObject)children.get(i);
      Dimension dim = mob.getPreferredSize();

      // Scrollables that extend past the scroll area are clipped to it; those fully inside fall
      // through to the window intersection below.
      if (scrollableItems.contains(mob) && mob.scrollable &&
              ( scrollArea.x > mob.positionX
                        || scrollArea.x+scrollArea.width < mob.positionX+dim.width
                        || scrollArea.y > mob.positionY
                        || scrollArea.y+scrollArea.height < mob.positionY+dim.height
      ))
      {
        // take the current (already-translated) clip and intersect it with scrollable
        Shape orig = g.getClip();
        g.setClip( orig != null ? orig.getBounds().intersection(scrollArea) : scrollArea );
        mob.paint(g);
        g.setClip(orig);
      }
      else if (mob instanceof MenuContainer && ((MenuContainer)mob).isCollapsed() )
      {
        // collapsed containers are not painted here
      }
      else
      {
        if (dim == null)
        {
          mob.paint(g);
        }
        else
        {
          Rectangle bounds = new Rectangle( mob.positionX, mob.positionY, dim.width, dim.height);

          // Only the part inside the requested window is painted; a nested container gets it in
          // its own coordinates, so visible x 30 with a child at x 20 becomes x 10.
          Rectangle visible = bounds.intersection(window);

          if (!visible.isEmpty())
          {
            if (mob instanceof MenuContainer)
            {
              ( (MenuContainer)mob).paintClipped(g,visible.x-mob.positionX,visible.y-mob.positionY,visible.width,visible.height);
            }
            else
            {
              Shape orig = g.getClip();
              g.setClip(visible);
              mob.paint(g);
              g.setClip(orig);
            }
          }
        }
      }
    }

    g.translate( -positionX, -positionY );
  }

}
