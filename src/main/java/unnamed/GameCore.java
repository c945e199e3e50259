package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/**
 * The engine side of the game:
 *   - Random numbers, record store helpers, waiting helpers and the hooks
 *     that the screen loop calls for input, updating and rendering.
 */
public class GameCore
{
	/**
	 * One shared generator; seedRandom makes sequences repeatable.
	 */
	private static Random rng = new Random();
	public static int screenState = 0;
	public boolean stopped = false;
	
	//IMAGES
	public static SpriteLayer layer;
	
	//STATE VARIABLES
	public static GameScreen screen;
	public static GameScreen mainScreen;
	
	//IMPLEMENTATION VARIABLES
	public static int screenHeight;
	public static int screenWidth;
	public int lastKey;
	
	public static boolean initialized = false;
	
	//RECORD STORE
	public RecordStore store = null;
	
	/**
	 * Events for outside sources.
	 */
	
	public void handleKey(int key)
	{
		
	}
	
	//HANDLE COMMAND - HANDLES ANY COMMANDS (made and called elswhere)
	public void handleCommand(Command c)
	{
		
	}
	
	/**
	 * ENGINE - Seperated from outside into a neat little unit.
	 */
	
	public void update()
	{
	
	}
	
	//RENDER - draw on top of the sprites.
	public void render(Graphics g)
	{
		
	}	
	
	
	//RECORDSTORE STUFF
	
	// Delete the saved data record store
	public static void deleteSaveData()
	{                 
	   // Errors are swallowed, so a missing store is not an error.
	   if (RecordStore.listRecordStores() != null)
	   {                 
	      try { RecordStore.deleteRecordStore("rcsdata"); } 
	      catch (Exception e) { }
	   }
	}
	
	public static void deleteStore(String name)
	{
	   if (RecordStore.listRecordStores() != null)
	   {                 
	      try { RecordStore.deleteRecordStore(name); } 
	      catch (Exception e) { }
	   }
	}
	
	
	public final void saveString(String string)
	{
		try
		{
	        ByteArrayOutputStream baos = new ByteArrayOutputStream();
	        DataOutputStream dos = new DataOutputStream(baos);
	        dos.writeUTF(string);
	        dos.flush();
	        byte[] buffer = baos.toByteArray();
	        // Adds a new record each call; loadString reads only record 1, so later saves are
	        // never read back.
	        store.addRecord(buffer, 0, buffer.length);
	
	        baos.reset();
	        baos.close();
	        dos.close();
		}
		catch(Exception ignored) { };
	}
	
	public final String loadString()
	{
	    // Returns "*" when the store is empty or any read fails.
	    String inputString = "*";
		try
		{
	        int numRecords = store.getNumRecords();
	        if (numRecords == 0)
	        {
	            return inputString;
	        }
	        byte[] buffer = new byte[store.getRecordSize(1)];
	        ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
	        DataInputStream dis = new DataInputStream(bais);
	       
	        store.getRecord(1, buffer, 0);
	        
	        inputString = dis.readUTF();
	
	        bais.reset();
	        bais.close();
	        dis.close();
		}
		catch(Exception ignored)
		{ }
		return inputString;
	}
	
	public static void seedRandom(long set)
	{
		rng.setSeed(set);
	}
	
	//Returns a random number from 0 to n - 1
	public static int nextRandom(int n)
	{
		int rand = rng.nextInt();
		// Scales an unsigned 32-bit value into 0 to n-1 without modulo bias; for example,
		// 0x80000000 with n = 10 gives 5.
		long tempLong = (((long) rand) & 0xFFFFFFFFL) * ((long) n);
		tempLong >>= 32;
		rand = (int) tempLong;
		return rand;
	}
	
	/**
	 * Waiting helpers.
	 */
	public final void waitMillis(final int millis)
	{
		long start = System.currentTimeMillis();
		while ( (System.currentTimeMillis()-start) < millis)
		{
			if(stopped) break;
			try{ synchronized(this) { wait(1); } }
			catch(InterruptedException ignored)
			{ }
		}
	}
	
	public final void waitForKey(final int timeout)
	{
		long start = System.currentTimeMillis();
		while ( (System.currentTimeMillis()-start) < timeout)
		{
			if(stopped) break;
			// Stops as soon as a key is pressed, or when the timeout runs out.
			if(lastKey != 0) break;
			try{ synchronized(this) { wait(1); } }
			catch(InterruptedException ignored)
			{ }
		}
	}
	
	public static void setScreenBlank(boolean blank)
	{
	   // true selects blank mode 1 and false selects full render mode 0.
	   if (blank == true)
		   GameScreen.renderState = 1;
	   else
		   GameScreen.renderState = 0;
	}
}
