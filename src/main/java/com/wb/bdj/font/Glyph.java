/*
 * Pairs one character's region of a font image with the spacing placed after it.
 */
package com.wb.bdj.font;

import com.wb.bdj.util.ImageSlice;

import java.awt.Image;

/**
 * 单个字符图像的ImageSlice.
 *
 */
class Glyph extends ImageSlice
{
    /**
     * 字体类
     */
	final BitmapFont font;

	/** 到下一字符的间隙,像素依单位 */
    int spacing = 0;

    /** 
     * 创建一个字符.
     *
     * @see ImageSlice
     */
	public Glyph(final BitmapFont font, Image image,
			int xOffset, int yOffset, int width, int height, int spacing)
	{
		// End coordinates are offset + size - 1. For example, x 10 and width 8 give 17.
		super(image, xOffset, yOffset, xOffset + width - 1, yOffset + height - 1);
		this.font = font;
		this.spacing = spacing;
	}
}
