/*
 * When the group is activated, checks each button whose audio stream equals the current state's
 * audio selection and unchecks the other buttons, then activates as its parent class does.
 */
package com.wb.bdj.menu;

import com.wb.bdj.controller.StateController;
import java.util.Properties;

public class FeatureCommentaryCheckboxGroup extends CheckboxGroup
{
    FeatureCommentaryCheckboxGroup( final String menuId, final MenuContainer parentMenu, final Properties properties, final ButtonRegistry context )
    {
        super( menuId, parentMenu, properties, context );
    }

    @Override
    public void setActive( final boolean active )
    {
        // Deactivation and an empty group skip the refresh and only pass through to super.
        if( active && children.size() > 0 )
        {
            // Read once before the loop; a button without .audioStream holds -1, so it is checked
            // only when the selection number is also -1.
            final int currentAudio = StateController.getInstance().currentState.audioSelection.getNumber();
            for( int i = 0; i < children.size(); i++ )
            {
                // Children that are not MenuButtons keep their state.
                final MenuObject menuObj = (MenuObject)children.get( i );

                if( menuObj instanceof MenuButton )
                {
                    final MenuButton button = (MenuButton)menuObj;
                    if( button.getAudioStream() == currentAudio )
                    {
                        button.setSelected( true );
                    }
                    else
                    {
                        button.setSelected( false );
                    }
                }
            }
        }
        super.setActive( active );
    }
}
