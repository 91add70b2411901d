package com.wb.bdj.controller;

import com.wb.bdj.font.FontManager;
import com.wb.bdj.menu.ButtonRegistry;
import com.wb.bdj.menu.MenuKeyHandler;
import com.wb.bdj.menu.MenuPainter;
import com.wb.bdj.pip.TimecodeController;
import com.wb.bdj.util.Log;

import java.awt.event.KeyListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;

import javax.media.Controller;
import javax.media.ControllerListener;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.Player;
import javax.tv.media.AWTVideoSizeControl;

import org.bluray.media.AngleControl;
import org.bluray.media.AudioControl;
import org.bluray.media.PiPControl;
import org.bluray.media.PlayListChangeControl;
import org.bluray.media.PlaybackControl;
import org.bluray.media.PrimaryAudioControl;
import org.bluray.media.PrimaryGainControl;
import org.bluray.media.SecondaryAudioControl;
import org.bluray.media.SecondaryGainControl;
import org.bluray.media.SubtitlingControl;
import org.havi.ui.HGraphicsDevice;
import org.havi.ui.HScene;
import org.havi.ui.HSceneFactory;
import org.havi.ui.HScreen;

/**
 * The StateController class is the central "hub" for the BD-J application. It loads the playback
 * states, owns the shared Player and its controls, and switches between the states.
 */
public class StateController
  {
  // ............ MEMBER VARIABLES ............

  // to support Singleton pattern
  private static StateController instance;

  // playback states by state id
  HashMap stateMap = new HashMap();

  BDJState startState = null;
  public MainMovieState mainMovieState = null;
  public SpecialFeaturesState specialFeaturesState = null;
  public BlankState blankState = null;
  public BDJState currentState = null;

  private KeyListener keyListener;

  public HGraphicsDevice graphicsDevice;
  public ScreenResolutionWaiter screenConfigListener;
  public Player player;

  public AWTVideoSizeControl videoSizeControl;
  public SubtitlingControl subtitlingControl;
  public PlaybackControl playbackControl;
  public PlayListChangeControl playListChangeControl;
  public AudioControl audioControl;
  public SecondaryAudioControl secondaryAudioControl;
  public PiPControl pipControl;
  public SecondaryGainControl secondaryGainControl;
  public PrimaryGainControl primaryGainControl;
  public AngleControl angleControl;


  protected HScene scene;

  private boolean listenerAttached = false;

  // to support Singleton pattern
  public static StateController getInstance()
    {
    // Lazy creation without synchronization, so the first call has to come from a single thread.
    // The constructor also loads the sound configuration, and it does that only once.
    if (instance == null)
      instance = new StateController();

    return instance;
    }


  private StateController()
    {
    // initialize sounds
    try
      {
      // A missing or unreadable misc.prop is logged and ignored, so the controller is still
      // created without any sounds.
      String configPath = MenuSession.jarBasePath+MenuSession.ALT_MENU_SET+File.separator+"misc.prop";
      SoundPlayer.loadConfig(configPath);
      }
    catch (Exception e)
      {
      Log.debug(this, "Error in SoundPlayer.initialize(): " + e.getMessage());
      Log.logException(this, e);
      }
    } // end constructor


  public void initialize(HScene scene)
    {
    this.scene = scene;
    
    // Everything below must run in this order: the menu handler, then the states, then the player.
    // initPlayer() reads the blank state's stream id from stateMap, so the states have to be
    // loaded first.
    String configPath = MenuSession.jarBasePath+MenuSession.ALT_MENU_SET+File.separator;

    LanguageTrackConfig.loadConfig(configPath+"language_streams.txt");

    // initialize the fonts for the HScene
    try
      {
      FontManager.load(scene, MenuSession.jarBasePath+MenuSession.ALT_MENU_SET+File.separator+"misc.prop");
      }
    catch (Exception e)
      {
      Log.debug(this, "Error in BitmapFontFactory.initialize(): " + e.getMessage());
      Log.logException(this, e);
      }

    // load the menu configuration, then construct the state objects from the config file and cache them in a Map
    try
      {
      // Profile 0 gets menu_base.prop plus the 1.0 file. Every list starts with menu_base.prop.
      String[] configFileList = new String[] {MenuSession.menuPath + File.separator + "menu_base.prop",
                                              MenuSession.menuPath + File.separator + "menu_base_1.0.prop"};

      // profile 3 uses the 2.0 menu
      if (MenuSession.playerProfile == MenuSession.PROFILE_2_0)
        {
        configFileList = new String[] {MenuSession.menuPath + File.separator + "menu_base.prop",
                                       MenuSession.menuPath + File.separator + "menu_base_1.1.prop",
                                       MenuSession.menuPath + File.separator + "menu_base_2.0.prop"};
        }
      // any other non-zero profile uses the 1.1 menu
      else if (MenuSession.playerProfile != MenuSession.PROFILE_1_0)
        {
        configFileList = new String[] {MenuSession.menuPath + File.separator + "menu_base.prop",
                                       MenuSession.menuPath + File.separator + "menu_base_1.1.prop"};
        }

      ButtonRegistry registry = new ButtonRegistry(configFileList, MenuSession.imageCache);

      // initialize the menu key handler
      MenuKeyHandler menuHandler = new MenuKeyHandler(registry);
      menuHandler.setComponent(scene);

      // add to cache
      MenuSession.menuHandlers.put("default", menuHandler);

      // A failure anywhere in this block also skips loadStates, which leaves stateMap empty and
      // initPlayer() with no blank state.
      loadStates(scene, MenuSession.jarBasePath+MenuSession.ALT_MENU_SET+File.separator+"states.prop");
      }
    catch (Exception e)
      {
      Log.debug(this, "Error in StateController.init(): " + e.getMessage());
      Log.logException(this, e);
      } // end catch (Exception e) to initialize state machine

    try
      {
      initPlayer();
      } // end try
    catch (Exception e)
      {
      Log.debug(this, "Error in StateController.initPlayer(): " + e.getMessage());
      Log.logException(this, e);
      } // end catch (Exception e)


    // This requires states.prop to define a MainMovieState, because mainMovieState is only set
    // inside loadStates().
    mainMovieState.timecodeController = new TimecodeController(scene, "pipElements.txt");
    } // end initialize()


  /**
   * Properties enumerate keys in no fixed order, so a state may already exist as another state's
   * nextState before its own ".name" key is reached. The stateMap lookups keep one object per id.
   * The id is the text before the first dot: "main.name" gives "main", and "a.b.name" gives "a".
   */
  private void loadStates(HScene incomingScene, String statesPath) throws IOException
    {
    java.util.Properties stateProperties = new java.util.Properties();
    FileInputStream inStream = new FileInputStream(statesPath);
    stateProperties.load(inStream);
    inStream.close();

    Enumeration keys = stateProperties.keys();
    String currentKey = null;

    int separatorIndex = -1;

    while (keys.hasMoreElements())
      {
      // each state is introduced by a "<stateId>.name" key
      currentKey = (String)keys.nextElement();

      if (currentKey.endsWith(".name"))
        {
        separatorIndex = currentKey.indexOf('.');
        String stateId = currentKey.substring(0, separatorIndex);
        BDJState currentState = (BDJState)stateMap.get(stateId);

        if (currentState == null)
          {
          currentState = BDJState.create(incomingScene, stateId, stateProperties);
          stateMap.put(stateId, currentState);
          } // end if (currentState == null)

        // a state whose class could not be built is left out
        if (currentState == null)
          continue;

        String nextStateId = stateProperties.getProperty(stateId+".nextState");

        if (nextStateId != null && nextStateId.length() > 0)
          {
          BDJState nextState = (BDJState)stateMap.get(nextStateId);

          if (nextState != null)
            {
            currentState.setNextState(nextState);
            }
          else
            {
            // A nextState target is created even if it has no ".name" key of its own. It is only
            // assigned to one of the typed fields below when its own ".name" key is seen.
            BDJState newState = BDJState.create(incomingScene, nextStateId, stateProperties);
            stateMap.put(nextStateId, newState);
            currentState.setNextState(newState);
            } // end if (nextState != null)
          } // end if (nextStateId != null && nextStateId.length() > 0)

        // If several states share a type, the one enumerated last wins.
        if (currentState instanceof MainMovieState)
          mainMovieState = (MainMovieState)currentState;
        else if (currentState instanceof SpecialFeaturesState)
          specialFeaturesState = (SpecialFeaturesState)currentState;
        else if (currentState instanceof BlankState)
          blankState = (BlankState)currentState;

        } // end if (currentKey.endsWith(".name"))

      } // end while (keys.hasMoreElements())

    // get the playback state to enter first
    String startStateId = stateProperties.getProperty("startState");

    if (startStateId != null)
      startState = (BDJState)stateMap.get(startStateId);

    // A missing or unknown startState leaves startState null. advanceState() then does nothing
    // while no state is current.
    if (startState == null)
      {
      Log.debug(this, "ERROR: bad config file: no startState specified");
      return;
      } // end if (startState == null)


    } // end loadStates(String)



  // create the Player once, using the play list of the blank state
  private void initPlayer() throws Exception
    {
    // Only a BlankState with exactly one stream id is used. With several BlankStates, the one
    // iterated last wins.
    String streamId = null;

    // get playlist id of the blank state
    Iterator iterator = stateMap.keySet().iterator();

    while (iterator.hasNext())
      {
      BDJState currentState = (BDJState)stateMap.get(iterator.next());

      if (currentState instanceof BlankState)
        {
        ArrayList list = currentState.streamIds;

        // if play list is defined, then use it!
        if (list.size() == 1)
          {
          streamId = (String)list.get(0);
          } // end if (list.size() == 1)

        } // end if (currentState instanceof BlankState)

      } // end while (iterator.hasNext())

    if (streamId != null)
      {
      // pad the playlist id to five digits
      int numZeroes = 5 - streamId.length();
      for (int i=0; i<numZeroes; i++)
        {
        streamId = "0" + streamId;
        } // end for (int i=0; i<numZeroes; i++)

      player = Manager.createPlayer(new MediaLocator("bd://PLAYLIST:"+streamId));
      if (player == null) throw new Exception();

      player.realize();
      player.prefetch();

      // initialize the controls
      angleControl = (AngleControl)player.getControl("org.bluray.media.AngleControl");
      videoSizeControl = (AWTVideoSizeControl)player.getControl("javax.tv.media.AWTVideoSizeControl");
      secondaryAudioControl = (SecondaryAudioControl)player.getControl("org.bluray.media.SecondaryAudioControl");
      primaryGainControl = (PrimaryGainControl)player.getControl("org.bluray.media.PrimaryGainControl");
      secondaryGainControl = (SecondaryGainControl)player.getControl("org.bluray.media.SecondaryGainControl");
      // Secondary audio starts muted and the PiP window starts hidden. Any of these controls may
      // be null if the player does not offer it.
      if (secondaryGainControl != null)
        {
        secondaryGainControl.setMute(true);
        } // end if (secondaryGainControl != null)
      pipControl = (PiPControl)player.getControl("org.bluray.media.PiPControl");
      if (pipControl != null)
        {
        pipControl.setDisplay(false);
        } // end if (pipControl != null)
      subtitlingControl = (SubtitlingControl)player.getControl("org.bluray.media.SubtitlingControl");
      if (subtitlingControl != null)
        {
        subtitlingControl.setPipSubtitleMode(false);
        } // end if (subtitlingControl != null)
      playbackControl = (PlaybackControl)player.getControl("org.bluray.media.PlaybackControl");
      playListChangeControl = (PlayListChangeControl)player.getControl("org.bluray.media.PlayListChangeControl");
      // audioControl holds either the primary audio control or the generic AudioControl, whichever
      // is found first.
      audioControl = (PrimaryAudioControl)player.getControl("org.bluray.media.PrimaryAudioControl");
      // fall back to the AudioControl if there is no PrimaryAudioControl
      if (audioControl == null)
        {
        audioControl = (AudioControl)player.getControl("org.bluray.media.AudioControl");
        }

      // This listener is removed, and the device released, in releaseResources().
      graphicsDevice = HScreen.getDefaultHScreen().getDefaultHGraphicsDevice();
      screenConfigListener = new ScreenResolutionWaiter(graphicsDevice);
      graphicsDevice.addScreenConfigurationListener(screenConfigListener);
      } // end if (streamId != null)
    else
      {
      Log.error(this, "ERROR in initPlayer(): blank state does not have any stream id");
      // initialize() catches this exception, so player and all controls stay null.
      throw new Exception();
      } // end else (streamId == null)

} // end initPlayer()


  public void startStateMachine()
    {
    Log.info(this, "= = = = = start F S M = = = = =");
    advanceState();
    } // end void startStateMachine()


  /**
   * Method advanceState - moves to the start state if no state is current yet, otherwise to the next
   * state of the current state, if that differs from the current state.
   */
  public void advanceState()
    {
    // When no state is current, this enters startState. Otherwise the next state comes from the
    // current state's getNextState(). A null result, or the same state again, is a no-op.
    BDJState nextState = (currentState == null ? startState : currentState.getNextState());

    if (nextState != null && nextState != currentState)
      {
      Log.error(this, "changeState(): nextState is "+nextState.getDisplayName());

      if (currentState != null)
        {
        // The incoming state records the state being left.
        nextState.setPreviousState(currentState);

        // .1. via menu
        if (currentState.menu.isAtRoot())
          {
          currentState.menu.clearFocus();
          currentState.menu.exitMenuMode();
          } // end if (menu.isAtRoot())

        // .2. remove key listener (scene synchronized object)
        if (currentState.isPopupMenu())
          {
          scene.removeKeyListener(currentState.menu);
          } // end if (playbackState.isPopupMenu())

        // .3. remove menu
        if (currentState == mainMovieState)
          {
          currentState.menu.setGroupVisible(false);
          removePlayerListener(currentState.menu.getModel().getFloatingProgressBar());
          } // end if (currentState == mainMovieState)

        // Teardown order: menu and key listener first, then subtitles off, then player.stop(). The
        // loop then polls every 50 ms and blocks this thread until the player leaves Started. Only
        // after that is the old state's controller listener removed.
        currentState.stopPlayback();
        // .i. turn off subtitles before anything else
        if (subtitlingControl != null)
          subtitlingControl.setSubtitling(false);
        // .ii. turn the player off
        player.stop();
        // .iii. wait for player to stop
        while (player.getState() == Controller.Started)
          { try { Thread.sleep(50); } catch (InterruptedException ie) {} } // end while...

        // .iv. remove the listeners
        player.removeControllerListener(currentState);

        } // end if (currentState != null)

      // .6. register listener w/ Player
      player.addControllerListener(nextState);

      // .7. register the new menu
      if (nextState.isPopupMenu())
        {
        scene.addKeyListener(nextState.menu);

        // make sure subtitles are re-enabled if they were selected!
        if (nextState == mainMovieState) addPlayerListener(nextState.menu.getModel().getFloatingProgressBar());

        } // end if (nextState.isPopupMenu())

      // currentState is switched before the start task is scheduled, so the task and later key
      // events see the new state.
      currentState = nextState;

      // start playback in a separate worker
      MenuPainter.schedule(new PlaybackStartDefaultTask(this, nextState));

      } // end if (nextState != null && nextState != currentState)

    } // end advanceState()


  /**
   * Method changeState - switches to the state with the given id. The current state is only
   * re-entered if it is a SpecialFeaturesState.
   */
  public void changeStateById(String newStateId, PlayItem seekRequest)
    {
    // An unknown id is ignored. The current state is only re-entered when it is a
    // SpecialFeaturesState, which restarts it. seekRequest may be null and is passed on unchanged
    // to PlaybackStartTask.
    BDJState newState = (BDJState)stateMap.get(newStateId);

    if (newState == null || (newState == currentState && !(newState instanceof SpecialFeaturesState)))
      return;

    Log.error(this, "changeState(newStateId): newState is "+newState.getDisplayName());

    if (currentState != null)
      {
      newState.setPreviousState(currentState);

      // .1. via menu
      if (currentState.menu.isAtRoot())
        {
        currentState.menu.clearFocus();
        currentState.menu.exitMenuMode();
        } // end if (menu.isAtRoot())

      // .2. remove key listener (scene synchronized object)
      if (currentState.isPopupMenu())
        {
        scene.removeKeyListener(currentState.menu);
        } // end if (playbackState.isPopupMenu())

      // .3. remove menu
      if (currentState == mainMovieState)
        {
        currentState.menu.setGroupVisible(false);
        removePlayerListener(currentState.menu.getModel().getFloatingProgressBar());
        } // end if (currentState == mainMovieState)

      // .4. close out the main movie state
      if (currentState == mainMovieState)
        {
        mainMovieState.updateMediaTime();

        mainMovieState.readCurrentChapter();

        } // end if (currentState == mainMovieState)

      // Leaving the main movie also calls updateMediaTime() and readCurrentChapter() before playback
      // stops.
      currentState.stopPlayback();
      // .i. turn off subtitles before anything else
      if (subtitlingControl != null)
        subtitlingControl.setSubtitling(false);
      // .ii. turn the player off
      player.stop();
      // .iii. wait for player to stop
      while (player.getState() == Controller.Started)
        { try { Thread.sleep(50); } catch (InterruptedException ie) {} } // end while...

      // .iv. remove the listeners
      player.removeControllerListener(currentState);

      } // end if (currentState != null)

    // .6. register listener w/ Player
    player.addControllerListener(newState);

    // .7. register the new menu
    if (newState.isPopupMenu())
      {
      scene.addKeyListener(newState.menu);

      // make sure subtitles are re-enabled if they were selected!
      if (newState == mainMovieState) addPlayerListener(newState.menu.getModel().getFloatingProgressBar());

      } // end if (newState.isPopupMenu())

    currentState = newState;

    // start playback in a separate worker
    MenuPainter.schedule(new PlaybackStartTask(this, newState, seekRequest));

    } // end changeState(String)


  /**
   * Unlike changeStateById(), this always removes the current menu's key listener and leaves
   * subtitling untouched. It also registers no listener for the new state and schedules no start
   * task; playback is handed to MenuSession.selectService(featureNumber, null).
   */
  public void changeStateWithFeature(String featureId, int featureNumber)
    {
    BDJState newState = getState(featureId);

    if (newState == null || (newState == currentState && !(newState instanceof SpecialFeaturesState)))
      return;

    Log.error(this, "changeState(newStateId): newState is "+newState.getDisplayName());

    if (currentState != null)
      {
      newState.setPreviousState(currentState);

      // .1. remove key listener
      scene.removeKeyListener(currentState.getMenu());

      // .2. remove menu
      if (currentState == mainMovieState)
        {
        currentState.menu.setGroupVisible(false);
        removePlayerListener(currentState.menu.getModel().getFloatingProgressBar());

        } // end if (currentState == mainMovieState)

      // .3. close out the main movie state
      if (currentState == mainMovieState)
        {
        mainMovieState.updateMediaTime();

        mainMovieState.readCurrentChapter();

        } // end if (currentState == mainMovieState)

      // .4. stop playback and remove the listeners
      currentState.stopPlayback();
      // .i. turn the player off
      player.stop();
      // .ii. wait for player to stop
      while (player.getState() == Controller.Started)
        { try { Thread.sleep(50); } catch (InterruptedException ie) {} } // end while...

      player.removeControllerListener(currentState);

      } // end if (currentState != null)

    // .5. set new current state
    currentState = newState;

    MenuSession.selectService(featureNumber,null);

    } // end changeState(String)


  /**
   * This does nothing if the main movie is already current on the same playlist. Otherwise the
   * main movie's stream list is replaced by the single unpadded decimal featureNumber.
   */
  public void alterFeatureWithinMainMovie(int featureNumber)
    {
    Log.error(this, "alterateFeatureWithinMainMovie()");

    if (currentState == mainMovieState && mainMovieState.getCurrentPlaylistId() == featureNumber)
      return;

    // the main feature playlist reference is kept within MainMovieState
    mainMovieState.streamIds.clear();
    mainMovieState.streamIds.add(String.valueOf(featureNumber));

    // If the main movie is already current, it is torn down and restarted in place, without a
    // state change.
    if (currentState == mainMovieState)
      {
      // .A. via menu
      if (mainMovieState.menu.isAtRoot())
        {
        mainMovieState.menu.clearFocus();
        mainMovieState.menu.exitMenuMode();
        } // end if (menu.isAtRoot())

      // .B. remove key listener (scene synchronized object)
      if (mainMovieState.isPopupMenu())
        {
        scene.removeKeyListener(mainMovieState.menu);
        } // end if (playbackState.isPopupMenu())

      // .C. remove menu
      mainMovieState.menu.setGroupVisible(false);
      removePlayerListener(mainMovieState.menu.getModel().getFloatingProgressBar());

      // .D. close out the main movie state
      mainMovieState.updateMediaTime();
      mainMovieState.readCurrentChapter();

      // .E. stop current playback
      mainMovieState.stopPlayback();
      // .i. turn off subtitles before anything else
      if (subtitlingControl != null)
        subtitlingControl.setSubtitling(false);
      // .ii. turn the player off
      player.stop();
      // .iii. wait for player to stop
      while (player.getState() == Controller.Started)
        { try { Thread.sleep(50); } catch (InterruptedException ie) {} } // end while...

      // .F. remove the current (Main feature) controllerListener (subclass is listener) and re-register...
      player.removeControllerListener(mainMovieState);
      // Removing and then re-adding keeps mainMovieState registered exactly once on the player.
      player.addControllerListener(mainMovieState);

      // .H. put up the new menu
      if (mainMovieState.isPopupMenu())
        {
        scene.addKeyListener(mainMovieState.menu);

        // make sure subtitles are re-enabled if they were selected!
        addPlayerListener(mainMovieState.menu.getModel().getFloatingProgressBar());
        } // end if (mainMovieState.isPopupMenu())

      // restart playback in a separate worker
      MenuPainter.schedule(new StreamRestartTask(this));
      } // end if (currentState == mainMovieState)
    else
      {
      // Otherwise this is an ordinary state change into the main movie, with no seek.
      changeStateById(mainMovieState.getStateId(), null);
      } // end else (currentState != mainMovieState)

    } // end alterateFeatureWithinMainMovie() method


/**
 * This forwards to onAudioSelected() of the current state, so currentState must not be null.
 */
public void selectAudio(StreamInfo selection)
  {
  currentState.onAudioSelected(selection);
  } // end selectAudio(StreamInfo selection)


/**
 * This forwards to onSubtitleSelected() of the current state, so currentState must not be null.
 */
public void selectSubtitle(StreamInfo selection)
  {
  currentState.onSubtitleSelected(selection);
  } // end selectSubtitle(StreamInfo selection)


// ............ SUBTITLE ENABLE / DISABLE ............
public void toggleSubtitle(boolean enable)
  {
  // This only acts while a MainMovieState is current. Enabling turns subtitles on only when the
  // selected subtitle number is above 0.
  if (currentState instanceof MainMovieState)
    {
    Log.error(this, "toggleSubtitle("+enable+")");
    if (enable)
      {
      if (currentState.subtitleSelection.getNumber() > 0)
        {
        subtitlingControl.setSubtitling(true);
        } // end if (currentState.subtitleSelection.getNumber() > 0)
      else
        {
        subtitlingControl.setSubtitling(false);
        } // end else (currentState.subtitleSelection.getNumber() == 0)
      } // end if (enable)
    else
      {
      currentState.saveSettings();
      subtitlingControl.setSubtitling(false);
      } // end else (!enable)
    } // end if (currentState instanceof MainMovieState)
  } // end toggleSubtitle(boolean enable) method


  /**
   * A scene whose getGraphics() is null is disposed and replaced by the default HScene. Both the
   * debug key listener and, for popup menus, the current menu are then re-registered on the new
   * scene.
   */
  public synchronized void resetScene()
    {
    // set the scene visible if it is not
    if (!scene.isVisible())
      scene.setVisible(true);

    // request focus on the scene
    if (!scene.hasFocus())
      scene.requestFocus();

    // if getGraphics() == null, then the default hscene is no longer valid
    if (scene.getGraphics() == null)
      {
      if (scene != null)
        {
        // to reset default hscene,
        scene.removeAll();
        scene.setVisible(false);
        // deregister keyboard listeners
        scene.removeKeyListener(keyListener);
        scene.removeKeyListener(currentState.menu);
        scene.dispose();
        scene = null;
        } // end if (scene != null)

      // fetch a new hscene
      scene = HSceneFactory.getInstance().getDefaultHScene();

      scene.setVisible(true);
      scene.requestFocus();

      // now reregister scene with menu keys
      currentState.menu.setComponent(scene);

      // register keyboard listeners with the new scene
      scene.addKeyListener(keyListener);

      if (currentState.isPopupMenu())
        {
        scene.addKeyListener(currentState.menu);
        } // end if (currentState.isPopupMenu())

      Log.warn(this, "+ + scene reset + + "+scene.hashCode()+scene.getGraphics());
      } // end if (scene.getGraphics() == null)

    } // end resetScene() method


  /**
   * Teardown order: pending button callbacks, then PiP, then player, then scene, then states.
   * stateMap is set to null, so getState() and state changes cannot be used afterwards.
   */
  public void releaseResources()
    {
    // make sure last button's callbacks have been called
    if (mainMovieState.menu.getModel().getFloatingProgressBar() != null)
      mainMovieState.menu.getModel().getFloatingProgressBar().notifyCallback();

    if (mainMovieState.timecodeController != null)
      {
      mainMovieState.setPipMode(false);
      mainMovieState.setImeActive(false);
      mainMovieState.timecodeController.stop();
      } // end if (mainMovieState.timecodeController != null)

    // close the player down before resetting the scene
    if (player != null)
      {
      player.close();
      }

    if (scene != null)
      {
      // to reset default hscene,
      scene.removeAll();
      scene.setVisible(false);
      // deregister keyboard listeners
      scene.removeKeyListener(keyListener);
      if (currentState != null)
        scene.removeKeyListener(currentState.menu);
      scene.dispose();
      scene = null;
      } // end if (scene != null)
    
    if (stateMap != null)
      {
      // HashMap.clear() method removes all mappings from this map
      stateMap.clear();
      stateMap = null;
      } // end if (stateMap != null)
    // The device is only released when the screen listener was registered, which requires
    // initPlayer() to have got that far.
    if (graphicsDevice!= null && screenConfigListener != null ) {
      graphicsDevice.removeScreenConfigurationListener(screenConfigListener);
      graphicsDevice.releaseDevice();
    } // end if (graphicsDevice!= null && screenConfigListener != null )

    } // end releaseResources()


  /**
   * Returns null for an unknown state id, or after releaseResources().
   */
  public BDJState getState(String stateName)
    {
    return (BDJState)stateMap.get(stateName);
    } // end getState(String stateName)


  // attaches the listener only if none is attached yet
  public void addPlayerListener(ControllerListener listener)
    {
    // Only one listener is attached through this method at a time. Further calls are ignored until
    // removePlayerListener() runs.
    if (!listenerAttached)
      {
      player.addControllerListener(listener);
      listenerAttached = true;
      }
    } // end addPlayerListener(ControllerListener listener)


  /**
   * This clears the flag even if the given listener was not the one attached here.
   */
  public void removePlayerListener(ControllerListener listener)
    {
    player.removeControllerListener(listener);
    listenerAttached = false;
    } // end removePlayerListener method


} // end class StateController
