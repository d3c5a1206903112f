//------------------------------------------------------------------------------
// int arrays whose free entries hold FREE
public class Arrays {
	/**
	 * A slot in use must hold some other value, or it counts as free.
	 */
	public static final int FREE = -1979;

	//--------------------------------------------------------------------------
	public static void resetIntsArray(int[] iaArray) {
		for (int i = 0; i < iaArray.length; i++)
			iaArray[i] = FREE;
	}

	// number of entries in use
	public static int intsInArray(int[] iaArray) {
		// Counts every slot not equal to FREE, wherever it lies; all FREE gives 0.
		int iCount = 0;
		for (int i = 0; i < iaArray.length; i++)
			if (iaArray[i] != FREE)
				iCount++;
		return iCount;
	}

	public static int intInArray(int[] iaArray, int i) {
		// The raw slot, FREE included; an index outside the array throws.
		return iaArray[i];
	}
}
//------------------------------------------------------------------------------
