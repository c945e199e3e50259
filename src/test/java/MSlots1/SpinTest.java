/*
 * A seeded Rodeo spin with '5' as the bet: the bet is capped to 3 and 12-12-7 pays 2500, so 500 -
 * 3 + 2500 = 2997, which returning to the title saves.
 */
package MSlots1;

import static MSlots1.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.GameCore;
import unnamed.ScoreLabel;

public class SpinTest
{
	@Test
	public void aSpinTakesTheCappedBetAndCreditsTheScoredWin() throws Exception
	{
		startToTitle();
		play('1');
		GameCore.seedRandom(2702); // the payline stops on 12 - 12 - 7
		key('5');
		waitForSpin();
		assertEquals("'5' is capped at the max bet 3", 3, ((ScoreLabel) field("betDisplay")).value);
		assertEquals(500 - 3 + 2500, winnings());
		key('0');
		waitFor("the title", 5, () -> intField("screenState") == 1);
		assertEquals("YYE2997", record("rcsdata"));
	}
}
