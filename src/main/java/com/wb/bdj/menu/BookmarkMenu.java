/*
 * Manages a menu of user bookmarks: each bookmark becomes a container holding a thumbnail button
 * and a delete button, kept in chapterButtons in insertion order. Entries arrive from three paths:
 * addBookmark, loadBookmarks reading the bookmark file in binding-unit storage, or the shared
 * bookmark store through the listener callbacks. Each path builds the entry with
 * createBookmarkItem and then calls relinkNavigation to rewire focus links between entries and the
 * page button. addBookmark also checks storage space, paints the new entry and a timed alert, and
 * saves the store. The clip rectangle is fixed once, from the configured slot positions, when the
 * first entry appears.
 */
package com.wb.bdj.menu;

import com.wb.bdj.model.BookmarkEntry;
import com.wb.bdj.model.BookmarkListener;
import com.wb.bdj.model.BookmarkStore;
import com.wb.bdj.controller.MainMovieState;
import com.wb.bdj.controller.MenuSession;
import com.wb.bdj.util.DelimitedReader;
import com.wb.bdj.util.FontHelper;
import com.wb.bdj.util.Log;
import com.wb.bdj.util.TextUtil;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import org.bluray.storage.DataAreaInfo;
import org.bluray.storage.StorageManager;

public class BookmarkMenu extends MenuBase implements BookmarkListener {
	private final Properties config;
	/**
	 * One timer is shared by both alerts; each scheduled hide task runs on its thread three
	 * seconds after its alert is painted.
	 */
	final Timer timer;
	final Font font;
	final Color fontColor;
	private final NumericTextMenu bookmarkAddedAlert;
	private final MenuContainer bookmarkFullAlert;
	/**
	 * These are the neighbor slots used for previous and next links between entries. Both stay -1
	 * when the first two slots are neither stacked nor in a row, which turns those links off.
	 */
	int[] navIndices = new int[]{ -1, -1 };
	/**
	 * This is the focus target for the page button while there are no entries; it stays null when
	 * the config key is absent or blank.
	 */
	MenuButton defaultNav = null;

	/**
	 * Holds the pending hide task for whichever alert was painted last; it is replaced each time
	 * an alert is painted.
	 */
	private TimerTask hideTask = null;

	BookmarkMenu(String name, MenuContainer owner, Properties config, ButtonRegistry context) {
		super(name, owner, config, context);
		this.config = config;

		// Both alerts are optional; when an id is missing, the matching field stays null and that
		// alert is never shown.
		String id = config.getProperty(name + ".bookmarkAdded_alert_id");
		if (id != null) {
			bookmarkAddedAlert = new NumericTextMenu(this, id, config, context);
		} else {
			bookmarkAddedAlert = null;
		}

		id = config.getProperty(name + ".bookmarkFull_alert_id");
		if (id != null) {
			bookmarkFullAlert = new MenuContainer(id, null, config, context);
		} else {
			bookmarkFullAlert = null;
		}

		timer = new Timer();

		// Expects "r,g,b" decimal components, e.g. "255,200,0" gives Color(255,200,0); a missing
		// comma or a bad number is logged and leaves the color null.
		String fontColorStr = config.getProperty(name + ".fontColor");
		Color fontColor = null;
		if (fontColorStr != null) {
			int r = 0, g = 0, b = 0;
			try {
				int i = fontColorStr.indexOf(',');
				int i2 = fontColorStr.indexOf(',', i + 1);
				r = Integer.parseInt(fontColorStr.substring(0, i));
				g = Integer.parseInt(fontColorStr.substring(i + 1, i2));
				b = Integer.parseInt(fontColorStr.substring(i2 + 1));
				fontColor = new Color(r, g, b);
			} catch (Exception e) {
				Log.info(this, "ERROR: bad config line, error parsing: " + name + ".fontColor = " + fontColorStr);
			}
		}
		this.fontColor = fontColor;

		fontColorStr = config.getProperty(name + ".fontHeight");
		// Height 30 is used when the key is absent or cannot be parsed.
		int fontHeight = 30;
		if (fontColorStr != null) {
			try {
				fontHeight = Integer.parseInt(fontColorStr);
			} catch (Exception e) {
				Log.info(this, "ERROR: bad config line, error parsing: " + name + ".fontHeight = " + fontColorStr);
			}
		}
		this.font = FontHelper.fontForHeight(fontHeight);

		// Layout is read from the first two slots, and only when at least two slots exist. Equal
		// x means a vertical list, equal y a horizontal one.
		if (chapterPositions.length > 1) {
			// figure out horizontal or vertical layout
			if (chapterPositions[0].x == chapterPositions[1].x && chapterPositions[0].y != chapterPositions[1].y) {
				// vertical
				navIndices[0] = 1;
				navIndices[1] = 3;
			} else if (chapterPositions[0].y == chapterPositions[1].y && chapterPositions[0].x != chapterPositions[1].x) {
				// horizontal
				navIndices[0] = 2;
				navIndices[1] = 0;
			}
		}

		// The value "dismissParent" maps to the shared dismiss marker; any other non-blank value
		// is looked up as a menu object id.
		fontColorStr = config.getProperty(name + ".pageBtnNavWhenNoBookmark");
		if (fontColorStr != null && fontColorStr.trim().length() > 0) {
			if ("dismissParent".equals(fontColorStr)) {
				defaultNav = MenuButton.DISMISS_PARENT;
			} else {
				defaultNav = (MenuButton) context.getMenuObject(fontColorStr);
			}
		}

		// Only the first page button is wired; with no entries yet, its link in navDirection goes
		// to defaultNav.
		if (this.pageButtons.size() > 0) {
			MenuButton b = (MenuButton) pageButtons.get(0);
			if (chapterButtons.size() == 0) {
				// if no bookmarks push down to the default
				b.neighbors[navDirection] = defaultNav;
			}
		}

		// listen in on bookmark store!
		MainMovieState.bookmarkStore.addListener(this);
	}

	/**
	 * Rewires every link that depends on entry order, so it must run after any add or remove. The
	 * page button points in navDirection to the newest entry's thumbnail, or to defaultNav when
	 * the list is empty, and each thumbnail links back to it through the slot two positions from
	 * navDirection, modulo 4.
	 */
	public void relinkNavigation() {
		MenuButton pageButton = null;
		if (pageButtons.size() > 0) {
			pageButton = (MenuButton) pageButtons.get(0);
			if (chapterButtons.size() > 0) {
				pageButton.neighbors[navDirection] = chapterButtonAt(chapterButtons.size() - 1);
			} else {
				// if no bookmarks push down to the default
				pageButton.neighbors[navDirection] = defaultNav;
			}
		}
		if (chapterButtons.size() > 0) {
			for (int i = 0; i < this.chapterButtons.size(); i++) {
				// Both children of an entry get the same previous and next targets, which are
				// always the neighboring entries' thumbnails.
				MenuContainer item = (MenuContainer) chapterButtons.get(i);

				// Without a vertical or horizontal layout there are no previous/next links.
				if (navIndices[0] > -1) {
					int idx = i - 1;
					if (idx >= 0) {
						((MenuButton) item.children.get(0)).neighbors[navIndices[0]] = chapterButtonAt(idx);
						((MenuButton) item.children.get(1)).neighbors[navIndices[0]] = chapterButtonAt(idx);
					} else if (idx < 0 && chapterButtons.size() > chaptersPerPage) {
						idx = chapterButtons.size() - 1;
						((MenuButton) item.children.get(0)).neighbors[navIndices[0]] = chapterButtonAt(idx);
						((MenuButton) item.children.get(1)).neighbors[navIndices[0]] = chapterButtonAt(idx);
					} else {
						((MenuButton) item.children.get(0)).neighbors[navIndices[0]] = null;
						((MenuButton) item.children.get(1)).neighbors[navIndices[0]] = null;
					}

					idx = i + 1;
					if (idx < chapterButtons.size()) {
						((MenuButton) item.children.get(0)).neighbors[navIndices[1]] = chapterButtonAt(idx);
						((MenuButton) item.children.get(1)).neighbors[navIndices[1]] = chapterButtonAt(idx);
					} else if (idx == chapterButtons.size() && chapterButtons.size() > this.chaptersPerPage) {
						idx = 0;
						((MenuButton) item.children.get(0)).neighbors[navIndices[1]] = chapterButtonAt(idx);
						((MenuButton) item.children.get(1)).neighbors[navIndices[1]] = chapterButtonAt(idx);
					} else {
						((MenuButton) item.children.get(0)).neighbors[navIndices[1]] = null;
						((MenuButton) item.children.get(1)).neighbors[navIndices[1]] = null;
					}
				}

				((MenuButton) item.children.get(0)).neighbors[(this.navDirection + 2) % 4] = pageButton;
			}
		}
	}

	/**
	 * Paints the storage-full alert straight onto the given graphics and schedules a hide task
	 * 3000 ms later. It does nothing when no full alert is configured.
	 */
	private void showFullAlert(Graphics2D g) {
		if (bookmarkFullAlert != null) {
			// cancel any existing hideTask
			if (hideTask != null) {
				// Cancelling keeps the old task from firing later, and calling run performs its
				// work at once instead of after the delay.
				hideTask.cancel();
				hideTask.run();
				hideTask = null;
			}

			g.setComposite(AlphaComposite.SrcOver);
			bookmarkFullAlert.setActive(true);
			MenuPainter.paintMenu(bookmarkFullAlert, g);

			hideTask = new FullAlertHideTask(this);
			timer.schedule(hideTask, 3000);
		}
	}

	/**
	 * Synchronized on the menu, so two calls cannot interleave the index lookup, the list append
	 * and the save.
	 */
	public synchronized void addBookmark(long videoTime, MenuActions a) {
		this.currentComponent = a.getComponent();
		Graphics2D g = (Graphics2D) this.currentComponent.getGraphics();

		DataAreaInfo storageDAI = StorageManager.getInstance().getBindingunitDataAreaInfo();
		Log.error(this, "buda free space: " + storageDAI.getFreeSpace());

		int bookmarkIdx = MainMovieState.bookmarkStore.getNextIndex();

		// At 99 entries the add is dropped without any alert; the graphics context is still
		// disposed on this path.
		if (chapterButtons.size() >= 99) {
			g.dispose();
			return;
		}

		// keep checking disk space while adding bookmarks
		if (!MenuSession.bindingUnitPath.equals("") && storageDAI.getFreeSpace() > 0) {
			String currentBM = MainMovieState.bookmarkStore.toString();
			String newBM = currentBM + videoTime + "_" + bookmarkIdx + '\n';
			if (storageDAI.getFreeSpace() < newBM.getBytes().length) {
				showFullAlert(g);
				g.dispose();
				return;
			}
		}

		// The entry is appended before the store is told, so relinkNavigation and the page math
		// below already see it.
		MenuContainer item = createBookmarkItem(videoTime, Integer.toString(bookmarkIdx));

		this.chapterButtons.add(item);
		MainMovieState.bookmarkStore.addBookmark(new BookmarkEntry(videoTime, bookmarkIdx), this);

		relinkNavigation();
		MenuButton focusItem = (MenuButton) item.children.get(0);
		int pos = this.chapterButtons.size() - 1;
		// This is the start index of the page holding the new entry. With 4 per page, the sixth
		// entry (pos 5) is on page 4, and it is positioned and painted only if page 4 is showing.
		int page = pos - pos % chaptersPerPage;
		if (page == chapterOffset) {
			// don't redraw focus info if not in view
			// paint the focus info
			Point p = chapterPositions[pos % chaptersPerPage];
			item.positionX = p.x;
			item.positionY = p.y;
			if (isActive()) {
				MenuPainter.paintItem((MenuButton) item.children.get(1), this.currentComponent);
			}
		}

		// Focus moves to the new thumbnail whenever the menu is active, even if its page is not
		// showing.
		if (isActive()) {
			a.focusItem(focusItem);
		}

		// Uses the same cancel-then-run handling as showFullAlert, so at most one hide task is
		// pending; the alert is given the time code and index of the new entry.
		if (bookmarkAddedAlert != null) {
			// cancel any existing hideTask
			if (hideTask != null) {
				hideTask.cancel();
				hideTask.run();
				hideTask = null;
			}

			g.setComposite(AlphaComposite.SrcOver);
			bookmarkAddedAlert.timeCode = videoTime;
			bookmarkAddedAlert.frameNumber = bookmarkIdx;
			bookmarkAddedAlert.setActive(true);
			MenuPainter.paintMenu(bookmarkAddedAlert, g);

			hideTask = new AddedAlertHideTask(this);
			timer.schedule(hideTask, 3000);
		}
		// The graphics context is disposed before the clip rectangle is set and the store is
		// saved, since neither of those steps draws.
		g.dispose();
		// set menu clip rect when first bookmark is added
		// avoid menu resize based on bookmark position
		if (clipRect == null) {
			// The clip spans from the first slot to the last slot plus one entry's size. Slots at
			// (100,50) and (100,350) with 200x120 entries give width 200 and height 420, placed at
			// origin plus (100,50).
			Dimension size = ((MenuObject) chapterButtons.get(0)).getPreferredSize();
			clipRect = new Rectangle(originX + chapterPositions[0].x, originY + chapterPositions[0].y, chapterPositions[chapterPositions.length - 1].x - chapterPositions[0].x + size.width, chapterPositions[chapterPositions.length - 1].y - chapterPositions[0].y + size.height);
		}
		// The store is persisted after every add that gets this far; the early-return paths skip
		// the save.
		MainMovieState.bookmarkStore.save();
	}

	/**
	 * Queues the entry's removal on the painter instead of removing it here, then moves focus.
	 * Focus goes to the entry at offset, clamped to the last index (offset 7 with 7 entries gives
	 * 6), or to the page button when chapterButtons is empty.
	 */
	public void selectBookmark(int offset, MenuActions a) {
		MenuPainter.schedule(new RemoveItemTask(this, offset));

		MenuButton focusTarget = null;
		int newOffset = offset;
		if (chapterButtons.size() > 0) {
			newOffset = newOffset >= chapterButtons.size() ? chapterButtons.size() - 1 : newOffset;
			focusTarget = chapterButtonAt(newOffset);
		} else if (pageButtons.size() > 0) {
			focusTarget = (MenuButton) pageButtons.get(0);
		}
		if (focusTarget != null) {
			a.focusItem(focusTarget);
			// The clip area is repainted only when the focus target lies on the page currently
			// shown.
			if (newOffset - newOffset % chaptersPerPage == chapterOffset) {
				a.repaintArea(clipRect);
			}
		}
	}

	/**
	 * Draws the time as h:mm:ss, centered in the w by h box; 1 h 5 min 9 s gives "1:05:09". It
	 * then draws the name top-aligned 10 pixels lower, and undoes the translations in reverse so
	 * the caller's transform is left as it was.
	 */
	private void drawBookmark(int x, int y, int w, int h, Graphics2D g, long time, String name) {
		// Without a font, the current font and color of g are kept.
		if (font != null) {
			g.setFont(font);
			g.setColor(fontColor);
		}
		g.translate(x, y);
		int[] hms = TextUtil.toHoursMinutesSeconds(time);
		FontHelper.drawAligned(g, hms[0] + ":" + (hms[1] < 10 ? "0" : "") + hms[1] + ":" + (hms[2] < 10 ? "0" : "") + hms[2], new Rectangle(0, 0, w, h), FontHelper.ALIGN_HCENTER | FontHelper.ALIGN_VCENTER);
		g.translate(0, 10);
		FontHelper.drawAligned(g, name, new Rectangle(0, 0, w, h), FontHelper.ALIGN_HCENTER | FontHelper.ALIGN_TOP);
		g.translate(0, -10);
		g.translate(-x, -y);
	}

	/**
	 * Builds a bookmark entry holding a thumbnail button and a delete button.
	 */
	private MenuContainer createBookmarkItem(long time, String bmDigitString) {
		// The keys embed both time and index, so each entry's buttons get distinct names and
		// config keys even when two bookmarks share a time.
		MenuContainer item = new UnionSizeMenu(this, "bmTemplate_" + time + "_" + bmDigitString, this, new Properties(), context);

		TextDrawItem bookmarkItem;

		String ref = "_bmId_" + time + "_" + bmDigitString;
		String delRef = "_delId_" + time + "_" + bmDigitString;

		Properties thumbnailConfig = new Properties();
		thumbnailConfig.setProperty(ref + ".name", "_bmId_" + time + "_" + bmDigitString);
		thumbnailConfig.setProperty(ref + ".image", config.getProperty(this.configKey + ".bookmark_thumbnail.image"));
		thumbnailConfig.setProperty(ref + ".sound", config.getProperty(this.configKey + ".bookmark_thumbnail.sound"));

		String thumbPosStr = config.getProperty(this.configKey + ".bookmark_thumbnail" + ".position");
		if (thumbPosStr != null && thumbPosStr.trim().length() > 0) {
			thumbnailConfig.setProperty(ref + ".position", thumbPosStr.trim());
		}

		String posStr = config.getProperty(this.configKey + ".bookmark_thumbnail" + ".class");
		if (posStr != null && posStr.trim().length() > 0) {
			// The bookmark time is appended to the configured class value, separated by a comma.
			thumbnailConfig.setProperty(ref + ".class", posStr.trim() + "," + time);
		}

		Properties deleteConfig = new Properties();
		deleteConfig.setProperty(delRef + ".name", "_delId_" + time + "_" + bmDigitString);
		deleteConfig.setProperty(delRef + ".image", config.getProperty(this.configKey + ".bookmark_delete.image"));
		deleteConfig.setProperty(delRef + ".sound", config.getProperty(this.configKey + ".bookmark_delete.sound"));
		posStr = config.getProperty(this.configKey + ".bookmark_delete" + ".position");
		if (posStr != null && posStr.trim().length() > 0) {
			deleteConfig.setProperty(delRef + ".position", posStr.trim());
		}

		// The thumbnail gets a BookmarkThumbnailHelper only if construction left its helper null.
		bookmarkItem = new TextDrawItem(this, ref, item, thumbnailConfig, context, time, bmDigitString);
		if (bookmarkItem.helper == null) {
			bookmarkItem.helper = new BookmarkThumbnailHelper(time);
		}

		MenuButton b = new MenuButton(delRef, item, deleteConfig, context);
		b.helper = new BookmarkDeleteHelper();

		// default layout unless both positions are configured
		if (thumbPosStr == null || thumbPosStr.trim().length() <= 0 || posStr == null || posStr.trim().length() <= 0) {
			bookmarkItem.positionX = 0;
			bookmarkItem.positionY = 0;

			Dimension s1 = bookmarkItem.getPreferredSize();
			Dimension s2 = b.getPreferredSize();

			// With the thumbnail at x 0, this is half the width difference: widths 200 and 60 give
			// 70. A delete button wider than the thumbnail is clamped to 0.
			b.positionX = bookmarkItem.positionX + (s1.width - s2.width) >> 1;
			if (b.positionX < 0) {
				b.positionX = 0;
			}
			b.positionY = s1.height;
		}

		// A comma list fills neighbor slots in order, up to the array length, and "bookmarkDelete"
		// means this entry's delete button. Without a list, only slot 3 is set, to the delete
		// button.
		posStr = config.getProperty(this.configKey + ".bookmark_thumbnail" + ".nav");
		if (posStr != null && posStr.trim().length() > 0) {
			DelimitedReader dr = new DelimitedReader(posStr, ",");
			for (int i = 0; i < bookmarkItem.neighbors.length && dr.hasMore(); i++) {
				String next = dr.next();
				if ("dismissParent".equals(next)) {
					bookmarkItem.neighbors[i] = MenuButton.DISMISS_PARENT;
				} else if ("bookmarkDelete".equals(next)) {
					bookmarkItem.neighbors[i] = b;
				} else {
					bookmarkItem.neighbors[i] = (MenuButton) context.getMenuObject(next);
				}
			}
		} else {
			bookmarkItem.neighbors[3] = b;
		}
		// Mirrors the thumbnail rule, with "bookmarkThumbnail" as the keyword. The default links
		// slot 1 to the thumbnail and slot 3 to dismiss-parent, and clears slots 0 and 2.
		posStr = config.getProperty(this.configKey + ".bookmark_delete" + ".nav");
		if (posStr != null && posStr.trim().length() > 0) {
			DelimitedReader dr = new DelimitedReader(posStr, ",");
			for (int i = 0; i < b.neighbors.length && dr.hasMore(); i++) {
				String next = dr.next();
				if ("dismissParent".equals(next)) {
					b.neighbors[i] = MenuButton.DISMISS_PARENT;
				} else if ("bookmarkThumbnail".equals(next)) {
					b.neighbors[i] = bookmarkItem;
				} else {
					b.neighbors[i] = (MenuButton) context.getMenuObject(next);
				}
			}
		} else {
			b.neighbors[1] = bookmarkItem;
			b.neighbors[3] = MenuButton.DISMISS_PARENT;
			b.neighbors[2] = null;
			b.neighbors[0] = null;
		}

		// Child order matters: index 0 is the thumbnail and index 1 the delete button, and
		// relinkNavigation, chapterButtonAt and addBookmark rely on that order.
		item.children.add(bookmarkItem);
		item.children.add(b);
		item.setActive(true);

		return item;
	}

	/**
	 * Scans entries in order and returns the index of the first one holding comp as either child,
	 * or -1 when none does.
	 */
	int indexOfButton(MenuButton comp) {
		int pos = -1;
		for (int i = 0; i < this.chapterButtons.size(); i++) {
			if (((MenuContainer) chapterButtons.get(i)).children.indexOf(comp) != -1) {
				pos = i;
				break;
			}
		}
		return pos;
	}

	/**
	 * Returns the thumbnail of entry pos, or null when pos is past the end or the entry lacks the
	 * expected shape.
	 */
	MenuButton chapterButtonAt(int pos) {
		MenuButton b = null;
		if (pos < chapterButtons.size() && chapterButtons.get(pos) instanceof MenuContainer && ((MenuContainer) chapterButtons.get(pos)).children.get(0) instanceof MenuButton) {
			b = (MenuButton) ((MenuContainer) chapterButtons.get(pos)).children.get(0);
		}
		return b;
	}

	/**
	 * Prefers the page button, then the newest entry, else returns null.
	 */
	public MenuButton findFocusableItem() {

		if (pageButtons.size() > 0) {
			return (MenuButton) pageButtons.get(0);
		}
		if (chapterButtons.size() > 0) {
			return chapterButtonAt(chapterButtons.size() - 1);
		}
		return (MenuButton) null;
	}

	void activate(Component sourceComponent, boolean active) {
		if (active && this.chapterButtons.size() > 0) {
			// Activation jumps to the last page: 9 entries with 4 per page give (8 / 4) * 4 = 8.
			chapterOffset = (chapterButtons.size() - 1) / this.chaptersPerPage * this.chaptersPerPage;
			highlightChapter(chapterOffset);
		}
		super.activate(sourceComponent, active);
	}

	/**
	 * Rebuilds the list from the bookmark file, with one "time_index" line per entry. It returns
	 * early, keeping the current list, when no binding-unit path is set or total space is not
	 * positive.
	 */
	public void loadBookmarks() {

		Log.error("", "Loading bmData");

		DataAreaInfo storageDAI = StorageManager.getInstance().getBindingunitDataAreaInfo();
		if ("".equals(MenuSession.bindingUnitPath) || storageDAI.getTotalSpace() <= 0) {
			return;
		}

		File bmFile = new File(MenuSession.bindingUnitPath, BookmarkStore.BOOKMARK_FILE);

		// The list is cleared only after the storage check, so an early return leaves the existing
		// entries in place.
		chapterButtons.clear();
		try {
			InputStreamReader dr = new FileReader(bmFile);

			BufferedReader br = new BufferedReader(dr);

			for (String line; (line = br.readLine()) != null; ) {
				if (line.length() > 0) {
					DelimitedReader tok = new DelimitedReader(line, "_");
					try {
						long time = Long.parseLong(tok.next().trim());
						int idx = Integer.parseInt(tok.next().trim());
						// Lines with a non-positive time or index are skipped, and no entries are
						// added beyond 99.
						if (idx > 0 && time > 0 && chapterButtons.size() < 99) {
							MenuContainer cont = createBookmarkItem(time, Integer.toString(idx));
							chapterButtons.add(cont);
							MainMovieState.bookmarkStore.addBookmark(new BookmarkEntry(time, idx), this);
						}
					} catch (Exception e) {
						// On a malformed line, the list is emptied and both readers are closed;
						// the next readLine on the closed reader then throws, and the outer catch
						// logs it.
						Log.error(this, "ERROR in parsing order and time fields of boomark list");
						Log.logException(this, e);
						// stop trying and clear the bookmark list
						chapterButtons.clear();
						dr.close();
						br.close();
					}
				}
			}
			br.close();
			dr.close();
		} catch (FileNotFoundException fnfe) {
			// A missing file is logged as having no bookmarks, and the list stays empty.
			Log.error(this, "No bookmarks to load");
		} catch (Exception e) {
			Log.error(this, "Failed to load bookmarks from persistent storage");
			Log.error(this, e.toString());
		}

		// Navigation and the clip rectangle are set up once, after all lines are read, not once
		// per line.
		if (this.chapterButtons.size() > 0) {
			relinkNavigation();
			if (clipRect == null) {
				Dimension size = ((MenuObject) chapterButtons.get(0)).getPreferredSize();
				clipRect = new Rectangle(originX + chapterPositions[0].x, originY + chapterPositions[0].y, chapterPositions[chapterPositions.length - 1].x - chapterPositions[0].x + size.width, chapterPositions[chapterPositions.length - 1].y - chapterPositions[0].y + size.height);
			}
			Log.error(this, "Loaded " + chapterButtons.size() + " bookmarks.");
		} else {
			Log.error(this, "No bookmarks to load");
		}
	}

	/**
	 * Points the page button at the last entry of the page starting at bookmarkOffset, clamped to
	 * the final entry. Offset 4 with 4 per page and 6 entries gives min(7, 5) = 5.
	 */
	void highlightChapter(int bookmarkOffset) {
		int pos, startChapter = bookmarkOffset;
		MenuButton prevButton;

		if (pageButtons.size() > 0) {

			prevButton = (MenuButton) pageButtons.get(0);
			if (chapterButtons.size() > 0) {
				pos = startChapter + chaptersPerPage - 1;
				pos = pos < chapterButtons.size() - 1 ? pos : chapterButtons.size() - 1;
				prevButton.neighbors[navDirection] = chapterButtonAt(pos);
			} else {
				// push down to the default
				prevButton.neighbors[navDirection] = defaultNav;
			}
		}
	}

	/**
	 * When the selected entry lies on a page other than chapterOffset, the page button is
	 * repainted before the base handling runs.
	 */
	public boolean onSelect(MenuButton comp, Component target) {
		int chapIdx = this.indexOfButton(comp);
		if (pageButtons.size() > 0 && chapIdx >= 0) {
			int startIdx = chapIdx - chapIdx % chaptersPerPage;
			if (startIdx != this.chapterOffset) {
				MenuPainter.paintItem((MenuButton) pageButtons.get(0), target);
			}
		}
		return super.onSelect(comp, target);
	}

	// ////////////////////////////////////////
	// BOOKMARK LISTENER METHODS
	// ////////////////////////////////////////
	public void onBookmarkAdded(BookmarkEntry bookmarkEntry) {
		// called when a bookmark is added
		MenuContainer item = createBookmarkItem(bookmarkEntry.getTime(), Integer.toString(bookmarkEntry.getOffset()));

		// Builds and appends an entry for a bookmark added through the store; unlike addBookmark,
		// this path neither paints, alerts nor saves.
		this.chapterButtons.add(item);

		relinkNavigation();
		if (clipRect == null) {
			Dimension size = ((MenuObject) chapterButtons.get(0)).getPreferredSize();
			clipRect = new Rectangle(originX + chapterPositions[0].x, originY + chapterPositions[0].y, chapterPositions[chapterPositions.length - 1].x - chapterPositions[0].x + size.width, chapterPositions[chapterPositions.length - 1].y - chapterPositions[0].y + size.height);
		}
	}

	public void onBookmarkRemoved(int bookmarkIndex) {
		// called when a bookmark is removed
		if (chapterButtons.size() > bookmarkIndex) {
			// An index past the end is ignored. After a removal, the remaining entries are
			// relinked and moved back into the slot positions.
			chapterButtons.remove(bookmarkIndex);

			relinkNavigation();
			applyChapterPositions();
		}
	}

	/**
	 * These static accessors let other code in this package reach the menu's private drawing
	 * method and alerts.
	 */
	static void drawBookmarkFor(BookmarkMenu menu, int x, int y, int w, int h, Graphics2D g, long time, String name) {
		menu.drawBookmark(x, y, w, h, g, time, name);
	}

	static MenuContainer getFullAlertOf(BookmarkMenu menu) {
		return menu.bookmarkFullAlert;
	}

	static NumericTextMenu getAddedAlertOf(BookmarkMenu menu) {
		return menu.bookmarkAddedAlert;
	}
}
