/*
 * Holds career progress in a lazily created singleton: a credit total, the last finished level for
 * each of three maps, and the selected map index. getCreditsForLevel derives a reward from these
 * values. saveData and loadData stream the same five ints in the same order.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

//--------------------------------------------------------------------------------
public class GameStateCareer {
//--------------------------------------------------------------------------------
	public static GameStateCareer sInstance = null;
	
	private final int TOTAL_LEVELS = 4*15;
	
	public int iCredits;
		
	// *** map
	public int[] iMapLevel = new int[]{-2, -2, -2};	// last finished level until which is selectable
	public int iMapSelIdx; 							// selected level (index)
	
	// *** singleton helpers
	static public GameStateCareer CreateInstance() {
		if(sInstance != null)
			return sInstance;
		
		sInstance = new GameStateCareer();

		return sInstance;
	}
	
	static public void ReleaseInstance() {
		if(sInstance == null)
			return;
		
		sInstance = null;
		System.gc();
	}
	
	GameStateCareer(){
		defaultData();
	}
	
	public int getCreditsForLevel() {
		switch (iMapSelIdx) {
			// The reward grows by 200 per finished level on a base set by the map: map 1 with
			// level 3 gives 1000 + 3 * 200 = 1600. With the default -2, map 0 gives -300. Any
			// index outside 0 to 2 gives 0.
			case 0: return 100 + iMapLevel[0] * 200;
			case 1: return 1000 + iMapLevel[1] * 200;
			case 2: return 2000 + iMapLevel[2] * 200;
		}
		
		return 0;
	}
	
	private void defaultData() {
		iCredits = 0;
		
		// ***
		iMapSelIdx = 0;
		
		iMapLevel[0] = -2;
		iMapLevel[1] = -2;
		iMapLevel[2] = -2;
	}

	//--------------------------------------------------------------------------------
	public void loadData(DataInputStream data) throws IOException {
		try {
			// Any read failure is swallowed. Fields read before the failure keep their new values,
			// and the rest keep their old ones.
			iCredits = data.readInt();
			
			for (int i = 0; i < iMapLevel.length; i++)
				iMapLevel[i] = data.readInt();
			
			iMapSelIdx = data.readInt();
		} catch (Exception e) {
		}
	}
	
	public void saveData(DataOutputStream data) throws IOException {
		try {
			data.writeInt(iCredits);
			
			for (int i = 0; i < iMapLevel.length; i++)
				data.writeInt(iMapLevel[i]);
			
			data.writeInt(iMapSelIdx);
		}catch (Exception e) {}
	}
}
