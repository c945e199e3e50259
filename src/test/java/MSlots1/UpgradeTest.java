/*
 * A server answering 2.0, not the game's 1.0, triggers the upgrade alert; OK requests only the
 * download page and then exits.
 */
package MSlots1;

import static MSlots1.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class UpgradeTest
{
	@Test
	public void anotherVersionAsksForTheUpgradeAndOkOpensTheDownloadPage() throws Exception
	{
		start("2.0");
		waitForAlert("Upgrade Required!");
		command("okCommand");
		waitFor("the MIDlet to exit", 5, Phone::exited);
		assertEquals(java.util.Arrays.asList(DOWNLOAD_PAGE), requests);
	}
}
