/*
 * Plays Clown Slots in name order, each test going on from the state the one before left: first a
 * seeded jackpot spin, then a seeded Balloon Pop bonus. The last test scores the payout rule
 * directly through Phone.pays with chosen payline symbols.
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
public class ClownTest
{
	@BeforeClass
	public static void playClownSlots() throws Exception
	{
		startToTitle();
		play('2');
	}

	@Test
	public void a_sevenSevenSevenPaysTheJackpotForTheBet()
	{
		GameCore.seedRandom(12356); // the payline stops on 7 - 7 - 7
		key('2');
		waitForSpin();
		// At bet 2 the jackpot pays 2000, so from the starting 500 the total is 500 - 2 + 2000 =
		// 2498.
		assertEquals(500 - 2 + 2000, winnings());
	}

	@Test
	public void b_bonusSymbolStartsBalloonPopAndThePopsAreCredited()
	{
		long before = winnings();
		GameCore.seedRandom(42); // the right reel stops on the bonus symbol 20
		key('1');
		waitFor("Balloon Pop", 10, () -> bool("miniGameActive") && "Won: $0".equals(field("message")));
		// Cloned because each pop overwrites its entry with -1; the copy keeps the prize values to
		// add up.
		int[] prizes = ((int[]) field("prizes")).clone();
		int won = 0;
		for (int balloon = 0, popped = 0; balloon < 9 && popped < 2; balloon++)
		{
			if (prizes[balloon] > 0)
			{
				final int b = balloon;
				key('1' + balloon);
				waitFor("balloon " + (balloon + 1) + " to pop", 3, () -> ((int[]) field("prizes"))[b] == -1);
				won += prizes[balloon];
				popped++;
			}
		}
		// The X is the first slot whose prize is 0; slots 0 to 8 map to keys '1' to '9', slot 9 to
		// '*', and any later slot to '0'.
		int x = 0;
		while (prizes[x] != 0) x++;
		key(x < 9 ? '1' + x : x == 9 ? STAR : '0');
		waitFor("the X to end it", 5, () -> !bool("miniGameActive"));
		assertEquals("X", ((String[]) field("prizeLabels"))[x]);
		// The spin cost a bet of 1, so the final total is the starting amount less 1 plus both
		// pops.
		long expected = before - 1 + won;
		waitFor("the total to count up", 10, () -> winnings() == expected);
	}

	private static final int[] STRIP = {10, 9, 12, 8, 7, 13, 10, 8, 14, 10, 12, 9, 8};
	private static final int[] RIGHT_STRIP = {20, 9, 12, 8, 7, 13, 10, 8, 14, 10, 12, 9, 8};

	private static long pays(int bet, int left, int middle, int right)
	{
		return Phone.pays("scoreClown", STRIP, RIGHT_STRIP, bet, left, middle, right);
	}

	@Test
	public void c_clownTable()
	{
		// The jackpot is not linear in the bet: it pays 1000 at bet 1 but 4000, not 3000, at bet
		// 3.
		assertEquals("7-7-7 at bet 1", 1000, pays(1, 7, 7, 7));
		assertEquals("7-7-7 at bet 3", 4000, pays(3, 7, 7, 7));
		assertEquals("three blanks return the bet", 3, pays(3, 0, 0, 0));
		assertEquals("three 12s", 200, pays(1, 12, 12, 12));
		assertEquals("one wild doubles", 400, pays(1, 7, 12, 12));
		assertEquals("two wilds pay 4x", 800, pays(1, 12, 7, 7));
		assertEquals("three 13s", 300, pays(2, 13, 13, 13));
		assertEquals("three 14s", 100, pays(1, 14, 14, 14));
		assertEquals("three 10s", 40, pays(1, 10, 10, 10));
		assertEquals("three 9s", 20, pays(1, 9, 9, 9));
		assertEquals("three 8s", 10, pays(1, 8, 8, 8));
		assertEquals("12, 13 and 14 mixed", 50, pays(1, 12, 13, 14));
		assertEquals("8, 9 and 10 mixed", 5, pays(1, 8, 10, 9));
		assertEquals("8, 9 and a wild", 10, pays(1, 8, 9, 7));
		assertEquals("two wilds and a blank", 20, pays(1, 7, 7, 0));
		assertEquals("one wild alone", 2, pays(1, 0, 7, 0));
		assertEquals("no line", 0, pays(1, 8, 12, 0));
	}
}
