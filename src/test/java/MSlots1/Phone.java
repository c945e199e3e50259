package MSlots1;

import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.app.Common;
import org.microemu.app.Headless;

import unnamed.GameCore;
import unnamed.ScoreLabel;
import unnamed.SlotMachineScreen;
import unnamed.Sprite;

/**
 * Runs the game as the phone does: the emulator's headless host in this JVM, its HTTP sent through
 * the version-server stand-in as a proxy. One game per JVM (GameCore keeps statics).
 */
public final class Phone
{
	/**
	 * The soft keys are the codes the setup saves as -6 and -7; STAR and HASH are the char codes
	 * of '*' and '#'.
	 */
	public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, STAR = 42, HASH = 35;
	public static final String DOWNLOAD_PAGE = "http://wap.acmeplay.example/GamePages/Download/RCSlots/Auto.php";
	/** URLs the MIDlet asked the device to open. */
	public static final List<String> requests = new CopyOnWriteArrayList<>();

	private static Common emulator;
	private static GameMIDlet midlet;

	public static void start(String serverVersion) throws Exception
	{
		// Port 0 lets the server take a free port, which it prints on its first line.
		Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"stubs/versions/VersionServer.java", serverVersion, "0").redirectErrorStream(true).start();
		// The server is a separate process, so it has to be destroyed when this JVM exits.
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		// Blocks until the server prints its port; the proxy must be set before the MIDlet makes
		// its HTTP request.
		String port = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
		// "--rms memory" keeps record stores in this JVM only: each JVM starts with none, and
		// restart keeps them.
		Thread host = new Thread(() -> Headless.main(new String[] {"--rms", "memory", "--usesystemclassloader",
				"--resizableDevice", "240", "320", "MSlots1.GameMIDlet"}));
		// Daemon, so the emulator's host thread does not keep the JVM alive after the tests.
		host.setDaemon(true);
		host.start();
		waitFor("the MIDlet", 20, () -> MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet);
		emulator = (Common) MIDletBridge.getMicroEmulator();
		// Puts a proxy in front of the emulator: it logs each platformRequest URL in requests,
		// then passes every call on to the real emulator.
		MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(Phone.class.getClassLoader(),
				new Class<?>[] {MicroEmulator.class}, (proxy, method, args) -> {
					if (method.getName().equals("platformRequest")) requests.add((String) args[0]);
					return method.invoke(emulator, args);
				}));
		midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
	}

	/** Starts the MIDlet again in the same emulator, so its record stores are kept. */
	public static void restart() throws Exception
	{
		emulator.initMIDlet(true);
		// The new MIDlet is told apart from the old one only by identity.
		waitFor("the new MIDlet", 20, () -> MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet
				&& MIDletBridge.getCurrentMIDlet() != midlet);
		midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
	}

	/** First run up to the title: accept the notice, then set the soft keys. */
	public static void startToTitle() throws Exception
	{
		start("1.0");
		waitForAlert("Important Notice");
		command("acceptCommand");
		setUpSoftKeys();
	}

	public static void setUpSoftKeys()
	{
		waitFor("soft-key setup", 15, () -> intField("setupStep") == 1);
		key(LEFT_SOFT);
		waitFor("the right soft key's turn", 5, () -> intField("setupStep") == 2);
		key(RIGHT_SOFT);
		waitFor("the title", 5, () -> intField("screenState") == 1);
	}

	/** '1' Rodeo Slots, '2' Clown Slots; returns once the machine waits for a spin. */
	public static void play(char machine)
	{
		key(machine);
		// Screen state 2 alone is not enough; the "Upgrade Free" label marks the machine as ready
		// for a spin.
		waitFor("the slot machine", 10, () -> intField("screenState") == 2 && "Upgrade Free".equals(field("leftLabel")));
	}

	public static GameMIDlet midlet()
	{
		return midlet;
	}

	public static SlotMachineScreen game()
	{
		return (SlotMachineScreen) field(midlet, "slotMachineScreen");
	}

	public static boolean exited()
	{
		// True once any other MIDlet, or none, is current; restart sets midlet to the new one.
		return MIDletBridge.getCurrentMIDlet() != midlet;
	}

	public static DisplayAccess display()
	{
		return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
	}

	public static Displayable current()
	{
		return display().getCurrent();
	}

	/** Gives the game thread time to clear its last key before the next one is sent. */
	public static void settle()
	{
		try { Thread.sleep(300); } catch (InterruptedException e) { throw new AssertionError(e); }
	}

	public static void key(int code)
	{
		display().keyPressed(code);
		display().keyReleased(code);
	}

	/** Chooses one of the game's commands (a field of SlotMachineScreen) on the alert shown. */
	public static void command(String name)
	{
		// The command object is read from the game's field of that name.
		display().commandAction((Command) field(name), current());
	}

	public static void waitForAlert(String title)
	{
		waitFor("alert " + title, 15, () -> current() instanceof Alert && title.equals(((Alert) current()).getTitle()));
	}

	/** One of the sprite layer's sprites. */
	public static Sprite sprite(int index)
	{
		return ((Sprite[]) field(GameCore.layer, "sprites"))[index];
	}

	public static long winnings()
	{
		return ((ScoreLabel) field("winDisplay")).value;
	}

	/** Waits until a spin's win has counted up and the machine waits again. */
	public static void waitForSpin()
	{
		waitFor("the spin to start", 5, () -> bool("reel2Spinning"));
		// Waits for the win to be counted in and lastKey cleared as well, so the next key sent is
		// not lost.
		waitFor("the spin to end", 30, () -> !bool("reel2Spinning") && intField("pendingWin") == 0 && intField("lastKey") == 0);
	}

	/**
	 * Puts the symbols on the payline (0 is a blank) at the bet, scores them with the machine's rule
	 * and returns the win.
	 */
	public static long pays(String rule, int[] strip, int[] rightStrip, int bet, int left, int middle, int right)
	{
		((ScoreLabel) field("betDisplay")).setValue(bet);
		set("reelStop0", stop(strip, left));
		set("reelStop1", stop(strip, middle));
		set("reelStop2", stop(rightStrip, right));
		set("pendingWin", 0);
		// pendingWin was set to 0 first, so the value read back is only this score.
		call(rule);
		return intField("pendingWin");
	}

	/** An odd stop shows the strip's symbol on the payline, stop 0 a blank. */
	private static int stop(int[] strip, int symbol)
	{
		for (int i = 0; i < strip.length; i++)
		{
			// Index i gives stop 2i+1: 12 at index 2 of {10, 9, 12, ...} gives stop 5. The first
			// place wins.
			if (strip[i] == symbol) return i * 2 + 1;
		}
		// A symbol not on the strip, such as 0, gives stop 0, the blank.
		return 0;
	}

	public static String record(String store)
	{
		try
		{
			// With false a missing store is not created; it throws, and the catch turns that into
			// null.
			RecordStore rs = RecordStore.openRecordStore(store, false);
			try
			{
				// Record 1 is read as a single UTF string.
				return new DataInputStream(new ByteArrayInputStream(rs.getRecord(1))).readUTF();
			}
			finally
			{
				rs.closeRecordStore();
			}
		}
		catch (Exception e)
		{
			// Any failure, not only a missing store, gives null.
			return null;
		}
	}

	public static void waitFor(String what, int seconds, BooleanSupplier condition)
	{
		// The 1000L keeps the product long.
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!condition.getAsBoolean())
		{
			// fail throws, which ends the wait; the condition is always checked at least once.
			if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
			try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
		}
	}

	public static Object field(String name)
	{
		return field(game(), name);
	}

	public static int intField(String name)
	{
		return (Integer) field(name);
	}

	public static boolean bool(String name)
	{
		return (Boolean) field(name);
	}

	public static Object field(Object target, String name)
	{
		// Finds the field on the target's class or any superclass, private or not.
		try { return find(target.getClass(), name).get(target); }
		catch (ReflectiveOperationException e) { throw new AssertionError(e); }
	}

	public static void set(String name, Object value)
	{
		// Looks up the game afresh each time, so it follows a restart.
		try { find(game().getClass(), name).set(game(), value); }
		catch (ReflectiveOperationException e) { throw new AssertionError(e); }
	}

	/** Calls one of the game's private rules. */
	public static Object call(String name, Object... args)
	{
		// Only methods declared on SlotMachineScreen are searched. The first one with a matching
		// name and argument count is used, and boxed arguments are unboxed by invoke.
		for (Method m : SlotMachineScreen.class.getDeclaredMethods())
		{
			if (m.getName().equals(name) && m.getParameterCount() == args.length)
			{
				try
				{
					m.setAccessible(true);
					return m.invoke(game(), args);
				}
				catch (ReflectiveOperationException e) { throw new AssertionError(e); }
			}
		}
		throw new AssertionError("no method " + name);
	}

	private static Field find(Class<?> type, String name) throws NoSuchFieldException
	{
		// Walks up from the class itself, so a field in a subclass hides one of the same name
		// higher up.
		for (Class<?> c = type; c != null; c = c.getSuperclass())
		{
			try
			{
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			}
			catch (NoSuchFieldException e) { }
		}
		throw new NoSuchFieldException(name);
	}
}
