package com.wb.bdj.menu;

import java.util.Properties;

/**
 * A button that holds references to a jukebox menu and a playlist menu.
 */
public class MusicJukeboxButton extends MenuButton
{
  final MenuContainer jukeboxMenu;
  final MenuContainer playlistMenu;

  public MusicJukeboxButton(String id, MenuContainer parent, Properties params, ButtonRegistry registry)
  {
    super(id, parent, params, registry);
    jukeboxMenu = (MenuContainer)registry.createMenuObject( params.getProperty( id+".jukeboxMenuId"),null,params);
    // The cast requires the playlist id to name a ScrollingMenu; any other menu type fails
    // construction with a ClassCastException.
    playlistMenu = (ScrollingMenu)registry.createMenuObject( params.getProperty( id+".playlistMenuId"),null,params);
  }
}
