/*
 * Builds a toggleable menu button whose selected look follows a ToggleState that starts false.
 */
package com.wb.bdj.menu;

import java.util.Properties;

import com.wb.bdj.controller.MenuSession;
import com.wb.bdj.model.StateListener;
import com.wb.bdj.model.ToggleState;

/**
 * Displays a MenuButton that can be toggled.
 */
public class ECCommentaryCheckboxButton extends MenuButton implements StateListener {

	public ECCommentaryCheckboxButton(String id, MenuContainer parent, Properties properties,
			ButtonRegistry buttonRegistry) {
		super(id, parent, properties, buttonRegistry);
		ToggleState state = new ToggleState(false);
		state.addListener(this);
		// The state is put on the session's shared pendingItems list instead of being kept in a
		// field here.
		MenuSession.pendingItems.add(state);
	}

	public void onStateChanged(boolean toggled) {
		setSelected(toggled);
	}

}
