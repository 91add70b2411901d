/*
 * A scrolling radio group of commentary audio buttons. The constructor keeps the first child
 * button whose audio stream is 0 as the off button. Each activation selects the child that matches
 * the current audio stream and falls back to that off button. It then makes the choice the focused
 * item before the superclass handles activation.
 */
package com.wb.bdj.menu;

import com.wb.bdj.controller.StateController;
import com.wb.bdj.util.Log;
import java.util.Properties;

public class CommentaryAudioSettingsRadioGroup extends ScrollingMenu
{
    /**
     * The first child button with audio stream 0, or null when there are no children or no child
     * has stream 0. It is final, so each constructor branch assigns it exactly once.
     */
    final MenuButton commentaryOffButton;

    CommentaryAudioSettingsRadioGroup( final String menuId, final MenuContainer parentMenu, final Properties properties, final ButtonRegistry context )
    {
        super( menuId, parentMenu, properties, context );

        if( children.size() > 0 )
        {
            MenuButton off = null;
            for( int i = 0; i < children.size(); i++ )
            {
                final MenuObject menuObj = (MenuObject)children.get( i );

                if( menuObj instanceof MenuButton )
                {
                    final MenuButton button = (MenuButton)menuObj;
                    // The break keeps the first match, so when two buttons have stream 0 the
                    // earlier child becomes the off button.
                    if( button.getAudioStream() == 0 )
                    {
                        off = button;
                        break;
                    }
                }
            }
            this.commentaryOffButton = off;

            if( this.commentaryOffButton == null )
            {
                Log.error( this, "ERROR: no commentary off button for CommentaryAudioSettingsRadioGroup: " + menuId );
            }
        }
        else
        {
            Log.error( this, "ERROR: no children for CommentaryAudioSettingsRadioGroup: " + menuId );
            this.commentaryOffButton = null;
        }
    }

    @Override
    public void setActive( final boolean active )
    {
        if( active && children.size() > 0 )
        {
            final int currentAudio = StateController.getInstance().currentState.audioSelection.getNumber();

            MenuButton selected = null;
            for( int i = 0; i < children.size(); i++ )
            {
                final MenuObject menuObj = (MenuObject)children.get( i );

                if( menuObj instanceof MenuButton )
                {
                    MenuButton button = (MenuButton)menuObj;
                    // Unlike the constructor's search, this loop has no break, so every button's
                    // selected flag is rewritten. If two buttons share the current stream, the
                    // later one ends up as the selection.
                    if( button.getAudioStream() == currentAudio )
                    {
                        selected = button;
                        button.setSelected( true );
                    }
                    else
                    {
                        button.setSelected( false );
                    }
                }
            }

            // If no button matches the current stream, the off button is selected, when the
            // constructor found one.
            if( selected == null && this.commentaryOffButton != null )
            {
                selected = this.commentaryOffButton;
                this.commentaryOffButton.setSelected( true );
            }

            // This stays null when nothing matched and no off button was found.
            focusedItem = selected;
        }
        super.setActive( active );
    }
}
