/*
 * Holds the music and vibration switches as static flags, both on by default, stored as two
 * booleans in the record "settings". loadSettings keeps the defaults when the stream is null, and
 * saveSettings writes only when both booleans were written into the buffer.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

//------------------------------------------------------------------------------
// the options, kept in the record store "settings"
public class Settings {
	static boolean bMusic = true;
	static boolean bVibration = true;

	//--------------------------------------------------------------------------
	static void loadSettings() {
		DataInputStream data = Common.readRecord("settings");
		if (data == null)
			return;
		try {
			// The order of reads matches the order of writes in saveSettings.
			bMusic = data.readBoolean();
			bVibration = data.readBoolean();
		} catch (IOException e) {
			// keeps what was read
		}
	}

	static void saveSettings() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream data = new DataOutputStream(bos);
		try {
			data.writeBoolean(bMusic);
			data.writeBoolean(bVibration);
		} catch (IOException e) {
			return;
		}
		Common.writeRecord("settings", bos);
	}
}
//------------------------------------------------------------------------------
