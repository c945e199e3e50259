/*
 * Checks that SoundFile serves a resource's bytes as a stream, supports reset and skip, and
 * reports a missing resource as invalid.
 */
package MSlots1;

import static org.junit.Assert.*;

import java.io.InputStream;

import org.junit.Test;

public class SoundFileTest
{
	@Test
	public void loadsAResourceAndReadsItBackWithResetAndSkip() throws Exception
	{
		byte[] expected;
		try (InputStream in = getClass().getResourceAsStream("/sound.png"))
		{
			expected = in.readAllBytes();
		}
		SoundFile sound = new SoundFile();
		sound.Load("/sound.png");
		assertTrue(sound.IsValid());
		assertEquals(expected.length, sound.available());
		for (byte b : expected)
		{
			// read returns an unsigned value from 0 to 255, hence the mask on the signed byte.
			assertEquals(b & 0xff, sound.read());
		}
		assertEquals(-1, sound.read());
		sound.reset();
		assertEquals(expected[0] & 0xff, sound.read());
		// Skipping 4 after reading index 0 passes indexes 1 to 4, so the next read is index 5.
		assertEquals(4, sound.skip(4));
		assertEquals(expected[5] & 0xff, sound.read());
	}

	@Test
	public void aMissingResourceIsNotValid()
	{
		SoundFile sound = new SoundFile();
		sound.Load("/no-such-sound.wav");
		assertFalse(sound.IsValid());
		assertEquals(-1, sound.read());
	}
}
