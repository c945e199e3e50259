/*
 * Quitting on the first-run notice exits without writing the settings record, so the next start
 * shows the notice again.
 */
package MSlots1;

import static MSlots1.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class QuitTest
{
	@Test
	public void quitOnTheNoticeExitsAndTheNoticeStaysInForce() throws Exception
	{
		start("1.0");
		waitForAlert("Important Notice");
		command("quitCommand");
		waitFor("the MIDlet to exit", 5, Phone::exited);
		assertNull(record("rcsdata"));
		restart();
		waitForAlert("Important Notice");
	}
}
