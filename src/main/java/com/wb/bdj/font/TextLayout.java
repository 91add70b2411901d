package com.wb.bdj.font;

import java.util.ArrayList;

/**
 * 文本的布局结果：各字符的绘制位置以及整个文本块的尺寸.
 * 
 * @see BitmapFont
 */
public class TextLayout
{
    /** 文本内容 */
    String text;
    
    /** 各个字符的绘制位置 */
	ArrayList glyphs;
    /** 整个文本块的宽度 */
	int width;
    /** 整个文本块的高度 */
	int height;

	/** 创建一个TextLayout */
    public TextLayout(String str, ArrayList glyphPlacement, int width, int height)
	{
		this.text = str;
		// Copies the placement list, so later changes to the caller's list do not alter this
		// layout. getGlyphs returns this internal copy itself.
		this.glyphs = new ArrayList(glyphPlacement);
		this.width = width;
		this.height = height;
	}

    /** 
     * 读取字符在文本块中的排列数据.
     * 
     * @return GlyphPlacement(BitmapFont内部数据结构)对象的一个ArrayList. 
     */
    public ArrayList getGlyphs()
    {
        return glyphs;
    }

    /**
     * 获得整个文本块的宽度.
     * 
     * @return 文本块的宽度.
     */
    public int getWidth()
    {
        return width;
    }

    /**
     * 获得整个文本块的高度.
     * 
     * @return 文本块的高度.
     */
    public int getHeight()
    {
        return height;
    }

    /**
     * 获得文本内容.
     * 
     * @return 文本内容.
     */
    public String getText()
    {
        return text;
    }
}
