import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

// The shop of UFO parts, opened from the career map.
public class ShopTest extends GameTestBase {
	@Before
	public void shop() {
		freshMenu();
		CareerTest.newCareerOnTheMap();
		key(Keys.iLeftKey);
		assertTrue(MainCanvas.activeScreen instanceof ScreenShop);
		assertSame(MainCanvas.scrShop, MainCanvas.activeScreen);
		frames(2);
		assertEquals(MainCanvas.scrShop.MODE_SHOP, mode());
	}

	static void credits(int iCredits) {
		on(() -> GameStateCareer.sInstance.iCredits = iCredits);
	}

	static GameStateCommon parts() {
		return GameStateCommon.sInstance;
	}

	@Test
	public void leftAndRightScrollOverTheNinePartsAndWrap() {
		credits(100000);
		// from parts 0..4 with 2 in the middle, back round the end to 5, the laser's next tier
		for (int i = 0; i < 6; i++)
			action(Canvas.LEFT);
		action(Canvas.FIRE);
		assertEquals(1, parts().iLaser);
		assertEquals(0, parts().iCocpit + parts().iRotator);
		// forward round the end to 4, the rotator's next tier
		for (int i = 0; i < 8; i++)
			action(Canvas.RIGHT);
		tap(120, 240);		// the middle part
		assertEquals(1, parts().iRotator);
		tap(10, 240);		// beside it: back to 3
		action(Canvas.FIRE);
		assertEquals(1, parts().iCocpit);
		assertEquals(100000 - 3000 - 2850 - 2250, GameStateCareer.sInstance.iCredits);
	}

	@Test
	public void onlyTheNextTierWithCreditsEnoughIsBought() {
		credits(2249);
		action(Canvas.RIGHT);		// 3: cocpit tier 1 for 2250
		action(Canvas.FIRE);
		assertEquals(0, parts().iCocpit);
		credits(2250);
		action(Canvas.FIRE);
		assertEquals(1, parts().iCocpit);
		assertEquals(0, GameStateCareer.sInstance.iCredits);
		credits(100000);
		action(Canvas.FIRE);		// owned already
		assertEquals(1, parts().iCocpit);
		action(Canvas.RIGHT);
		action(Canvas.RIGHT);		// 5: laser tier 1
		action(Canvas.RIGHT);		// 6: cocpit tier 2
		action(Canvas.RIGHT);		// 7: rotator tier 2, out of reach
		action(Canvas.FIRE);
		assertEquals(0, parts().iRotator);
		assertEquals(100000, GameStateCareer.sInstance.iCredits);
	}

	@Test
	public void boughtPartsFlyInTheNextOrderAndSurviveContinuing() {
		credits(3000);
		for (int i = 0; i < 6; i++)
			action(Canvas.LEFT);
		action(Canvas.FIRE);		// laser tier 1
		key(Keys.iLeftKey);
		assertTrue(MainCanvas.activeScreen instanceof ScreenMap);
		assertNull(MainCanvas.scrShop);
		action(Canvas.FIRE);
		frames(1);
		assertEquals(1, parts().iLaser);
		assertEquals(ScreenGame.MODE_PLAYING, mode());
		action(Canvas.FIRE);		// the ray in the laser's colour
		frames(5);

		key(Keys.iRightKey);
		frames(1);
		CareerTest.startCareerAgain(0);
		assertEquals(1, parts().iLaser);
		assertEquals(0, GameStateCareer.sInstance.iCredits);
	}
}
