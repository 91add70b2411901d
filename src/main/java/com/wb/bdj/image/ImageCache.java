/*
 * Loads named image regions from a comma-separated description file and keeps process-wide counts
 * of loaded images and their estimated bytes. The public constructor picks a directory, falling
 * back to the default menu set, and passes the file to loadRegions. loadRegions loads each image
 * file once through an ImageSource, waits for it, then registers it. register and release are
 * static and shared with BitmapFont, so the totals stay right only if each registered image is
 * released once. clear releases this cache's images and forgets its regions.
 */
package com.wb.bdj.image;

import com.wb.bdj.controller.MenuSession;
import com.wb.bdj.util.DelimitedReader;
import com.wb.bdj.util.ImageSlice;
import com.wb.bdj.util.Log;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 根据文本描述加载图像区域(ImageSlice)的缓存.
 * <p>
 * 同时统计所有已加载图像的个数和占用字节数.
 */
public class ImageCache
{
    /** 
     * 映射图像对象关联对应文件名.
     */
    final HashMap images = new HashMap();
    
    /** 
     * 区域名到ImageSlice的映射
     */
    final HashMap regions = new HashMap();
    
    /** 当前跟踪的image对象的总个数 */
    private static long loadedCount = 0;
    
    /** 用于追踪图像使用的字节数. */
    private static long bytesUsed = 0;

    /** 图像文件所在目录 */
    private String directory;

    /**
     * 加载给定文本数据流的缓存图像.
     * 
     *  ImageCache定义结构:<br>
     *  [ImageName],[ImageFile],[Region X],[Region Y],[Region W],[Region H]
     *  
     * @param c 用于跟踪图像加载的组件
     * @param textData 缓存数据的文本流
     * @param loader 用于加载图像文件
     * @throws IOException 如果读数据遇到一些问题.
     */
    protected void loadRegions(Component c, InputStream textData, ImageSource loader) throws IOException
    {
        BufferedReader br = new BufferedReader(new InputStreamReader(textData));
        MediaTracker tracker = new MediaTracker(c);
        String line = "";
        while((line = br.readLine()) != null)
        {
        	// ImageName,ImageFile,Region X,Region Y,Region W,Region H
            DelimitedReader dlr = new DelimitedReader(line,",");
            // Errors are caught per line, so a bad line is logged and the remaining lines still
            // load.
            try
            {
	            // Each field is read only if present, so a line with fewer than six fields adds
	            // nothing and raises no error. Fields past the sixth are ignored.
	            if(dlr.hasMore()) 
	            {
	                String regionName = dlr.next().trim();
	                if(dlr.hasMore()) 
	                {
	                    String imgFilename = dlr.next().trim();
	                    if(dlr.hasMore()) 
	                    {
	                        // The numbers go to parseInt without trim, and parseInt throws on
	                        // surrounding spaces. The catch below then skips the line.
	                        int x = Integer.parseInt(dlr.next());
	                        if(dlr.hasMore()) 
	                        {
	                            int y = Integer.parseInt(dlr.next());
	                            if(dlr.hasMore()) 
	                            {
	                                int w = Integer.parseInt(dlr.next());
	                                if(dlr.hasMore()) 
	                                {
	                                	int h = Integer.parseInt(dlr.next());
                                   		// Regions on the same file share one Image, loaded once
                                   		// per cache.
                                   		Image img = (Image)images.get(imgFilename);
	                                    if(img==null)
	                                    {
	                                        img = loader.load(imgFilename);
	                                        images.put(imgFilename,img);
	                                        // Waiting on the tracker means the image has loaded
	                                        // before sizeOf reads its size in register. The hash
	                                        // code is only the tracker ID, and removing the image
	                                        // afterwards lets the tracker drop it.
	                                        tracker.addImage(img,img.hashCode());
	                                        try
	                                        {
	                                            tracker.waitForID(img.hashCode());
	                                            ImageCache.register(img);
	                                        }
	                                        catch(InterruptedException e){}
	                                        tracker.removeImage(img,img.hashCode());
	                                    }
	                                    // End coordinates are x + w - 1 and y + h - 1, so x 0 with
	                                    // w 32 ends at 31. A region name seen again replaces the
	                                    // earlier slice.
	                                    ImageSlice si = new ImageSlice(img, x, y, x + w - 1, y + h - 1);
	                                    regions.put(regionName,si);
	                                }
	                            }
	                        }
	                    }
	                }
	            }
            }
            catch(Exception e)
            {
            	Log.logException(this, e);
            }
        }
        br.close();
    }

    /**
     * 加载给定目文件录中的缓存图像.
     * 
     * <p>ImageCache Entry define as follow:
     * <br><code>
     *      <br>[ImageName],[ImageFile],[Region X],[Region Y],[Region W],[Region H]
     *
     * <br></code><br>
     * 如果菜单目录中不存在该文件,则改用默认目录.
     * @param c component used to track image loading
     * @param imageCacheFilename name of the text file describing the
     * "cache".
     */
    public ImageCache(Component c, String imageCacheFilename)
    {
    	// directory is set before loading because CacheImageSource reads it through directoryOf on
    	// every load, so images come from whichever directory supplied the description file.
    	directory = MenuSession.menuPath;
    	InputStream fis=null;
    	
        try
        {
            try
            {
               fis = new FileInputStream(directory + File.separator + imageCacheFilename);
            }
            catch(FileNotFoundException e)
            {
            	Log.error(this, directory + " does not exist");
            	// If the file is also missing in the default directory, the outer catch logs it
            	// and the cache stays empty.
            	directory = MenuSession.jarBasePath + MenuSession.DEFAULT_MENU_SET;
            	Log.error(this, "Default to " + directory);
            	fis = new FileInputStream(directory + File.separator + imageCacheFilename);
            }
	        loadRegions(c, fis, new CacheImageSource(this));
	        Log.info(this, ImageCache.getImageCount() + " images loaded - occupied " + ImageCache.getBytesUsed() + " bytes.");
        }
        catch(Exception e)
        {
        	Log.logException(this, e);
        }
    }

    /** 供子类使用 */
    protected ImageCache()
    {
    }

    /**
     * 当前缓存中找到指定名称的ImageSlice.
     */
    public ImageSlice getRegion(String regionName)
    {
        // Returns null for an unknown name or for a line that failed to load.
        return (ImageSlice) regions.get(regionName);
    }

    /** 释放缓存中所有图像,并清空所有区域. */
    public void clear()
    {
        if(images.size() > 0)
        {
            for(Iterator i = images.values().iterator(); i.hasNext();)
            {
                Image img = (Image) i.next();
                // Lowers the static totals shared with every other cache and font, then flushes
                // the image.
                ImageCache.release(img);
            }
            images.clear();
        }
        
        if(regions.size() > 0)
        {
            regions.clear();
        }
    }
    
    /**
     * get byte counts of all images tracked by this class.
     */
    public static long getBytesUsed()
    {
        // Static total over all caches and bitmap fonts, not per instance.
        return bytesUsed;
    }
  
    /**
     * number of images currently tracked by this class.
     */
    public static long getImageCount() 
    {
        return loadedCount;
    }

    /**
     * 开始跟踪一张已加载的图像,计入图像个数和字节数.
     */
    public static void register(Image img)
    {
        // sizeOf reads the image's current width and height, so call this only after the image has
        // loaded, as both loaders do by waiting on a MediaTracker first.
        loadedCount++;
        bytesUsed += sizeOf(img);
    }

    /** 
     * 停止跟踪图片,并调用 <code>img.flush()</code>.
     */
    public static void release(Image img)
    {
        // Subtracts sizeOf as measured now, which cancels what register added while the image's
        // size is unchanged. flush then discards its cached pixel data.
        loadedCount--;
        bytesUsed -= sizeOf(img);
        img.flush();
    }

    /**
     * 估算图像占用的字节数(宽 * 高 * 4).
     */
    private static int sizeOf(Image img)
    {
        // Assumes four bytes per pixel, so a 100 x 50 image counts 20000 bytes.
        return img.getWidth(null) * img.getHeight(null) * 4;
    }
    
    /** 
     * 返回缓存的图像目录. See {@link CacheImageSource}.
     * 
     * @param cache imageCache to query
     * @return path used for default image source
     */
    static String directoryOf(ImageCache cache)
    {
        // Package access lets CacheImageSource read the directory without a public getter.
        return cache.directory;
    }
}
