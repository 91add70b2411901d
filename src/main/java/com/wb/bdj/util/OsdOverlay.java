/*
 * Draws a text log on a translucent band at the top of the default HScene. show wraps new text
 * into lines no wider than 1800 pixels, appends them to the earlier ones and scrolls to the last
 * page. scrollUp and scrollDown move one line within that history and redraw. A single instance is
 * created on the first getInstance, and creating it sets up the scene, graphics and font.
 */
package com.wb.bdj.util;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.util.ArrayList;

import org.havi.ui.HScene;
import org.havi.ui.HSceneFactory;

public class OsdOverlay {
	private final int SCREEN_WIDTH = 1920;
	private final int LINES_PER_PAGE = 10;
	private final int TEXT_X = 120;
	private int areaHeight;
	private ArrayList lines = null;
	private int firstLine;
	private HScene scene = null;
	private Graphics2D graphics = null;
	private static OsdOverlay instance = null;
	
	public void init() {
		scene = HSceneFactory.getInstance().getDefaultHScene();
		scene.setVisible(true);

		graphics = (Graphics2D)scene.getGraphics();
		graphics.setColor(Color.white);
		Font font = FontHelper.createDefaultFont(35, false);
		if (font != null) {
			graphics.setFont(font);
		}
		// The band is one line taller than the ten visible lines.
		areaHeight = graphics.getFontMetrics().getHeight() * (LINES_PER_PAGE+1);
	}

	public void show(String text) {
		wrapLine(text, "");
		firstLine = 0;
		// When there are more than ten lines, the view starts so the last ten are shown.
		if (lines.size() - LINES_PER_PAGE > 0) {
			firstLine = lines.size() - LINES_PER_PAGE;
		}
		redraw();
	}

	private void redraw() {
		// Src replaces the band's pixels instead of blending, so old text is wiped before the new
		// text is drawn.
		graphics.setComposite(AlphaComposite.Src);
		graphics.setColor(new Color(176, 196, 222, 222));
		graphics.fillRect(0, 0, SCREEN_WIDTH, areaHeight);
		
		graphics.setColor(Color.red);
		int max = lines.size() > LINES_PER_PAGE ? LINES_PER_PAGE : lines.size();
		int lineHeight = graphics.getFontMetrics().getHeight();
		for (int i = 0; i < max; i++) {
			// Baselines sit one line height apart, the first at one line height below the top.
			graphics.drawString(lines.get(firstLine + i).toString(), TEXT_X, i*lineHeight + lineHeight);
		}
	}
	
	public void scrollUp() {
		if (lines.size() > 0) {
			if (firstLine > 0) {
				firstLine = firstLine - 1 < 0 ? 0 : firstLine - 1;
				redraw();
			}
		}
		
	}
	public void scrollDown() {
		// Stops once the last stored line is on the bottom row of the page.
		if (firstLine + 1 <= lines.size() - LINES_PER_PAGE) {
			firstLine += 1;
			redraw();
		}
	}

	public void clear() {
		graphics.setComposite(AlphaComposite.Src);
		// A fully transparent Src fill erases the band but keeps the stored lines and the scroll
		// position.
		graphics.setColor(new Color(0, 0, 0, 0));
		graphics.fillRect(0, 0, SCREEN_WIDTH, areaHeight);
	}
	
	private OsdOverlay() {
		lines = new ArrayList();
		init();
	}
	
	public static OsdOverlay getInstance() {
		if (instance == null) {
			instance = new OsdOverlay();
		}
		return instance;
	}
	
	public static HScene getScene() {
		return getInstance().scene;
	}
	
	private void wrapLine(String line, String rest) {
		FontMetrics fm = graphics.getFontMetrics();
		// The width limit is the screen width minus the left margin. After the last piece of a
		// show is stored, a blank line is added to separate it from the next show.
		if (fm.stringWidth(line) <= SCREEN_WIDTH-TEXT_X) {
			lines.add(line);
			if (rest.length() > 0)
				wrapLine(rest, "");
			else
				lines.add("");
		} else {
			// A line that is too wide breaks at its last space, and the tail goes in front of
			// rest. Example: "one two three" keeps "one two" and wraps "three " next.
			int index = line.lastIndexOf(" ");
			if (index == -1) {
				index = 0;
				// With no space, index ends at the length of the longest prefix that fits, and the
				// remainder moves to rest.
				for (index = 0; fm.stringWidth(line.substring(0, index+1)) <= SCREEN_WIDTH-TEXT_X; index++);
				rest = line.substring(index)+" "+rest;
				wrapLine(line.substring(0, index), rest);
			} else {
				rest = line.substring(index+1)+" "+rest;
				wrapLine(line.substring(0, index), rest);
			}
		}
	}
}
