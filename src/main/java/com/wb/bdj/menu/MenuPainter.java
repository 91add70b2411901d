package com.wb.bdj.menu;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Collections;
import java.util.List;

import com.wb.bdj.controller.MenuSession;
import com.wb.bdj.util.ImageSlice;
import com.wb.bdj.util.Log;

/**
 * Static helpers that paint menu objects, or schedule menu painting and animation tasks.
 */
public class MenuPainter
{
  static final int DEFAULT_DELAY = 24;

  /**
   * Schedules a slide animation of the given menu container.  Animation speed is
   * forced to zero when the benchmark level is zero.
   *
   * @param destination the menu container to show
   * @param component the active root component
   * @param direction animation direction
   * @param speed animation speed
   * @param keepOrigin
   */
  static void paintMenu(MenuContainer destination, Component component, int direction, int speed, boolean keepOrigin)
  {
    if ( MenuSession.benchmarkLevel == 0)
    {
      speed = 0;
    }
    Graphics2D graphics = (Graphics2D)component.getGraphics();

    QueuedAnimationTask.schedule(new SlideAnimation(graphics, destination, direction, speed, keepOrigin));
  }

  /**
   * Schedules an animation moving sprites from their origin points to their destination points.
   *
   * @param component
   * @param origin
   * @param destination
   * @param timeToMigrate
   */
  static void animateSprites(MenuObject[] chunks, Component component, Point[] origin, Point[] destination, int timeToMigrate, Rectangle clipRegion)
  {
    if (chunks == null || chunks.length == 0) return;

    // Every chunk is taken to share the first chunk's parent, which supplies the origin and layer
    // for the slide.
    MenuContainer holder = chunks[0].getParent();

    int steps = timeToMigrate;

    if ( MenuSession.benchmarkLevel == 0)
    {
      steps = 0;
    }

    // The same array serves as the task queue and as the sprites; origin and destination fill
    // SpriteSlide's start and target parameters, which come in reverse order.
    QueuedAnimationTask.schedule(new SpriteSlide(chunks, steps, chunks, destination, origin, component, holder, clipRegion));
  }


  /**
   * Schedules the selection animation of a button.
   *
   * @param button bears the animation state data
   * @param comp active root Component
   */
  public static void animateSelect(MenuButton button, Component comp)
  {
    if (button == null) { return; }
    schedule(new AnimationPaintTask(button, comp));
  }

  /**
   * Schedules a repaint of the given button.
   *
   * @param item the button to repaint
   * @param comp active root component
   */
  public static void paintItem(MenuButton item, Component comp)
  {
    if (item == null) { return; }
    schedule( new ButtonRepaintTask(item, comp) );
  }

  public static void schedule(Runnable task)
  {
    QueuedAnimationTask.runSerialized(task);
  }


  public static AnimationTask createAnimator(MenuContainer[] animated, Component comp, String[] pngKeys, int delay)
  {
    // Without keys nothing is scheduled and null is returned.
    if (pngKeys == null || pngKeys.length == 0 ) return null;

    ImageSlice[] images = new ImageSlice[pngKeys.length];

    for (int i=0; i<pngKeys.length; ++i)
    {
      ImageSlice ref = MenuSession.imageCache.getRegion(pngKeys[i]);
      if (ref == null)
      {
        
        // A missing image gets an empty placeholder slice, so the frame array has no nulls and
        // stays index-aligned with pngKeys.
        ref = new ImageSlice(null, 0, 0, 0, 0);
        Log.error("", "***Animator: no such image id "+pngKeys[i]+" in pipElements.txt");
      }
      images[i] = ref;
    }

    // At benchmark level zero the frames run with no delay.
    if (MenuSession.benchmarkLevel == 0) { delay = 0; }

    FrameAnimator frames = new FrameAnimator((Graphics2D)comp.getGraphics(), animated, delay, images);


    // Only the first container gets the ticker, so animated must not be empty.
    animated[0].helper = frames.ticker;

    AnimationTask.schedule(frames);

    return frames;
  }


	/**
	 * Painting loops draw entries in list order, so later entries land on top. Each loop holds
	 * this list's lock for the whole pass, because a synchronized list guards single calls only,
	 * not iteration.
	 */
	private static final List activeMenus = Collections
			.synchronizedList(new SortedItemList());

	/**
	 * Touching edges count as overlap because both tests are inclusive. With ax=0 and w=10, a b
	 * starting at bx=10 still overlaps. i and j are added to bx and by as b's extent.
	 */
	static boolean overlaps(int ax, int ay, int w, int h, int bx, int by, int i,
			int j){
		return (ax <= bx+i && ax+w >= bx &&
				ay <= by+j && ay+h >= by);
	}
											
	/**
	 * Paints the item into the given graphics object. Takes absolute placement
	 * of items into account when painting.
	 * 
	 * @param item
	 *            the MenuButton to paint
	 * @param g
	 *            the Graphics2D object to paint it into
	 */
	static void paintItem(MenuButton item, Graphics2D g) {
		// The item's position is relative to its parent, so every rectangle here adds the parent's
		// absolute location.
		MenuContainer parent = item.getParent();
		Point ap = parent.getAbsoluteLocation();
		Dimension dimension = item.getPreferredSize();

		// Paint over the item first to clear its background
		g.setComposite(AlphaComposite.Clear);
		g.fillRect(ap.x + item.positionX, ap.y + item.positionY, dimension.width,
				dimension.height);
		g.setComposite(AlphaComposite.SrcOver);

		// Paint everything below this item
		paintRegionBelow(ap.x + item.positionX, ap.y + item.positionY, dimension.width,
				dimension.height, g, parent.getLayer());

		// The order is: clear, lower layers, parent background, item, higher layers. Painting the
		// lower layers after the item would cover it.
		parent.paintOffset(g, item.positionX, item.positionY, dimension);
		// item.paint works in parent coordinates, so the translation is undone straight after to
		// leave g as it was.
		g.translate(ap.x, ap.y);
		item.paint(g);
		g.translate(-ap.x, -ap.y);

		// Paint everything above this item's layer that overlaps with this
		// object
		paintRegionAtOrAbove(ap.x + item.positionX, ap.y + item.positionY, dimension.width,
				dimension.height, g, parent.getLayer() + 1);
	}

	/**
	 * Paints the menu into the graphics object, taking into account previous
	 * menu painting.
	 */
	public static void paintMenu(MenuContainer menu, Graphics2D g) {
		Dimension dimension = menu.getPreferredSize();
		Rectangle clearArea;
		if (menu.isActive()) {
			// The check keeps the list free of duplicates, so each menu is painted once per pass.
			if (!activeMenus.contains(menu))
				activeMenus.add(menu);
			clearArea = new Rectangle(menu.originX, menu.originY, dimension.width,
					dimension.height);
			Rectangle menuArea = new Rectangle(menu.positionX, menu.positionY,
					dimension.width, dimension.height);
			// An active menu clears only where its origin and current rectangles overlap. Origin
			// (0,0) and position (0,20) at 100x50 give (0,20,100,30). An inactive menu clears its
			// whole origin rectangle.
			clearArea = clearArea.intersection(menuArea);
		} else {
			activeMenus.remove(menu);
			clearArea = new Rectangle(menu.originX, menu.originY, dimension.width,
					dimension.height);
		}
		// Clear erases to transparent. SrcOver must be restored afterwards, or every later draw
		// would erase too. An empty intersection has a non-positive width or height, so nothing is
		// cleared.
		g.setComposite(AlphaComposite.Clear);
		g.fillRect((int) clearArea.getX(), (int) clearArea.getY(),
				(int) clearArea.getWidth(), (int) clearArea.getHeight());
		g.setComposite(AlphaComposite.SrcOver);

		synchronized (activeMenus) {
			for (int i = 0; i < activeMenus.size(); i++) {
				MenuContainer otherMenu = (MenuContainer) activeMenus.get(i);
				// The menu itself is always painted in full. Other menus are repainted only inside
				// the cleared area.
				if (otherMenu == menu) {
					otherMenu.paint(g);
				} else {
					Dimension otherDimension = otherMenu.getPreferredSize();
					Rectangle otherMenuArea = new Rectangle(otherMenu.positionX,
							otherMenu.positionY, otherDimension.width, otherDimension.height);
					Rectangle intersection = otherMenuArea
							.intersection(clearArea);
					if (!intersection.isEmpty()) {
						// paintClipped takes coordinates relative to the other menu. A menu at
						// (50,40) with an intersection at (60,40) receives (10,0).
						otherMenu.paintClipped(g, (int) (intersection.getX() -
						 otherMenu.positionX),
						 (int) (intersection.getY() -
							 otherMenu.positionY),
						 (int) intersection.getWidth(),
						 (int) intersection.getHeight());
					}
				}
			}
		}
	}

	/**
	 * Same as <code>paintMenu</code>, but skips hidden menus.
	 */
	public static void paintVisibleMenu(MenuContainer menu, Graphics2D g) {
		Dimension dimension = menu.getPreferredSize();
		Rectangle clearArea;
		if (menu.isActive()) {
			if (!activeMenus.contains(menu))
				activeMenus.add(menu);
			clearArea = new Rectangle(menu.originX, menu.originY, dimension.width,
					dimension.height);
			Rectangle menuArea = new Rectangle(menu.positionX, menu.positionY,
					dimension.width, dimension.height);
			clearArea = clearArea.intersection(menuArea);
		} else {
			activeMenus.remove(menu);
			clearArea = new Rectangle(menu.originX, menu.originY, dimension.width,
					dimension.height);
		}
		g.setComposite(AlphaComposite.Clear);
		g.fillRect((int) clearArea.getX(), (int) clearArea.getY(),
				(int) clearArea.getWidth(), (int) clearArea.getHeight());
		g.setComposite(AlphaComposite.SrcOver);

		synchronized (activeMenus) {
			for (int i = 0; i < activeMenus.size(); i++) {
				MenuContainer otherMenu = (MenuContainer) activeMenus.get(i);
				// The menu passed in is painted even when hidden. Only the other menus are skipped
				// while hidden.
				if (otherMenu == menu) {
					otherMenu.paint(g);
				} else if (!otherMenu.isHidden()) {
					Dimension otherDimension = otherMenu.getPreferredSize();
					Rectangle otherMenuArea = new Rectangle(otherMenu.positionX,
							otherMenu.positionY, otherDimension.width, otherDimension.height);
					Rectangle intersection = otherMenuArea
							.intersection(clearArea);

					if (!intersection.isEmpty()) {
						otherMenu.paintClipped(g, (int) (intersection.getX() -
						 otherMenu.positionX),
						 (int) (intersection.getY() -
							 otherMenu.positionY),
						 (int) intersection.getWidth(),
						 (int) intersection.getHeight());
					}
				}
			}
		}
	}

	/**
	 * Same as <code>paintMenu</code>, but only paints contained menu objects,
	 * rather than repainting intersecting areas.
	 */
	public static void paintContainedMenu(MenuContainer menu, Graphics2D g) {
		Dimension dimension = menu.getPreferredSize();
		Rectangle clearArea;
		if (menu.isActive()) {
			if (!activeMenus.contains(menu))
				activeMenus.add(menu);
			clearArea = new Rectangle(menu.originX, menu.originY, dimension.width,
					dimension.height);
			Rectangle menuArea = new Rectangle(menu.positionX, menu.positionY,
					dimension.width, dimension.height);
			clearArea = clearArea.intersection(menuArea);
		} else {
			activeMenus.remove(menu);
			clearArea = new Rectangle(menu.originX, menu.originY, dimension.width,
					dimension.height);
		}
		g.setComposite(AlphaComposite.Clear);
		g.fillRect((int) clearArea.getX(), (int) clearArea.getY(),
				(int) clearArea.getWidth(), (int) clearArea.getHeight());
		g.setComposite(AlphaComposite.SrcOver);

		synchronized (activeMenus) {
			for (int i = 0; i < activeMenus.size(); i++) {
				MenuContainer otherMenu = (MenuContainer) activeMenus.get(i);
				if (otherMenu == menu) {
					otherMenu.paint(g);
				} else {
					Dimension otherDimension = otherMenu.getPreferredSize();
					Rectangle otherMenuArea = new Rectangle(otherMenu.positionX,
							otherMenu.positionY, otherDimension.width, otherDimension.height);
					// Only menus lying wholly inside the cleared area are repainted. Partly
					// overlapping ones are left as the clear leaves them.
					if (clearArea.contains(otherMenuArea))
						otherMenu.paint(g);
				}
			}
		}
	}

	/**
	 * Paints a clear rectangle and repaints absolutely positioned menu objects
	 * intersecting with that rectangle.
	 */
	public static void paintRegion(int x, int y, int w, int h, Graphics2D g) {
		Rectangle clearArea = new Rectangle(x, y, w, h);
		g.setComposite(AlphaComposite.Clear);
		g.fillRect(x, y, w, h);
		g.setComposite(AlphaComposite.SrcOver);

		// Unlike the other region methods, every active menu is repainted here whatever its layer.
		synchronized (activeMenus) {
			MenuContainer otherMenu;
			for (int i = 0; i < activeMenus.size(); i++) {
				otherMenu = (MenuContainer) activeMenus.get(i);
				Rectangle otherMenuArea = new Rectangle(otherMenu.getPreferredSize());
				otherMenuArea.translate(otherMenu.positionX, otherMenu.positionY);
				Rectangle intersection = otherMenuArea.intersection(clearArea);
				if (!intersection.isEmpty())
					otherMenu.paintClipped(g, (int) (intersection.getX() -
					 otherMenu.positionX),
					 (int) (intersection.getY() -
						 otherMenu.positionY),
					 (int) intersection.getWidth(),
					 (int) intersection.getHeight());
			}
		}
	}

	/**
	 * Paints menu items layered at the provided layer and items above the given
	 * area.
	 */
	static void paintRegionAtOrAbove(int x, int y, int w, int h, Graphics2D g, int layer) {
		Rectangle clearArea = new Rectangle(x, y, w, h);
		synchronized (activeMenus) {
			MenuContainer otherMenu;
			for (int i = 0; i < activeMenus.size(); i++) {
				otherMenu = (MenuContainer) activeMenus.get(i);
				// The test is inclusive, so callers that want strictly higher layers must pass
				// layer + 1.
				if (otherMenu.getLayer() >= layer) {
					Rectangle otherMenuArea = new Rectangle(otherMenu.getPreferredSize());
					otherMenuArea.translate(otherMenu.positionX, otherMenu.positionY);
					Rectangle intersection = otherMenuArea.intersection(clearArea);
					if (!intersection.isEmpty())
						otherMenu.paintClipped(g, (int) (intersection.getX() -
						 otherMenu.positionX),
						 (int) (intersection.getY() -
							 otherMenu.positionY),
						 (int) intersection.getWidth(),
						 (int) intersection.getHeight());
				}
			}
		}
	}

	private static void paintRegionBelow(int x, int y, int w, int h, Graphics2D g, int layer) {
		Rectangle clearArea = new Rectangle(x, y, w, h);
		synchronized (activeMenus) {
			MenuContainer otherMenu;
			for (int i = 0; i < activeMenus.size(); i++) {
				otherMenu = (MenuContainer) activeMenus.get(i);
				// The test is strict, so menus on the given layer are not painted here.
				if (otherMenu.getLayer() < layer) {
					Rectangle otherMenuArea = new Rectangle(otherMenu.getPreferredSize());
					otherMenuArea.translate(otherMenu.positionX, otherMenu.positionY);
					Rectangle intersection = otherMenuArea.intersection(clearArea);
					if (!intersection.isEmpty()) {
						otherMenu.paintClipped(g, (int) (intersection.getX() -
						 otherMenu.positionX),
						 (int) (intersection.getY() -
							 otherMenu.positionY),
						 (int) intersection.getWidth(),
						 (int) intersection.getHeight());
					}
				}
			}
		}
	}
}
