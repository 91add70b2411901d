package com.wb.bdj.controller;

import com.wb.bdj.menu.MenuButton;
import com.wb.bdj.menu.MenuObject;
import com.wb.bdj.model.TitleGroup;

import org.bluray.media.PlaybackListener;
import org.bluray.media.PlaybackMarkEvent;
import org.bluray.media.PlaybackPlayItemEvent;

/**
 * Selection of an angle (gallery), an item of it and a stream of the item, with the buttons that
 * show it. Angle and item -1 mean nothing chosen; -2 keeps the current selection. Stream 0 is the
 * item itself, n > 0 its n-th related stream and -n its n-th child stream.
 */
public abstract class GalleryController implements PlaybackListener
{
	final TitleGroup[] angles;
	int angle = -1;
	int item = -1;
	int stream = 0;

	private String angleButtonId = "";
	private String audioButtonId = "";
	private String subtitleButtonId = "";
	private String pipButtonId = "";
	private String listButtonId = "";

	MenuButton angleButton;
	MenuButton audioButton;
	MenuButton subtitleButton;
	MenuButton pipButton;
	MenuButton listButton;

	GalleryController(TitleGroup[] angles)
	{
		this.angles = angles;
	}

	/**
	 * Looks up the buttons in the current state's menu; called once the state has started.
	 */
	public void loadButtons()
	{
		angleButton = findButton(angleButtonId);
		audioButton = findButton(audioButtonId);
		subtitleButton = findButton(subtitleButtonId);
		pipButton = findButton(pipButtonId);
		listButton = findButton(listButtonId);
	}

	private static MenuButton findButton(String id)
	{
		MenuObject o = StateController.getInstance().currentState.getMenu().getModel().getMenuObject(id);
		return o instanceof MenuButton ? (MenuButton) o : null;
	}

	public int getAngle()
	{
		return angle;
	}

	public int getItem()
	{
		return item;
	}

	public int getStream()
	{
		return stream;
	}

	public abstract void selectAngle(int angle, int item, int stream);

	public void stopTimer()
	{
	}

	public void setAngleButtonId(String id)
	{
		angleButtonId = id;
	}

	public void setAudioButtonId(String id)
	{
		audioButtonId = id;
	}

	public void setSubtitleButtonId(String id)
	{
		subtitleButtonId = id;
	}

	public void setPipButtonId(String id)
	{
		pipButtonId = id;
	}

	public void setListButtonId(String id)
	{
		listButtonId = id;
	}

	public void markReached(PlaybackMarkEvent e)
	{
	}

	public void playItemReached(PlaybackPlayItemEvent e)
	{
	}
}
