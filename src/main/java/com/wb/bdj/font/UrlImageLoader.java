package com.wb.bdj.font;

import com.wb.bdj.image.ImageSource;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Simple ImageSource that loads images relative to a base URL.
 * 
 * @see ImageSource
 * @see BitmapFont
 */
final class UrlImageLoader implements ImageSource
{
    /** Url for base path */
    private final URL url;

    /** Creates a loader for the given base URL. */
    UrlImageLoader(URL baseUrl)
    {
        url = baseUrl;
    }
    
    /** 
     * Loads an image relative to the base URL.
     * 
     * @param imgFileName name of image file relative to the base URL
     * @return Image loaded from that URL, or null if the URL is malformed
     */
    public Image load(String imgFileName)
    {
        try {
            // Toolkit.createImage returns at once and loads later, so callers wait with a
            // MediaTracker before using the size. A name that cannot form a URL yields null.
            return Toolkit.getDefaultToolkit().createImage(new URL(url,imgFileName));
        } catch(MalformedURLException e) {
            return null;
        }
    }
}
