package com.wb.bdj.menu;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Properties;

import com.wb.bdj.controller.MenuSession;
import com.wb.bdj.controller.StateController;
import com.wb.bdj.util.Log;
import com.wb.bdj.util.TextUtil;

/**
 * Special features menu. It watches for the changes of focus among its buttons,
 * and manages the preview indicator for the focused button.
 */
public class SpecialFeaturesMenu extends MenuContainer
{
  private final DurationMenu extraButton;
  private final MenuButton firstButton;
  private boolean active2 = false;

  private ArrayList buttons = new ArrayList();

	public SpecialFeaturesMenu(String id, MenuContainer parent, Properties p, ButtonRegistry b)
	{
		super(id, parent, p, b);

    // Must run before firstButton is chosen, because the fallback below reads the collected list.
    collectButtons(this);

    String tmp = p.getProperty(id+".extraId");
    if (tmp != null)
    {
      // A registered object is reused and must be a DurationMenu, or the cast throws
      // ClassCastException.
      MenuObject obj = b.getMenuObject(tmp);
      if (obj != null)
        extraButton = (DurationMenu)obj;
      else
        extraButton = new DurationMenu(tmp, null, p, b);
    }
    else
    	extraButton = null;

    // Optional first button of the menu
    tmp = p.getProperty(id+".firstECButton");
    // If the configured id is not a registered MenuButton, firstButton stays null.
    // getDefaultButton then falls back to getFirstItem, not to the first collected button.
    if (tmp != null && tmp.length() > 0)
    {
      MenuObject obj = b.getMenuObject(tmp);
      if (obj != null && obj instanceof MenuButton)
        firstButton = (MenuButton)obj;
      else
        firstButton = null;
    }
    else if (buttons.size() > 0)
      firstButton = (MenuButton)buttons.get(0);
    else
    {
      Log.debug(this, "ERROR: no children buttons for Special Features menu: "+id);
      firstButton = null;
    }
	}

  /**
   * Depth-first, in child order. Nested containers are flattened, and a MenuButton is collected
   * without looking inside it.
   */
  private void collectButtons(MenuContainer mc)
  {
    MenuObject obj;
    for (int x=0; x<mc.children.size(); x++)
    {
      obj = (MenuObject)mc.children.get(x);

      if (obj instanceof MenuButton)
        buttons.add(obj);
      else if (obj instanceof MenuContainer)
        collectButtons((MenuContainer)obj);
    }
  }

	/**
	 * With a preview button present, this points it at the focused button's preview target and
	 * duration, clears both when there is no target, then schedules the indicator repaint.
	 */
	public boolean onSelect(MenuButton b, Component c)
	{
		ButtonHelper r = b.helper;

		if (extraButton != null)
		{
      if (r instanceof SpecialFeaturePreviewButtonHelper && ((SpecialFeaturePreviewButtonHelper)r).previewTarget != null)
      {
      	SpecialFeaturePreviewButtonHelper helper = (SpecialFeaturePreviewButtonHelper)r;
        extraButton.setSourceMenu(helper.previewTarget);

        // Set the duration text
        if (b.getVideoTime() > 0)
        {
        	int[] hms = TextUtil.toHoursMinutesSeconds(b.getVideoTime());
        	// Hours appear only when non-zero. E.g. parts 0, 5, 7 give "05:07"; parts 1, 2, 3 give
        	// "1:02:03".
        	String s = (hms[0] > 0 ? hms[0]+ ":" : "")+(hms[1] < 10 ? "0" : "")+hms[1]+
      						":"+(hms[2] < 10 ? "0" : "")+hms[2];

        	extraButton.setText(s);
        }
        else
        	extraButton.setText(null);
      }
      else
      {
      	extraButton.setSourceMenu(null);
      	extraButton.setText(null);
      }

      // Schedule the repaint of the preview indicator
  		MenuPainter.schedule(new IndicatorPaintTask(this, c));
		}

		return super.onSelect(b, c);
	}

  void activate(Component c, boolean active)
  {
    if(active && extraButton != null)
    {
  		MenuButton focusable = findFocusableItem();

  		if (focusable != null && focusable.helper instanceof SpecialFeaturePreviewButtonHelper &&
      		((SpecialFeaturePreviewButtonHelper)focusable.helper).previewTarget != null)
  			{
      		SpecialFeaturePreviewButtonHelper helper = (SpecialFeaturePreviewButtonHelper)focusable.helper;

          extraButton.setSourceMenu(helper.previewTarget);

          // Set the duration text
          if (focusable.getVideoTime() > 0)
          {
          	int[] hms = TextUtil.toHoursMinutesSeconds(focusable.getVideoTime());
          	String s = (hms[0] > 0 ? hms[0]+ ":" : "")+(hms[1] < 10 ? "0" : "")+hms[1]+
        						":"+(hms[2] < 10 ? "0" : "")+hms[2];

          	extraButton.setText(s);
          }
          else
          	extraButton.setText(null);
  			}
  		else
  		{
        extraButton.setSourceMenu(null);
        extraButton.setText(null);
  		}
    }

  	// This applies only to a preview button with no parent. Its refresh is scheduled before
  	// hiding, and the preview repaint after showing.
  	boolean flag = extraButton != null && extraButton.getParent() == null;
  	if ((flag) && (!active))
  		MenuPainter.schedule(new ExtraMenuRefreshTask(this, active, c));

		super.activate(c, active);

  	// Refresh the regions where the previews go.
  	if ((flag) && (active))
  		MenuPainter.schedule(new ExtraMenuRepaintTask(this, active, c));
	}

  /**
   * Returns the preview button of this menu.
   */
  public DurationMenu getExtraButton()
  {
    return extraButton;
  }

  public boolean isActive2()
  {
    return  active2;
  }

  public void setActive2(boolean value)
  {
    active2 = value;
  }

  public MenuButton findFocusableItem()
  {
    MenuButton previousMenuItem = MenuSession.previousMenu;

    // During main movie playback, focus always starts on the first item.
    if (StateController.getInstance().currentState == StateController.getInstance().mainMovieState)
      return getFirstItem();

    // Return the previously focused button if it belongs to this menu
    if (previousMenuItem != null )
    {
      // If we are returning from an extra or a child menu - return the first item
      if (!buttons.contains(previousMenuItem))
        return getFirstItem();

      return previousMenuItem;
    }
    return super.findFocusableItem();
  }


  /**
   * Returns the button after the given one, using the fallback target of the clip helper when set.
   */
  public MenuButton nextButton(MenuButton b)
  {
    MenuButton result = null;

    // first see if there is a fallback to use
    if (b.helper instanceof SpecialFeatureClipButtonHelper)
    {
      String fallback = ((SpecialFeatureClipButtonHelper)b.helper).secondaryTargetName;

      if (fallback != null && fallback.length() > 0)
      {
        MenuObject fb = StateController.getInstance().currentState.getMenu().getModel().getMenuObject(fallback);

        if (fb instanceof MenuButton)
          result = (MenuButton)fb;
      }
    }

    if (result == null)
    {
      // A button not in the list gives index -1 + 1 = 0, the first button. With no buttons the
      // result stays null.
      int curIdx = buttons.indexOf(b) + 1;

      // Wrap around to the first button of this menu.
      if (curIdx == buttons.size())
        curIdx = 0;

      if (curIdx < buttons.size())
        result = (MenuButton)buttons.get(curIdx);
    }
    return result;
  }


  /**
   * The first button on a menu can be different than the first one appearing in the list
   */

  public MenuButton getDefaultButton()
  {
    return firstButton != null ? firstButton : getFirstItem();
  }

  public void setActive(boolean b)
  {
    super.setActive(b);

    StateController sc = StateController.getInstance();

    // Save the previous menu when exiting to blank state
    if (!b && sc.currentState == sc.blankState)
      MenuSession.previousMenu = MenuSession.currentMenu;
  }

  public void enterSubMenu(MenuButton b, MenuActions a, MenuContainer m)
  {
    // do not allow menu navigation while hidden
    if (isHidden())
      return;

    a.hideCurrent();
    // An existing selection on the target menu is kept, so returning to it restores its earlier
    // focus.
    if (m.getSelectedItem() == null)
      m.setSelectedItem(b);
    a.enterGroup(m);
  }

  static DurationMenu getExtraButtonOf(SpecialFeaturesMenu sfm)
  {
    return sfm.extraButton;
  }
}
