/*
 * Plays short clips through MMAPI Players, one slot per resource path. preload creates the players
 * lazily, one batch per call, so it must be called until every slot has been tried before play can
 * use them all; play stops the current track and starts the new one only when music is on.
 * currentTrack links play, stopTrack, pause and resume, while musicOn and suspended are static and
 * shared by every instance.
 */
package game;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class SoundManager {

  private static int batchSize = 1;

  private static boolean musicOn = false;
  private static boolean suspended = false;

  private int currentTrack = -1;

  private Player[] players;
  private InputStream[] streams;
	private int nextLoad = 0;

	private static String[] resourcePaths = {
		"/res/common/main.mid",      "/res/common/option.mid",
	    "/res/common/card_down.mid", "/res/common/card_up.mid",
	    "/res/common/right.mid",     "/res/common/wrong.mid",
	    "/res/common/win.mid",       "/res/common/fail.mid"
	};

	/**
	 * Media type per slot, which picks the MIME type in preload; every entry is 0, so every clip
	 * is created as audio/midi.
	 */
	private static byte[] mediaDefs = {
		0,
		0,
		0,
		0,
		0,
		0,
		0,
		0
	};

	final boolean isMusic() {
		// Indexes 0, 1, 6 and 7 count as music in this eight-entry table.
		return currentTrack == 0 || currentTrack == 1 || currentTrack > 5;
	}

  public SoundManager() {
	  players = new Player[resourcePaths.length];
	  streams = new InputStream[players.length];
	  for(int i = 0; i < resourcePaths.length; ++i) {
		  players[i] = null;
		  streams[i] = null;
	  }
  }

  public final void preload() {
	  if(nextLoad >= resourcePaths.length) return;

		// With batchSize 1 each call loads one resource, so eight calls cover all slots; nextLoad
		// moves on even when audio is off and nothing is created.
		int loaded = nextLoad + batchSize < resourcePaths.length ? batchSize : 1;
		for(int i = 0; i < loaded; ++i) {
  			if(players[nextLoad + i] == null) {
				String resPath = resourcePaths[nextLoad + i];
				int playerIndex = nextLoad + i;
				byte mediaType = mediaDefs[nextLoad + i];

        if(GameData.audioEnabled) {
            if(streams[playerIndex] != null)
              try {
                  streams[playerIndex].close();
                  streams[playerIndex] = null;
              } catch (Exception e) {
                  e.printStackTrace();
              }
            if(players[playerIndex] != null) {
              players[playerIndex].close();
              players[playerIndex] = null;
            }
            // A failure is only printed; play, stopTrack and isTrackPlaying return early for a
            // slot whose player stayed null.
            try {
                streams[playerIndex] = this.getClass().getResourceAsStream(resPath);
                switch(mediaType) {
                  case 0: players[playerIndex] = Manager.createPlayer(streams[playerIndex], "audio/midi");
                    break;
                  case 1: players[playerIndex] = Manager.createPlayer(streams[playerIndex], "audio/amr");
                    break;
                  case 2: players[playerIndex] = Manager.createPlayer(streams[playerIndex], "audio/mp3");
                    break;
                  case 3: players[playerIndex] = Manager.createPlayer(streams[playerIndex], "audio/x-wav");
                	  break;
                }
                players[playerIndex].prefetch();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
			}
		}
		nextLoad += loaded;
	}

  public final void play(int index) {
	  // Asking for the track already playing does nothing, so it is not restarted.
	  if(isTrackPlaying(index)) return;
      stopTrack(currentTrack);
      // The current track is stopped before the index is checked, so a bad index still silences
      // playback.
      if(index < 0 || index >= players.length || players[index] == null)
        return;
      try {
		    switch(mediaDefs[index]) {
			    case 0:
			    case 1:
			    case 2:
			    case 3:
				      if(musicOn) {
					        try {
					        	players[index].stop();
					        } catch(Exception e) {
					          ;
					        }
					        players[index].start();
				      }
					    // The track is recorded even when music is off, so later checks and resume
					    // refer to it though it never started.
					    currentTrack = index;
					    break;
				    default:
					    break;
		    }
		    return;
      } catch(Exception e) {
        e.printStackTrace();
        return;
      }
  }

	public static boolean isSoundOn() {
		return GameData.audioEnabled && musicOn;
   }

	public static boolean isSuspended() {
		return suspended;
	}

	public final boolean isPlaying() {
	  if(currentTrack != -1) {
		  return isTrackPlaying(currentTrack);
	  }
	  return false;
	}

		public final void setEnabled(boolean enabled) {
			musicOn = enabled;
	  // stopTrack also clears currentTrack.
	  if(!enabled)
        stopTrack(currentTrack);
	}

	public final void closeAll() {
	  for(int i = 0; i < players.length; ++i) {
	    if(players[i] != null) {
            try {
                // If stop throws, close is skipped and the slot keeps its player.
                players[i].stop();
                players[i].close();
                players[i] = null;
            } catch (MediaException me) {
              ;
            }
	    }
	    if(streams[i] != null)
            try {
                streams[i].close();
                streams[i] = null;
            } catch(IOException ioe) {
              ;
            }
	  }
  }

	public final void pause() {
	    // stopTrack sets currentTrack to -1, so the index is saved and put back for resume to
	    // replay.
	    int lastTrack = currentTrack;
	    stopTrack(currentTrack);
	    currentTrack = lastTrack;
		suspended = true;
	}

	public final void resume() {
		suspended = false;
	    // With no track recorded, play(-1) returns without playing.
	    play(currentTrack);
	}

	public final void stopTrack(int index) {
	  if(index < 0 || index >= players.length || players[index] == null)
		  return;
      try {
		  switch(mediaDefs[index]) {
		    case 0:
		    case 1:
		    case 2:
		    case 3:
				      players[index].stop();
				      // currentTrack is cleared even when index names a different track.
				      currentTrack = -1;
				      break;
		    default:
		      break;
		  }
		  return;
      } catch(Exception e) {
          e.printStackTrace();
		  return;
      }
	}

	private boolean isTrackPlaying(int index) {
	   if(index < 0 || index >= players.length || players[index] == null)
	       return false;
       try {
            // Only the STARTED state counts; a prefetched or stopped player reports false.
            return players[index].getState() == Player.STARTED;
   } catch(Exception e) {
        e.printStackTrace();
        return false;
      }
	}
}
