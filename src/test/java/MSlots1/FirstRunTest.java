/*
 * Walks a first run from an empty record store through the notice, soft-key setup, the title and
 * sound toggling. It then checks the settings record and the score labels directly. Tests share
 * the game's state, so their name order matters.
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

/** A first run on a fresh phone, step by step: each step goes on from the one before. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FirstRunTest
{
	@BeforeClass
	public static void startPhone() throws Exception
	{
		start("1.0");
	}

	@Test
	public void a_startPassesTheVersionCheckAndShowsTheNotice()
	{
		waitForAlert("Important Notice");
		assertEquals("1.0", field("versionString"));
		assertNull("nothing is saved before the notice is accepted", record("rcsdata"));
	}

	@Test
	public void b_acceptSavesTheAcceptanceAndGoesOnToTheSplash()
	{
		command("acceptCommand");
		// As test f shows, the first letter marks the notice as accepted, the second the sound
		// flag, and the trailing digits the winnings.
		assertEquals("YYE500", record("rcsdata"));
		waitFor("the game screen", 5, () -> current() == GameCore.mainScreen);
		assertEquals(0, intField("screenState"));
	}

	@Test
	public void b_closedBeforeSetupTheNextStartAsksForSetup() throws Exception
	{
		// Runs after the accept test by name order, so the acceptance is already saved and only
		// setup remains.
		restart();
		waitFor("soft-key setup, with no notice", 15, () -> intField("setupStep") == 1);
	}

	@Test
	public void c_softKeySetupSavesBothKeys()
	{
		setUpSoftKeys();
		// The saved codes are the LEFT_SOFT and RIGHT_SOFT values that setUpSoftKeys pressed.
		assertEquals("-6", record("SGNS1_SKL"));
		assertEquals("-7", record("SGNS1_SKR"));
	}

	@Test
	public void d_titleBlinksAndPicksEachMachine()
	{
		assertEquals("Menu", field("rightLabel"));
		int shown = sprite(2).imageIndex;
		waitFor("copyright and website to alternate", 5, () -> sprite(2).imageIndex != shown);
		play('2');
		assertEquals(2, intField("gameMode"));
		// '0' leaves the machine for the title, screenState 1, so that the other machine can be
		// picked.
		key('0');
		waitFor("the title", 5, () -> intField("screenState") == 1);
		play('1');
		assertEquals(1, intField("gameMode"));
	}

	@Test
	public void e_starTogglesSoundShowsTheIconAndTheFlagIsSaved()
	{
		key(STAR);
		waitFor("sound off", 2, () -> !bool("soundOn"));
		unnamed.Sprite icon = sprite(50);
		assertTrue(icon.visible);
		assertNotNull("the icon's image", GameCore.layer.images[icon.imageIndex]);
		// icon is captured once, so the lambda watches that same sprite object being hidden.
		waitFor("the icon to go after 6 s", 8, () -> !icon.visible);
		key('0');
		waitFor("the title", 5, () -> intField("screenState") == 1);
		assertEquals("YNE500", record("rcsdata"));
		assertFalse(current() instanceof Alert);
	}

	@Test
	public void f_settingsRecordRoundTrips()
	{
		((ScoreLabel) field("winDisplay")).setValue(1234);
		set("eulaAccepted", true);
		set("soundOn", false);
		call("saveSettings", false);
		assertEquals("YNE1234", record("rcsdata"));
		((ScoreLabel) field("winDisplay")).setValue(0);
		set("soundOn", true);
		set("softKeyLeft", 0);
		call("loadSettings");
		// softKeyLeft was zeroed above, so reading -6 shows that loadSettings restored it.
		assertEquals(1234, winnings());
		assertFalse(bool("soundOn"));
		assertEquals(-6, intField("softKeyLeft"));
	}

	@Test
	public void g_scoreLabelsStopAtZero()
	{
		ScoreLabel label = new ScoreLabel(64, 1, 8);
		label.setPrefix("$");
		label.setValue(5);
		// 5 - 7 would give -2; the label stops at 0, and adding -3 to 0 leaves it there.
		label.subtractValue(7);
		assertEquals(0, label.value);
		label.addValue(-3);
		assertEquals("$0", label.text);
	}
}
