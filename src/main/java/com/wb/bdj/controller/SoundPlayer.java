package com.wb.bdj.controller;

import com.wb.bdj.util.DelimitedReader;
import com.wb.bdj.util.Log;
import com.wb.bdj.util.TextUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import javax.media.Controller;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.Player;
import javax.media.Time;

/**
 * Holds one prefetched Player per sound id in a static map. Instances are only handles that look
 * up their id when played.
 */
public class SoundPlayer
  {
  private static HashMap soundPlayers = new HashMap();
  private static String badMoveId = null;

  private String soundId;

  public static void loadConfig(String configPath) throws IOException
    {
    Properties properties = new Properties();
    FileInputStream inStream = new FileInputStream(configPath);
    try
      {
      properties.load(inStream);
      }
    finally
      {
      inStream.close();
      }

    // attempt to create a Player for each sound in the config file, and put it in a HashMap by sound ID
    String currentKey = "SOUND";
    String soundId = null;
    DelimitedReader delimitedReader = null;
    String currentValue = properties.getProperty(currentKey);

    if (currentValue != null)
      {
      delimitedReader = new DelimitedReader(currentValue, ",");

      // Any other exception ends the loop. Sounds read before it stay in the map.
      try {
        while (delimitedReader.hasMore())
          {
          Controller soundPlayer = null;
          // the sound id is converted to hex for the locator
          soundId = delimitedReader.next().trim();
          String hexSoundId = TextUtil.decimalToHex(soundId);

          // if soundId is not legal, create a null player to put in the map
          // valid sounds have one or two hex digits
          if (hexSoundId.length() > 2 || hexSoundId.length() <= 0)
            {
            soundPlayer = null;
            Log.debug("", "*** Couldn't create sound: "+hexSoundId);
            } // end if (hexSoundId.length() > 2 || hexSoundId.length() <= 0)
          else
            {
            // pad a single digit to two digits
            if (hexSoundId.length() == 1)
              {
              hexSoundId = "0" + hexSoundId;
              } // end if (hexSoundId.length() == 1)

            try {
              soundPlayer = Manager.createPlayer(new MediaLocator("bd://SOUND:"+hexSoundId));
              soundPlayer.prefetch();
              }
            catch (IOException ioe)
              {
              Log.info("", "*** Problem w/ source: "+hexSoundId+" - "+ioe.getMessage());
              } // end catch (IOException ioe)
            catch (javax.media.NoPlayerException npe)
              {
              Log.info("", "*** No player: "+hexSoundId+" - "+npe.getMessage());
              } // end catch (javax.media.NoPlayerException npe)
            } // end if/else (hexSoundId.length() <= 0)
          
          // The key is the decimal id as written in the config. Invalid or failed ids are stored
          // as null, so play() logs them instead of throwing.
          soundPlayers.put(soundId, soundPlayer);
          } // end while (delimitedReader.hasMore())
        } // end try
      catch (Exception ex)
        {
        Log.debug("", "ERROR: bad config line, "+currentKey+" = "+currentValue);
        }
      } // end if (currentValue != null)
    else
      {
      Log.debug("", "WARNING: bad config line, missing "+currentKey+" = "+currentValue);
      } // end else (currentValue == null)

    currentValue = properties.getProperty("BADMOVEID");
    if (currentValue != null)
      badMoveId = currentValue;
    } // end loadConfig(String configPath) method


  public SoundPlayer(String soundId)
    {
    this.soundId = soundId;
    } // end constructor


  public void play()
    {
    Player soundPlayer = (Player)soundPlayers.get(soundId);
    if (soundPlayer != null)
      {
      // Each play rewinds to zero first. setMediaTime is not allowed on an Unrealized Player, so
      // that case starts from wherever it is.
      if (soundPlayer.getState() != Controller.Unrealized)
        {
        soundPlayer.setMediaTime(new Time(0));
        } // end if (soundPlayer.getState() != Controller.Unrealized)
      soundPlayer.start();
      } // end if (soundPlayer != null)
    else
      {
      Log.error(this, "soundPlayer is null for "+soundId);
      } // end if/else (soundPlayer != null)
    } // end play() method



  public static void playBadMoveSound()
    {
    // Without a BADMOVEID entry this plays nothing.
    if (badMoveId != null)
      {
      SoundPlayer badMovePlayer = new SoundPlayer(badMoveId);
      badMovePlayer.play();
      } // end if (badMoveId != null)
    } // end playBadMoveSound() method


  public static void releaseAll()
    {
    if (soundPlayers != null)
      {
      Iterator iterator = soundPlayers.values().iterator();

      while(iterator.hasNext())
        {
        // sounds that could not be created are stored as null
        Controller soundPlayer = (Controller)iterator.next();
        if (soundPlayer != null)
          soundPlayer.close();
        } // end while(iterator.hasNext())

      soundPlayers.clear();
      // Release is final. The map becomes null, so play() and loadConfig() are not to be called
      // afterwards.
      soundPlayers = null;
      } // end if (soundPlayers != null)
    } // end releaseAll() method


  public String getSoundId()
    {
    return soundId;
    } // end getSoundId() method


} // end class SoundPlayer
