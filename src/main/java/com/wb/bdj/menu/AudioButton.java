/*
 * A menu button that follows the primary track state: it registers as a listener when built and,
 * on each change, either takes focus in a scrolling parent or sets its own selected flag.
 */
package com.wb.bdj.menu;

import com.wb.bdj.controller.MenuSession;
import com.wb.bdj.model.StateListener;
import java.util.Properties;

public class AudioButton extends MenuButton implements StateListener
{
    public AudioButton( final String key, final MenuContainer parent, final Properties properties, final ButtonRegistry context )
    {
        super( key, parent, properties, context );
        MenuSession.primaryTrackState.addListener( this );
    }

    public void onStateChanged( final boolean b )
    {
        boolean flag = true;
        if( helper instanceof MenuAudioButtonHelper )
        {
            flag = ( (MenuAudioButtonHelper)helper ).audioOn;
        }
        if( getParent() instanceof ScrollingMenu )
        {
            // Focus is taken only when the new state equals the helper's audioOn value, or when it
            // is true if there is no such helper.
            if( ( b && flag ) || ( !b && !flag ) )
            {
                ( (ScrollingMenu)getParent() ).setFocusedItem( this );
            }
        }
        else
        {
            setSelected( b );
        }
    }
}
