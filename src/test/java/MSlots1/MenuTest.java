/*
 * Opens the menu in a Rodeo Slots game and on the title to try instructions, resetting winnings,
 * closing, save-and-exit and reset setup. It then restarts to check what the records kept, each
 * test going on from the last.
 */
package MSlots1;

import static MSlots1.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.GameCore;
import unnamed.ScoreLabel;

/** The menu in a game and on the title, then a restart on the saved settings. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest
{
	@BeforeClass
	public static void playRodeoSlots() throws Exception
	{
		startToTitle();
		play('1');
	}

	/** The right soft key in a game ('#' there spins too), '#' on the title. */
	private static void openMenu(int key)
	{
		key(key);
		// The right label turns to Cancel while the menu is open; settle then lets the opening key
		// clear before the next key is sent.
		waitFor("the menu", 3, () -> "Cancel".equals(field("rightLabel")));
		settle();
	}

	@Test
	public void a_oneShowsTheInstructions()
	{
		openMenu(RIGHT_SOFT);
		key('1');
		waitForAlert("Instructions");
		display().commandAction(Alert.DISMISS_COMMAND, current());
		waitFor("the game screen", 3, () -> current() == GameCore.mainScreen);
	}

	@Test
	public void b_sevenResetsTheWinningsToTheDefaultOnYesOnly()
	{
		((ScoreLabel) field("winDisplay")).setValue(1234);
		// The menu is still open after the instructions alert, so '7' goes straight to the reset
		// prompt.
		key('7');
		waitForAlert("Reset Winnings");
		command("noCommand");
		waitFor("the game screen", 3, () -> current() == GameCore.mainScreen);
		assertEquals(1234, winnings());
		key('7');
		waitForAlert("Reset Winnings");
		command("resetWinningsCommand");
		// Yes puts back the default 500 and saves it at once.
		assertEquals(500, winnings());
		assertEquals("YYE500", record("rcsdata"));
	}

	@Test
	public void c_zeroClosesTheMenu()
	{
		key('0');
		waitFor("the menu to close", 3, () -> !bool("menuOpen"));
		assertEquals("Menu", field("rightLabel"));
		assertEquals("Upgrade Free", field("leftLabel"));
		assertEquals(2, intField("screenState"));
	}

	@Test
	public void d_twoInAGameSavesAndExits() throws Exception
	{
		((ScoreLabel) field("winDisplay")).setValue(321);
		openMenu(RIGHT_SOFT);
		key('2');
		waitFor("the MIDlet to exit", 5, Phone::exited);
		assertEquals("YYE321", record("rcsdata"));
		restart();
		// Setup was done, so the restart goes straight to the title with no notice or setup.
		waitFor("the title", 15, () -> intField("screenState") == 1);
	}

	@Test
	public void e_sixOnTheTitleResetsSetupAndExits()
	{
		openMenu(HASH);
		key('6');
		waitForAlert("Reset Set Up");
		command("yesCommand");
		waitFor("the MIDlet to exit", 5, Phone::exited);
		assertEquals("0", record("SGNS1_SKL"));
	}

	@Test
	public void f_aRestartKeepsTheSettingsAndAsksForSetupAgain() throws Exception
	{
		restart();
		// Reset setup stored the soft keys as 0, but the winnings of 321 and the sound flag
		// survive the restart.
		waitFor("soft-key setup, with no notice", 15, () -> intField("setupStep") == 1);
		assertEquals(321, winnings());
		assertTrue(bool("soundOn"));
	}
}
