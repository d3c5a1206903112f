import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

//------------------------------------------------------------------------------
// images, random numbers, bars and the one record of a record store
public class Common {
	private static Random rndGen = new Random();

	//--------------------------------------------------------------------------
	public static Image createImage(String strName) {
		try {
			return Image.createImage(strName);
		} catch (IOException e) {
			// a missing image stays null
			return null;
		}
	}

	// a sheet of iCols x iRows equal frames
	public static Sprite createSprite(String strName, int iCols, int iRows) {
		Image img = createImage(strName);
		return new Sprite(img, img.getWidth() / iCols, img.getHeight() / iRows);
	}

	// 0..iMax-1
	public static int getRandomUInt(int iMax) {
		return rndGen.nextInt(iMax);
	}

	// the part of iLength that iValue is of iMax
	public static int barValue(int iValue, int iMax, int iLength) {
		return iValue * iLength / iMax;
	}

	//--------------------------------------------------------------------------
	public static boolean recordStoreExists(String strStore) {
		String[] straStores = RecordStore.listRecordStores();
		if (straStores == null)
			return false;
		for (int i = 0; i < straStores.length; i++)
			if (straStores[i].equals(strStore))
				return true;
		return false;
	}

	public static void deleteRecordStore(String strStore) {
		try {
			RecordStore.deleteRecordStore(strStore);
		} catch (RecordStoreException e) {
			// there was none
		}
	}

	// the store's record, or null when there is none
	public static DataInputStream readRecord(String strStore) {
		if (!recordStoreExists(strStore))
			return null;
		try {
			RecordStore rs = RecordStore.openRecordStore(strStore, false);
			byte[] baData = rs.getNumRecords() > 0 ? rs.getRecord(1) : null;
			rs.closeRecordStore();
			return baData == null ? null : new DataInputStream(new ByteArrayInputStream(baData));
		} catch (RecordStoreException e) {
			return null;
		}
	}

	public static void writeRecord(String strStore, ByteArrayOutputStream bosData) {
		byte[] baData = bosData.toByteArray();
		try {
			RecordStore rs = RecordStore.openRecordStore(strStore, true);
			if (rs.getNumRecords() > 0)
				rs.setRecord(1, baData, 0, baData.length);
			else
				rs.addRecord(baData, 0, baData.length);
			rs.closeRecordStore();
		} catch (RecordStoreException e) {
			// not saved: the store is full or locked
		}
	}
}
//------------------------------------------------------------------------------
