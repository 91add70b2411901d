/*
 * Menu button that can draw an extra chapter overlay image over its normal frames. The constructor
 * reads two overlay images and two offsets from the button's currentChapterOverlay property. paint
 * draws the base frame and an optional focus overlay. It then draws the chapter overlay only after
 * setOverlayVisible(true), and the same unfocused/focused index picks both the base frame and the
 * overlay frame.
 */
package com.wb.bdj.menu;

import com.wb.bdj.util.DelimitedReader;
import com.wb.bdj.util.ImageSlice;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Properties;

public class ChapterOverlayButton extends MenuButton {

	public ChapterOverlayButton(String id, 
			MenuContainer parent,
			Properties p,
			ButtonRegistry registry) {
		super(id, parent, p, registry);

		String s = p.getProperty(id + ".currentChapterOverlay");
		if (s != null && s.length() > 0) {
			// The property holds six comma-separated values in this order: unfocused image name,
			// focused image name, then x and y for each; e.g. "a,b,4,2,6,3" gives offsets (4,2)
			// and (6,3).
			DelimitedReader r = new DelimitedReader(s, ",");
			overlayFrames = new ImageSlice[2];
			overlayOffsets = new Point[2];
			overlayFrames[0] = registry.loader.getRegion(r.next().trim());
			overlayFrames[1] = registry.loader.getRegion(r.next().trim());
			overlayOffsets[0] = new Point(Integer.parseInt(r.next().trim()),
					Integer.parseInt(r.next().trim()));
			overlayOffsets[1] = new Point(Integer.parseInt(r.next().trim()),
					Integer.parseInt(r.next().trim()));
		}
	}
	
	boolean isOverlayVisible() {
		return overlayVisible;
	}

	void setOverlayVisible(boolean b) {
		overlayVisible = b;
	}
	
	void paint(Graphics2D g) {
		// Index 1, the focused frame, is used only when there is no focus overlay image; with a
		// focus overlay, frame 0 stays and the overlay is blended over it.
		int index = (isFocused() && focusOverlay == null)
				? 1
				: 0;
		ImageSlice[] frames = getImages();
		if (frames != null && index < frames.length) {
			frames[index].draw(g, positionX, positionY);
			if (isFocused() && focusOverlay != null) {
				Composite swap = g.getComposite();
				g.setComposite(AlphaComposite.SrcOver);
				focusOverlay.draw(g, positionX, positionY);
				g.setComposite(swap);
			}
		}
		if (overlayVisible) {
			// The overlay offsets are relative to the button, so the origin is moved to the
			// button's position and moved back afterwards.
			g.translate(positionX, positionY);
			overlayFrames[index].draw(g, overlayOffsets[index].x, overlayOffsets[index].y);
			g.translate(-positionX, -positionY);
		}
		
	}
	
	private boolean overlayVisible = false;
	private ImageSlice[] overlayFrames;
	private Point[] overlayOffsets;
}
