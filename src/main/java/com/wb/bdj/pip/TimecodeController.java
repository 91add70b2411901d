/*
 * Drives a timeline of picture-in-picture elements against the player's media clock. The
 * constructor parses a tab-delimited file into an array of elements sorted by start time, plus an
 * ascending array of seek marks taken from "FP" rows. start() schedules a 500 ms timer whose ticks
 * call updateElements with the current media time, deactivating elements whose window no longer
 * covers it and activating those whose window does; the active ones live in activeElements, which
 * the timer thread and applyTimedAnimation both lock. stop() and stopIfInactive() cancel the timer
 * and deactivate everything, while pendingElement keeps a control action or timed animation from
 * being restarted inside its own window.
 */
package com.wb.bdj.pip;

import com.wb.bdj.controller.MenuSession;
import com.wb.bdj.controller.PlayItem;
import com.wb.bdj.controller.SoundPlayer;
import com.wb.bdj.controller.StateController;
import com.wb.bdj.menu.MenuActions;
import com.wb.bdj.menu.MenuButton;
import com.wb.bdj.menu.MenuContainer;
import com.wb.bdj.menu.MenuPainter;
import com.wb.bdj.util.DelimitedReader;
import com.wb.bdj.util.Log;
import com.wb.bdj.util.TextUtil;

import java.awt.Graphics2D;
import java.awt.Point;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.bluray.media.AudioControl;
import org.havi.ui.HScene;

public class TimecodeController {

	/**
	 * Sorted ascending by start time in loadElements, because findIndex binary-searches it.
	 */
	private PipElement[] elements = null;
	/**
	 * Every iteration over this set happens inside synchronized (activeElements), the monitor the
	 * synchronized wrapper itself uses, so timer ticks and applyTimedAnimation do not interleave.
	 */
	private Set activeElements = Collections.synchronizedSet(new HashSet());
	/**
	 * Ascending start times of "FP" elements, searched by nextSeekTime.
	 */
	private long[] seekTimes = null;
	private Timer timer = null;
	/**
	 * Index returned by findIndex on the previous tick, -1 before any element has started; lets a
	 * forward tick scan only newly reached elements.
	 */
	private int lastIndex = -1;
	private PipVideoAction videoAction = null; 
	private HScene scene = null;
	private boolean running = false;
	/**
	 * While true, image and text elements are neither activated nor kept active; each call to
	 * start, stop or stopIfInactive clears it.
	 */
	private boolean restricted = false;
	/**
	 * Element that later scans skip until the media time leaves its start-end window.
	 */
	private PipElement pendingElement = null;
	

	/** 
	 * IME Control for Movie Playback 
	 * @param scene Video Scene
	 * @param pipPath File Path
	 */
	public TimecodeController(HScene scene, String pipPath) {
		// Parsing happens here; errors are logged, not thrown.
		loadElements(scene, pipPath);
	}


	/** load IME elements from tab-delimited file */
	private void loadElements(HScene scene, String filename) {
	  this.scene = scene;
	  try {
      // try local file first
      File pipFile = null;
      FileInputStream fis;
      try {
        // The menu path is tried first; only a FileNotFoundException falls back to the jar base
        // path, and a second miss ends loading through the outer catch.
        pipFile = new File(MenuSession.menuPath + File.separator + filename);
        fis = new FileInputStream(pipFile);

      // next try file on jar path
      } catch (FileNotFoundException ex) {
        pipFile = new File(MenuSession.jarBasePath + MenuSession.ALT_MENU_SET + File.separator + filename);
        fis = new FileInputStream(pipFile);
      }
      Log.error(this, "Parsing: " + pipFile.getPath());

      // get tab-delimited elements
			ArrayList elementList = new ArrayList();
			ArrayList graphicAnimations = new ArrayList();
			ArrayList seekTimeList = new ArrayList();
			BufferedReader reader = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
			String line = "";
			while ((line = reader.readLine()) != null) {
				ArrayList values = new ArrayList();
				DelimitedReader dl = new DelimitedReader(line, "\t");
				while (dl.hasMore()) values.add(dl.next().trim());
				// Columns: type, start, end, volume (timing for FP and PFP), x, y, content, video
				// id, layer, content attribute, optional initial state.
				if (values.size() != 10 && values.size() != 11) {
					continue; // skip malformed lines
				}

				// get main attributes
				String type = (String) values.get(0);
				long start = 0;
        // An unparseable start or end timecode leaves 0.
        try {
          start = parseTimecode((String) values.get(1));
        } catch (Exception ex) {
        }

				long end = 0;
        try {
          end = parseTimecode((String) values.get(2));
        } catch (Exception ex) {
        }

				// get volume
				float volume = 0f;
        try {
          volume = Float.parseFloat((String) values.get(3));
        } catch (Exception ex) {
        }

				// get x,y location
				Point location = new Point(0, 0);
				try {
          location.x = Integer.parseInt((String) values.get(4));
          location.y = Integer.parseInt((String) values.get(5));
				} catch (Exception ex) {
          location.x = 0;
          location.y = 0;
				}

				// get content
				String content = (String) values.get(6);

				// get video ID
				int videoId = 0;
        try {
          videoId = Integer.parseInt((String) values.get(7));
        } catch (Exception ex) {
        }

				// get layer Index
				int layerId = -999;
        // A missing or non-numeric layer keeps -999.
        try {
          layerId = Integer.parseInt((String) values.get(8));
        } catch (Exception ex) {
        }

				// get content attribute
				String contentAttribute = (String) values.get(9);

				// get initial state (default is yes)
				boolean initialState = true;
				if (values.size() == 11) {
					// Boolean.valueOf yields true only for "true" in any letter case, so other
					// text such as "yes" starts the element disabled.
					initialState = Boolean.valueOf((String) values.get(10)).booleanValue();
				}

				// create elements
				PipElement element = null;
				if ("A".equals(type)) {
					// Audio rows with zero, negative or unparseable volume create no element.
					if (volume > 0) {
						element = new PipAudioMixAction(start, end, initialState, volume);
					}
				} else if ("G".equals(type)) {
					if (content != null && !"".equals(content)) {
						element = new PipImageElement(scene, start, end, initialState, location, layerId, content);
					}
				} else if ("T".equals(type)) {
					if (content != null && !"".equals(content)) {
						element = new PipTextElement(scene, start, end, initialState, location, layerId, contentAttribute, TextUtil.unescapeNewlines(content));
					}
				} else if ("S".equals(type)) {
					if (content != null && !"".equals(content)) {
						// Sound rows with no end get 3,000,000,000 ns added to the start, so a
						// start at 10 s ends at 13 s.
						if (end == 0) end = start + 3000000000L; // three seconds
						element = new PipSoundAction(start, end, initialState, new SoundPlayer(content));
					}
				} else if ("GA".equals(type)) {
					if (content != null && !"".equals(content)) {
						ArrayList graphicsReferences = new ArrayList();
						DelimitedReader references = new DelimitedReader(content, ",");
						while (references.hasMore()) graphicsReferences.add(references.next().trim());
					  // With benchmark level 0 the video id is forced to 0 before it reaches the
					  // element.
					  if (MenuSession.benchmarkLevel == 0) {
					    videoId = 0;
					    start += videoId * 1000000;
					  }
						element = new PipAnimationElement(scene, start, end, initialState, location, layerId, (String[]) graphicsReferences.toArray(new String[graphicsReferences.size()]), videoId);
					}
				} else if ("FP".equals(type)) {
					// FP rows read "subPlayIndex,innerStart,innerEnd" from the volume column;
					// parts that are missing keep -1, 0 and 0.
					String timingAttribute = (String) values.get(3);
					if (content != null && !"".equals(content) && !"".equals(timingAttribute)) {
						ArrayList graphicsReferences = new ArrayList();
						DelimitedReader references = new DelimitedReader(content, ",");
						while (references.hasMore()) graphicsReferences.add(references.next().trim());
            if (MenuSession.benchmarkLevel == 0) {
              videoId = 0;
              start += videoId * 1000000;
            }
						DelimitedReader timing = new DelimitedReader(timingAttribute, ",");
						int subPlayIndex = -1;
						long innerStart = 0;
						long innerEnd = 0;
						try {
							if (timing.hasMore()) subPlayIndex = Integer.parseInt(timing.next().trim());
							if (timing.hasMore()) innerStart = parseTimecode(timing.next().trim());
							if (timing.hasMore()) innerEnd = parseTimecode(timing.next().trim());
						} catch (Exception ex) {
							// On a parse error the sub-play index reverts to -1, while inner times
							// parsed before the failure are kept.
							Log.logException(this, ex);
              subPlayIndex = -1;
						}

						element = new PipTimedAnimation(scene, start, end, initialState, location, layerId, (String[]) graphicsReferences.toArray(new String[graphicsReferences.size()]), videoId, subPlayIndex, innerStart, innerEnd, contentAttribute);
						// Only FP rows add seek marks, each at its outer start time.
						seekTimeList.add(new Long(start));
					}
				} else if ("PFP".equals(type)) {
					String timingAttribute = (String) values.get(3);
					if (!"".equals(timingAttribute)) {
						DelimitedReader timing = new DelimitedReader(timingAttribute, ",");
						int subPlayIndex = -1;
						long innerStart = 0;
						long innerEnd = 0;
						try {
							if (timing.hasMore()) subPlayIndex = Integer.parseInt(timing.next().trim());
							if (timing.hasMore()) innerStart = parseTimecode(timing.next().trim());
							if (timing.hasMore()) innerEnd = parseTimecode(timing.next().trim());
						} catch (Exception ex) {
              Log.logException(this, ex);
							subPlayIndex = -1;
						}
						// PFP rows need no content; the action carries only timing and the content
						// attribute.
						element = new PipControlAction(scene, start, end, initialState, subPlayIndex, innerStart, innerEnd, contentAttribute);
					}
				}

				// hold animation groups until a text element with the same end time claims them
				boolean animationAdded = false;
				// A text row claims the first held animation with the same end time, points it at
				// its graphic and is itself replaced by that animation in the list; unclaimed
				// animations are appended after the loop.
				// A row that built no element has nothing to hold or claim.
				if ("GA".equals(type) && element != null) {
					graphicAnimations.add(element);
				} else if ("T".equals(type) && element != null) {
					for (int i = 0; i < graphicAnimations.size(); i++) {
						// Claims match on exact end time, and the loop breaks right after the
						// removal, so the shifted list indexes are never read.
						if (((PipElement) graphicAnimations.get(i)).getEndTime() == element.getEndTime()) {
               ((PipAnimationElement) graphicAnimations.get(i)).setTarget(((PipTextElement) element).getGraphic());
              elementList.add(graphicAnimations.get(i));
              graphicAnimations.remove(graphicAnimations.get(i));
              animationAdded = true;
              break;
						}
					}
				}

				if (element != null && !animationAdded  && !"GA".equals(type)) {
					elementList.add(element);
				}
			}
			elementList.addAll(graphicAnimations);
			reader.close();
			fis.close();
			
      // seek time sort
      if (seekTimeList.size() > 0) {
        // nextSeekTime's binary search needs these marks in ascending order.
        Collections.sort(seekTimeList, new LongComparator(this));
      }
      seekTimes = new long[seekTimeList.size()];
      for (int i = 0; i < seekTimeList.size(); i++) {
        seekTimes[i] = ((Long) seekTimeList.get(i)).longValue();
      }

      // time sort
      if (elementList.size() > 0) {
        // Sorting after the grouping puts appended animations at their start-time position, which
        // findIndex needs.
        Collections.sort(elementList, new StartTimeComparator(this));
      }
			elements = (PipElement[]) elementList.toArray(new PipElement[elementList.size()]);
      Log.error(this, "Loaded " + elements.length + " pip elements.");
		} catch (Exception ex) {
      // Any failure, such as an I/O error, is logged and leaves the arrays as assigned before it.
      Log.error(this, "ERROR in parsing IME events: " + filename);
      Log.logException(this, ex);
		}
	}


	/** plays elements for given time */
	private void updateElements(long time) {
    StateController sc = StateController.getInstance();

    // ime-vob enable/disable
    if (sc.mainMovieState.isPipMode()) {
      MenuContainer podMenu = sc.mainMovieState.getImePodMenu();
      // Only a pod menu of exactly two buttons is managed: button 1 stays focused up to the last
      // pod timecode, button 0 from the first pod timecode on.
      if (podMenu != null && podMenu.getChildren().size() == 2) {

        // menu B disable/enable
        MenuButton b2 = (MenuButton) podMenu.getChildren().get(1);
        boolean wasFocused = b2.isFocused();
        if (time > sc.mainMovieState.getLastPodTimecode()) {
          b2.setFocused(false);
        } else {
          b2.setFocused(true);
        }
        // Repaints only when focus changes, resetting the button to inactive, so steady ticks draw
        // nothing.
        if (b2.isFocused() != wasFocused) {
          b2.setActive(false);
          MenuPainter.paintItem(b2, scene);
        }

        // menu A disable/enable
        MenuButton b1 = (MenuButton) podMenu.getChildren().get(0);
        wasFocused = b1.isFocused();
        if (time < sc.mainMovieState.getFirstPodTimecode()) {
          b1.setFocused(false);
        } else {
          b1.setFocused(true);
        }
        if (b1.isFocused() != wasFocused) {
          b1.setActive(false);
          MenuPainter.paintItem(b1, scene);
        }
      }
    }

		// remove all active elements if they are done or not yet started,
		// or image and text elements while restricted
		Iterator it = activeElements.iterator();
		while (it.hasNext()) {
			PipElement pe = (PipElement) it.next();
			// A start after time covers a backward seek, and an end equal to time counts as
			// finished, so each window is half-open [start, end).
			if (pe.getEndTime() <= time || pe.getStartTime() > time || 
			    (restricted && (pe instanceof PipImageElement || pe instanceof PipTextElement))) {
				pe.deactivate();
				it.remove();
			}
		}
		
		// initialize or bump up lastIndex
		int index = findIndex(time);
		int startIndex = 0;
		if (index > lastIndex) {
		  startIndex = lastIndex + 1;
		}

		// start at this place, get active elements until done, then finish once passed
		// this covers both activating and deactivating elements
		if (index != -1) {
		  for (int i = index; i >= startIndex; i--) {
		    // An element runs when PiP mode is on and it is enabled, or when IME is active and it
		    // is disabled; every other element is skipped.
		    if (!(sc.mainMovieState.isPipMode() && elements[i].isEnabled()) && 
		        !(sc.mainMovieState.isImeActive() && !elements[i].isEnabled())) {
		      continue;
		    }
			  if (restricted && (elements[i] instanceof PipImageElement 
			                     || elements[i] instanceof PipTextElement)) { 
			    continue;
			  }

			  // clear pending state if passed
			  if (pendingElement != null && elements[i].equals(pendingElement)) {
			    // The pending element stays blocked while time lies strictly inside its window and
			    // is released once time reaches its end or falls to its start or earlier.
			    if (time >= pendingElement.getEndTime() || 
			        time <= pendingElement.getStartTime()) {
			      pendingElement = null;
			    } else {
			      continue;
			    }
			  }

			  // Elements at or before index already started, so those ending after time are
			  // exactly the ones whose window covers it.
			  if (elements[i].getEndTime() > time && !activeElements.contains(elements[i])) {
			    // Control actions are not started at any playback rate other than 1, for example
			    // during fast-forward.
			    if (sc.player.getRate() != 1f && elements[i] instanceof PipControlAction) {
          continue;
			    }
					elements[i].activate();
					activeElements.add(elements[i]);
          if (elements[i] instanceof PipControlAction) {
          	// Recorded so later scans skip this action while time stays inside its window.
          	pendingElement = elements[i];
          }
				}
			}
		}

		// The next forward tick starts scanning just after this index.
		lastIndex = index;
	}


	/** does binary search, returns the last element starting at or before
	 the given time, or -1 for no results */
	private int findIndex(long time) {
		// Invariant: elements[lowest] starts at or before time unless lowest is 0, and highest is
		// exclusive. Example: starts 0, 10, 20 and time 15 give middle 1 (lowest becomes 1), then
		// middle 2 (highest becomes 2), returning 1.
		if (elements.length > 0) {
			int lowest = 0;
			int highest = elements.length;
			int middle = 0;
			while (highest - lowest > 1) {
				middle = (highest + lowest) / 2;
				if (time < elements[middle].getStartTime()) {
					highest = middle;
				} else {
					lowest = middle;
				}
			}

			// The loop never tests index 0, so this check returns -1 when time precedes the first
			// start.
			if (time >= elements[lowest].getStartTime()) {
        return lowest;
			}
		}

		return -1;
	}


	/** starts timecode controller */
	public void start() {
		if (!running) {
			// Resetting makes the first tick scan from its index all the way down to 0.
			lastIndex = -1;
			timer = new Timer();
			// Fixed-rate ticks every 500 ms with no initial delay; each reads the player's media
			// nanoseconds and runs under the activeElements lock shared with stop and
			// applyTimedAnimation.
			timer.scheduleAtFixedRate(new TimerTask() {
				public void run() {
					// Ticks do nothing while running is false.
					if (running) {
						synchronized (activeElements) {
              updateElements(StateController.getInstance().player.getMediaNanoseconds());
            }	
					}
				}
			}, 0, 500L);
			running = true;
		}
		
    StateController sc = StateController.getInstance();
    if (sc.mainMovieState.isPipMode()) {

      // initialize menu
      MenuContainer podMenu = sc.mainMovieState.getImePodMenu();
      // Setup runs only while the menu is not yet active, applies the same focus rules as
      // updateElements, then paints the menu with both buttons inactive.
      if (podMenu != null && !podMenu.isActive() && podMenu.getChildren().size() == 2) {
        MenuButton b1 = (MenuButton) podMenu.getChildren().get(0);
        MenuButton b2 = (MenuButton) podMenu.getChildren().get(1);

        // b2 is focused up to the last mark time
        if (sc.player.getMediaNanoseconds() > sc.mainMovieState.getLastPodTimecode()) {
          b2.setFocused(false);
        } else {
          b2.setFocused(true);
        }

        // b1 is focused from the first mark time on
        if (sc.player.getMediaNanoseconds() < sc.mainMovieState.getFirstPodTimecode()) {
          b1.setFocused(false);
        } else {
          b1.setFocused(true);
        }

        // set menu state
        b1.setActive(false);
        b2.setActive(false);
        podMenu.setActive(true);

        // paint it
        Graphics2D g2 = (Graphics2D) scene.getGraphics();
        MenuPainter.paintMenu(podMenu, g2);
        g2.dispose();
      }

      // get a video action
      if (videoAction == null) {
        videoAction = new PipVideoAction(0, 0, true);
        videoAction.activate();
      }

      // initialize secondary audio for IME sound
      AudioControl ac = sc.secondaryAudioControl;
      if (ac != null) {
        // Selects secondary audio stream 1 for element sounds; a failure is only logged.
        if (ac.getCurrentStreamNumber() != 1) {
          try { ac.selectStreamNumber(1); } catch (Exception ex) {
            Log.error(this, "IMEEngine.start(): ERROR in selecting secondary audio stream 1 for pip audio");
          }
        }
      }
    }

    this.restricted = false;
	}


	/** stops timecode controller when no playback mode is active */
	public void stopIfInactive() {
    StateController sc = StateController.getInstance();
		// The timer and active elements are torn down only when neither PiP mode nor IME is on;
		// with IME still active they keep running.
		if (running && !sc.mainMovieState.isPipMode() && !sc.mainMovieState.isImeActive()) {
			running = false;
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			synchronized (activeElements) {
				Iterator i = activeElements.iterator();
				while (i.hasNext()) {
					PipElement pe = (PipElement) i.next();
					pe.deactivate();
				}
				activeElements.clear();
			}
    }
    
    // Leaving PiP mode removes the video action and the pod menu even while IME keeps the timer
    // running.
    if (!sc.mainMovieState.isPipMode()) {

      // clear IME action
      if (videoAction != null) {
        videoAction.deactivate();
        videoAction = null;
      }

      // clear menu
      MenuContainer podMenu = sc.mainMovieState.getImePodMenu();
      if (podMenu != null && podMenu.isActive()) {
        podMenu.setActive(false);
        Graphics2D g2 = (Graphics2D) scene.getGraphics();
        MenuPainter.paintMenu(podMenu, g2);
        g2.dispose();
      }
		}

		this.restricted = false;
	}


	/** stops timecode controller if not already stopped*/
	public void stop() {
		// Teardown happens only while running; otherwise this call only resets the restricted
		// flag.
		if (running) {
			running = false;
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
      synchronized (activeElements) {
        Iterator i = activeElements.iterator();
        while (i.hasNext()) {
          PipElement pe = (PipElement) i.next();
          pe.deactivate();
        }
        activeElements.clear();
      }

      // clear IME action
      if (videoAction != null) {
        videoAction.deactivate();
        videoAction = null;
      }

			// clear menu
      MenuContainer podMenu = StateController.getInstance().mainMovieState.getImePodMenu();
			if (podMenu != null && podMenu.isActive()) {
				podMenu.setActive(false);
        Graphics2D g2 = (Graphics2D) scene.getGraphics();
        MenuPainter.paintMenu(podMenu, g2);
        g2.dispose();
			}
		}

		this.restricted = false;
	}


  /** returns nanoseconds from time code */
	public static long parseTimecode(String timecode) {
		return TextUtil.parseTimecode(timecode);
	}


  /** sets restricted flag, which suppresses image and text elements */
	public void setRestricted(boolean restricted) {
		this.restricted = restricted;
	}


  /** applies timed animation to menu actions */	
	public synchronized void applyTimedAnimation(MenuActions menuActions) {
	  // Does nothing when stopped. Only the first timed animation met in iteration order, which a
	  // HashSet does not define, is applied.
	  if (running) {
      synchronized (activeElements) {
        Iterator it = activeElements.iterator();
        while (it.hasNext()) {
          PipElement element = (PipElement) it.next();
          if (element instanceof PipTimedAnimation) {
            PipTimedAnimation timedAnimation = (PipTimedAnimation) element;
            // Switches the menu state for the animation's key to a play item built from its index,
            // start and end, then marks it pending so ticks do not restart it inside its window.
            menuActions.changeStateById(timedAnimation.key, new PlayItem(timedAnimation.index, 0, timedAnimation.start, timedAnimation.end));
            
            // set pending state
            pendingElement = timedAnimation;
            
            return;
          }
        }
      }
	  }
	}


  /** get next seek time for item, -1 if there is none */
	public long nextSeekTime(long currentTime, int direction) {
    // Same search as findIndex: afterwards seekTimes[lowest] is the last mark at or before
    // currentTime, unless currentTime precedes every mark.
    if (seekTimes.length > 0) {
      int lowest = 0;
      int highest = seekTimes.length;
      int middle = 0;
      
      while (highest - lowest > 1) {
        middle = (highest + lowest) / 2;
        if (currentTime < seekTimes[middle]) {
          highest = middle;
        } else {
          lowest = middle;
        }
      }
      
      // before first item
      if (lowest == 0 && currentTime < seekTimes[lowest]) {
        // Before the first mark, forward returns that mark and any other direction returns -1.
        if (direction == -1) {
          return -1;
        } else if (direction == 1) {
          return seekTimes[lowest];
        } else {
          return -1;
        }

      // after last item
      } else if (highest == seekTimes.length && currentTime >= seekTimes[lowest]) {
        // highest never moved, so lowest is the last mark and currentTime is at or after it.
        if (direction == -1) {
          
          // within three seconds of a mark, go to the one before it
          if (currentTime - seekTimes[lowest] < 3000000000l) {
            // Within 3,000,000,000 ns after a mark, going back jumps to the previous mark so
            // repeated presses keep moving back; with a single mark it returns that mark.
            if (lowest > 0) {
              return seekTimes[lowest - 1];
            } else {
              return seekTimes[lowest];
            }
          } else {
            return seekTimes[lowest];
          }
   
        } else if (direction == 1) {
          // Forward past the last mark returns -1; a direction other than 1 or -1 falls through to
          // the final -1.
          return -1;
        }
      }

      // find seek time
      if (direction == 1) {
        // seekTimes[highest] is the first mark after currentTime.
        return seekTimes[highest];
      } else if (direction == -1) {
        // Example: marks at 10 s, 20 s and 30 s with currentTime 21 s going back give 10 s; at 25
        // s they give 20 s.
        if (currentTime - seekTimes[lowest] < 3000000000l && lowest > 0) {
          return seekTimes[lowest - 1];
        } else {
          return seekTimes[lowest];
        }
      } else {
        return -1;
      }
     
    } else {
      // With no FP rows loaded there are no marks to seek to.
      return -1;
    }
	}

}
