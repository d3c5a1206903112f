import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

//------------------------------------------------------------------------------
// the game's strings, read from /texts.txt (UTF-8 lines KEY=Value)
public class Texts {
	private Hashtable htTexts = new Hashtable();

	//--------------------------------------------------------------------------
	Texts() {
		InputStream is = getClass().getResourceAsStream("/texts.txt");
		if (is == null)
			return;
		try {
			InputStreamReader reader = new InputStreamReader(is, "UTF-8");
			StringBuffer sbLine = new StringBuffer();
			int iChar;
			do {
				iChar = reader.read();
				if (iChar == '\n' || iChar == -1) {
					addLine(sbLine.toString());
					sbLine.setLength(0);
				} else if (iChar != '\r') {
					sbLine.append((char) iChar);
				}
			} while (iChar != -1);
			reader.close();
		} catch (IOException e) {
			// the texts read so far stay
		}
	}

	private void addLine(String strLine) {
		int iSplit = strLine.indexOf('=');
		if (iSplit > 0)
			htTexts.put(strLine.substring(0, iSplit).trim(), strLine.substring(iSplit + 1).trim());
	}

	// the text of a key, or the key itself when the file has none
	public String getHashedString(String strKey) {
		String strText = (String) htTexts.get(strKey);
		return strText == null ? strKey : strText;
	}
}
//------------------------------------------------------------------------------
