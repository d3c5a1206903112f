//------------------------------------------------------------------------------
// trace output, printed only while bTrace is on
public class Debug {
	/**
	 * Both trace methods print only while this is true; it starts false, so nothing prints until
	 * it is set.
	 */
	static boolean bTrace = false;

	//--------------------------------------------------------------------------
	public static void traceIn(String strText) {
		if (bTrace)
			System.out.println(strText);
	}

	/**
	 * Same output as traceIn.
	 */
	public static void traceOut(String strText) {
		if (bTrace)
			System.out.println(strText);
	}
}
//------------------------------------------------------------------------------
