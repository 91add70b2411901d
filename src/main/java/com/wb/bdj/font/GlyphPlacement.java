package com.wb.bdj.font;

import com.wb.bdj.util.ImageSlice;

import java.awt.Point;

/**
 * 用于指定字符图像数据及其位置的对象.
 * 
 * @see TextLayout
 */
public class GlyphPlacement
{
    /** 字符图象数据 */
    ImageSlice glyph;
    
    /** 字符的绘制位置 */
    Point position;

    /** 创建一个字符位置. */
    public GlyphPlacement(ImageSlice slice, int x, int y)
    {
        glyph = slice;
        // This is the absolute drawing point computed by BitmapFont.layout, already including the
        // layout's x and y origin.
        position = new Point(x,y);
    }

    /** 
     * 字符图像数据.
     * @return ImageSlice for the Glyph 
     */
    public ImageSlice getGlyph()
    {
        return glyph;
    }

    /**
     * 位置.
     */
    public Point getPosition()
    {
        return position;
    }
}
