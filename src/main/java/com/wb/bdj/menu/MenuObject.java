package com.wb.bdj.menu;

import com.wb.bdj.controller.MenuSession;
import com.wb.bdj.controller.SoundPlayer;
import com.wb.bdj.model.StateListener;
import com.wb.bdj.util.DelimitedReader;
import com.wb.bdj.util.ImageSlice;
import com.wb.bdj.util.Log;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Properties;

/**
 * The base for every menu element, built from a Properties config whose keys are prefixed with the
 * element's id. The constructor reads the display name, an optional helper class created by
 * reflection, the position, size, image list, sound list and scrollable flag. Most bad entries are
 * logged and left at their defaults instead of being thrown. Subclasses supply painting, preferred
 * size and state-change handling, and getImages lets the helper replace the configured images at
 * paint time.
 */
public abstract class MenuObject implements StateListener
{
    public static final int STATE_NORMAL = 0;

    public static final int STATE_SELECTED = 1;

    public static final int STATE_ACTIVE = 2;

    public static final int STATE_DISABLED = 3;

    final String configKey;

    private final String displayName;

    protected ButtonHelper helper;

    protected int positionX;

    protected int positionY;

    /**
     * getPosition reports these values as parsed in the constructor, not positionX and positionY.
     */
    int originX;

    int originY;

    /**
     * This stays null unless id + ".size" parses as "width,height".
     */
    protected Dimension size = null;

    private MenuContainer parent;

    /**
     * This is never null; it is empty when no images are configured.
     */
    protected final ImageSlice[] images;

    protected final SoundPlayer[] sounds;

    boolean scrollable;

    protected ButtonRegistry context;

    protected MenuObject( final String id, final MenuContainer parent, final Properties config, final ButtonRegistry context )
    {
        this.context = null;
        this.configKey = id;
        this.parent = parent;
        this.context = context;

        displayName = config.getProperty( id + ".name" );

        // The .class value is a comma-separated list. The first entry names the helper class, and
        // any further entries are passed as one String[] to a constructor that takes String[].
        // With no extra entries the no-argument constructor is used, so "a.B,x,y" calls new B(new
        // String[]{"x","y"}).
        final String className = config.getProperty( id + ".class" );
        if( className == null || className.length() == 0 )
        {
            helper = null;
        }
        else
        {
            ButtonHelper newHelper = null;

            try
            {
                final DelimitedReader reader = new DelimitedReader( className, "," );
                final String helperClassName = reader.next();

                final ArrayList params = new ArrayList();
                while( reader.hasMore() )
                {
                    params.add( reader.next() );
                }

                if( params.size() > 0 )
                {
                    final Class helperClass = Class.forName( helperClassName );
                    final Constructor helperConstructor = helperClass.getConstructor( new Class[] { String[].class } );
                    final Object[] args =
                    { params.toArray( new String[ params.size() ] ) };
                    newHelper = (ButtonHelper)helperConstructor.newInstance( args );
                }
                else
                {
                    Class helperClass = Class.forName( helperClassName );
                    newHelper = (ButtonHelper)helperClass.newInstance();
                }
            }
            catch( final InstantiationException e )
            {
                Log.info( new Object(), "ERROR: (InstantiationException) bad config: " + id + ".class=" + className + " : " + e );
            }
            catch( IllegalAccessException e )
            {
                Log.info( new Object(), "ERROR: (IllegalAccessException) bad config: " + id + ".class=" + className + " : " + e );
            }
            catch( ClassNotFoundException e )
            {
                Log.info( new Object(), "ERROR: (ClassNotFoundException) bad config: " + id + ".class=" + className );
                Log.info( this, "      " + e );
            }
            catch( NoSuchMethodException e )
            {
                Log.info( new Object(), "ERROR: (NoSuchMethodException) bad config: " + id + ".class=" + className + " : " + e );
            }
            catch( IllegalArgumentException e )
            {
                Log.info( new Object(), "ERROR: (IllegalArgumentException) bad config: " + id + ".class=" + className );
                Log.info( this, "      " + e );
            }
            catch( InvocationTargetException e )
            {
                Log.info( new Object(), "ERROR: (InvocationTargetException) bad config: " + id + ".class=" + className );
                Log.info( this, "      " + e );
            }
            catch( Exception e )
            {
                Log.info( this, "ERROR: Exception: " + e );
            }

            // Any failure above leaves newHelper null, so the element ends up without a helper,
            // the same as when it has no .class entry.
            helper = newHelper;
            // Only clip helpers with a non-empty toggleState subscribe this object to the
            // secondary track state. Other elements are not registered with it here.
            if( helper instanceof SpecialFeatureClipButtonHelper && ((SpecialFeatureClipButtonHelper)helper).toggleState.length() > 0 )
            {
                MenuSession.secondaryTrackState.addListener( this );
            }
        }

        final String posString = config.getProperty( id + ".position" );
        int comma = 0;
        if( posString != null )
        {
            comma = posString.indexOf( ',' );
        }
        // comma stays 0 when the property is missing, and a value with no comma or a leading comma
        // also gives comma <= 0, so all of these fall back to (0,0). The numbers are not inside a
        // try, so "10,x" throws NumberFormatException out of the constructor.
        if( comma > 0 )
        {
            positionX = Integer.parseInt( posString.substring( 0, comma ) );
            positionY = Integer.parseInt( posString.substring( comma + 1 ) );
        }
        else
        {
            positionY = 0;
            positionX = 0;
        }
        originX = positionX;
        originY = positionY;

        final String sizeString = config.getProperty( id + ".size" );
        if( sizeString != null )
        {
            int width = 0;
            int height = 0;
            try
            {
                // Any parse problem is caught and leaves size null. This includes a missing comma,
                // because substring(0, -1) throws.
                comma = sizeString.indexOf( ',' );
                width = Integer.parseInt( sizeString.substring( 0, comma ) );
                height = Integer.parseInt( sizeString.substring( comma + 1 ) );
                // size of menu is specified here
                size = new Dimension( width, height );
            }
            catch( Exception e )
            {
                Log.info( this, "ERROR: bad config line, error parsing: " + id + ".size = " + sizeString );
            }
        }

        final String imageString = config.getProperty( id + ".image" );
        if( imageString != null && imageString.trim().length() != 0 )
        {
            final ArrayList theImages = new ArrayList();
            final DelimitedReader reader = new DelimitedReader( imageString, "," );
            while( reader.hasMore() )
            {
                final String imageId = reader.next();
                // Images come from the context's loader when there is a context, otherwise from
                // MenuSession.imageCache.
                ImageSlice img = ( context != null ? context.loader : MenuSession.imageCache ).getRegion( imageId.trim() );
                if( img == null )
                {
                    // The placeholder keeps this entry's place in the list, so images[1] still
                    // matches the second listed id. The log line is skipped for blank ids.
                    img = new ImageSlice( null, 0, 0, 0, 0 );

                    if( imageId != null && imageId.trim().length() > 0 )
                    {
                        Log.info( new Object(), "***MenuObject constructor: no such image id " + imageId + " in config line: " + id + ".image=" + imageString
                                        + " --> create an empty ImageRegion" );
                    }
                }

                theImages.add( img );
            }

            images = new ImageSlice[ theImages.size() ];
            theImages.toArray( images );
        }
        else
        {
            images = new ImageSlice[ 0 ];
        }

        final String soundString = config.getProperty( id + ".sound" );
        if( soundString != null && soundString.length() > 0 )
        {
            final DelimitedReader reader = new DelimitedReader( soundString, "," );
            final ArrayList playerList = new ArrayList();
            while( reader.hasMore() )
            {
                // Every entry is passed to new SoundPlayer in list order, even one that is empty
                // after trimming.
                final String s = reader.next().trim();
                playerList.add( new SoundPlayer( s ) );
            }
            sounds = new SoundPlayer[ playerList.size() ];
            playerList.toArray( sounds );
        }
        else
        {
            sounds = new SoundPlayer[ 0 ];
        }

        // check if this item is part of a scrollable list
        final String scrollableString = config.getProperty( id + ".scrollable" );
        if( scrollableString != null && scrollableString.trim().length() != 0 )
        {
            // scrollable stays false unless the value is non-blank. Boolean.valueOf then gives
            // true only for "true" in any letter case, so " true" with spaces gives false.
            scrollable = Boolean.valueOf( scrollableString ).booleanValue();
        }
    }

    public MenuContainer getParent()
    {
        return parent;
    }

    public void setParent( final MenuContainer parent )
    {
        this.parent = parent;
    }

    public MenuContainer getRoot()
    {
        // walk up to the topmost container
        MenuContainer p;
        MenuContainer pp;
        // This follows parent links until it reaches a container whose getParent() is null, and
        // returns that container. It needs a non-null parent: with none, p is null and
        // p.getParent() throws.
        for( p = getParent(); ( pp = p.getParent() ) != null; p = pp )
        {
            ;
        }
        return p;
    }

    /**
     * The helper's images win when the helper returns a non-null array; otherwise the configured
     * array is returned, which is never null.
     */
    protected ImageSlice[] getImages()
    {
        if( helper != null )
        {
            final ImageSlice[] supplied = helper.getItemImages( this );
            if( supplied != null )
            {
                return supplied;
            }
        }
        return images;
    }

    abstract void paint( Graphics2D graphics2D );

    abstract Dimension getPreferredSize();

    public String getName()
    {
        return displayName;
    }

    public String getKey()
    {
        return configKey;
    }

    public ButtonRegistry getContext()
    {
        return context;
    }

    public ButtonHelper getHelper()
    {
        return helper;
    }

    /**
     * A new Point is built on each call from the stored origin, so callers can't alter originX and
     * originY through it.
     */
    public Point getPosition()
    {
        return new Point( originX, originY );
    }

    public SoundPlayer[] getSounds()
    {
        return sounds;
    }

    public abstract void onStateChanged( boolean flag );
}
