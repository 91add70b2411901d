package com.wb.bdj.menu;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;

/**
 * Implements animation of one or more <code>MenuObject</code> sprites from one position
 * to another.  Each sprite moves in equal steps from its start point to its target point.
 * <p/>
 * The requirements to set up an instance are the sprites, points for each sprite
 * to migrate from; points for each to migrate to; an overall number of frames to complete the
 * migration; a component to paint to; the parent MenuContainer; and a visible clip region.
 */
final class SpriteSlide extends QueuedAnimationTask
{
  //---------------------------------------------------------------------------
  //----------------------------  Instance variables --------------------------

  private Graphics2D graphics;
  private final MenuObject[] sprites;
  private final Point[] targets;
  private final Point[] starts;
  private final Component component;
  private final MenuContainer owner;
  private final Rectangle clip;
  private Point origin;

  // work arrays for incremental x an y values for each sprite (defined by the targets-starts)
  int[] stepX;
  int[] stepY;


  //---------------------------------------------------------------------------
  //-------------------------------  Constructor ------------------------------

  /**
   * Sole constructor.  This is a private utility class, called by MenuPainter.
   */
  SpriteSlide(MenuObject[] queue, int frames,
              MenuObject[] chunks,
              Point[] endpoints,
              Point[] startpoints,
              Component comp,
              MenuContainer parent,
              Rectangle visible)
  {
    super(queue, frames);
    sprites = chunks;
    targets = endpoints;
    starts = startpoints;
    component = comp;
    owner = parent;
    clip = visible;

  }

  //---------------------------------------------------------------------------
  //------------------------  The animation work itself -----------------------

  /**
   * Initializes sprites and work arrays used by the animation, places each sprite at
   * its start point and prepares the graphics context.
   */
  void initAnim()
  {
    // Step sizes are fixed once per run. Integer division truncates toward zero, so a 100-pixel
    // move over 30 frames gives a step of 3, and after 30 steps the sprite stands at 90 until
    // lastFrame places it on its target.
    stepX = new int[ sprites.length ];
    stepY = new int[ sprites.length ];

    // sprites, starts and targets are indexed together, so both point arrays must be at least as
    // long as sprites.
    for ( int i = 0; i < sprites.length; i++ )
    {
      stepX[ i ] = ( targets[ i ].x - starts[ i ].x) / totalFrames;
      stepY[ i ] = ( targets[ i ].y - starts[ i ].y) / totalFrames;

      // each sprite begins at its start point
      sprites[ i ].positionX = starts[ i ].x;
      sprites[ i ].positionY = starts[ i ].y;
    }

    // This context is held for the whole animation and released only at the end of lastFrame.
    graphics = (Graphics2D)component.getGraphics();
    // Sprite positions are relative to the owner; origin converts them to component coordinates
    // for hit tests and layered repaints.
    origin = owner.getAbsoluteLocation();

    // clip is in component coordinates; every temporary translate below restores this clip
    // afterwards.
    graphics.setClip( clip );
  }

  /**
   * Paints one frame of the animation.  First, each sprite is cleared by repainting
   * the owner's backdrop where it was, together with anything layered above.  Second,
   * each sprite is moved one step and painted at its new position.
   */
  void oneFrame()
  {
    //---------------------------------------------------------------------------
    //--------------------------  Clear each from its origin -----------------------

    for ( int i = 0; i < sprites.length; i++ )
    {
      MenuObject mob = sprites[ i ];
      Dimension dim = mob.getPreferredSize();

      // Sprites whose old rectangle lies outside the clip are skipped, so nothing outside the
      // visible region is repainted.
      if (graphics.hitClip( origin.x+mob.positionX, origin.y+mob.positionY,dim.width, dim.height))
      {
        // Src replaces pixels, so the backdrop overwrites the old sprite image instead of blending
        // with it.
        graphics.setComposite( AlphaComposite.Src );
        owner.paintOffset( graphics, mob.positionX, mob.positionY, dim );

        // Restores content on higher layers over the cleared rectangle, since the owner's backdrop
        // was just painted over it.
        MenuPainter.paintRegionAtOrAbove(origin.x + mob.positionX, origin.y + mob.positionY, dim.width, dim.height, graphics, owner.getLayer()+1);
      }
    }

    //------------------------------------------------------------------------
    //--------------------------  Paint each sprite's next position ----------

    for ( int i = 0; i < sprites.length; i++ )
    {
      // Every sprite was cleared first, so clearing one sprite's old rectangle cannot erase
      // another sprite already drawn at its new position.
      MenuObject mob = sprites[ i ];

      // increments continuous position of the sprite for this frame
      mob.positionX += stepX[ i ];
      mob.positionY += stepY[ i ];
      Dimension dim = mob.getPreferredSize();

      if ( graphics.hitClip( origin.x+mob.positionX, origin.y+mob.positionY,dim.width, dim.height ) )
      {
        // Sprites paint in owner-relative coordinates, so the clip is shifted by the same origin
        // to stay fixed on screen; a clip at x 100 with origin x 40 becomes x 60.
        graphics.translate( origin.x, origin.y );
        graphics.setClip( clip.x-origin.x, clip.y-origin.y, clip.width, clip.height );
        // The clear above may have left Src in place; sprites blend over the backdrop.
        graphics.setComposite( AlphaComposite.SrcOver );
        mob.paint( graphics );
        // Translation and clip are undone before the layered repaint, which works in component
        // coordinates.
        graphics.translate( -origin.x, -origin.y );
        graphics.setClip( clip );

        if (dim != null)
        {
          MenuPainter.paintRegionAtOrAbove(origin.x + mob.positionX, origin.y + mob.positionY, dim.width, dim.height, graphics, owner.getLayer()+1);
        }
      }
    }
    // Flushes the drawing so each frame reaches the screen before the next one starts.
    Toolkit.getDefaultToolkit().sync();
  }

  /**
   * Clears any sprites at their previous location, paints final images at their
   * destinations, and repaints anything layered above.
   */
  void lastFrame()
  {
    // Clears the last intermediate positions before the sprites snap to their targets.
    for (int i = 0; i < sprites.length; i++ )
    {
      MenuObject mob = sprites[ i ];
      Dimension dim = mob.getPreferredSize();
      if ( graphics.hitClip( origin.x+mob.positionX, origin.y+mob.positionY,dim.width, dim.height ) )
      {
        graphics.setComposite( AlphaComposite.Src );
        owner.paintOffset( graphics, mob.positionX, mob.positionY, dim );
      }
    }

    // prepare to paint each final frame at its destination, blending over the backdrop
    graphics.translate( origin.x, origin.y);
    graphics.setClip( clip.x-origin.x, clip.y-origin.y, clip.width, clip.height);
    graphics.setComposite( AlphaComposite.SrcOver );

    for (int i = 0; i < sprites.length; i++ )
    {
      MenuObject mob = sprites[ i ];
      // Snapping to the exact target absorbs the remainder lost to truncated steps.
      mob.positionX = targets[i].x;
      mob.positionY = targets[i].y;
      // The context is translated here, so the hit test uses owner-relative positions without
      // adding origin.
      if ( graphics.hitClip( mob.positionX, mob.positionY, mob.getPreferredSize().width, mob.getPreferredSize().height ))
      {
        mob.paint( graphics );
      }
    }
    graphics.translate( -origin.x, -origin.y );
    graphics.setClip( clip );

    if (clip != null)
    {
      // One repaint of higher layers over the whole clip covers every sprite's final rectangle.
      MenuPainter.paintRegionAtOrAbove(clip.x, clip.y, clip.width, clip.height, graphics, owner.getLayer()+1);
    }
    else
    {
      Dimension dim = owner.getPreferredSize();
      MenuPainter.paintRegionAtOrAbove(owner.positionX, owner.positionY, dim.width, dim.height, graphics, owner.getLayer()+1);
    }

    // Releases the context obtained in initAnim; no frame can be painted with it after this.
    graphics.dispose();
    Toolkit.getDefaultToolkit().sync();
  }
}
