package com.wb.bdj.menu;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

import com.wb.bdj.controller.MenuSession;
import com.wb.bdj.util.ImageSlice;
import com.wb.bdj.util.Log;

/**
 * Static helpers that schedule menu painting and animation tasks.
 */
public class MenuPainter
{
  static final int DEFAULT_DELAY = 24;

  /**
   * Schedules a slide animation of the given menu container.  Animation speed is
   * forced to zero when the benchmark level is zero.
   *
   * @param destination the menu container to show
   * @param component the active root component
   * @param direction animation direction
   * @param speed animation speed
   * @param keepOrigin
   */
  static void paintMenu(MenuContainer destination, Component component, int direction, int speed, boolean keepOrigin)
  {
    if ( MenuSession.benchmarkLevel == 0)
    {
      speed = 0;
    }
    Graphics2D graphics = (Graphics2D)component.getGraphics();

    AnimationTask2.schedule(new SlideAnimation(graphics, destination, direction, speed, keepOrigin));
  }

  /**
   * Schedules an animation moving sprites from their origin points to their destination points.
   *
   * @param component
   * @param origin
   * @param destination
   * @param timeToMigrate
   */
  static void animateSprites(MenuObject[] chunks, Component component, Point[] origin, Point[] destination, int timeToMigrate, Rectangle clipRegion)
  {
    if (chunks == null || chunks.length == 0) return;

    // Every chunk is taken to share the first chunk's parent, which supplies the origin and layer
    // for the slide.
    MenuContainer holder = chunks[0].getParent();

    int steps = timeToMigrate;

    if ( MenuSession.benchmarkLevel == 0)
    {
      steps = 0;
    }

    // The same array serves as the task queue and as the sprites; origin and destination fill
    // SpriteSlide's start and target parameters, which come in reverse order.
    AnimationTask2.schedule(new SpriteSlide(chunks, steps, chunks, destination, origin, component, holder, clipRegion));
  }


  /**
   * Schedules the selection animation of a button.
   *
   * @param button bears the animation state data
   * @param comp active root Component
   */
  public static void animateSelect(MenuButton button, Component comp)
  {
    if (button == null) { return; }
    schedule(new AnimationPaintTask(button, comp));
  }

  /**
   * Schedules a repaint of the given button.
   *
   * @param item the button to repaint
   * @param comp active root component
   */
  public static void paintItem(MenuButton item, Component comp)
  {
    if (item == null) { return; }
    schedule( new RepaintTask2(item, comp) );
  }

  public static void schedule(Runnable task)
  {
    AnimationTask2.runSerialized(task);
  }


  public static AnimationTask createAnimator(MenuContainer[] animated, Component comp, String[] pngKeys, int delay)
  {
    // Without keys nothing is scheduled and null is returned.
    if (pngKeys == null || pngKeys.length == 0 ) return null;

    ImageSlice[] images = new ImageSlice[pngKeys.length];

    for (int i=0; i<pngKeys.length; ++i)
    {
      ImageSlice ref = MenuSession.menuEngine.getRegion(pngKeys[i]);
      if (ref == null)
      {
        
        // A missing image gets an empty placeholder slice, so the frame array has no nulls and
        // stays index-aligned with pngKeys.
        ref = new ImageSlice(null, 0, 0, 0, 0);
        Log.error("", "***Animator: no such image id "+pngKeys[i]+" in pipElements.txt");
      }
      images[i] = ref;
    }

    // At benchmark level zero the frames run with no delay.
    if (MenuSession.benchmarkLevel == 0) { delay = 0; }

    FrameAnimator frames = new FrameAnimator((Graphics2D)comp.getGraphics(), animated, delay, images);


    // Only the first container gets the ticker, so animated must not be empty.
    animated[0].helper = frames.ticker;

    AnimationTask.schedule(frames);

    return frames;
  }


}
