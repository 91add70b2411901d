/*
 * Models one configured playback state: a list of playlist ids played in order, a menu key handler
 * and several flags, all read from Properties under keys prefixed by the state id. create builds
 * the state, through reflection when a .class key names a subclass, then attaches a menu handler
 * that MenuSession caches by its menu property string. start selects a playlist through
 * StateController's playlist control, prefetches, runs the hook methods and starts the player. As
 * a ControllerListener it turns player events into the onStream hooks, and onStreamEnded moves to
 * the next stream id or calls StateController.advanceState once the list is used up.
 */
package com.wb.bdj.controller;

import com.wb.bdj.menu.ButtonRegistry;
import com.wb.bdj.menu.MenuKeyHandler;
import com.wb.bdj.util.DelimitedReader;
import com.wb.bdj.util.Language;
import com.wb.bdj.util.Log;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Properties;

import javax.media.ClockStartedError;
import javax.media.ControllerErrorEvent;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.EndOfMediaEvent;
import javax.media.MediaTimeSetEvent;
import javax.media.RateChangeEvent;
import javax.media.RestartingEvent;
import javax.media.StartEvent;
import javax.media.StopEvent;
import javax.media.Time;

import org.bluray.net.BDLocator;
import org.havi.ui.HScene;

public class BDJState implements ControllerListener
{
	private final String  stateId;
	private final String  displayName;
	/**
	 * Taken from the player's current playlist once start selects one, and set to -1 when start
	 * fails; it stays 0 until then.
	 */
	private int           currentPlaylistId;

	/**
	 * Playlist ids kept as trimmed strings in configured order; start parses the entry at
	 * streamIndex.
	 */
	protected final ArrayList streamIds;
	private final boolean popupMenu;
	private final boolean menuTimerEnabled;
	private final boolean showRootMenuOnStart;
	private final boolean canDismissRoot;

	/**
	 * Stored only: this class sets them nowhere but in the setters and never follows them.
	 */
	private BDJState nextState;
	private BDJState previousState;

	/**
	 * Index into streamIds for a default start; onStreamEnded increments it and stopPlayback
	 * resets it to 0.
	 */
	protected int streamIndex;

	/**
	 * Both begin as a StreamInfo with number -1, and this class only reads them for the stop log.
	 */
	public StreamInfo audioSelection;
	public StreamInfo subtitleSelection;

	/**
	 * Assigned only by create, so a state built with the constructor alone has none.
	 */
	protected MenuKeyHandler menu = null;

	/**
	 * Creates the state configured under the given id and assigns its menu.
	 * 
	 * @param scene
	 *            HScene
	 * @param stateId
	 *            String
	 * @param properties
	 *            Properties
	 */
	public static BDJState create(HScene scene, String stateId, Properties properties)
	{
		BDJState state = null;
		// The class must be a BDJState with a public (String, Properties) constructor. Errors
		// thrown by that constructor arrive wrapped as InvocationTargetException. Any of these
		// failures is logged and the result is null.
		String className = properties.getProperty(stateId + ".class");
		// A missing or empty .class key gives a plain BDJState.
		if (className != null && className.length() > 0)
		{
			try
			{
				Class clazz = Class.forName(className);
				Constructor ctor = clazz.getConstructor(new Class[] { String.class, Properties.class });
				state = (BDJState) ctor.newInstance(new Object[] { stateId, properties });
			}
			catch (InstantiationException ex)
			{
				Log.debug("", "ERROR: (InstantiationException) bad config: " + stateId + ".class=" + className);
				Log.debug("", "-- " + ex.toString());
			}
			catch (IllegalAccessException ex)
			{
				Log.debug("", "ERROR: (IllegalAccessException) bad config: " + stateId + ".class=" + className);
				Log.debug("", "-- " + ex.toString());
			}
			catch (ClassNotFoundException ex)
			{
				Log.debug("", "ERROR: (ClassNotFoundException) bad config: " + stateId + ".class=" + className);
				Log.debug("", "-- " + ex.toString());
			}
			catch (NoSuchMethodException ex)
			{
				Log.debug("", "ERROR: (NoSuchMethodException) bad config: " + stateId + ".class=" + className);
				Log.debug("", "-- " + ex.toString());
			}
			catch (IllegalArgumentException ex)
			{
				Log.debug("", "ERROR: (IllegalArgumentException) bad config: " + stateId + ".class=" + className);
				Log.debug("", "-- " + ex.toString());
			}
			catch (InvocationTargetException ex)
			{
				Log.debug("", "ERROR: (InvocationTargetException) bad config: " + stateId + ".class=" + className);
				Log.debug("", "-- " + ex.toString());
			}
		}
		else
		{
			state = new BDJState(stateId, properties);
		}
		// A configured class that could not be built gives no state, so there is nothing to
		// assign a menu to.
		if (state == null)
		{
			return null;
		}
		
		// The 1_0 key is read first and replaced by the 1_1 key for any other player profile, even
		// when that key is absent, in which case the default handler is used.
		String menuProps = properties.getProperty(stateId + ".menuProps_1_0");
		if (MenuSession.playerProfile != MenuSession.PROFILE_1_0) {
			menuProps = properties.getProperty(stateId + ".menuProps_1_1");
		} 
		if (menuProps != null && menuProps.trim().length() > 0)
		{
			// The cache key is the raw property string, so states with identical text share one
			// handler and its button registry, while differently spaced or ordered lists build
			// separate ones.
			Object obj = MenuSession.menuHandlers.get(menuProps);
			if (obj != null)
			{
				state.menu = (MenuKeyHandler)obj;
			}
			else
			{
				try
				{
					DelimitedReader buttons = new DelimitedReader(menuProps, ",");
					ArrayList menuFileList = new ArrayList();
					while (buttons.hasMore())
					{
						// For example, a value a,b gives menuPath/a and menuPath/b in that order,
						// joined with the platform separator.
						String menuFile = MenuSession.menuPath + File.separator + buttons.next();
						menuFileList.add(menuFile);
					}
					String[] menuFiles = (String[])menuFileList.toArray(new String[menuFileList.size()]);

					ButtonRegistry registry = new ButtonRegistry(menuFiles, MenuSession.imageCache);
					MenuKeyHandler keyHandler = new MenuKeyHandler(registry);
					keyHandler.setComponent(scene);

					// The handler is cached only once it is attached to the scene. If attaching
					// throws, nothing is cached and this state falls back to the default.
					MenuSession.menuHandlers.put(menuProps, keyHandler);
				
					state.menu = keyHandler;
				}
				catch (Exception ex)
				{
					Log.logException("", ex);
					// A failure while building the file list or the registry also falls back to
					// the handler cached under default.
					state.menu = (MenuKeyHandler)MenuSession.menuHandlers.get("default");
				}
			}
		}
		else
		{
			// A missing menu property, or one holding only whitespace, also uses the default
			// handler.
			state.menu = (MenuKeyHandler)MenuSession.menuHandlers.get("default");
		}
		return state;
	}


	// Object which has no scene assigned
	public BDJState(String stateId, Properties properties)
	{
		streamIds = new ArrayList();
		
		this.stateId = stateId;
		displayName = properties.getProperty(stateId + ".name");
		String ids = null;
		// With the Japanese menu language, streamIds_jpn wins and streamIds is read only when that
		// key is absent; an empty streamIds_jpn still wins and leaves the list empty.
		if (!"jpn".equals(Language.getMenuLanguage())) {
			ids = properties.getProperty(stateId + ".streamIds");
		} else {
			if ((ids = properties.getProperty(stateId + ".streamIds_jpn")) == null) {
				ids = properties.getProperty(stateId + ".streamIds");
			}
		}
		if (ids != null && ids.length() > 0)
		{
			// For example, 800, 801 yields the entries 800 and 801 after trimming.
			DelimitedReader reader = new DelimitedReader(ids, ",");
			while (reader.hasMore())
			{
				// Each entry must parse as an int later in start. Otherwise parseInt throws
				// outside start's try block.
				String sid = reader.next().trim();
				streamIds.add(sid);
			}
		}
		// Boolean.valueOf yields true only for the text true in any case; any other value, such as
		// yes or 1, reads as false.
		popupMenu = Boolean.valueOf(properties.getProperty(stateId + ".popupMenu", "false")).booleanValue();
		showRootMenuOnStart = Boolean.valueOf(properties.getProperty(stateId + ".showRootMenuOnStart", "false"))
				.booleanValue();
		// The instanceof test sees the runtime subclass even inside this constructor, so
		// MainMovieState and its subclasses default both flags to true and every other state to
		// false.
		if (this instanceof MainMovieState)
		{
			menuTimerEnabled = Boolean.valueOf(properties.getProperty(stateId + ".setMenuTimer", "true")).booleanValue();
			canDismissRoot = Boolean.valueOf(properties.getProperty(stateId + ".canDismissRoot", "true")).booleanValue();
		}
		else
		{
			menuTimerEnabled = Boolean.valueOf(properties.getProperty(stateId + ".setMenuTimer", "false")).booleanValue();
			canDismissRoot = Boolean.valueOf(properties.getProperty(stateId + ".canDismissRoot", "false")).booleanValue();
		}
		nextState = null;
		previousState = null;
		streamIndex = 0;
		audioSelection = new StreamInfo(-1, "");
		subtitleSelection = new StreamInfo(-1, "");
	}

	public String getStateId()
	{
		return stateId;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	public boolean isPopupMenu()
	{
		return popupMenu;
	}

	public boolean isMenuTimerEnabled()
	{
		return menuTimerEnabled;
	}

	public boolean isCanDismissRoot()
	{
		return canDismissRoot;
	}

	public BDJState getNextState()
	{
		return nextState;
	}

	public void setNextState(BDJState nextState)
	{
		this.nextState = nextState;
	}

	public BDJState getPreviousState()
	{
		return previousState;
	}

	public void setPreviousState(BDJState previousState)
	{
		this.previousState = previousState;
	}

	public int getCurrentPlaylistId()
	{
		return currentPlaylistId;
	}

	public void setCurrentPlaylistId(int currentPlaylistId)
	{
		this.currentPlaylistId = currentPlaylistId;
	}

	public MenuKeyHandler getMenu()
	{
		return menu;
	}

	/**
	 * Starts playback at the given position, or at the current configured stream when it is null.
	 */
	public void start(PlayItem positionInfo)
	{
		Log.error(this, displayName + ".start()");
		// Without a position the stream starts at play item 0 from time 0.
		int playlistId = -1, itemIndex = 0;
		long time = 0;
		if (positionInfo == null)
		{
			// Once streamIndex passes the last entry the id is -1, which skips playback and
			// advances the controller.
			playlistId = (streamIndex < streamIds.size() ? Integer.parseInt((String) streamIds.get(streamIndex)) : -1);
		}
		else
		{
			playlistId = positionInfo.getPlaylistId();
			itemIndex = positionInfo.getItemIndex();
			time = positionInfo.getTime();
		}
		StateController controller = StateController.getInstance();
		if (playlistId > -1)
		{
			try
			{
				// The locator names only the playlist and the play item index; its other fields
				// are left as -1 or null.
				BDLocator locator = new BDLocator(null, -1, playlistId, -1, itemIndex, null);
				try
				{
					controller.playListChangeControl.selectPlayList(locator);
					Log.error(this, "Current playlist changed to " + controller.playListChangeControl.getCurrentPlayList());
					// Only a positive time seeks; JMF Time(long) takes nanoseconds.
					if (time > 0)
					{
						controller.player.setMediaTime(new Time(time));
					}
				}
				catch (ClockStartedError cse)
				{
					Log.error(this, "ERROR: clock has not been stopped yet. " + "playlistChangeControl.selectPlayList("
							+ playlistId + ") failed");
				}

				controller.player.prefetch();							
				// Read back from the control instead of taken from playlistId, so it records the
				// playlist that is actually current.
				currentPlaylistId = controller.playListChangeControl.getCurrentPlayList().getPlayListId();

				// The popup and the three hooks all run before player.start, so a subclass can set
				// up menus and streams before playback begins.
				if (popupMenu)
					showPopupMenu();
				
				onPlaylistSelected();
				onPlaylistReady();
				onStreamPrepared();
				controller.player.start();
			}
			catch (Exception ex)
			{
				// Any Exception from building the locator through player.start marks no playlist
				// and hands control to the next state.
				Log.debug(this, "ERROR: Exception in BDJState " + displayName + ".start(), playlist " + playlistId + ": "
						+ ex);
				currentPlaylistId = -1;
				controller.advanceState();
			}
		}
		else
		{
			controller.advanceState();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.media.ControllerListener#controllerUpdate(javax.media.ControllerEvent)
	 */
	@Override
	public void controllerUpdate(ControllerEvent event)
	{
		boolean restart = (event instanceof RestartingEvent);
		boolean timeSet = (event instanceof MediaTimeSetEvent);

		// EndOfMediaEvent and RestartingEvent are JMF subclasses of StopEvent, so the end-of-media
		// test must come first; a restart lands in onStreamStopped.
		if (event instanceof StartEvent)
		{
			onStreamStarted();
		}
		else if (event instanceof EndOfMediaEvent)
		{
			onStreamEnded();
		}
		else if (event instanceof StopEvent)
		{
			onStreamStopped();
		}
		else if (event instanceof RateChangeEvent)
		{
			// A rate change only asks the menu to refresh.
			menu.refresh();
		}
		// Kept outside the chain because error events match none of the types above; they are only
		// logged.
		if (event instanceof ControllerErrorEvent)
		{
			Log.debug(this, "ERROR: ControllerError: " + ((ControllerErrorEvent) event).getMessage());
		}
	}

	public void onStreamStarted()
	{
		Log.error(this, displayName + " - start of stream");
		// These hooks run again on every StartEvent after start has already run them, so overrides
		// must tolerate repeated calls.
		onPlaylistReady();
		onStreamPrepared();

		// When showRootMenuOnStart is set, menu focus is restored on each start.
		if (showRootMenuOnStart)
		{
			menu.restoreFocus();
		}
	}

	public void onStreamEnded()
	{
		Log.error(this, displayName + " - end of stream");
		// A player without a subtitling control reads as subtitling off.
		Log.error(this, "onMediaEnd(): isSubtitlingOn="
				+ (StateController.getInstance().subtitlingControl != null
						&& StateController.getInstance().subtitlingControl.isSubtitlingOn()));
		// For example, with ids 800 and 801 and index 0, the first end moves to 1 and plays 801;
		// the next end reaches 2, equal to the size, and advances the controller.
		if (++streamIndex < streamIds.size())
		{
			start(null);
		}
		else
		{
			StateController.getInstance().advanceState();
		}
	}

	public void onStreamStopped()
	{
	}

	public void stopPlayback()
	{
		Log.error(this, displayName + ".stop()");
		// Resetting the index makes the next default start begin at the first stream.
		streamIndex = 0;
		Log.error(this,
				"stop(): isSubtitlingOn="
						+ (StateController.getInstance().subtitlingControl != null
								&& StateController.getInstance().subtitlingControl.isSubtitlingOn()));
		Log.error(this, "stop(): audio(" + audioSelection.getNumber() + "," + audioSelection.getName() + ") subtitle("
				+ subtitleSelection.getNumber() + "," + subtitleSelection.getName() + ")");
	}

	/**
	 * These empty methods do nothing here; start and onStreamStarted call showPopupMenu,
	 * onPlaylistSelected, onPlaylistReady and onStreamPrepared, and the rest are left for
	 * subclasses to fill.
	 */
	public void saveAudioSetting()
	{
	}

	public void saveSubtitleSetting()
	{
	}

	public void showPopupMenu()
	{
	}

	public void onPlaylistSelected()
	{
	}

	public void onPlaylistReady()
	{
	}

	public void onStreamPrepared()
	{
	}

	public void onAudioSelected(StreamInfo audioInfo)
	{
	}

	public void onSubtitleSelected(StreamInfo subtitleInfo)
	{
	}

	public void saveSettings()
	{
	}

	public void onSelectionsChanged(final StreamInfo audio_id, final StreamInfo subtitle_id)
	{
	}
}
