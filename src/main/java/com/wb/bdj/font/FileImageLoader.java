package com.wb.bdj.font;

import com.wb.bdj.image.ImageSource;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;

/**
 * Simple ImageSource that knows a font directory.
 * 
 * @see ImageSource
 * @see BitmapFont
 */
final class FileImageLoader implements ImageSource
{
    /** This is the directory to load the font from. */
    private final String fontDirectory;

    /** Creates a loader for the given directory. */
    FileImageLoader(String fontDir)
    {
        fontDirectory = fontDir;
    }
    
    /** 
     * Loads an image file from the font directory.
     * 
     * @param imgFileName name of image file in the fonts directory
     * @return Image loaded from that file
     */
    public Image load(String imgFileName)
    {
        File imgfile = new File(fontDirectory, imgFileName);
        // Toolkit.createImage returns before the file is read, so callers must wait with a
        // MediaTracker before the image size is valid.
        return Toolkit.getDefaultToolkit().createImage(imgfile.toString());
    }
}
