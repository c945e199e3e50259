/*
 * Checks the ad area of a Clown Slots game where no banner is served: the game draws its own ad,
 * and its Upgrade Free key opens the download page and exits after saving.
 */
package MSlots1;

import static MSlots1.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdsTest
{
	@BeforeClass
	public static void playClownSlots() throws Exception
	{
		startToTitle();
		play('2');
	}

	@Test
	public void a_withNoBannerTheHouseAdIsDrawn()
	{
		// The load has finished but left no banner, which is the case where the house ad must be
		// drawn.
		assertTrue(bool("bannerLoaded"));
		assertNull(field("banner"));
		Image screen = Image.createImage(240, 320);
		game().render(screen.getGraphics());
		int[] pixel = new int[1];
		screen.getRGB(pixel, 0, 1, 120, 10, 1, 1);
		// Alpha is masked off, so only the RGB of the pixel at (120, 10) is compared.
		assertEquals("GoSGNAd.png's colour", 0x005AA0, pixel[0] & 0xFFFFFF);
	}

	@Test
	public void b_upgradeFreeSavesOpensTheDownloadPageAndExits()
	{
		key(STAR);
		key(LEFT_SOFT);
		waitFor("the MIDlet to exit", 5, Phone::exited);
		assertEquals(java.util.Arrays.asList(DOWNLOAD_PAGE), requests);
		assertEquals("YNE500", record("rcsdata"));
	}
}
