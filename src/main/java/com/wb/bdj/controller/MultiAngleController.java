package com.wb.bdj.controller;

import com.wb.bdj.model.TitleGroup;
import com.wb.bdj.model.TreeNode;
import com.wb.bdj.util.Log;

import java.util.Timer;

/**
 * Angle gallery selection played from one playlist. transitionPN and transitionSPSN hold pairs of
 * play items (a transition and the play item it leads to); intro, main and exit are the play
 * items of the gallery's start, its menu loop and its way out. While the player waits on a
 * transition play item, PlayItemCheckTask moves on to the chosen selection.
 */
public class MultiAngleController extends GalleryController
{
	private final int[] transitionPN;
	private final int[] transitionSPSN;
	private final int intro;
	private final int main;
	private final int exit;
	private Timer timer = null;

	public MultiAngleController(TitleGroup[] angles, int[] transitionPN, int[] transitionSPSN, int intro, int main,
			int exit)
	{
		super(angles);
		this.transitionPN = transitionPN == null ? new int[0] : transitionPN;
		this.transitionSPSN = transitionSPSN == null ? new int[0] : transitionSPSN;
		this.intro = intro;
		this.main = main;
		this.exit = exit;
	}

	public void loadButtons()
	{
		super.loadButtons();
		stopTimer();
		timer = new Timer();
		timer.scheduleAtFixedRate(new PlayItemCheckTask(this), 1000, 500);
	}

	/**
	 * Angle and item -1 leave the gallery through the exit play item; -2 keeps the selection and
	 * replays it.
	 */
	public void selectAngle(int newAngle, int newItem, int newStream)
	{
		if (newAngle != -2)
		{
			angle = newAngle;
			item = newItem;
			stream = newStream;
		}
		int target;
		if (angle < 0 || item < 0)
		{
			target = exit;
		}
		else
		{
			TreeNode node = angles[angle].getItem(item);
			if (stream > 0)
				node = node.getRelated()[stream - 1];
			else if (stream < 0)
				node = node.getChildren()[-stream - 1];
			target = node.getId();
		}
		Log.error(this, "angle " + angle + " item " + item + " stream " + stream + " -> play item " + target);
		if (target >= 0)
		{
			StateController.getInstance().playbackControl.skipToPlayItem(target);
		}
	}

	public void stopTimer()
	{
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * True when the play item is one the gallery only passes through: the intro or a transition.
	 */
	static boolean hasPlayItem(MultiAngleController c, int playItem)
	{
		if (playItem == c.intro)
			return true;
		for (int i = 0; i < c.transitionPN.length; i += 2)
			if (c.transitionPN[i] == playItem)
				return true;
		for (int i = 0; i < c.transitionSPSN.length; i += 2)
			if (c.transitionSPSN[i] == playItem)
				return true;
		return false;
	}

	static int getInitialPlayItem(MultiAngleController c)
	{
		return c.main;
	}
}
