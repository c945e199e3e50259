/*
 * Pauses and resumes a running Rodeo Slots game, then destroys it. It counts the game's loop
 * threads to see that resuming starts no second loop and that exiting ends both.
 */
package MSlots1;

import static MSlots1.Phone.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

import unnamed.GameCore;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PauseExitTest
{
	@BeforeClass
	public static void playRodeoSlots() throws Exception
	{
		startToTitle();
		play('1');
	}

	private static long threadsIn(String type)
	{
		// Counts live threads whose stack holds a run frame of the named class, which is how a
		// loop thread is told apart from other threads.
		return Thread.getAllStackTraces().values().stream().filter(stack -> java.util.Arrays.stream(stack)
				.anyMatch(f -> f.getClassName().equals(type) && f.getMethodName().equals("run"))).count();
	}

	@Test
	public void a_pauseAndResumeKeepTheOneGameGoing() throws Exception
	{
		MIDletAccess access = MIDletBridge.getMIDletAccess(midlet());
		access.pauseApp();
		access.startApp();
		// Gives any loop restarted by startApp time to appear before the counts are taken.
		Thread.sleep(1500);
		assertEquals(1, threadsIn("unnamed.SlotMachineScreen"));
		assertFalse("the screen is not left hidden", (Boolean) field(GameCore.mainScreen, "hidden"));
		assertEquals(1, threadsIn("unnamed.GameScreen"));
		key('1');
		waitForSpin();
		assertEquals(2, intField("screenState"));
		assertNotEquals("the winnings go on from 500", 500, winnings());
	}

	@Test
	public void b_exitStopsTheLoops() throws Exception
	{
		MIDletBridge.getMIDletAccess(midlet()).destroyApp(true);
		waitFor("the loops to end", 5, () -> threadsIn("unnamed.SlotMachineScreen") + threadsIn("unnamed.GameScreen") == 0);
	}
}
