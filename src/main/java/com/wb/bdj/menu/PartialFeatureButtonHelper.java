/*
 * Plays chosen parts of a feature. The second parameter names a PartialFeatureState, and each
 * later parameter becomes a PlayItem range that is handed to that state on activation before the
 * change to it.
 */
package com.wb.bdj.menu;

import com.wb.bdj.controller.MenuSession;
import com.wb.bdj.controller.PartialFeatureState;
import com.wb.bdj.controller.PlayItem;
import com.wb.bdj.controller.StateController;
import com.wb.bdj.util.Log;
import com.wb.bdj.util.TextUtil;

import java.util.ArrayList;

public class PartialFeatureButtonHelper extends SpecialFeaturePreviewButtonHelper {

	String targetName;
	ArrayList featureRanges = new ArrayList();

	public PartialFeatureButtonHelper(String[] params) {
		super(params);
		
		if (params.length > 1) {
			targetName = params[1].trim();
		}
		
		if (params.length > 2) {
			for (int i=2; i<params.length; i++) {
				String line = params[i];
				try {
					// entries are either "index-start-end" or just "index"
					int index1 = line.indexOf('-');
					// In an entry "3-start-end", 3 becomes the first PlayItem value, and start and
					// end go through TextUtil.parseTimecode. An entry with only one dash leaves
					// index2 at -1, so substring throws, and the entry is logged and skipped.
					if (index1 > -1) {
						int index2 = line.indexOf('-', index1+1);
			
						String aStr = line.substring(0,index1);
						String bStr = line.substring(index1+1,index2);
						String cStr = line.substring(index2+1);
					
						PlayItem stream = new PlayItem(Integer.parseInt(aStr), 0, TextUtil.parseTimecode(bStr), TextUtil.parseTimecode(cStr));
						featureRanges.add(stream);
					} else {
						// A bare number becomes an item with zero start and end times.
						PlayItem stream = new PlayItem(Integer.parseInt(line), 0, 0L, 0L);
						featureRanges.add(stream);
					}
						
				} catch (Exception e) {
			        Log.debug(this, "ERROR: bad config file for PartialFeatureButtonHelper: "+line);
				}
			}
		}
	}
	
	public void onActivate(MenuObject btn, MenuActions actions) {
		MenuButton mb = (MenuButton)btn;
		MenuSession.previousMenu = mb;
		MenuSession.currentMenu = mb;
		
        StateController sc = StateController.getInstance();
        try {
        	((PartialFeatureState)sc.getState(targetName)).setItems(featureRanges);
        	actions.hide();
        	actions.show();
        	actions.changeStateById(targetName, null);
        	
        } catch (Exception e) {
            // Any exception, such as a failed cast when targetName names another kind of state, is
            // caught and logged here in place of the state change.
            Log.error(this, "ERROR: "+targetName+" is not a valid PartialFeatureState, check states.prop");
        }
	}
}
