/*
 * Keeps a process-wide map from font name to BitmapFont, filled from the comma-separated
 * BITMAPFONT property of a configuration file. One load reads the file from a path and finds each
 * <name>.txt and its images in a font directory under MenuSession.vfsRoot. The other resolves the
 * config file, the .txt files and the images relative to a URL. A font that fails to load is
 * logged and skipped, and clear disposes every font before emptying the map.
 */
package com.wb.bdj.font;

import com.wb.bdj.controller.MenuSession;
import com.wb.bdj.util.DelimitedReader;
import com.wb.bdj.util.Log;
import com.wb.bdj.util.TextUtil;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import org.havi.ui.HScene;

/**
 * 从文件夹有效创建和加载位图字体.
 * 
 * <p>搜索"BITMAPFONT:" 关键字
 * <pre>
 * BITMAPFONT: Text1, SUBTITLE
 * </pre>
 * 要加载的字体名称由逗号分隔.
 * .txt的字体数据文件以指定的字体名并驻留于字体目录中.
 * <br>
 * <br>
 * 
 * @see BitmapFont
 */
public class FontManager
{
	/**
	 * The map is static, so fonts from either load method stay until clear, and a name loaded
	 * again replaces the earlier entry.
	 */
	private static final HashMap fonts = new HashMap();

	/**
	 * 从cfgfile读取字体列表,并从字体目录加载字体以准备使用.
	 * 
	 * @param scene 要被渲染的场景.
	 * @param cfgfile 包含BITMAPFONT的配置文件.
	 */
	public static void load(HScene scene, String cfgfile) throws IOException
	{
		Properties props = new Properties();
		FileInputStream fis = new FileInputStream(cfgfile);
		props.load(fis);
		fis.close();

		// Properties accepts ':' as well as '=' as a separator, so the line "BITMAPFONT: Text1,
		// SUBTITLE" yields "Text1, SUBTITLE".
		String bitmapFont = props.getProperty("BITMAPFONT");
		if (bitmapFont != null)
		{
			DelimitedReader dlr = new DelimitedReader(bitmapFont, ",");
			String fontDir = MenuSession.vfsRoot + "BDMV" + File.separator + "JAR" + File.separator + TextUtil.encodeKey("pip");

			FileImageLoader loader = new FileImageLoader(fontDir);
			while (dlr.hasMore())
			{
				String opt = dlr.next().trim();
				try
				{
					String fnTxt = fontDir + File.separator + opt + ".txt";
					FileInputStream in = new FileInputStream(fnTxt);
					// The scene is the Component behind the font's MediaTracker.
					BitmapFont font = new BitmapFont(opt, scene, in, loader);
					fonts.put(opt, font);
				}
				catch (Exception e)
				{
					Log.logException("", e);
					Log.error("", "Cannot load bitmap font " + opt);
				}
			}
		}
		else
		{
			Log.error("", "There is no bitmap font to load");
		}
	}
	
	/**
	 * 从baseUrl指向的配置文件读取字体列表,并相对于baseUrl加载字体以准备使用.
	 * 
	 * @param c 用于加载图像的组件.
	 * @param baseUrl 配置文件的URL,字体数据相对于它查找.
	 * @throws IOException 如果发生错误.
	 */
	public static void load(Component c, URL baseUrl) throws IOException
	{
		Properties props = new Properties();
		InputStream ins = baseUrl.openStream();
		props.load(ins);
		ins.close();

		String bitmapFont = props.getProperty("BITMAPFONT");
		if(bitmapFont != null) {
			DelimitedReader dlr = new DelimitedReader(bitmapFont, ",");
			UrlImageLoader loader = new UrlImageLoader(baseUrl);
			while (dlr.hasMore())
			{
				String opt = dlr.next().trim();
				try
				{
					// The .txt name is resolved against the config URL, so the file sits beside
					// the config file. UrlImageLoader resolves image names the same way.
					InputStream in = new URL(baseUrl, opt+".txt").openStream();
					BitmapFont font = new BitmapFont(opt, c, in, loader);
					fonts.put(opt, font);
				}
				catch (Exception e)
				{
					Log.error("", "Cannot load bitmap font " + opt);
				}
			}
		} else {
			Log.error("","There is no bitmap font to load");
		}
	}


	/**
	 * Returns null for a name that was never loaded or whose load failed.
	 */
	public static BitmapFont get(String fontName) {
		return (BitmapFont)fonts.get(fontName);
	}
	
	/** 清除所有资源 */
	public static void clear() {
		for(Iterator i = fonts.values().iterator(); i.hasNext();)
		{
			BitmapFont font = (BitmapFont)i.next();
			font.dispose();
		}
		fonts.clear();
	}
}
