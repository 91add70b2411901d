package com.wb.bdj.image;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;

/**
 * An image source that loads files from the directory of an ImageCache.
 */
final class CacheImageSource implements ImageSource
{
    /**
     * This is the image cache this source is managing
     */
    final ImageCache cache;

    /** Creates a source for the given cache. */
    CacheImageSource(ImageCache cache)
    {
        this.cache = cache;
    }
    
    /** 
     * Loads an image file from the cache's directory.
     * 
     * @param imageName name of the image to create
     * @return Image loaded.
     */
    public Image load(String imageName)
    {
        // The directory is read at each call, so this follows the fallback directory that the
        // ImageCache constructor may choose before loading regions.
        File imgfile = new File(ImageCache.directoryOf(cache), imageName);
        return Toolkit.getDefaultToolkit().createImage(imgfile.toString());
    }
}
