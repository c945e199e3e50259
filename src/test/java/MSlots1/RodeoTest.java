/*
 * Plays Rodeo Slots in name order: a seeded re-spin, then a seeded lasso bonus whose expected
 * total builds on the first test's winnings. It then scores the payout rule directly and runs a
 * statistical check of reel-stop picks.
 */
package MSlots1;

import static MSlots1.Phone.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.GameCore;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RodeoTest
{
	@BeforeClass
	public static void playRodeoSlots() throws Exception
	{
		startToTitle();
		play('1');
	}

	@Test
	public void a_respinSymbolSpinsFreeUntilAWin()
	{
		GameCore.seedRandom(34); // 16 on the right reel, then a lone 7 on the re-spin
		key('1');
		waitFor("Spin until you WIN!", 10, () -> bool("respinPending"));
		assertEquals("Spin until you WIN!", field("message"));
		// The first, paid spin takes the bet of 1 from 500 before the free re-spins start.
		assertEquals(499, winnings());
		waitFor("the winning re-spin", 15, () -> !bool("respinPending") && !bool("reel2Spinning") && intField("pendingWin") == 0);
		// A lone 7 at bet 1 pays 4, and the re-spin costs nothing, so the total is 499 + 4.
		assertEquals("the re-spin is free and pays 4 x bet", 499 + 4, winnings());
	}

	@Test
	public void b_bonusSymbolStartsTheLassoGame()
	{
		GameCore.seedRandom(128); // bonus 21 on the right reel; the lasso then catches bull 8 and lands on it again
		key('1');
		waitFor("the lasso game", 10, () -> "Won: $0".equals(field("message")));
		int prize = ((int[]) field("prizes"))[8];
		assertEquals(85, prize);
		settle();
		key('1');
		waitFor("the first catch", 15, () -> ("Won: $" + prize).equals(field("message")));
		assertEquals("a caught bull becomes a skull", 26, sprite(38).imageIndex);
		settle();
		key('1');
		waitFor("the skull to end it", 20, () -> !bool("miniGameActive"));
		// 503 is what test a left (499 + 4); this spin costs 1, and the caught bull's prize is
		// added.
		waitFor("the total to count up", 10, () -> winnings() == 503 - 1 + prize);
	}

	private static final int[] STRIP = {10, 9, 12, 8, 9, 8, 10, 8, 9, 10, 12, 9, 8};
	private static final int[] RIGHT_STRIP = {21, 9, 15, 8, 7, 8, 10, 16, 12, 15, 12, 9, 8};

	private static long pays(int bet, int left, int middle, int right)
	{
		return Phone.pays("scoreRodeo", STRIP, RIGHT_STRIP, bet, left, middle, right);
	}

	@Test
	public void c_rodeoTable()
	{
		assertEquals("12-12-7 at bet 1", 500, pays(1, 12, 12, 7));
		assertEquals("12-12-7 at bet 2", 1000, pays(2, 12, 12, 7));
		// Three 12s pay a fixed 250 at bet 1 but 1000 at bet 3, not three times 250.
		assertEquals("three 12s pay a fixed amount", 250, pays(1, 12, 12, 12));
		assertEquals("three 12s at bet 3", 1000, pays(3, 12, 12, 12));
		assertEquals("the wild on the right pays x10", 400, pays(1, 10, 10, 7));
		assertEquals("three 9s", 40, pays(2, 9, 9, 9));
		assertEquals("three 8s", 10, pays(1, 8, 8, 8));
		// Three 9s pay 20 per unit of bet (40 at bet 2), so 15 completes the line for that same
		// 20.
		assertEquals("15 stands in without a multiplier", 20, pays(1, 9, 9, 15));
		assertEquals("8, 9 and 10 mixed", 5, pays(1, 8, 9, 10));
		assertEquals("a mixed group with the wild", 50, pays(1, 10, 8, 7));
		assertEquals("a lone 15", 2, pays(1, 0, 0, 15));
		assertEquals("no line", 0, pays(1, 12, 9, 0));
		set("respinPending", false);
		assertEquals(0, pays(1, 8, 12, 16));
		assertTrue("a lone 16 starts the re-spins", bool("respinPending"));
		set("respinPending", false);
		set("message", "");
	}

	@Test
	public void d_stopsStopOnAHighSymbolMoreOftenThanBesideIt()
	{
		GameCore.seedRandom(7);
		int[] count = new int[26];
		for (int i = 0; i < 5000; i++)
		{
			// With Phone.stop's odd-stop layout, stop 9 is index 4 and stop 17 is index 8, which
			// in RIGHT_STRIP hold 7 and 12.
			count[(Integer) call("pickStop", 3)]++;
		}
		assertEquals("no stop past 24", 0, count[25]);
		assertTrue("on the 7 rather than the gap before it", count[9] > 3 * count[8]);
		assertTrue("on the 12 rather than the gap before it", count[17] > 2 * count[16]);
		assertTrue("a plain symbol is not moved", count[14] > count[15] / 2 && count[15] > count[14] / 2);
	}
}
