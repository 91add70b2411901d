/*
 * Timer task that samples two player registers on each run and compares the time value with the
 * sample from the previous run. When the value has not moved and navigation has a play item for
 * the current primary stream number, it skips playback to a play item chosen from the navigation's
 * angle, item and stream fields. When the value has moved, it stores it and restores the current
 * state's menu focus if no play item matches.
 */
package com.wb.bdj.controller;

import com.wb.bdj.util.PlayerRegisters;

import java.util.TimerTask;

class PlayItemCheckTask extends TimerTask
{
	final MultiAngleController navigation;

	/**
	 * Starts at 0, so a first run that reads 0 takes the unchanged branch and may skip at once.
	 */
	long lastTime;

	PlayItemCheckTask(MultiAngleController navigation)
	{
		this.navigation = navigation;
		lastTime = 0;
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see java.util.TimerTask#run()
	 */
	@Override
	public void run()
	{
		final StateController controller = StateController.getInstance();
		final long time = PlayerRegisters.getPsr(8);
		final int primaryStreamNumber = PlayerRegisters.getPsr(7);
		if (time == lastTime)
		{
			final boolean hasPlayItem = MultiAngleController.hasPlayItem(navigation, primaryStreamNumber);
			if (hasPlayItem)
			{
				int targetPlayItem = -1;
				// An angle of -1 takes the navigation's initial play item instead of indexing
				// angles.
				if (navigation.angle == -1)
				{
					targetPlayItem = MultiAngleController.getInitialPlayItem(navigation);
				}
				else
				{
					// Stream 0 picks the item itself. Positive n picks getRelated()[n-1], and
					// negative n picks getChildren()[|n|-1]; for example, -2 picks
					// getChildren()[1].
					if (navigation.stream == 0)
					{
						targetPlayItem = navigation.angles[navigation.angle]
								.getItem(navigation.item).getId();
					}
					else
					{
						if (navigation.stream > 0)
						{
							targetPlayItem = navigation.angles[navigation.angle]
									.getItem(navigation.item).getRelated()[navigation.stream - 1]
									.getId();
						}
						else
						{
							targetPlayItem = navigation.angles[navigation.angle]
									.getItem(navigation.item)
									.getChildren()[Math.abs(navigation.stream) - 1].getId();
						}
					}
				}
				controller.playbackControl.skipToPlayItem(targetPlayItem);
			}
		}
		else
		{
			this.lastTime = time;
			final boolean hasPlayItem = MultiAngleController.hasPlayItem(navigation, primaryStreamNumber);
			if (!hasPlayItem)
			{
				controller.currentState.menu.restoreFocus();
			}
		}
	}
}
