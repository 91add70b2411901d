/*
 * Describes a rectangle of a larger image by its top-left corner and size, and draws it whole,
 * scaled, in part or clipped through Graphics.drawImage. A null image gives a zero-size slice
 * whose draw methods do nothing.
 */
package com.wb.bdj.util;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

public class ImageSlice {
	private Image image;
	private String label;
	private int sourceX;
	private int sourceY;
	private int width;
    private int height;
	
	/**
	 * x1 and y1 are inclusive: x0 10 and x1 19 give width 10.
	 */
	public ImageSlice(Image image, int x0, int y0, int x1, int y1) {
		this.image = image;
		label = "";
		sourceX = x0;
		sourceY = y0;
		if (image == null) {
			width = 0;
			height = 0;
		} else {
			width = x1 - x0 + 1;
			height = y1 - y0 + 1;
		}
	}
	
	public void draw(Graphics g, int x, int y) {
		if (image != null) {
			g.drawImage(image, x, y, x + width, y + height, sourceX, sourceY, sourceX + width, sourceY + height, null);
		}
	}

	/**
	 * Scales the whole slice into the given width and height at (x, y).
	 */
	public void draw(Graphics g, int x, int y, int width, int height) {
		if (image != null) {
			g.drawImage(image, x, y, x + width, y + height, sourceX, sourceY, sourceX + this.width, sourceY + this.height, null);
		}
	}
	
	/**
	 * x, y, w and h pick a sub-rectangle relative to the slice's corner, which is drawn into the
	 * target rectangle dx, dy, dw, dh.
	 */
	public void draw(Graphics g, int dx, int dy, int dw, int dh, int x, int y, int w, int h) {
		if (image != null) {
			g.drawImage(image, dx, dy, dx + dw, dy + dh, sourceX + x, sourceY + y, sourceX + x + w, sourceY + y + h, null);
		}
	}
	
	/**
	 * The clip is in slice-local coordinates, and (x, y) is where the clip's corner lands.
	 * Example: a 100x50 slice with clip -10,0,40,20 intersects to 0,0,30,20, so drawing starts 10
	 * pixels right of x.
	 */
	public void drawClipped(Graphics g, int x, int y, int clipX, int clipY, int clipWidth, int clipHeight) {
		if (image != null) {
			Rectangle clipRect = new Rectangle(clipX, clipY, clipWidth, clipHeight);
			Rectangle sourceRect = new Rectangle(0, 0, getWidth(), getHeight());
			Rectangle intersection = sourceRect.intersection(clipRect);
			if (!intersection.isEmpty()) {
				x += intersection.x - clipX;
				y += intersection.y - clipY;
				g.drawImage(image, x, y, x + intersection.width, y + intersection.height, sourceX + intersection.x, sourceY + intersection.y, sourceX + intersection.x + intersection.width, sourceY + intersection.y + intersection.height, null);
			}
		}
	}
	
	public Rectangle getBounds() {
		// Bounds are in source-image coordinates, not slice-local ones.
		return new Rectangle(sourceX, sourceY, this.width, this.height);
	}
	
	public String getLabel() {
		return label;
	}
	
	/**
	 * Right and bottom are one past the last pixel of the slice.
	 */
	public int getRight() {
		return sourceX + width;
	}
	
	public int getBottom() {
		return sourceY + height;
	}
	
	public int getSourceX() {
		return sourceX;
	}
	
	public int getSourceY() {
		return sourceY;
	}
	
	public int getWidth() {
		return width;
	}
	
	public int getHeight() {
		return height;
	}
	
}
