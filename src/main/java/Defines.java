//------------------------------------------------------------------------------
// screen size, set by MainCanvas from the full-screen canvas
public class Defines {
	public static int WIDTH;
	public static int HEIGHT;
}
//------------------------------------------------------------------------------
