/*
 * Keeps a radio group of commentary subtitle buttons reset to the button whose subtitle stream is
 * 0 each time the group is activated. The constructor looks for that button once, among the
 * children the superclass has already built. setActive then relies on the stored button for both
 * selection and focus.
 */
package com.wb.bdj.menu;

import java.util.Properties;

import com.wb.bdj.util.Log;

public class CommentarySubtitleRadioGroup extends ScrollingMenu {
	final MenuButton commentaryOffItem;

	CommentarySubtitleRadioGroup(String id, MenuContainer parentContainer, Properties properties, ButtonRegistry registry) {
		super(id, parentContainer, properties, registry);
		if (this.children.size() > 0) {
			MenuButton commentaryOff = null;
			for (int i = 0; i < this.children.size(); i++) {
				MenuObject s = (MenuObject) this.children.get(i);
				if ((s instanceof MenuButton)) {
					MenuButton btn = (MenuButton) s;
					// The first stream-0 button wins and the loop stops there, so any later
					// stream-0 button is never used.
					if (btn.getSubtitleStream() == 0) {
						commentaryOff = btn;
						break;
					}
				}
			}
			this.commentaryOffItem = commentaryOff;
			if (this.commentaryOffItem == null)
				Log.error(this, "ERROR: no commentary off button for CommentarySubtitleRadioGroup: " + id);

		} else {
			Log.error(this, "ERROR: no children for CommentarySubtitleRadioGroup: " + id);
			this.commentaryOffItem = null;
		}
	}

	public void setActive(boolean a) {
		if ((a) && (this.children.size() > 0)) {
			for (int i = 0; i < this.children.size(); i++) {
				if ((this.children.get(i) instanceof MenuButton)) {
					MenuButton btn = (MenuButton) this.children.get(i);
					if (btn == this.commentaryOffItem)
						btn.setSelected(true);
					else
						btn.setSelected(false);
				}
			}
			// Only the off button stays selected and takes focus. If the constructor found no
			// stream-0 button, focus is set to null.
			this.focusedItem = this.commentaryOffItem;
		}
		super.setActive(a);
	}
}
