package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

/**
 * Takes care of all of the canvas's needs, also handles the loop.
 */
public final class GameScreen extends GameCanvas implements CommandListener, Runnable
{
//GAME CORE FOR ENGINE
	private GameCore core;
	private boolean needsClear;
	private volatile Thread loopThread = null;
	
	public static int screenHeight;
	public static int screenWidth;
	
//SCREEN RENDER MODES: 0 = full render, 1 = blank screen, 2 = no painting
	public static int renderState;
	
//SPRITE MANAGEMENT LIBRARY
	public static SpriteLayer layer;
	
//WHEN HIDDEN
	private boolean hidden = false;
	
//TIMING
	public long nextFrameTime;
	
//CONSTRUCTOR
	public GameScreen(MIDlet midlet, Display display, GameCore gameCore)
	{
		// false keeps key events delivered to keyPressed.
		super(false);
		
		core = gameCore;
		
		//Check if color is supported
		display.isColor();
		
		//Initialize everything to default.
		GameScreen.layer = null;
		// Forces one black clear on the first paint.
		needsClear = true;
	
		//Set to fullscreen and hide softkeys
		setFullScreenMode(true);
		
		// Read once after full-screen mode is set so the layer matches the full canvas.
		screenHeight = getHeight();
	    screenWidth = getWidth();
	    layer = new SpriteLayer(screenWidth, screenHeight);
		
		// Starts in blank mode until sound or render is enabled.
		renderState = 1;
		
		//Set application settings	
		setCommandListener(this);
	}
	
	//Start and stop the loop
	public final synchronized void startLoop()
	{
		// Prevents a second loop thread when startApp runs again.
		if (loopThread == null)
		{
			loopThread = new Thread(this);
			loopThread.start();
		}
	}
	public final synchronized void stopLoop()
	{
        // run compares itself with this field, so nulling it ends the loop.
        loopThread = null;
    }

	public final void run()
	{
		Thread currentThread = Thread.currentThread();
		Graphics graphics = getGraphics();
		while (currentThread == loopThread)
		{
	       try
	       {
	          synchronized(this)
	          {
	             // Sleeps while hidden; showNotify clears the flag but does not notify, so waking
	             // can take up to a second.
	             while(hidden)
	                wait(1000);
	          }
	       }
	       catch(InterruptedException ie)
	       {
	          ie.printStackTrace();
	       }
	       
	       
	      // Read again each frame in case the canvas size changes.
	      screenHeight = getHeight();
	      screenWidth = getWidth();
	       
	      //Determines the maximum time length between frames
	      nextFrameTime = System.currentTimeMillis() + 60;
	   
	      // Animation ticks once per frame, so blink timing depends on the frame rate.
	      layer.updateSprites();
	       
	      //Main render function
	      drawFrame(graphics);
	       
	      //Handle timing and sleep between frames if this frame took any less than the next desired timestep.
	      if (nextFrameTime > System.currentTimeMillis())
	      {
	    	//SLEEP UNTIL NEXTFRAMETIME
	    	while (nextFrameTime > System.currentTimeMillis())
	    	{
	    		try
	    		{
	    			synchronized(this) { wait(10); }
	    		}
	    		catch(InterruptedException excp)
	    		{ excp.printStackTrace(); }
	    	}
	      }
	      else
	      {
	    	  // An overrun frame sleeps as long as it ran late; for example, 20 ms over schedules
	    	  // a 20 ms wait.
	    	  nextFrameTime = System.currentTimeMillis() + (System.currentTimeMillis() - nextFrameTime);
	    		
	    	  //SLEEP AS LONG AS THE FRAME OVERRAN
	    	  while (nextFrameTime > System.currentTimeMillis())
	    	  {
	    		 try
	    		 {
	    		    synchronized(this) { wait(10); }
	    		 }
	    		 catch(InterruptedException excp)
	    		 { excp.printStackTrace(); }
	    	  }
	      }
		}
	}
	
	public final void drawFrame(Graphics g)
	{
		//IF RENDERING IS OFF
		if(renderState == 2) { return; }
		
		//CLEAR THE SCREEN ON THE FIRST PAINT, OR EVERY FRAME IN BLANK MODE
		if (needsClear || renderState == 1)
		{
			needsClear = false;
			g.setClip(0, 0, getWidth(), getHeight());
			
			//Fill the screen with solid black.
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, getWidth(), getHeight());
			// Clipping is narrowed to the stored size after the full-canvas clear.
			g.setClip(0, 0, screenWidth, screenHeight);
			
			//IF WE ARE IN BLANK MODE
			if(renderState == 1)
			{
			   flushGraphics();
			   return;
			}
		}
	
		//Fill the background using spritelayer's background image
		layer.drawBackground(g);
		g.setClip(0, 0, screenWidth, screenHeight);
		
		//Handle all gamecore stuff
		core.update();
		layer.drawSprites(g);
		
		g.setClip(0, 0, screenWidth, screenHeight);
		core.render(g);
		flushGraphics();
	}
	
	//Command listener handler method
	public final void commandAction(Command c, Displayable d)
	{
		core.handleCommand(c);
	}
	
	//Key down event
	public final void keyPressed(int keycode)
	{
		core.handleKey(keycode);
	}
	
	//Key up event
	public final void keyReleased(int keycode)
	{
		
	}
	
	//When the game is shown again
	public final void showNotify()
	{
	   // Marks the game uninitialized so the next startApp reruns its setup.
	   GameCore.initialized = false;
	   hidden = false;
	   setFullScreenMode(true);
	}
	
	//When the game is hidden (goes to background)
	public final void hideNotify()
	{
	   hidden = true;
	}
	
	//Used to flip sound mode on and off
	public final void setSoundAllowed(boolean allowed)
	{
	   if (allowed == true)
	   {
	      System.out.print("Setting Sound Allowed.\n");
	      return;
	   }
	   else
	   {
	      System.out.print("Disabling Sound.\n");
	   }
	}	
}
