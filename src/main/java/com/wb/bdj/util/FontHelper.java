/*
 * Creates fonts through the DVB FontFactory and draws text aligned inside a rectangle. initSizes
 * measures the default font at sizes 11 to 40 once and fills two shared maps, pixel height to size
 * and size to font, which fontForHeight then reads. Before initSizes has filled them,
 * fontForHeight returns null.
 */
package com.wb.bdj.util;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

import org.dvb.ui.FontFactory;
import org.havi.ui.HSceneFactory;

public class FontHelper {
	private static final int MIN_FONT_SIZE = 11;
	private static final int MAX_FONT_SIZE = 40;
	/**
	 * Kept sorted by height so that fontForHeight can walk the heights in ascending order.
	 */
	private static TreeMap sizesByHeight = new TreeMap(); // <Integer, Integer>
	private static HashMap fontsBySize = new HashMap(); // <Integer, Font>
	
	private static String FONT_NAME = "Miramonte";
	
	/**
	 * The low two bits hold the horizontal choice and the bits under mask 0x3c hold the vertical
	 * one, so one of each can be ORed together.
	 */
	public static final int ALIGN_LEFT				= 0x01;
	public static final int ALIGN_HCENTER			= 0x02;
	public static final int ALIGN_RIGHT				= 0x03;
	public static final int ALIGN_TOP				= 0x04;
	public static final int ALIGN_VCENTER			= 0x08;
	public static final int ALIGN_DESCENT			= 0x0c;
	public static final int ALIGN_ASCENT			= 0x10;
	public static final int ALIGN_MIDDLE_BASELINE	= 0x20;
	public static final int ALIGN_BOTTOM			= 0x30;

	public static Font createDefaultFont(int size, boolean bold) {
		return createFont(FONT_NAME, size, bold);
	}
	
	public static Font createFont(String name, int size, boolean bold) {
		try {
			FontFactory factory = new FontFactory();
			// Returns null when the factory throws, so callers must check the result.
			return (factory.createFont(name, bold ? Font.BOLD : Font.PLAIN, size));
		} catch (Exception e) {
			Log.logException("", e);
			return null;
		}		
	}
	
	public static void drawAligned(Graphics2D g, String text, Rectangle r, int align) {
		int horizontalAlignment = align & ALIGN_RIGHT;
		int verticalAlignment = align & 0x3c;
		FontMetrics fm = g.getFontMetrics();
		int textWidth = fm.stringWidth(text);
		int textHeight = fm.getHeight();
		Point position = new Point();

		if (horizontalAlignment == ALIGN_LEFT) {
			position.x = r.x;
		} else if (horizontalAlignment == ALIGN_HCENTER) {
			// Example: width 200 and text width 80 put x at r.x + 60. A horizontal value of 0
			// leaves x at 0, not at r.x.
			position.x = r.x + ((r.width-textWidth) >> 1);
		} else if (horizontalAlignment == ALIGN_RIGHT) {
			position.x = r.x + r.width - textWidth;
		}

		if (verticalAlignment == ALIGN_TOP) {
			position.y = r.y + fm.getAscent();
		} else if (verticalAlignment == ALIGN_VCENTER) {
			// Example: height 50, text height 20 and ascent 16 put the baseline at r.y + 31.
			position.y = r.y + ((r.height-textHeight) >> 1) + fm.getAscent();
		} else if (verticalAlignment == ALIGN_DESCENT) {
			position.y = r.y + r.height - fm.getDescent();
		} else if (verticalAlignment == ALIGN_ASCENT) {
			position.y = r.y + fm.getAscent();
		} else if (verticalAlignment == ALIGN_MIDDLE_BASELINE) {
			// Centres the ascent in the box: height 50 and ascent 16 give r.y + 33.
			position.y = r.y + ((r.height + fm.getAscent()) >> 1);
		} else if (verticalAlignment == ALIGN_BOTTOM) {
			position.y = r.y + r.height;
		}

		g.drawString(text, position.x, position.y);
	}
	
	public static void initSizes(Component c) {
		// Runs only while the height map is empty, so later calls do nothing; if every size
		// failed, the next call tries again.
		if (sizesByHeight.isEmpty()) {
			if (c == null) {
				c = HSceneFactory.getInstance().getDefaultHScene();
			}
			Graphics2D g2 = (Graphics2D)c.getGraphics();
			Font font;
			
			for (int i = MIN_FONT_SIZE; i <= MAX_FONT_SIZE; i++) {
				try {
					FontFactory factory = new FontFactory();
					try {
						// Bold is tried first, and plain is used if that throws.
						font = factory.createFont(FONT_NAME, Font.BOLD, i);
					} catch (Exception noBold) {
						font = factory.createFont(FONT_NAME, Font.PLAIN, i);
					}
					int h = g2.getFontMetrics(font).getHeight();
					// Sizes with the same pixel height overwrite each other, so the largest size
					// for a height wins.
					sizesByHeight.put(new Integer(h), new Integer(i));					
					fontsBySize.put(new Integer(i), font);
				} catch (Exception e) {
					Log.debug("", "ERROR: unavailable font " + FONT_NAME + " size=" + i + ": " + e.toString());
				}	
			}
		}
	}
	
	public static Font fontForHeight(int height) {
		int size = MIN_FONT_SIZE;
		
		Integer i = (Integer)sizesByHeight.get(new Integer(height));
		// With no exact match, the size of the largest measured height below the request is used.
		// Example: for heights 14, 16 and 19, a request of 18 uses 16, and a request under 14
		// falls back to size 11.
		if (i == null) {
			int prevHeight = 0;

			for (Iterator it = sizesByHeight.keySet().iterator(); it.hasNext();) {
				int h = ((Integer)it.next()).intValue();
				if (h >= height) break;
				prevHeight = h;
			}
			if (prevHeight > 0) {
				size = ((Integer)sizesByHeight.get(new Integer(prevHeight))).intValue();
			}
		} else {
			size = i.intValue();
		}
		return (Font)fontsBySize.get(new Integer(size));
	}
}
