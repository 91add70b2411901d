package com.wb.bdj.menu;

import com.wb.bdj.util.ImageSlice;
import com.wb.bdj.util.Log;
import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.util.Properties;

/**
 * A menu container that paints its first image, then an optional black overlay at the configured
 * alpha, then its children in coordinates relative to its own position.
 */
public class DialogMenu extends MenuContainer
{
    /**
     * The opacity of the black overlay, read from the id + ".alpha" property. At 0 no overlay is
     * drawn, and a value that fails to parse is logged and leaves it at 0.
     */
    float alpha = 0;

    public DialogMenu( final String id, final MenuContainer parent, final Properties config, final ButtonRegistry context )
    {
        super( id, parent, config, context );
        final String alph = config.getProperty( id + ".alpha" );
        if( alph != null && alph.length() > 0 )
        {
            try
            {
                this.alpha = Float.parseFloat( alph );
            }
            catch( Exception e )
            {
                Log.log( this, "Error in parsing alpha channel of dialog menu " + id );
                Log.logException( this, e );
            }
        }
    }

    void paint( final Graphics2D graphics2D )
    {
        ImageSlice[] images = getImages();
        if( images != null && images.length > 0 )
        {
            // Without a configured size the whole image is drawn. With one, only the image's
            // top-left size.width by size.height region is drawn at the menu position.
            if( size == null )
            {
                images[ 0 ].draw( graphics2D, positionX, positionY );
            }
            else
            {
                images[ 0 ].draw( graphics2D, positionX, positionY, size.width, size.height, 0, 0, size.width, size.height );
            }
            final Composite composite = graphics2D.getComposite();
            // After the background is drawn, a Src composite is switched to SrcOver so the overlay
            // and children blend over it instead of replacing its pixels.
            if( AlphaComposite.Src.equals( composite ) )
            {
                graphics2D.setComposite( AlphaComposite.SrcOver );
            }
        }
        if( alpha != 0 )
        {
            final Color c = graphics2D.getColor();
            graphics2D.setColor( new Color( 0f, 0f, 0f, alpha ) );
            graphics2D.fillRect( positionX, positionY, getPreferredSize().width, getPreferredSize().height );
            graphics2D.setColor( c );
        }
        // Children paint in local coordinates, and the matching negative translate afterwards
        // restores the caller's origin.
        graphics2D.translate( positionX, positionY );
        for( int i = 0; i < children.size(); i++ )
        {
            final MenuObject menuObj = (MenuObject)children.get( i );
            menuObj.paint( graphics2D );
        }
        graphics2D.translate( -positionX, -positionY );
    }
}
