package MSlots1;

import com.smaato.soma.SomaActionCallback;
import com.smaato.soma.SomaLibrary;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCore;
import unnamed.GameScreen;
import unnamed.SlotMachineScreen;

// ------------------------------------------------------
// MAIN MOBILE GAME APPLICATION HEADER
// ------------------------------------------------------
public class GameMIDlet   //Main Game MIDLET Class
extends MIDlet implements SomaActionCallback
{	
	// Physical Application Variables
	private GameScreen gameScreen;
	/**
	 * Holds the SlotMachineScreen; its start() and stop() calls follow the game loop's start and
	 * stop.
	 */
	private SlotMachineScreen slotMachineScreen;
	// ------------------------------------------------------
	//  MOBILE SPACE VARIABLES
	//
	//  Set these to the IDs assigned to the game's application,
	//   ad banner space and publisher at mobilespace.smaato.com
	//
	// Mobile Space -----------------------------
	/** this is the publisher-ID from MobileSpace */
    public final static long MY_PUBLISHER_ID = 0L;
    /** this is the application-ID from MobileSpace */
    public final static long MY_APPLICATION_ID = 0L;
    /** this is the standard banner spaceID from MobileSpace */
    public final static long MY_SPACE_ID_STANDARD = 0L;
    
	/** the smaato-library */
    public SomaLibrary somaLibrary = null;
    // MOBILE SPACE END------------------------------
    
    //THIS IS THE SPECIFIC GAME'S VERSION NUMBER.
    public static String VersionNumber = "1.0";
    
    // First Class Constructor
    public GameMIDlet()
    {    	    	  
    	// Physical Object Creation
        slotMachineScreen = new SlotMachineScreen(this);
    	// Takes whatever GameCore.mainScreen holds when the MIDlet is built, so it must be set
    	// before construction or startApp and destroyApp will throw on a null screen.
    	gameScreen = GameCore.mainScreen;
    }

    // Base Application Functions
    public void startApp()
    {
    	//Start up the game and  the mobile space library on first startup
    	if(!GameCore.initialized)
    	{
    		// Runs only while GameCore.initialized is false, and GameScreen.showNotify sets it
    		// back to false, so later resumes come through here again; startLoop is guarded
    		// against a second thread.
    		gameScreen.startLoop();
    		// Guarded like startLoop, so a resume keeps the one game thread going.
    		slotMachineScreen.start();
    		// The null check keeps the ad library to one instance across resumes, even though this
    		// block can run several times.
    		if(somaLibrary == null)
    		{
    			// All IDs are zero until set to the values assigned for this game; only the
    			// standard banner space is requested. The display handed to the ad library is the
    			// one tied to this MIDlet.
    			somaLibrary = SomaLibrary.getInstance(MY_PUBLISHER_ID, MY_APPLICATION_ID, new long[] {MY_SPACE_ID_STANDARD}, Display.getDisplay(this), this, true);  
    			// Keeps one banner cached to hold down memory on the handset.
    			somaLibrary.setNumberOfCachedBanners(1);
    			// Live mode asks the server for real banners rather than test ones.
    			somaLibrary.setServerLiveMode(true);
    		}
    	}
        
    	//Show the game screen on the first start; a resume keeps what is shown, since setting the
    	// same screen again hides it in the host and the loop would then wait for ever.
    	if(Display.getDisplay(this).getCurrent() == null)
    		Display.getDisplay(this).setCurrent(gameScreen);
    }

    //Pause the game application
    public void pauseApp()
    {
 
    }

    //Destroy the game application
    public void destroyApp(boolean unconditional)
    {
    	// Clearing the loop thread makes the run loop end after its current frame; this call does
    	// not wait for it to finish.
    	gameScreen.stopLoop();
    	slotMachineScreen.stop();
    	// The library exists only once startApp has run, so destroy can come first and must check
    	// for null.
    	if (somaLibrary != null)
    	{
    		somaLibrary.exit();
    	}
    }
    
    //Get this game app's display handler
    public Display getDisplay()
    {
    	// Returns the same Display object each time for this MIDlet.
    	return Display.getDisplay(this);
    }
    
    //Exit the application
    public final void exitApp()
    {
    	// Passes false, so this exit uses the same cleanup as a system destroy; notifyDestroyed
    	// must follow because destroyApp does not end the MIDlet.
    	destroyApp(false);
        notifyDestroyed();
    }

    //----------------------------------------
    //Display the "read-me" instructions
    //
    // Makes a simple alert window with instructions text.
    //----------------------------------------  
    public final void showInstructions()
    {
      	// Credits and help text are one string; the version line reads VersionNumber at the moment
      	// the alert is built.
      	Alert instAlert = new Alert("Instructions", 
      			"Rodeo Slots & Clown Slots\nVersion " + GameMIDlet.VersionNumber + "\n\n" +
      			"\nStart Game:\n" +
      			"Press a number to play that slot machine. Press 1 for Rodeo Slots or 2 for CLown Slots." +
      			"\n\nAll Machines:\n" +
      			"Press the amount you want to bet to spin the reels or press 5 for the max bet.\n" +
      			"Press the * to turn sound on/off. Press 0 to return to the title screen.\n" +
      			"\n\nClown Slots:\n" +
      			"The 2x Pie Clown symbols are wild and match any other symbols on the payline. One 2x Pie Clown symbol on the payline will double the winning combination of non-2x Pie Clown symbols, two 2x Pie Clown symbols will pay 4X the winning combination of non-2x Pie Clown symbols." +
      			"\n\nBalloon Pop Mini-Game:\n" +
      			"Select balloons to pop. You win the total amount found. Keep popping until you find a red X." +
      			"\n\nRodeo Slots:\n" +
      			"When a Cowboy Spin Until You Win symbol lands on the payline, all three reels re-spin until a winner lines up." +
      			"\n\nRodeo Mini-Game:\n" +
      			"Round up the bulls. Spin to start the lasso. Win the amount of the bull it lands on. Keep wininng more until the lasso lands on a skull." +
      			"\n\nMenu:\n"+
      		    "Pressing the right softkey or the # button will bring up the menu.\n" + 
      		    "Press 1 to display these instructions.\n" +
      			"Press 2 to Exit the game\n" + 
      		    "Press the right softkey again or the 0 button to close the menu." +
      			"\n\nCredits:\n"+
      			"\nPinecrest Studio:\n" +
      			"Programming:\n" +
      			"  Jordan Vale\n\n" +
      			"Graphics:\n" +
      			"  Robin Hale\n\n" + 
      			"Testing:\n" +
      			"  Casey Dunn\n"+      			
      			"  Taylor Reese\n\n"+
				"\n"+
	            "For more information and more games visit " +
	            "http://www.pinecrest.example on your computer or " +
	            "http://m.pinecrest.example on your phone.\n" +
	          	"Developed by Pinecrest Studio.\n\n" +
	          	"Pinecrest Studio is a brand of the Bluefield Media Group\n\n" + 
	          	"Implementation & Software Copyright © 2008 Bluefield Media Group. " +
	          	"Pinecrest Studio and its " +
	          	"logo are trademarks of the Bluefield Media Group. All Rights reserved.\n",
      			null, null);
      	
        // FOREVER keeps the alert up until the user dismisses it.
        instAlert.setTimeout(Alert.FOREVER);
        Display.getDisplay(this).setCurrent(instAlert);
    }
}
