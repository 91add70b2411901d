package com.wb.bdj.menu;

import java.util.Properties;

import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.RateChangeEvent;

import com.wb.bdj.controller.StateController;

/**
 * Listens for RateChangeEvents and flags on the current state whether
 * the playback rate is something other than 1.0 (1x).
 */
public class FloatingProgressBarMenu extends CallbackMenu implements ControllerListener 
{
	public FloatingProgressBarMenu(String id, MenuContainer parent, Properties p, ButtonRegistry b)
	{
		super(id, parent, p, b);
		setSlidingDir(-1);
	}

	public void controllerUpdate(ControllerEvent event)
	{
		if(event instanceof RateChangeEvent)
		{
			RateChangeEvent rateEvent = (RateChangeEvent)event;
			float rate = rateEvent.getRate();
			// Rates above 1x, pause (0) and reverse rates turn trick play on. Only exactly 1x
			// turns it off. Slow rates between 0 and 1 leave the flag unchanged.
			if(rate > 1f || rate <= 0)
			{ //------Playback Rate is NOT 1.0----------//
				StateController.getInstance().currentState.getMenu().setGroupVisible(true);
			}
			else if(rate == 1f)
			{ //------Playback Rate is 1.0----------//
				StateController.getInstance().currentState.getMenu().setGroupVisible(false);
			}
		}
	}
}
