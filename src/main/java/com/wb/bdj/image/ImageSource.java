package com.wb.bdj.image;

import java.awt.Image;

/**
 * A simple object to load an image by name as a java.awt.Image.
 */
public interface ImageSource
{
    /**
     * Loads an image
     * @param imageName name of the image to load
     */
    Image load(String imageName);
}
