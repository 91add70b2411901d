/*
 * Builds a menu tree node from properties keyed by its id: layer, children, sliding direction,
 * background flag and sub-level menus. Children are looked up in the ButtonRegistry or created
 * there, then painted in list order, with the graphics translated by this container's position and
 * collapsed sub-containers skipped. slide() switches the active flag, hands the animation to
 * MenuPainter and plays the show or hide sound. Hidden state and selection are answered by the
 * root, since isHidden and onSelect climb the parent chain.
 */
package com.wb.bdj.menu;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.ArrayList;
import java.util.Properties;

import com.wb.bdj.controller.MenuSession;
import com.wb.bdj.util.DelimitedReader;
import com.wb.bdj.util.ImageSlice;
import com.wb.bdj.util.Log;

/**
 * Class represents menu objects which contain other menu objects. Contained
 * objects are automatically painted.
 */
public class MenuContainer extends MenuObject {

	/**
	 * Direction codes: 0 right, 1 up, 2 left, 3 down, -1 no animation; the default is 1.
	 */
	private int slidingDir = 1;
	private boolean forceHidden = false;

	/**
	 * Holds MenuObjects in the order the children property lists them, which is also paint order.
	 */
	protected final ArrayList children = new ArrayList();

	/**
	 * Set once in the constructor, after children has been filled.
	 */
	private final MenuButton firstItem;

	private MenuButton selectedItem;

	private int zIndex;

	private boolean active = false;

	private boolean collapsed = false;

	private boolean hasSubBackground = false;

	/**
	 * Constructs a MenuContainer.
	 */
	public MenuContainer(String id, MenuContainer parent, Properties properties,
			ButtonRegistry buttonRegistry) {
		super(id, parent, properties, buttonRegistry);

		try {
			// A missing property reaches parseInt as null, which also throws
			// NumberFormatException, so it falls back to the parent's layer, or 0 at the root.
			zIndex = Integer.parseInt(properties.getProperty(id + ".zIndex"));
		} catch (NumberFormatException e) {
			zIndex = parent == null ? 0 : parent.zIndex;
		}

		String childrenString = properties.getProperty(id + ".children");
		if (children != null && childrenString != null &&
				childrenString.length() > 0) {
			DelimitedReader reader = new DelimitedReader(childrenString, ",");
			String childID;
			MenuObject child;
			while (reader.hasMore()) { // Get children from registry or create
										// them from the properties
				childID = reader.next().trim();
				// The registry is checked first so an id already built is reparented here instead
				// of being created a second time.
				child = buttonRegistry.getMenuObject(childID);
				if (child == null) {
					child = buttonRegistry.createMenuObject(childID, this,
							properties);
				} else {
					child.setParent(this);
				}
				// Ids that resolve to nothing are logged and skipped, so construction still
				// completes.
				if (child == null)
					Log.debug(this, "ERROR: no such child of id: " + childID);
				else
					children.add(child);
			}
		}

		String slidingDirString = properties.getProperty(id + ".slidingDir");
		// Matching ignores case and surrounding spaces; any unrecognised word gives -1, meaning no
		// animation.
		if (slidingDirString != null && slidingDirString.trim().length() > 0) {
			slidingDirString = slidingDirString.trim().toLowerCase();
			if ("up".equals(slidingDirString)) {
				slidingDir = 1;
			} else if ("down".equals(slidingDirString)) {
				slidingDir = 3;
			} else if ("left".equals(slidingDirString)) {
				slidingDir = 2;
			} else if ("right".equals(slidingDirString)) {
				slidingDir = 0;
			} else {
				slidingDir = -1;
			}
		}

		// Must follow the children loop, because findFirstItem walks children.
		firstItem = findFirstItem();
		// An absent property gives Boolean.valueOf(null), which is false.
		hasSubBackground = Boolean.valueOf(properties.getProperty(id + ".hasSubBackground"))
				.booleanValue();

		String sublevelString = properties.getProperty(id + ".subLevelMenu");
		if (sublevelString != null && (sublevelString = sublevelString.trim()).length() > 0) {

			DelimitedReader reader = new DelimitedReader(sublevelString, ",");
			while (reader.hasMore()) {
				// Sub-level menus get a null parent and are not added to children; the loop only
				// looks up or creates each id and logs failures.
				String subLevelID = reader.next().trim();
				MenuObject subLevelMenu = buttonRegistry.getMenuObject(subLevelID);
				if (subLevelMenu == null) {
					subLevelMenu = buttonRegistry.createMenuObject(subLevelID, null, properties);
				}
				if (subLevelMenu == null)
					Log.debug(this, "ERROR: no such MenuObject of id: " + subLevelID);
			}
		}
	}

	void setSelectedItem(MenuButton selectedItem) {
		this.selectedItem = selectedItem;
	}

	public MenuButton getSelectedItem() {
		return selectedItem;
	}

	public MenuButton getFirstItem() {
		return firstItem;
	}

	void setForceHidden(boolean forceHidden) {
		this.forceHidden = forceHidden;
	}

	boolean isCollapsed() {
		return collapsed;
	}

	void setCollapsed(boolean collapsed) {
		this.collapsed = collapsed;
	}

	/**
	 * Depth-first in list order. For children [container holding b1, button b2] it returns b1; it
	 * returns null when no button exists.
	 */
	private MenuButton findFirstItem() {
		Object o;
		MenuButton item;
		for (int i = 0; i < children.size(); i++) {
			o = children.get(i);
			if (o instanceof MenuButton) {
				return (MenuButton) o;
			} else if (o instanceof MenuContainer) {
				item = ((MenuContainer) o).getFirstItem();
				if (item != null)
					return item;
			}
		}
		return null;
	}

	/**
	 * Traverses down the menu tree looking for a MenuButton which has focus
	 */
	public MenuButton findFocusableItem() {
		Object o;
		MenuButton item;
		for (int i = 0; i < children.size(); i++) {
			o = children.get(i);
			if (o instanceof MenuButton) {
				item = (MenuButton) o;
				if (item.isFocused()) {
					return item;
				}
			} else if (o instanceof MenuContainer) {
				item = ((MenuContainer) o).findFocusableItem();
				if (item != null)
					return item;
			}
		}
		return null;
	}

	void setSlidingDir(int dir) {
		slidingDir = dir;
	}

	int getSlidingDir() {
		return slidingDir;
	}

	void slide(Component component,
			boolean intoView) {
		// A group sliding in is active from its first frame and told so once its animation is
		// queued, so repaints it schedules follow the animation. A group sliding out is told at
		// once.
		if (intoView) {
			setActive(true);
		} else {
			activate(component, false);
		}
		// -1 means the menu is shown without a sliding animation
		if (slidingDir == -1) {
			// With -1 the direction value is passed through with a duration of 0.
			MenuPainter.paintMenu(this, component, slidingDir, 0, intoView);
		} else {
			if (intoView) {
				MenuPainter.paintMenu(this, component, slidingDir, 800, intoView);
			} else {
				// Hiding reverses the direction: up (1) slides out as (1 + 2) % 4 = 3, down.
				MenuPainter.paintMenu(this, component, (slidingDir + 2) % 4,
						800, intoView);
			}
		}

		// Sound 0 plays on show and sound 1 on hide, only while the primary track state is active;
		// missing entries are skipped.
		if (MenuSession.primaryTrackState.isActive() && sounds.length > 0) {
			if (intoView && sounds[0] != null) {
				sounds[0].play();
			} else if (!intoView && sounds.length > 1 && sounds[1] != null) {
				sounds[1].play();
			}
		}
		if (intoView) {
			// Runs after paintMenu, so the group is told it is shown only once its animation is
			// queued.
			activate(component, true);
		}
	}

	/**
	 * Called when the group is shown or hidden.
	 */
	void activate(Component component, boolean active) {
		setActive(active);
	}

	/**
	 * Paints the ancestors first, adding this position to the offset, so their backgrounds lie
	 * beneath this one's.
	 */
	void paintOffset(Graphics2D g, int offsetX, int offsetY,
			Dimension dimension) {
		MenuContainer parent = getParent();
		if (parent != null)
			parent.paintOffset(g, positionX + offsetX, positionY + offsetY,
					dimension);
		ImageSlice[] icons = getImages();
		if (icons != null && icons.length > 0 && icons[0] != null) {
			if (icons[0] != null) {
				Point absPos = getAbsoluteLocation();
				icons[0].drawClipped(g, absPos.x + offsetX, absPos.y + offsetY,
						offsetX, offsetY, dimension.width, dimension.height);
				// Drawing with Src replaces pixels; switching to SrcOver makes later drawing blend
				// over this background.
				if (AlphaComposite.Src.equals(g.getComposite())) {
					g.setComposite(AlphaComposite.SrcOver);
				}
			}
		} else if (parent == null) { // paint over any background
			// A root without an image clears its area to transparent, then restores the caller's
			// composite.
			Composite tempComposite = g.getComposite();
			g.setComposite(AlphaComposite.Clear);
			Point absPos = getAbsoluteLocation();
			g.fillRect(absPos.x + offsetX, absPos.y + offsetY, dimension.width,
					dimension.height);
			g.setComposite(tempComposite);
		}
	}

	/**
	 * The background is scaled to size when size is set; children are drawn in local coordinates
	 * between the two translate calls.
	 */
	void paint(Graphics2D g) {
		MenuObject o;
		ImageSlice[] icons = getImages();
		if (icons != null && icons.length > 0 && icons[0] != null) {

			if (size == null) {
				icons[0].draw(g, positionX, positionY);
			} else {
				icons[0].draw(g, positionX, positionY, size.width,
						size.height, 0, 0, size.width, size.height);
			}
			if (AlphaComposite.Src.equals(g.getComposite())) {
				g.setComposite(AlphaComposite.SrcOver);
			}
		}
		g.translate(positionX, positionY);
		for (int i = 0; i < children.size(); i++) {
			o = (MenuObject) children.get(i);
			if (o instanceof MenuContainer &&
					((MenuContainer) o).isCollapsed())
				continue;
			o.paint(g);
		}
		g.translate(-positionX, -positionY);
	}

	/**
	 * x, y, w and h are in this container's own coordinates. With a width of 100, x 80 and w 40,
	 * the background is cut to 20 pixels wide.
	 */
	void paintClipped(Graphics2D g, int x, int y, int w, int h) {

		MenuObject o;
		ImageSlice[] icons = getImages();
		if (icons != null && icons.length > 0 && icons[0] != null) {
			Dimension dimension = getPreferredSize();
			int clippedW = w;
			int clippedH = h;
			if (x + w > dimension.width)
				clippedW = dimension.width - x;
			if (y + h > dimension.height)
				clippedH = dimension.height - y;
			if (clippedW > 0 && clippedH > 0) {
				icons[0].draw(g, positionX + x, positionY + y, clippedW, clippedH, x, y,
						clippedW, clippedH);
			}
			if (AlphaComposite.Src.equals(g.getComposite())) {
				g.setComposite(AlphaComposite.SrcOver);
			}
		}

		g.translate(positionX, positionY);
		Rectangle clip = new Rectangle(x, y, w, h);
		Rectangle objectArea;
		Shape oldClip;
		for (int i = 0; i < children.size(); i++) {
			o = (MenuObject) children.get(i);
			if (o instanceof MenuContainer &&
					((MenuContainer) o).isCollapsed()) {
				continue;
			}
			Dimension d = o.getPreferredSize();
			// A child with no preferred size is painted without clipping.
			if (d == null)
				o.paint(g);
			else {
				objectArea = new Rectangle(o.positionX, o.positionY, d.width,
						d.height);
				objectArea = objectArea.intersection(clip);
				if (!objectArea.isEmpty())
				{
					// Nested containers get the overlap converted into their own coordinates;
					// other children are painted under a temporary clip that is then restored.
					if (o instanceof MenuContainer) {
						((MenuContainer) o).paintClipped(g,
								(int) (objectArea.getX() - o.positionX),
								(int) (objectArea.getY() - o.positionY),
								(int) objectArea.getWidth(),
								(int) objectArea.getHeight());
					} else {
						oldClip = g.getClip();
						g.setClip(objectArea);
						o.paint(g);
						g.setClip(oldClip);
					}
				}
			}
		}
		g.translate(-positionX, -positionY);
	}

	/**
	 * Adds positions up the parent chain: root (10, 20) and child (5, 5) give (15, 25).
	 */
	Point getAbsoluteLocation() {
		MenuContainer parent = getParent();
		if (parent == null) {
			return new Point(positionX, positionY);
		} else {
			Point parentALoc = parent.getAbsoluteLocation();
			parentALoc.x += positionX;
			parentALoc.y += positionY;
			return parentALoc;
		}
	}

	/**
	 * Falls back from the explicit size to the first image's size, then to 0 by 0.
	 */
	public Dimension getPreferredSize() {
		if (size != null) {
			return size;
		} else {
			ImageSlice[] icons = getImages();
			if (icons != null && icons.length > 0 && icons[0] != null) {
				ImageSlice icon = icons[0];
				return new Dimension(icon.getWidth(), icon.getHeight());
			} else {
				return new Dimension(0, 0);
			}
		}
	}

	public void onHover(MenuButton button, Component c) {

	}

	/**
	 * Only the root's forceHidden counts; setForceHidden on a non-root node has no effect here.
	 */
	boolean isHidden() {
		MenuContainer parent = getParent();
		if (parent != null) {
			return parent.isHidden();
		} else {
			return forceHidden;
		}
	}

	/**
	 * Passed up to the root, whose own answer is false.
	 */
	public boolean onSelect(MenuButton button, Component c) {
		if (getParent() != null) {
			return getParent().onSelect(button, c);
		}
		return false;
	}

	public boolean isActive() {
		return active;
	}

	/**
	 * Propagates to nested containers that are not collapsed; collapsed ones keep their previous
	 * flag.
	 */
	public void setActive(boolean active) {
		this.active = active;
		for (int i = 0; i < children.size(); i++) {
			Object child = children.get(i);
			if (child instanceof MenuContainer &&
					!((MenuContainer) child).isCollapsed()) {
				((MenuContainer) child).setActive(active);

			}
		}
	}

	int getLayer() {
		return zIndex;
	}

	/**
	 * Returns the live list, so callers' changes alter painting and traversal.
	 */
	public ArrayList getChildren() {
		return children;
	}

	public void onStateChanged(boolean notificationType) {
	}

	public boolean hasSubBackground() {
		return hasSubBackground;
	}

	/**
	 * getLayer reads the same field.
	 */
	public void setZIndex(int zIndex) {
		this.zIndex = zIndex;
	}

	public int getZIndex() {
		return zIndex;
	}

}
