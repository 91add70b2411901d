package com.wb.bdj.menu;

import com.wb.bdj.controller.MenuSession;
import com.wb.bdj.controller.PlayItem;
import com.wb.bdj.util.DelimitedReader;
import com.wb.bdj.util.ImageSlice;
import com.wb.bdj.util.TextUtil;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.Properties;

/**
 * A plain button of the menu tree. Besides the MenuObject keys it reads, under its id:
 * .subMenu (group opened by OK), .navKey (extra key code that activates it), .indicatorMenu,
 * .focusOverlay (image drawn over the focused button), .selected, .dimmed, and its stream data
 * .audioStream, .audioLanguage, .subtitleStream, .subtitleLanguage, .videoStream
 * ("playlist,mark[,startTimecode[,stopTimecode]]") and .videoTime (timecode). A missing stream
 * number is -1.
 */
public class MenuButton extends MenuObject
{
    /**
     * Navigation target that closes the nearest open group.
     */
    public static final MenuButton DISMISS_PARENT = new MenuButton( "dismissParent", null, new Properties(), null );

    /**
     * Neighbours by direction: 0 right, 1 up, 2 left, 3 down. Filled by the registry and menus.
     */
    public final MenuButton[] neighbors = new MenuButton[ 4 ];

    MenuContainer subMenu;

    public int navKey = -1;

    String indicatorMenu;

    String label;

    ImageSlice focusOverlay;

    public boolean active = false;

    private boolean focused = false;

    private boolean selected = false;

    private boolean dimmed = false;

    private float dimAlpha = 0.5f;

    private int audioStream;

    private String audioLanguage;

    private int subtitleStream;

    private String subtitleLanguage;

    private PlayItem videoStream = null;

    private long videoTime;

    public MenuButton( final String id, final MenuContainer parent, final Properties config, final ButtonRegistry context )
    {
        super( id, parent, config, context );
        label = id;

        final String subMenu = config.getProperty( id + ".subMenu" );
        if( subMenu != null && subMenu.trim().length() > 0 && context != null )
        {
            MenuObject o = context.getMenuObject( subMenu.trim() );
            if( o == null )
            {
                o = context.createMenuObject( subMenu.trim(), null, config );
            }
            if( o instanceof MenuContainer )
            {
                this.subMenu = (MenuContainer)o;
            }
        }

        final String key = config.getProperty( id + ".navKey" );
        if( key != null && key.trim().length() > 0 )
        {
            navKey = Integer.parseInt( key.trim() );
        }

        indicatorMenu = config.getProperty( id + ".indicatorMenu" );

        final String overlay = config.getProperty( id + ".focusOverlay" );
        if( overlay != null && overlay.trim().length() > 0 )
        {
            focusOverlay = ( context != null ? context.loader : MenuSession.imageCache ).getRegion( overlay );
        }

        selected = Boolean.valueOf( config.getProperty( id + ".selected" ) ).booleanValue();
        dimmed = Boolean.valueOf( config.getProperty( id + ".dimmed" ) ).booleanValue();

        audioStream = readInt( config, id + ".audioStream" );
        audioLanguage = config.getProperty( id + ".audioLanguage", "" ).trim();
        subtitleStream = readInt( config, id + ".subtitleStream" );
        subtitleLanguage = config.getProperty( id + ".subtitleLanguage", "" ).trim();
        videoTime = TextUtil.parseTimecode( config.getProperty( id + ".videoTime" ) );

        final String video = config.getProperty( id + ".videoStream" );
        if( video != null && video.trim().length() > 0 )
        {
            final DelimitedReader reader = new DelimitedReader( video.trim(), "," );
            final int playlist = Integer.parseInt( reader.next().trim() );
            final int mark = reader.hasMore() ? Integer.parseInt( reader.next().trim() ) : 0;
            final long start = reader.hasMore() ? TextUtil.parseTimecode( reader.next().trim() ) : 0;
            final long stop = reader.hasMore() ? TextUtil.parseTimecode( reader.next().trim() ) : 0;
            videoStream = new PlayItem( playlist, mark, start, stop );
        }
    }

    private static int readInt( final Properties config, final String key )
    {
        final String value = config.getProperty( key );
        if( value == null || value.trim().length() == 0 )
        {
            return -1;
        }
        return Integer.parseInt( value.trim() );
    }

    public boolean isFocused()
    {
        return focused;
    }

    public void setFocused( final boolean focused )
    {
        this.focused = focused;
    }

    public boolean isSelected()
    {
        return selected;
    }

    public void setSelected( final boolean selected )
    {
        this.selected = selected;
    }

    public void toggleSelected()
    {
        selected = !selected;
    }

    public boolean isActive()
    {
        return active;
    }

    public void setActive( final boolean active )
    {
        this.active = active;
    }

    public boolean isDimmed()
    {
        return dimmed;
    }

    public void setDimmed( final boolean dimmed )
    {
        this.dimmed = dimmed;
    }

    /**
     * A dimmed button without a dimmed image is drawn with the given opacity.
     */
    public void setDimmedWithAlpha( final boolean dimmed, final float alpha )
    {
        this.dimmed = dimmed;
        this.dimAlpha = alpha;
    }

    public int getAudioStream()
    {
        return audioStream;
    }

    public String getAudioLanguage()
    {
        return audioLanguage;
    }

    public int getSubtitleStream()
    {
        return subtitleStream;
    }

    public void setSubtitleStream( final int subtitleStream )
    {
        this.subtitleStream = subtitleStream;
    }

    public String getSubtitleLanguage()
    {
        return subtitleLanguage;
    }

    public PlayItem getVideoStream()
    {
        return videoStream;
    }

    public long getVideoTime()
    {
        return videoTime;
    }

    /**
     * Images by state: 0 normal, 1 focused, 2 active, 3 dimmed; a selected (checked) button uses
     * images 4 to 7 for the same states when it has them. A missing image falls back to the
     * highest one there is.
     */
    void paint( final Graphics2D g )
    {
        final ImageSlice[] frames = getImages();
        if( frames == null || frames.length == 0 )
        {
            return;
        }
        int index = STATE_NORMAL;
        if( dimmed )
        {
            index = STATE_DISABLED;
        }
        else if( active )
        {
            index = STATE_ACTIVE;
        }
        else if( focused )
        {
            index = STATE_SELECTED;
        }
        if( selected && frames.length > 4 )
        {
            index += 4;
        }
        final Composite swap = g.getComposite();
        if( dimmed && index >= frames.length )
        {
            g.setComposite( AlphaComposite.getInstance( AlphaComposite.SRC_OVER, dimAlpha ) );
        }
        frames[ Math.min( index, frames.length - 1 ) ].draw( g, positionX, positionY );
        if( focused && focusOverlay != null )
        {
            g.setComposite( AlphaComposite.SrcOver );
            focusOverlay.draw( g, positionX, positionY );
        }
        g.setComposite( swap );
    }

    /**
     * The configured size, else the size of the first image, else 0x0.
     */
    public Dimension getPreferredSize()
    {
        if( size != null )
        {
            return size;
        }
        final ImageSlice[] frames = getImages();
        if( frames != null && frames.length > 0 && frames[ 0 ] != null )
        {
            return new Dimension( frames[ 0 ].getWidth(), frames[ 0 ].getHeight() );
        }
        return new Dimension( 0, 0 );
    }

    /**
     * Follows the PiP/secondary track flag when its SpecialFeatureClipButtonHelper names an
     * on/off toggle: checked while the flag matches the toggle.
     */
    public void onStateChanged( final boolean on )
    {
        if( helper instanceof SpecialFeatureClipButtonHelper )
        {
            setSelected( on == "on".equalsIgnoreCase( ( (SpecialFeatureClipButtonHelper)helper ).toggleState ) );
        }
    }
}
