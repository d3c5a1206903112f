/*
 * Plays sound resources through one MMAPI player slot. LoadPlayList stores per-id file names, MIME
 * type indices and flags. Play builds a player from the named resource on demand, reuses it when
 * the same id plays again, and closes it when a different id is requested, so only one sound plays
 * at a time. Stop, turning sound off, setting volume 0 while playing, and releasing or changing a
 * loaded playlist entry all close the player and clear the played id, so the next Play rebuilds
 * it.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class SoundManager
{
    // types of audio files that we can handle
    public static final byte KSTMIDI		= 0;
    public static final byte KSTWAV			= 1;
    /**
     * Indexed by the KST type constants: KSTMIDI selects MIDI and KSTWAV selects WAV.
     */
    private static final String[] KMIMETypes =
    {
        // mime types conversion table
        "audio/midi",
        "audio/x-wav",
    };
    // possible values for KSfxFlgList contents
    // 0: means play always in standard channel
    // bit 0: play in 2nd channel if not used
    // bit 1: play in 3rd channel if not used
    // bit 2: pause playback if audio loose focus on the device
    public static final byte KSfxFlgPlayIn2ndChannel	= 1<<0;
    public static final byte KSfxFlgPlayIn3rdChannel	= 1<<1;
    public static final byte KSfxFlgResumeAfterInterrupt= 1<<2;
    // description of the audio streams that we handle
    private byte[] iSfxFlagList;
    private String[] iSfxNameList;
    private byte[] iSfxTypeList;
    private boolean iIsSoundOn = true;
    private boolean iIsInitialized;
    public static final int KDefVolume		= 100;
    private static final int iChannelCnt	= 1;
    /**
     * Per-channel volume, player and last played id. As built here each array has length 1, and -1
     * in iLastPlayed means the slot holds no reusable player.
     */
    private int[]		iVolume;
    private Player[]	iPlayer;
    private int[]		iLastPlayed;
    
    public SoundManager( int aChannelCnt)
    {
    	// The requested count is overwritten, so a single channel is created whatever the caller
    	// passes.
    	aChannelCnt = 1;
        iVolume = new int [ aChannelCnt];
        iPlayer = new Player [ aChannelCnt];
        iLastPlayed = new int [ aChannelCnt];
        
        int i = aChannelCnt;
        while ( i-- != 0)
        {
            iVolume[i] = SoundManager.KDefVolume;
            iLastPlayed[i] = -1;
        }
    }

    private Player InitializePlayer( Player aPlayer, String aFileName, int aType)
    {
        // Opens the named resource from the class path; the player is only realized here, and Play
        // prefetches it.
        InputStream is = getClass().getResourceAsStream( aFileName);
        try
        {
            aPlayer = Manager.createPlayer( is, KMIMETypes[aType]);
            aPlayer.realize();
            return aPlayer;
        }
        catch ( Throwable t)
        {           
            // If createPlayer succeeded but realize threw, the half-built player is closed; if
            // createPlayer threw, the stream is. Returning null tells Play to give up.
            if ( aPlayer != null) aPlayer.close();
            else if ( is != null) try { is.close(); } catch ( Throwable e) {}
            return null;
        }
    }

    private boolean InitializeSfx( int aSfxId, String aFileName, int aType)
    {
        // Only records the name and type; Play builds the player later.
        iSfxNameList[aSfxId] = aFileName;
        iSfxTypeList[aSfxId] = (byte)aType;
        return true;
    }

    private void ReleaseSfx( int aSfxId)
    {
        int i = 0;
    	// Only channel 0 is checked, and its player is closed only when it holds the given id.
    	if ( iLastPlayed[i] == aSfxId )
        {
            iLastPlayed[i] = -1;
            Stop( i);
        }
    }
    
    public void Release()
    {
        // Does nothing without a playlist. Otherwise it closes the player if it holds any listed
        // id, using the flag list length as the id count.
        if ( !iIsInitialized) return;
        // release streams
        for ( int i = 0;  i < iSfxFlagList.length; i++)
            ReleaseSfx( i);
        iSfxFlagList = null;
        iIsInitialized = false;
    }

    public boolean LoadPlayList( String[] aFileNames, byte[] aTypes, byte[] aFlags)
    {
        // Closes whatever the old list left playing, then keeps the given arrays themselves,
        // indexed by sfx id.
        Release();
        iSfxFlagList = aFlags;
        iSfxNameList = aFileNames;
        iSfxTypeList = aTypes;
        iIsInitialized = true;
        return true;
    }

    public boolean ChangeSfxInPlayList( int aSfxId, String aFileName, byte aType, byte aFlags)
    {
        if ( !iIsInitialized) return false;
        // release resources associated with given stream
        ReleaseSfx( aSfxId);
        // The release above closes a loaded player for this id, so the next Play opens the new
        // file.
        iSfxFlagList[aSfxId] = aFlags;
        return InitializeSfx( aSfxId, aFileName, aType);
    }

    public boolean Play( int aSfxId, int aRepeat)
    {
        // Sound off, no playlist, or volume 0 are silent skips that still report success; false is
        // returned only when a player cannot be built or started.
        if ( !iIsSoundOn || !iIsInitialized) return true;
        int i = 0;
        if ( iVolume[i] == 0) return true;
        
        // A new id closes the old player and builds one for the new file. The same id stops the
        // existing player and resets its media time instead, ignoring any errors.
        if ( iLastPlayed[i] != aSfxId)
        {
            Stop( i); // stop previously played
            iPlayer[i] = InitializePlayer( iPlayer[i], iSfxNameList[aSfxId], iSfxTypeList[aSfxId]);
        }
        else
        {
        	try 
			{                    
				iPlayer[i].stop();
				iPlayer[i].setMediaTime( -1);
			}
			catch ( Throwable t) 
			{		
				// ignore it
			}
	    }
        // Null here means the player could not be built.
        if ( iPlayer[i] == null) return false;
        iPlayer[i].setLoopCount( aRepeat);
        try
        {
            iPlayer[i].prefetch();

            VolumeControl volCtrl;
            // The stored volume is applied before start whenever the player offers a volume
            // control.
            if ( ( volCtrl = (VolumeControl)iPlayer[i].getControl( "VolumeControl")) != null)
                volCtrl.setLevel( iVolume[i]);

            iPlayer[i].start();
        }
        catch ( Throwable t)
        {
            // Clearing the id makes the next Play rebuild the player rather than reuse one that
            // failed.
            iLastPlayed[i] = -1;
            return false;
        }
        iLastPlayed[i] = aSfxId;
        return true;
    }


    public void Stop()
    {
        int i = 0;
        // Stops every channel, which here is only channel 0.
        while ( i < iChannelCnt)
            Stop( i++);
    }

    public void Stop( int aChannelId)
    {
    	if ( iPlayer[aChannelId] == null) return;
    	try 
		{
    		int state = iPlayer[aChannelId].getState();
            // stop is called only in states where playback may be running. Errors are ignored, and
            // the player is closed and cleared either way.
            if ( state == Player.PREFETCHED || state == Player.STARTED)
                iPlayer[aChannelId].stop();
        }
		catch ( Throwable t){}
		
		iPlayer[aChannelId].close();
		iPlayer[aChannelId] = null;
		iLastPlayed[aChannelId] = -1;
    }


    public void SetSoundOn( boolean aOn)
    {
        iIsSoundOn = aOn;
        // Turning sound off also closes the current player; turning it on plays nothing until the
        // next Play.
        if ( !aOn) Stop();
    }

    public boolean IsSoundOn()
    {
		return iIsSoundOn;
	}

	public void SetVolume( int aChannelId, int aLevel)
    {
        // Clamps the level to 0..100, so 150 becomes 100 and -5 becomes 0; later Play calls use
        // the stored value.
        if  ( aLevel < 0)
            aLevel = 0;
        else
        if  ( aLevel > 100)
            aLevel = 100;
        iVolume[aChannelId] = aLevel;
        
        Player player = iPlayer[aChannelId];
        // Only a started player is changed now, and level 0 stops and closes it rather than muting
        // it.
        if ( player == null || player.getState() != Player.STARTED) return;

        if ( aLevel != 0)
        {       
            VolumeControl volCtrl;
            if (( volCtrl = (VolumeControl)player.getControl( "VolumeControl")) != null)
                volCtrl.setLevel( iVolume[aChannelId]);
        }
        else
            Stop( aChannelId);

    }

 	public int GetVolume( int aChannel)
    {
    	return iVolume[aChannel];
    }

}//class SoundManager
