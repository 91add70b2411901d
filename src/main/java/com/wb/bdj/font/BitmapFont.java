/*
 * Parses a comma-separated font description into per-character image regions and uses them to
 * draw, lay out and measure multi-line text. The constructor reads the stream once. It loads each
 * named image through the ImageSource the first time that image appears, waits for it, and adds it
 * to ImageCache's shared counters. draw, layout and measure read the glyphs map. Each walks the
 * text line by line, moving x by glyph width plus spacing and y by lineHeight + lineGap per line.
 * dispose releases the images and sets glyphs to null, so the font must not be used afterwards.
 */
package com.wb.bdj.font;

import com.wb.bdj.image.ImageCache;
import com.wb.bdj.image.ImageSource;
import com.wb.bdj.util.DelimitedReader;
import com.wb.bdj.util.Log;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 基于位图的用于绘制文本信息的Font类.
 * 
 * <p> 位图字体数据存储为 <fontname>.txt 文件,该文件以逗号分隔.
 * 有7个字段的行代表一个字符:<br>
 * Unicode,filename,x,y,w,h,spacing<br>
 * 有2个字段的行给出行间距和行高:<br>
 * lineGap,lineHeight<br>
 * 大部分的文本渲染方法,将\n当作新行处理，并增加行间距和行高再创建新行.<br>
 *  
 * <p> 字符行的字段：
 * <dl>
 *   <dt>Unicode</dt>前四位为十六进制字符编码
 *   <dt>filename</dt>包含字体图片的文件名称
 *   <dt>x</dt>字符图片在文件中的x位置
 *   <dt>y</dt>字符图片在文件中的y位置
 *   <dt>w</dt>字符图片的宽度
 *   <dt>h</dt>字形图片的高度
 *   <dt>spacing</dt>渲染时到下一字符的间距
 * </dl>
 * 
 * <p> BitmapFont可以绘制和测量文本块尺寸.每一个字符是其图片中的一个ImageSlice,
 * 加载的图片登记到ImageCache的统计中.<br>
 * 
 * @see ImageSlice
 */
public class BitmapFont
{
	private String fontName;

	/** 从Unicode编码到Glyph(图像显示的参数信息)的Map查找 */
	HashMap/*<Integer,Glyph>*/ glyphs = new HashMap();

	/** 从文件名到图像文件的Map查找 */
	HashMap/*<String,Image>*/ images = new HashMap();
	
	/**
	 * 字体渲染文本时,行之间的间隔(像素)
	 */
	int lineGap = 0;
	
	/**
	 * 字体的行高(不包括lineGap).
	 */
	int lineHeight = 0;

	/** 该构造函数不能外部调用(构造函数是缺省的). */
	BitmapFont(String fontName, Component c, InputStream textData,
			ImageSource loader) throws IOException
	{
        this.fontName = fontName;
		BufferedReader br = new BufferedReader(new InputStreamReader(textData));
		String line = "";
		// One tracker serves every image of the font, but each image is added, waited for and
		// removed on its own, so images load one after another.
		MediaTracker tracker = new MediaTracker(c);
		while ((line = br.readLine()) != null)
		{
			// Fields are trimmed, so spaces around commas are allowed. The field count alone
			// decides what a line means, and lines with any other count are ignored.
			ArrayList/*<String>*/fields = new ArrayList();
			DelimitedReader dl = new DelimitedReader(line, ",");
			while (dl.hasMore())
			{
				fields.add(dl.next().trim());
			}

			if (fields.size() == 7)
			{// glyph
				// Only the first four characters are read as hex, so "0041" gives 65. This parse
				// is outside the try below, so a shorter or non-hex code field ends the
				// constructor with an exception instead of skipping the line.
				int unicode = Integer.parseInt(
						((String) fields.get(0)).substring(0, 4), 16);
				int x, y, w, h, spacing;
				String filename = (String) fields.get(1);
				// A bad coordinate or spacing is logged, and only that line is skipped.
				try
				{
					x = Integer.parseInt((String) fields.get(2));
					y = Integer.parseInt((String) fields.get(3));
					w = Integer.parseInt((String) fields.get(4));
					h = Integer.parseInt((String) fields.get(5));
					spacing = Integer.parseInt((String) fields.get(6));
				} catch (Exception e)
				{
					Log.logException(this, e);
					continue;
				}

				Image img = (Image) images.get(filename);
				if (img == null)
				{
					img = loader.load(filename);
					images.put(filename, img);
					// The hash code is only the tracker ID. Waiting for it means width and height
					// are known when ImageCache.register sizes the image, and removing it
					// afterwards stops the tracker from keeping finished images.
					tracker.addImage(img, img.hashCode());
					try
					{
						tracker.waitForID(img.hashCode());
						ImageCache.register(img);
					} catch (InterruptedException e)
					{
					}
					tracker.removeImage(img, img.hashCode());
				}

				Glyph glyph = new Glyph(this, img, x, y, w, h, spacing);
				glyphs.put(new Integer(unicode), glyph);
			} else if (fields.size() == 2)
			{// line height
				try
				{
					// A later two-field line overwrites both values. If lineHeight fails to parse,
					// lineGap keeps its new value and lineHeight keeps its old one, which starts
					// at zero.
					this.lineGap = Integer.parseInt((String) fields.get(0));
					this.lineHeight = Integer.parseInt((String) fields.get(1));
				} catch (Exception e)
				{
					Log.logException(this, e);
				}
			}
		}
		br.close();
		// The logged counts are ImageCache totals over every cache and font, not just this one.
		Log.info(this,
				ImageCache.getImageCount() + " images loaded - occupied " + ImageCache.getBytesUsed() + " bytes.");
	}

	/**
	 * 渲染文本块.
	 * 
	 * <p>渲染的过程是以下的模式：
	 * <pre>
	 *  for字符数据中的每一个字符
	 *  {
	 *		拷贝该字符的像素数据到Canvas
	 *  	x += 该字符的宽度 + 字符间距
	 *  }
	 *  y+= 对字符块中存在一个新行 lineGap + lineHeight 
	 * </pre>
	 *
	 * @param g2d Canvas的Graphics上下文
	 * @param str 字符块,能包含新行 ("\n").
	 * @param x Canvas的x坐标
	 * @param y Canvas的y坐标
	 * @return 绘制出的文本块尺寸.
	 */
	public Dimension draw(Graphics2D g2d, String str, int x, int y)
	{
		// Width is the largest x advance on any line, and height is the line count times
		// (lineHeight + lineGap). For example, two lines with lineHeight 20 and lineGap 4 give
		// height 48.
		int yOffset = 0, maxWidth = 0;
		DelimitedReader dlr = new DelimitedReader(str, "\n");
		while (dlr.hasMore())
		{
			int xPos = 0;
			String line = dlr.next();
			for (int i = 0; i < line.length(); ++i)
			{
				// The char's UTF-16 value is the key, matching the four-hex-digit codes.
				// Characters without a glyph are skipped and take no width.
				Glyph glyph = (Glyph) glyphs.get(new Integer(0xffff & line.charAt(i)));
				if (glyph != null)
				{
					glyph.draw(g2d, x + xPos, y + yOffset);
					// Spacing is added after every drawn glyph, including the last one of a line,
					// so draw can report a width that is larger by that spacing than layout or
					// measure give for the same text.
					xPos += glyph.getWidth() + glyph.spacing;
					if(maxWidth < xPos) {
						maxWidth = xPos;
					}
				}
			}
			yOffset += (lineHeight + lineGap);
		}
		return new Dimension(maxWidth, yOffset);
	}

    /**
     * 创建文本的布局信息.
     * 
     * @return TextLayout 对象.
     * @see TextLayout
     */
    public TextLayout layout(String str, int x, int y)
	{
        ArrayList ar = new ArrayList();
        int yOffset = 0, maxWidth = 0;

        DelimitedReader dlr = new DelimitedReader(str, "\n");
        while (dlr.hasMore())
        {
            int xPos = 0;
            String line = dlr.next();
            for (int i = 0; i < line.length(); ++i)
            {
                Glyph glyph = (Glyph) glyphs.get(new Integer(0xffff & line.charAt(i)));
                if (glyph != null)
                {
                    // Positions are absolute (x + xPos, y + yOffset), so the placements are tied
                    // to the origin passed in, while width and height stay relative.
                    ar.add(new GlyphPlacement(glyph, x + xPos, y + yOffset));
                    xPos += glyph.getWidth();
                    // No spacing follows the last character of a line. For example, glyphs 10 and
                    // 12 wide with spacing 2 give 10 + 2 + 12 = 24.
                    if (i != line.length() - 1)
                    {
                        xPos += glyph.spacing;
                    }
                    if (maxWidth < xPos)
                    {
                        maxWidth = xPos;
                    }
                }
            }
            yOffset += (lineHeight + lineGap);
        }
        return new TextLayout(str, ar, maxWidth, yOffset);
    }

	/**
	 * 获得指定文本的块宽度.
	 * 
	 * <p>维度的字符串有多宽和高度,如果渲染在当前指定的字体.
	 * 
	 * @param str 要被检测的字符串
	 * @return 绘制该字符串显示的维度.
	 */
	public Dimension measure(String str, int x, int y)
	{
		// Uses the same arithmetic as layout without building placements, so this Dimension equals
		// layout's width and height for the same string.
		int yOffset = 0, maxWidth = 0;
		
		DelimitedReader dlr = new DelimitedReader(str, "\n");
		while (dlr.hasMore())
		{
			int xPos = 0;
			String line = dlr.next();
			for (int i = 0; i < line.length(); ++i)
			{
				Glyph glyph = (Glyph) glyphs.get(new Integer(0xffff & line.charAt(i)));
						
                if (glyph != null)
                {
                    xPos += glyph.getWidth();
                    
                    if (i != line.length() - 1)
                    {
                        xPos += glyph.spacing;
                    }
                    if(maxWidth < xPos) {
                        maxWidth = xPos;
                    }
				}
			}
			yOffset += (lineHeight + lineGap);
		}
		return new Dimension(maxWidth, yOffset);
	}

	/** 通知字体释放资源. */
	public void dispose()
	{
		// After this, glyphs is null, so draw, layout and measure must not be called on this font
		// again.
		if(glyphs != null)
		{
			glyphs.clear();
			glyphs = null;
		}
		if(images.size() > 0)
		{
			for(Iterator i = images.values().iterator(); i.hasNext();)
			{
				Image img = (Image) i.next();
				// Each release lowers ImageCache's shared image count and byte total and flushes
				// the image.
				ImageCache.release(img);
			}
			images.clear();
		}
	}

    /** 
     * 字体名称.
     * @return 字体名称
     */
    public String getName()
    {
        return fontName;
    }
}
