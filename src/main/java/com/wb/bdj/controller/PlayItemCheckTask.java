package com.wb.bdj.controller;

import com.wb.bdj.util.RegisterAccess2;

import java.util.TimerTask;

/**
 * Periodic check reading PSR 8 as time and PSR 7 as primary stream number. It compares each time
 * with the previous run's value.
 */
class PlayItemCheckTask extends TimerTask
{
	final MultiAngleController navigation;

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
		final long time = RegisterAccess2.getPsr(8);
		final int primaryStreamNumber = RegisterAccess2.getPsr(7);
		// Time unchanged since the last run: jump to the play item chosen by the current angle and
		// stream selection.
		if (time == lastTime)
		{
			final boolean hasPlayItem = MultiAngleController.hasPlayItem(this.navigation, primaryStreamNumber);
			if (hasPlayItem)
			{
				int targetPlayItem = -1;
				// Angle -1 means no angle chosen, so the initial play item is used.
				if (((MultiAngleState2) this.navigation).angle == -1)
				{
					targetPlayItem = MultiAngleController.getInitialPlayItem(this.navigation);
				}
				else
				{
					// Stream 0 picks the item itself. Positive n picks getStreams()[n-1], and
					// negative n picks getSubStreams()[|n|-1]; for example, -2 picks
					// getSubStreams()[1].
					if (((MultiAngleState2) this.navigation).stream == 0)
					{
						targetPlayItem = ((MultiAngleState2) this.navigation).angles[((MultiAngleState2) this.navigation).angle]
								.getItem(((MultiAngleState2) this.navigation).item).getId();
					}
					else
					{
						if (((MultiAngleState2) this.navigation).stream > 0)
						{
							targetPlayItem = ((MultiAngleState2) this.navigation).angles[((MultiAngleState2) this.navigation).angle]
									.getItem(((MultiAngleState2) this.navigation).item).getRelated()[((MultiAngleState2) this.navigation).stream - 1]
									.getId();
						}
						else
						{
							targetPlayItem = ((MultiAngleState2) this.navigation).angles[((MultiAngleState2) this.navigation).angle]
									.getItem(((MultiAngleState2) this.navigation).item)
									.getChildren()[Math.abs(((MultiAngleState2) this.navigation).stream) - 1].getId();
						}
					}
				}
				controller.playbackControl.skipToPlayItem(targetPlayItem);
			}
		}
		else
		{
			// Time moved, so record it. Focus is restored only when the stream has no play item.
			this.lastTime = time;
			final boolean hasPlayItem = MultiAngleController.hasPlayItem(this.navigation, primaryStreamNumber);
			if (!hasPlayItem)
			{
				controller.currentState.menu.restoreFocus();
			}
		}
	}
}
