/*
 * Runs a J2ME slot machine game on its own thread. run() checks a remote version string, loads
 * resources and saved settings, and shows an agreement alert and a soft-key setup when they are
 * needed. It then loops between a title screen, which picks one of two machines, and the spin loop
 * in runSlotGame. handleKey and handleCommand run on the UI thread and only set shared fields such
 * as lastKey, leftPressed, menuOpen or accepted; the game thread polls these between short waits.
 * render draws text, digit strips and labels over the sprite layer according to screenState (0
 * splash, 1 title, 2 play, 4 setup). Reel positions are half-steps 0 to 24 over 13-symbol strips,
 * scored into pendingWin and counted into the bankroll, which persists with the other settings in
 * three record stores.
 */
package unnamed;

import MSlots1.GameMIDlet;
import MSlots1.HOVRLink;

import com.smaato.soma.BannerItem;
import com.smaato.soma.SynchronizationException;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class SlotMachineScreen extends GameCore implements Runnable {
   /**
    * Set by loadBanner. When it is non-null, its command label becomes the left soft-key label,
    * and a left press in play hands it to the midlet's banner library and exits. When it is null,
    * that press opens the download page instead.
    */
   public BannerItem banner = null;
   /**
    * True only while loadBanner waits on the network. During that time render shows a notice and
    * drawBackground skips the banner.
    */
   public boolean downloading = false;
   /**
    * accepted and quitRequested are written by handleCommand on the UI thread and polled by
    * showEulaAlert on the game thread. Either one ends that wait.
    */
   public boolean quitRequested = false;
   public boolean accepted = false;
   private Command acceptCommand;
   private Command quitCommand;
   /**
    * Persisted as the first character of the settings record. When it is true, run skips the
    * agreement alert.
    */
   private boolean eulaAccepted = false;
   private Image adImage;
   public boolean bannerLoaded = false;
   /**
    * While this is true, render draws a version notice at the top. checkVersion clears it when it
    * returns.
    */
   public boolean checkingVersion = false;
   /**
    * Set by the OK command. showUpgradeAlert polls it every 100 ms before it opens the download
    * page.
    */
   public boolean upgradeDismissed = false;
   private Command okCommand;
   private HOVRLink hovrLink;
   private Command yesCommand;
   private Command resetWinningsCommand;
   private Command noCommand;
   public String versionString;
   private Image menuImage;
   /**
    * Time in milliseconds at which render hides the sound-state sprite 50. A value of 0 means no
    * hide is pending, and a star press sets it 6 s ahead.
    */
   private long displayUntil = 0;
   /**
    * Together with blinkState, this drives the title screen: every 2 s render swaps sprite 2
    * between images 2 and 3.
    */
   private long nextBlinkTime;
   private int blinkState;
   /**
    * Raw key codes chosen in runSetup and saved in their own record stores. A softKeyLeft of 0
    * means setup has not been done, and run then starts runSetup.
    */
   public int softKeyLeft = 0;
   public int softKeyRight = 0;
   /**
    * While this is true and setupStep is at most 2, handleKey stores every key raw in lastKey, so
    * any key, soft keys included, can be captured.
    */
   private boolean setupMode = false;
   /**
    * Drawn at the bottom corners of the screen. A rightLabel of "Menu" makes the right soft key
    * open the menu instead of setting rightPressed.
    */
   private String leftLabel = "";
   private String rightLabel = "";
   /**
    * Steps 1 and 2 ask for the left and right key, and 3 to 5 show the sound-try texts. Above 45,
    * render blanks the screen, and 0 means setup is finished.
    */
   private int setupStep = 0;
   private Image numbersImage = null;
   /**
    * Set by handleKey and cleared by resetInputFlags. showResetMenu ends as soon as rightPressed
    * is set.
    */
   private boolean leftPressed = false;
   private boolean rightPressed = false;
   private boolean confirmPending = false;
   /**
    * Set on the UI thread by '#' or by the Menu soft key. The game loops check it and call
    * showResetMenu, which clears it when it returns.
    */
   private boolean menuOpen = false;
   /**
    * Set by the menu's exit choice, or when the game hands over to the browser or the banner. It
    * ends both runSlotGame and the loop in run.
    */
   private boolean exitRequested = false;
   private final GameMIDlet midlet;
   /**
    * Left edge of the machine image, centered on the screen. Reel, pay-table and digit positions
    * are all offsets from it.
    */
   private int reelOriginX;
   /**
    * Symbol codes per reel, which also serve as image ids. The setup methods fill indexes 0 to 12,
    * and index 13 stays 0.
    */
   private int[][] reelStrips = new int[3][14];
   /**
    * Reel positions on a half-step scale from 0 to 24. An odd value puts symbol value/2 on the pay
    * line; an even value puts the line between two symbols, and that scores as a blank.
    */
   private int reelStop0;
   private int reelStop1;
   private int reelStop2;
   /**
    * Amount owed to the player after a spin or a mini game. The count-up loops drain it into
    * winDisplay and creditDisplay.
    */
   private int pendingWin;
   /**
    * Set when the rodeo respin symbol lands. The next loop pass spins without taking a bet, and
    * either a win or a mini-game start clears it.
    */
   private boolean respinPending;
   /**
    * Product of wildMultiplier for each wild that a match helper swapped in. Each helper resets it
    * to 1, so the scorers read the value left by the helper that just returned true. Example: on
    * the clown machine, wildMultiplier 2 with two wilds gives 4.
    */
   private int multiplier;
   /**
    * -1 while the title waits for a choice, 1 for the rodeo machine, 2 for the clown machine, and
    * 0 after a game ends. tick animates only while it is positive.
    */
   private int gameMode;
   /**
    * Caps the '4' and '5' bet keys. Both machines set it to 3, so those keys give a bet of 3.
    */
   private int maxBet;
   /**
    * Factor applied per wild symbol: 10 on the rodeo machine and 2 on the clown machine.
    */
   private int wildMultiplier;
   /**
    * -1 until chosen. stepReels picks the next reel's target only when the previous reel stops, so
    * the reels stop from left to right.
    */
   private int stopTarget0;
   private int stopTarget1;
   private int stopTarget2;
   private boolean reel0Spinning;
   private boolean reel1Spinning;
   private boolean reel2Spinning;
   /**
    * winDisplay holds the saved bankroll, betDisplay the bet, and creditDisplay the last win as it
    * counts up. Each one keeps a numeric value and a text that render draws.
    */
   private ScoreLabel creditDisplay;
   private ScoreLabel betDisplay;
   private ScoreLabel winDisplay;
   /**
    * Status line. render draws it at the bottom during play and at the top during a mini game, and
    * while it is non-empty it hides the last-win figure.
    */
   private String message;
   /**
    * Scratch fields written by layoutReelSymbols on each call; no other method reads them.
    */
   private int rowOffset;
   private int symbolAbove;
   private int symbolCenter;
   private int symbolBelow;
   private int reelIndex;
   private int reelX;
   /**
    * Pay-table animation state: the deadline for the next frame, the current frame number, and the
    * title position computed in runSlotGame.
    */
   private long payTableUntil;
   private int payTableStep;
   private int payTableX;
   private int payTableY;
   /**
    * While this is true, the game loop runs the picks method for the current machine instead of
    * spinning. render also replaces the reel figures with prize labels.
    */
   private boolean miniGameActive = false;
   /**
    * Prize for each pick slot; 12 of the 16 entries are used. -1 marks a taken slot, and in the
    * clown game a prize of 0 ends the mini game.
    */
   private int[] prizes = new int[16];
   private String[] prizeLabels = new String[16];
   /**
    * Current lasso slot, from 0 to 11, in the rodeo mini game. It carries over from one round to
    * the next.
    */
   private int miniIndex = 0;
   private boolean soundOn;
   private boolean splashVisible;
   private Font font;
   /**
    * Identity of the live game thread. run compares it with its own thread, so a thread that has
    * been stopped or replaced leaves its loop.
    */
   private volatile Thread thread = null;
   /**
    * Loop state shared by drawNumbers and measureNumbers.
    */
   public int charIndex;
   public char currentChar;

   /**
    * Builds the canvas and copies its size. renderState 1 keeps update and render idle until
    * initResources sets it to 0 once images and labels exist. Seeding from the clock gives
    * different reels on each start.
    */
   public SlotMachineScreen(GameMIDlet dlet) {
      this.midlet = dlet;
      this.mainScreen = new GameScreen(dlet, Display.getDisplay(dlet), this);
      mainScreen.renderState = 1;
      this.initialized = false;
      this.seedRandom(System.currentTimeMillis());
      this.screenHeight = mainScreen.screenHeight;
      this.screenWidth = mainScreen.screenWidth;
      this.screen = this.mainScreen;
      this.layer = GameScreen.layer;
      this.soundOn = true;
   }

   /**
    * Creates the font, the three number labels, the images and the commands, then loads saved
    * settings. run calls it on the game thread after the version check passes.
    */
   private void initResources() {
      this.screenHeight = mainScreen.screenHeight;
      this.screenWidth = mainScreen.screenWidth;
      this.layer.width = this.screenWidth;
      this.layer.height = this.screenHeight;
      Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
      this.font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
      this.betDisplay = new ScoreLabel(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
      this.betDisplay.setPrefix("B ");
      this.winDisplay = new ScoreLabel(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
      this.winDisplay.setPrefix("$");
      this.winDisplay.setValue(0L);
      this.creditDisplay = new ScoreLabel(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
      this.creditDisplay.setPrefix("X $");
      // Must come after winDisplay is created, because loadSettings writes the saved bankroll into
      // it.
      this.loadSettings();
      // Placed after loadSettings so that the stored sound choice is the one applied.
      this.screen.setSoundAllowed(this.soundOn);
      this.layer.loadBackground("reels");
      this.layer.loadImage(30, "sound");

      // A failed image load prints the trace and leaves this image and the later ones unloaded.
      try {
         this.menuImage = Image.createImage("/menu.png");
         this.numbersImage = Image.createImage("/Numbers.png");
         this.adImage = Image.createImage("/GoSGNAd.png");
      } catch (IOException e) {
         e.printStackTrace();
      }

      // Two distinct "Yes" commands tell the two confirm alerts apart.
      this.yesCommand = new Command("Yes", Command.OK, 2);
      this.resetWinningsCommand = new Command("Yes", Command.OK, 2);
      this.noCommand = new Command("No", Command.CANCEL, 1);
      this.acceptCommand = new Command("I Accept", Command.OK, 2);
      this.quitCommand = new Command("Quit", Command.CANCEL, 1);
      this.hovrLink = new HOVRLink();

      this.hovrLink.Init();

      // Setting renderState to 0 last means update and render only start once every field they use
      // has been set.
      this.screenState = 0;
      mainScreen.renderState = 0;
   }

   /**
    * Handles the commands of the alerts, each of which sets mainScreen as its listener. It only
    * changes flags and settings and switches the display back; the game thread, waiting in a
    * polling loop, reacts to the flags.
    */
   public final void handleCommand(Command command) {
      // The agreement is saved at once, together with the soft keys, so it is not asked for again
      // on the next start.
      if (command == this.acceptCommand) {
         this.accepted = true;
         this.eulaAccepted = true;
         this.saveSettings(true);
         Display.getDisplay(this.midlet).setCurrent(this.mainScreen);
      }

      if (command == this.quitCommand) {
         this.quitRequested = true;
         Display.getDisplay(this.midlet).setCurrent(this.mainScreen);
      }

      // Answer to the Reset Set Up alert. softKeyLeft 0 is saved so the next start runs the
      // soft-key setup again, and the app exits now.
      if (command == this.yesCommand) {
         this.softKeyLeft = 0;
         this.saveSettings(true);
         this.midlet.exitApp();
      }

      // Answer to Reset Winnings. The bankroll returns to 500, the same value a fresh store gets,
      // and only the settings record is rewritten.
      if (command == this.resetWinningsCommand) {
         this.winDisplay.setValue(500L);
         this.saveSettings(false);
         Display.getDisplay(this.midlet).setCurrent(this.mainScreen);
      }

      if (command == this.noCommand) {
         Display.getDisplay(this.midlet).setCurrent(this.mainScreen);
      }

      // Only sets the flag; showUpgradeAlert handles the browser hand-off and the exit.
      if (command == this.okCommand) {
         this.upgradeDismissed = true;
      }

   }

   /**
    * Runs on the UI thread and passes keys to the game thread through lastKey and the pressed
    * flags. It acts directly only for star, the menu and the left soft key during play.
    */
   public final void handleKey(int key) {
      this.mainScreen.getGameAction(key);
      // After the key-capture steps of setup, the recorded soft keys set their flags and return
      // without reaching lastKey.
      if (!this.setupMode || this.setupStep > 2) {
         if (this.setupMode) {
            if (key == this.softKeyLeft) {
               this.leftPressed = true;
               return;
            }

            if (key == this.softKeyRight) {
               this.rightPressed = true;
               return;
            }
         }

         // Star toggles sound outside the setup capture and outside mini games, where
         // runClownPicks reads star as the tenth balloon. Sprite 50 shows frame row 0 when sound
         // is on and row 1 when it is off, and render hides it after 6 s.
         if (key == Canvas.KEY_STAR && !this.miniGameActive) {
            this.soundOn = !this.soundOn;
            int soundFrame = 0;
            if (!this.soundOn) {
               soundFrame = 1;
            }

            this.screen.setSoundAllowed(this.soundOn);
            this.layer.addSprite(50, 2, this.screenHeight - 12, 30);
            this.layer.setSpriteSize(50, 1, 2);
            this.layer.setSpriteAnchor(50, 0, soundFrame);
            this.layer.setSpriteLoop(50, 5);
            this.displayUntil = System.currentTimeMillis() + 6000L;
         } else {
            // Keys are ignored while the splash screen is up (screenState 0).
            if (this.screenState == 0) {
               return;
            }

            // The left press does not return here. It still reaches lastKey below unless the
            // banner branch exits first.
            if (key == this.softKeyLeft) {
               this.leftPressed = true;
            }

            // Outside setup, the right key never reaches lastKey, so it cannot start a spin; with
            // the Menu label it opens the menu instead.
            if (key == this.softKeyRight) {
               if (this.rightLabel == "Menu" && !this.menuOpen) {
                  this.menuOpen = true;
                  return;
               }

               this.rightPressed = true;
               return;
            }

            // During play, a left press with a label saves the bankroll, hands over to the banner
            // (or to the download page when no banner loaded), and exits the app.
            if (this.screenState == 2 && this.leftPressed && this.leftLabel != "" && !this.miniGameActive) {
               if (this.banner != null) {
                  this.saveSettings(false);
                  this.midlet.somaLibrary.handleBannerAction(this.banner);
                  this.midlet.exitApp();
                  this.stopped = true;
                  this.exitRequested = true;
                  return;
               } else {
                  this.saveSettings(false);

                  try {
                     this.midlet.platformRequest("http://wap.acmeplay.example/GamePages/Download/RCSlots/Auto.php");
                     this.midlet.exitApp();
                     this.stopped = true;
                     this.exitRequested = true;
                     return;
                  } catch (ConnectionNotFoundException e) {
                     // If the platform cannot open the page, the press carries on as an ordinary
                     // key.
                     e.printStackTrace();
                  }
               }
            }

            // The game loops poll lastKey. In runSlotGame, any non-zero value starts a spin.
            this.lastKey = key;
            if (!this.menuOpen) {
               // '#' opens the menu. lastKey still holds '#' afterwards, and showResetMenu clears
               // it on entry.
               if (key == Canvas.KEY_POUND) {
                  this.menuOpen = true;
                  return;
               }

               if (!isUpKey(key)) {
                  if (!isLeftKey(key)) {
                     if (!isRightKey(key)) {
                        ;
                     }
                  }
               }
            }
         }
      } else {
         // while the soft keys are being set up, every key is passed on raw
         this.lastKey = key;
      }
   }

   private void refreshReels() {
      this.refreshAllReels();
   }

   /**
    * Places the machine frame as sprite 10 and lays out the three reels on sprites 1-3, 4-6 and
    * 7-9.
    */
   private void refreshAllReels() {
      this.layer.addSprite(10, this.reelOriginX, 0, 4);
      this.layoutReelSymbols(1, this.reelStop0);
      this.layoutReelSymbols(4, this.reelStop1);
      this.layoutReelSymbols(7, this.reelStop2);
   }

   /**
    * Loads the clown machine art and fills its reel strips. Each defineSheetFrame call cuts a
    * 50×40 cell and files it under an image id equal to a symbol code, so layoutReelSymbols can
    * draw a strip value directly.
    */
   private void setupClownReels() {
      this.layer.loadBackground("ClownReel");
      this.layer.loadImage(31, "ClownPayoutText");
      this.layer.loadImage(24, "ClownsTitle");
      // Sprite 15 shows one row of the 18-row payout text sheet; the pay-table animation chooses
      // which row.
      this.layer.addSpriteHidden(15, this.reelOriginX + 58, 81, 31, false);
      this.layer.setSpriteSize(15, 1, 18);
      this.layer.defineSheetFrame(8, 0, 40, 50, 40);
      this.layer.defineSheetFrame(9, 50, 40, 50, 40);
      this.layer.defineSheetFrame(10, 100, 40, 50, 40);
      this.layer.defineSheetFrame(12, 0, 0, 50, 40);
      this.layer.defineSheetFrame(7, 150, 0, 50, 40);
      this.layer.defineSheetFrame(13, 50, 0, 50, 40);
      this.layer.defineSheetFrame(14, 100, 0, 50, 40);
      this.layer.defineSheetFrame(20, 150, 40, 50, 40);

      // All three reels get the same 13 symbols. The line after the loop then puts the bonus
      // symbol 20 on reel 3 only, so it can land only on the right.
      for(int reel = 0; reel < 3; ++reel) {
         this.reelStrips[reel][0] = 10;
         this.reelStrips[reel][1] = 9;
         this.reelStrips[reel][2] = 12;
         this.reelStrips[reel][3] = 8;
         this.reelStrips[reel][4] = 7;
         this.reelStrips[reel][5] = 13;
         this.reelStrips[reel][6] = 10;
         this.reelStrips[reel][7] = 8;
         this.reelStrips[reel][8] = 14;
         this.reelStrips[reel][9] = 10;
         this.reelStrips[reel][10] = 12;
         this.reelStrips[reel][11] = 9;
         this.reelStrips[reel][12] = 8;
      }

      this.reelStrips[2][0] = 20;
   }

   /**
    * Same scheme for the rodeo machine, with 13 payout rows. Reels 1 and 2 hold only 8, 9, 10 and
    * 12, while reel 3 also carries the wild 7, the bonus 21 and symbols 15 and 16, so those appear
    * only on the right.
    */
   private void setupRodeoReels() {
      this.layer.loadImage(31, "RodeoPayoutText");
      this.layer.loadImage(24, "RodeoTitle");
      this.layer.loadImage(32, "RodeoAny");
      this.layer.loadImage(33, "RodeoOf");
      this.layer.loadBackground("RodeoReel");
      this.layer.defineSheetFrame(8, 0, 40, 50, 40);
      this.layer.defineSheetFrame(9, 50, 40, 50, 40);
      this.layer.defineSheetFrame(10, 100, 40, 50, 40);
      this.layer.defineSheetFrame(7, 150, 0, 50, 40);
      this.layer.defineSheetFrame(12, 0, 0, 50, 40);
      this.layer.defineSheetFrame(15, 50, 0, 50, 40);
      this.layer.defineSheetFrame(16, 100, 0, 50, 40);
      this.layer.defineSheetFrame(21, 150, 40, 50, 40);
      this.layer.addSpriteHidden(15, this.reelOriginX + 58, 81, 31, false);
      this.layer.setSpriteSize(15, 1, 13);

      for(int reel = 0; reel < 2; ++reel) {
         this.reelStrips[reel][0] = 10;
         this.reelStrips[reel][1] = 9;
         this.reelStrips[reel][2] = 12;
         this.reelStrips[reel][3] = 8;
         this.reelStrips[reel][4] = 9;
         this.reelStrips[reel][5] = 8;
         this.reelStrips[reel][6] = 10;
         this.reelStrips[reel][7] = 8;
         this.reelStrips[reel][8] = 9;
         this.reelStrips[reel][9] = 10;
         this.reelStrips[reel][10] = 12;
         this.reelStrips[reel][11] = 9;
         this.reelStrips[reel][12] = 8;
      }

      this.reelStrips[2][0] = 21;
      this.reelStrips[2][1] = 9;
      this.reelStrips[2][2] = 15;
      this.reelStrips[2][3] = 8;
      this.reelStrips[2][4] = 7;
      this.reelStrips[2][5] = 8;
      this.reelStrips[2][6] = 10;
      this.reelStrips[2][7] = 16;
      this.reelStrips[2][8] = 12;
      this.reelStrips[2][9] = 15;
      this.reelStrips[2][10] = 12;
      this.reelStrips[2][11] = 9;
      this.reelStrips[2][12] = 8;
   }

   /**
    * Plays one machine until '0', the menu's exit or a stop. Each loop pass waits 100 ms and
    * applies the bet keys. It then either runs the mini game or, when a key arrives or a respin is
    * pending, takes the bet, spins, scores and counts up the win.
    */
   private void runSlotGame() {
      int spinsSinceBanner = 0;
      this.screenState = 2;
      this.message = "";
      this.setScreenBlank(true);
      this.layer.clearSprites();
      System.gc();
      this.layer.loadImage(4, "SlotMachine");
      System.gc();
      this.layer.setBackgroundColor(0, 0, 0);
      // Example: a 240-pixel screen and a 220-pixel machine image give an origin of 10.
      this.reelOriginX = (this.screenWidth - this.layer.getImageWidth(4)) / 2;
      // gameMode was set by showTitle, so only one of the two setups runs.
      if (this.gameMode == 2) {
         this.setupClownReels();
      }

      if (this.gameMode == 1) {
         this.setupRodeoReels();
      }

      System.gc();
      // Each game starts at bet 1 with a last win of 0; the bankroll keeps its saved value.
      this.betDisplay.setValue(1L);
      this.font.stringWidth("Bet: 5");
      this.payTableUntil = 0L;
      this.payTableStep = -1;
      this.creditDisplay.setValue(0L);
      this.miniGameActive = false;
      // Random starting positions, so the reels show symbols before the first spin.
      this.reelStop0 = this.pickStop(1);
      this.reelStop1 = this.pickStop(2);
      this.reelStop2 = this.pickStop(3);
      this.respinPending = false;
      this.stopTarget0 = -1;
      this.stopTarget1 = -1;
      this.stopTarget2 = -1;
      this.reel0Spinning = false;
      this.reel1Spinning = false;
      this.reel2Spinning = false;
      this.refreshReels();
      // Pay-table title position, offset from the machine frame that refreshReels placed just
      // above.
      this.payTableX = this.layer.getSpriteX(10) + 24;
      this.payTableY = this.layer.getSpriteY(10) + 6 + 34 - 2;
      this.setScreenBlank(false);
      this.resetInputFlags();
      this.message = new StringBuffer().append("Bet up to $").append(String.valueOf(this.maxBet)).toString();
      // Can end the app when the banner library reports a refused access or an I/O failure.
      this.loadBanner();

      while(!this.stopped && !this.exitRequested) {
         if (this.menuOpen) {
            this.showResetMenu();
         }

         // A fresh banner is fetched after more than 15 paid spins; respins do not count toward
         // this.
         if (spinsSinceBanner > 15) {
            spinsSinceBanner = 0;
            this.loadBanner();
         }

         this.waitMillis(100);
         // '0' leaves the game, and '1'..'5' set the bet.
         if (this.lastKey == Canvas.KEY_NUM0) {
            this.stopped = true;
            this.lastKey = 0;
         }

         if (this.lastKey == Canvas.KEY_NUM1) {
            this.betDisplay.setValue(1L);
         } else if (this.lastKey == Canvas.KEY_NUM2) {
            this.betDisplay.setValue(2L);
         } else if (this.lastKey == Canvas.KEY_NUM3) {
            this.betDisplay.setValue(3L);
         } else if (this.lastKey == Canvas.KEY_NUM4) {
            // With maxBet at 3, as both machines set it, '4' and '5' both give a bet of 3.
            if (this.maxBet > 3) {
               this.betDisplay.setValue(4L);
            } else {
               this.betDisplay.setValue(this.maxBet);
            }
         } else if (this.lastKey == Canvas.KEY_NUM5) {
            if (this.maxBet > 4) {
               this.betDisplay.setValue(5L);
            } else {
               this.betDisplay.setValue(this.maxBet);
            }
         }

         if (this.miniGameActive) {
            if (this.gameMode == 2) {
               this.runClownPicks();
            } else if (this.gameMode == 1) {
               this.runRodeoPicks();
            }
         } else if (this.lastKey != 0 || this.respinPending) {
            // Any key that reached lastKey starts a spin, bet keys included, so pressing '2' sets
            // a bet of 2 and spins at once. '0' cleared lastKey above, so it does not spin.
            if (!this.stopped && !this.exitRequested) {
               // A respin waits 1 s so the result can be seen, and it neither takes a bet nor
               // counts toward the banner refresh.
               if (this.respinPending) {
                  this.waitMillis(1000);
               } else {
                  ++spinsSinceBanner;
               }

               // The respin message stays on screen through the respin.
               if (this.message != "" && !this.respinPending) {
                  this.message = "";
               }

               this.reel0Spinning = true;
               this.reel1Spinning = true;
               this.reel2Spinning = true;
               // Only reel 1 gets a target now; stepReels picks the others as each reel stops.
               this.stopTarget0 = this.pickStop(1);
               this.stopTarget1 = -1;
               this.stopTarget2 = -1;
               this.multiplier = 1;
               if (!this.respinPending) {
                  // A bankroll smaller than the bet drops to 0 and the spin still runs. Example: a
                  // bankroll of 2 with a bet of 3 becomes 0.
                  if (this.winDisplay.value < this.betDisplay.value) {
                     this.winDisplay.setValue(0L);
                  } else {
                     this.winDisplay.subtractValue((int)this.betDisplay.value);
                  }
               }

               this.pendingWin = 0;
               // Free steps, nextRandom(25) plus 50 of them at about 25 ms each, before any reel
               // is allowed to stop.
               int spinSteps = this.nextRandom(25) + 50;

               for(int step = 0; step < spinSteps; ++step) {
                  this.spinStep();
                  if (this.stopped) {
                     return;
                  }
               }

               // stepReels scores the line when reel 3 stops; that fills pendingWin and can start
               // a mini game.
               while(this.reel2Spinning) {
                  this.stepReels();
                  if (this.menuOpen) {
                     this.showResetMenu();
                  }

                  // Clears the previous win figure once the first reel has stopped.
                  if (!this.reel0Spinning) {
                     this.creditDisplay.setValue(0L);
                  }

                  if (this.stopped) {
                     return;
                  }
               }

               // Drops keys pressed during the spin, so they neither skip the count-up nor start
               // the next spin.
               this.lastKey = 0;

               // Counts the win up in steps of 100 from 100, 10 from 20, and 1 below 20. Example:
               // 135 takes one step of 100, two of 10, then 15 of 1, for 18 ticks of 100 ms. A key
               // or a stop adds the rest at once.
               while(this.pendingWin > 0) {
                  this.waitMillis(100);
                  if (this.menuOpen) {
                     this.showResetMenu();
                  }

                  if (this.pendingWin < 20) {
                     this.winDisplay.addValue(1);
                     this.creditDisplay.addValue(1);
                     --this.pendingWin;
                  } else if (this.pendingWin < 100) {
                     this.winDisplay.addValue(10);
                     this.creditDisplay.addValue(10);
                     this.pendingWin -= 10;
                  } else {
                     this.winDisplay.addValue(100);
                     this.creditDisplay.addValue(100);
                     this.pendingWin -= 100;
                  }

                  if (this.lastKey != 0 || this.stopped) {
                     this.winDisplay.addValue(this.pendingWin);
                     this.creditDisplay.addValue(this.pendingWin);
                     this.pendingWin = 0;
                     this.lastKey = 0;
                  }

                  if (this.stopped) {
                     return;
                  }
               }

               System.gc();
            }
         }
      }

      // Leaving the game clears its sprites and saves the bankroll but not the soft keys. Setting
      // gameMode to 0 stops the pay-table animation.
      this.setScreenBlank(true);
      this.layer.clearSprites();
      this.saveSettings(false);
      this.gameMode = 0;
      System.gc();
      this.setScreenBlank(false);
   }

   /**
    * Runs the balloon picks until the mini game ends. Keys 1 to 9, star, 0 and # pick balloons 0
    * to 11, matching the labels set by startClownMiniGame, and a key for a popped balloon is
    * ignored.
    */
   private void runClownPicks() {
      int won = 0;
      int picked = -1;

      while(this.miniGameActive && !this.stopped) {
         this.message = new StringBuffer().append("Won: $").append(String.valueOf(won)).toString();
         if (this.menuOpen) {
            this.showResetMenu();
         }

         this.waitMillis(10);
         if (this.lastKey == Canvas.KEY_NUM1 && this.prizes[0] >= 0) {
            picked = 0;
         }

         if (this.lastKey == Canvas.KEY_NUM2 && this.prizes[1] >= 0) {
            picked = 1;
         }

         if (this.lastKey == Canvas.KEY_NUM3 && this.prizes[2] >= 0) {
            picked = 2;
         }

         if (this.lastKey == Canvas.KEY_NUM4 && this.prizes[3] >= 0) {
            picked = 3;
         }

         if (this.lastKey == Canvas.KEY_NUM5 && this.prizes[4] >= 0) {
            picked = 4;
         }

         if (this.lastKey == Canvas.KEY_NUM6 && this.prizes[5] >= 0) {
            picked = 5;
         }

         if (this.lastKey == Canvas.KEY_NUM7 && this.prizes[6] >= 0) {
            picked = 6;
         }

         if (this.lastKey == Canvas.KEY_NUM8 && this.prizes[7] >= 0) {
            picked = 7;
         }

         if (this.lastKey == Canvas.KEY_NUM9 && this.prizes[8] >= 0) {
            picked = 8;
         }

         if (this.lastKey == Canvas.KEY_STAR && this.prizes[9] >= 0) {
            picked = 9;
         }

         if (this.lastKey == Canvas.KEY_NUM0 && this.prizes[10] >= 0) {
            picked = 10;
         }

         if (this.lastKey == Canvas.KEY_POUND && this.prizes[11] >= 0) {
            picked = 11;
         }

         // A pick adds the prize, hides the balloon and turns its label into the value. A prize of
         // 0 shows X, pauses 2 s, and ends the game through endClownMiniGame, which clears
         // miniGameActive; a random prize that came out 0 would end it as well.
         if (picked >= 0) {
            this.lastKey = 0;
            won += this.prizes[picked];
            this.layer.setSpriteVisible(30 + picked, false);
            this.prizeLabels[picked] = String.valueOf(this.prizes[picked]);
            if (this.prizes[picked] == 0) {
               this.prizeLabels[picked] = "X";
               this.waitMillis(2000);
               this.endClownMiniGame();
            } else {
               // -1 marks the balloon as taken, so the key checks above skip it.
               this.prizes[picked] = -1;
            }

            picked = -1;
         }
      }

      // The total is counted into the displays the same way as a spin win, and any key adds the
      // rest at once.
      this.message = "";
      this.pendingWin = won;
      this.resetInputFlags();

      while(this.pendingWin > 0) {
         this.waitMillis(100);
         if (this.pendingWin < 20) {
            this.winDisplay.addValue(1);
            this.creditDisplay.addValue(1);
            --this.pendingWin;
         } else if (this.pendingWin < 100) {
            this.winDisplay.addValue(10);
            this.creditDisplay.addValue(10);
            this.pendingWin -= 10;
         } else {
            this.winDisplay.addValue(100);
            this.creditDisplay.addValue(100);
            this.pendingWin -= 100;
         }

         if (this.lastKey != 0 || this.stopped) {
            this.winDisplay.addValue(this.pendingWin);
            this.creditDisplay.addValue(this.pendingWin);
            this.pendingWin = 0;
            this.lastKey = 0;
         }
      }

   }

   /**
    * Runs lasso rounds until the lasso lands on a bull that was already caught. Each round waits
    * for any key, moves the lasso around the 12-slot ring, first fast and then slow, and takes the
    * prize where it stops.
    */
   private void runRodeoPicks() {
      int won = 0;

      while(this.miniGameActive && !this.stopped) {
         boolean pressed = false;
         this.message = new StringBuffer().append("Won: $").append(String.valueOf(won)).toString();
         // Cleared at the start of each round, so only a new key press starts the lasso.
         this.lastKey = 0;

         while(!pressed) {
            if (this.lastKey != 0) {
               pressed = true;
            }

            // A stop returns at once, and the total won so far is then not added.
            if (this.stopped) {
               return;
            }

            this.waitMillis(10);
         }

         // 10 plus nextRandom(20) steps of 150 ms each, wrapping from slot 11 back to 0.
         int fastSteps = 10 + this.nextRandom(20);

         while(fastSteps > 0) {
            --fastSteps;
            ++this.miniIndex;
            if (this.miniIndex > 11) {
               this.miniIndex = 0;
            }

            this.waitMillis(150);
            if (this.menuOpen) {
               this.showResetMenu();
            }

            // Sprite 43 moves onto bull sprite 30 plus the slot number; startRodeoMiniGame placed
            // those sprites in a clockwise ring.
            this.layer.setSpritePosition(43, this.layer.getSpriteX(30 + this.miniIndex), this.layer.getSpriteY(30 + this.miniIndex));
            if (this.stopped) {
               return;
            }
         }

         // 3 plus nextRandom(7) slower steps of 500 ms each.
         int slowSteps = 3 + this.nextRandom(7);

         while(slowSteps > 0) {
            --slowSteps;
            ++this.miniIndex;
            if (this.miniIndex > 11) {
               this.miniIndex = 0;
            }

            if (this.menuOpen) {
               this.showResetMenu();
            }

            this.waitMillis(500);
            this.layer.setSpritePosition(43, this.layer.getSpriteX(30 + this.miniIndex), this.layer.getSpriteY(30 + this.miniIndex));
            if (this.stopped) {
               return;
            }
         }

         // All prizes start above 0, so only a slot already caught, marked -1, ends the game.
         if (this.prizes[this.miniIndex] == -1) {
            this.waitMillis(2000);
            this.endRodeoMiniGame();
         } else {
            won += this.prizes[this.miniIndex];
            this.prizeLabels[this.miniIndex] = " ";
            this.prizes[this.miniIndex] = -1;
            // The caught bull switches to image 26 and its label is blanked.
            this.layer.setSpriteImage(30 + this.miniIndex, 26);
         }
      }

      this.message = "";
      this.pendingWin = won;
      this.resetInputFlags();

      while(this.pendingWin > 0) {
         this.waitMillis(100);
         if (this.pendingWin < 20) {
            this.winDisplay.addValue(1);
            this.creditDisplay.addValue(1);
            --this.pendingWin;
         } else if (this.pendingWin < 100) {
            this.winDisplay.addValue(10);
            this.creditDisplay.addValue(10);
            this.pendingWin -= 10;
         } else {
            this.winDisplay.addValue(100);
            this.creditDisplay.addValue(100);
            this.pendingWin -= 100;
         }

         if (this.lastKey != 0 || this.stopped) {
            this.winDisplay.addValue(this.pendingWin);
            this.creditDisplay.addValue(this.pendingWin);
            this.pendingWin = 0;
            this.lastKey = 0;
         }
      }

   }

   /**
    * Advances the reels one step and applies the stop rules. A reel stops only when its position
    * equals its target and the reel to its left has stopped. Each stop chooses the next reel's
    * target, and the last stop scores the line.
    */
   private void stepReels() {
      this.spinStep();
      if (this.reel0Spinning && this.reelStop0 == this.stopTarget0) {
         this.reel0Spinning = false;
         this.stopTarget1 = this.pickStop(2);
      }

      if (this.reel1Spinning && !this.reel0Spinning && this.reelStop1 == this.stopTarget1) {
         this.reel1Spinning = false;
         this.stopTarget2 = this.pickStop(3);
      }

      if (this.reel2Spinning && !this.reel1Spinning && this.reelStop2 == this.stopTarget2) {
         this.reel2Spinning = false;
         // pendingWin is reset before scoring, so the scorers add onto 0.
         this.pendingWin = 0;
         if (this.gameMode == 2) {
            this.scoreClown();
         }

         if (this.gameMode == 1) {
            this.scoreRodeo();
         }

         // A winning respin ends the respin chain; a losing one leaves respinPending set for the
         // next pass.
         if (this.pendingWin > 0 && this.respinPending) {
            this.respinPending = false;
            this.message = "";
         }
      }

   }

   /**
    * Moves each spinning reel down one half-step over its 25 positions, wrapping from 0 to 24,
    * then redraws all three reels and waits 25 ms.
    */
   private void spinStep() {
      if (this.reel0Spinning) {
         --this.reelStop0;
         if (this.reelStop0 < 0) {
            this.reelStop0 = 24;
         }
      }

      if (this.reel1Spinning) {
         --this.reelStop1;
         if (this.reelStop1 < 0) {
            this.reelStop1 = 24;
         }
      }

      if (this.reel2Spinning) {
         --this.reelStop2;
         if (this.reelStop2 < 0) {
            this.reelStop2 = 24;
         }
      }

      this.layoutReelSymbols(1, this.reelStop0);
      this.layoutReelSymbols(4, this.reelStop1);
      this.layoutReelSymbols(7, this.reelStop2);
      this.waitMillis(25);
   }

   /**
    * True when all three positions show symbol after substitutions. Each 7 counts as symbol and
    * multiplies multiplier by wildMultiplier, and a 15 on the right also counts but adds no
    * factor. Example on the clown machine: 12, 7, 12 matches 12 with multiplier 2.
    */
   private boolean matchFour(int symbol, int left, int middle, int right) {
      this.multiplier = 1;
      if (left == 7) {
         this.multiplier *= this.wildMultiplier;
         left = symbol;
      }

      if (middle == 7) {
         this.multiplier *= this.wildMultiplier;
         middle = symbol;
      }

      if (right == 7) {
         this.multiplier *= this.wildMultiplier;
         right = symbol;
      }

      if (right == 15) {
         right = symbol;
      }

      return left == symbol && middle == symbol && right == symbol;
   }

   /**
    * True for any mix of 8, 9 and 10 across the line, with 7 wild and a right 15 also counting.
    * Example: 8, 9, 10 is true with multiplier 1.
    */
   private boolean matchThree(int left, int middle, int right) {
      this.multiplier = 1;
      if (left == 7) {
         this.multiplier *= this.wildMultiplier;
         left = 8;
      }

      if (middle == 7) {
         this.multiplier *= this.wildMultiplier;
         middle = 8;
      }

      if (right == 7) {
         this.multiplier *= this.wildMultiplier;
         right = 8;
      }

      if (right == 15) {
         right = 8;
      }

      if (left == 9 || left == 10) {
         left = 8;
      }

      if (middle == 9 || middle == 10) {
         middle = 8;
      }

      if (right == 9 || right == 10) {
         right = 8;
      }

      return left == 8 && middle == 8 && right == 8;
   }

   /**
    * The same test for any mix of 12, 13 and 14, with 7 wild.
    */
   private boolean matchBonusThree(int left, int middle, int right) {
      this.multiplier = 1;
      if (left == 7) {
         this.multiplier *= this.wildMultiplier;
         left = 12;
      }

      if (middle == 7) {
         this.multiplier *= this.wildMultiplier;
         middle = 12;
      }

      if (right == 7) {
         this.multiplier *= this.wildMultiplier;
         right = 12;
      }

      if (left == 13 || left == 14) {
         left = 12;
      }

      if (middle == 13 || middle == 14) {
         middle = 12;
      }

      if (right == 13 || right == 14) {
         right = 12;
      }

      return left == 12 && middle == 12 && right == 12;
   }

   /**
    * Counts the positions equal to symbol after wild swaps. It is true for exactly two matches
    * with at most one wild, or, on the clown machine with symbol 7, for exactly two wilds.
    */
   private boolean countMatchesFour(int symbol, int left, int middle, int right) {
      int matches = 0;
      int wilds = 0;
      this.multiplier = 1;
      if (left == 7) {
         this.multiplier *= this.wildMultiplier;
         left = symbol;
         ++wilds;
      }

      if (middle == 7) {
         this.multiplier *= this.wildMultiplier;
         middle = symbol;
         ++wilds;
      }

      if (right == 7) {
         this.multiplier *= this.wildMultiplier;
         right = symbol;
         ++wilds;
      }

      if (right == 15) {
         right = symbol;
      }

      if (left == symbol) {
         ++matches;
      }

      if (middle == symbol) {
         ++matches;
      }

      if (right == symbol) {
         ++matches;
      }

      // For symbol 7, each 7 is both a wild and a match, so only the two-wild case can return
      // true. Example: 7, 7, 9 on the clown machine gives multiplier 4.
      if (this.gameMode == 2 && symbol == 7 && wilds == 2) {
         return true;
      } else {
         return wilds <= 1 && matches == 2;
      }
   }

   /**
    * True when exactly one position equals symbol. With useWilds false, as in each call here, no
    * wilds are swapped and multiplier stays 1.
    */
   private boolean countMatches(int symbol, int left, int middle, int right, boolean useWilds) {
      int matches = 0;
      this.multiplier = 1;
      if (useWilds) {
         if (left == 7) {
            this.multiplier *= this.wildMultiplier;
            left = symbol;
         }

         if (middle == 7) {
            this.multiplier *= this.wildMultiplier;
            middle = symbol;
         }

         if (right == 7) {
            this.multiplier *= this.wildMultiplier;
            right = symbol;
         }
      }

      if (left == symbol) {
         ++matches;
      }

      if (middle == symbol) {
         ++matches;
      }

      if (right == symbol) {
         ++matches;
      }

      return matches == 1;
   }

   /**
    * Reads the three pay-line symbols and pays the first rule that matches, so the order of the
    * chain sets priority: all blanks, then the bonus, then three wilds, then lines from best to
    * worst.
    */
   private void scoreClown() {
      int left = this.reelStrips[0][this.reelStop0 / 2];
      int middle = this.reelStrips[1][this.reelStop1 / 2];
      int right = this.reelStrips[2][this.reelStop2 / 2];
      // An even position leaves the line between symbols, which scores as blank 0.
      if (this.reelStop0 % 2 == 0) {
         left = 0;
      }

      if (this.reelStop1 % 2 == 0) {
         middle = 0;
      }

      if (this.reelStop2 % 2 == 0) {
         right = 0;
      }

      // Three blanks pay back the bet.
      if (left == 0 && middle == 0 && right == 0) {
         this.pendingWin = (int)(this.pendingWin + 1L * this.betDisplay.value);
      } else if (this.countMatches(20, left, middle, right, false)) {
         // The bonus 20 sits only on reel 3, so exactly one match means it is on the right end of
         // the line.
         this.startClownMiniGame();
      } else if (left == 7 && middle == 7 && right == 7) {
         // Three wilds pay a fixed 1000, 2000 or 4000 for bets 1, 2 or 3. This test comes before
         // matchFour, which would otherwise count them as a line.
         this.pendingWin = 1000;
         if (this.betDisplay.value == 2L) {
            this.pendingWin = 2000;
         } else if (this.betDisplay.value == 3L) {
            this.pendingWin = 4000;
         }
      } else if (this.matchFour(12, left, middle, right)) {
         // Each line pays its base amount × bet × the wild multiplier. Example: 12, 7, 12 at bet 1
         // pays 200 × 1 × 2 = 400.
         this.pendingWin = (int)(this.pendingWin + 200L * this.betDisplay.value * this.multiplier);
      } else if (this.matchFour(13, left, middle, right)) {
         this.pendingWin = (int)(this.pendingWin + 150L * this.betDisplay.value * this.multiplier);
      } else if (this.matchFour(14, left, middle, right)) {
         this.pendingWin = (int)(this.pendingWin + 100L * this.betDisplay.value * this.multiplier);
      } else if (this.matchFour(10, left, middle, right)) {
         this.pendingWin = (int)(this.pendingWin + 40L * this.betDisplay.value * this.multiplier);
      } else if (this.matchBonusThree(left, middle, right)) {
         this.pendingWin = (int)(this.pendingWin + 50L * this.betDisplay.value * this.multiplier);
      } else if (this.matchFour(9, left, middle, right)) {
         // Example: 9, 9, 9 at bet 2 pays 20 × 2 × 1 = 40.
         this.pendingWin = (int)(this.pendingWin + 20L * this.betDisplay.value * this.multiplier);
      } else if (this.matchFour(8, left, middle, right)) {
         this.pendingWin = (int)(this.pendingWin + 10L * this.betDisplay.value * this.multiplier);
      } else if (this.matchThree(left, middle, right)) {
         this.pendingWin = (int)(this.pendingWin + 5L * this.betDisplay.value * this.multiplier);
      } else if (this.countMatchesFour(7, left, middle, right)) {
         // Exactly two 7s pay 5 × bet × 4. Example at bet 3: 60.
         this.pendingWin = (int)(this.pendingWin + 5L * this.betDisplay.value * this.multiplier);
      } else if (this.countMatches(7, left, middle, right, false)) {
         // A single 7 anywhere pays twice the bet.
         this.pendingWin = (int)(this.pendingWin + 2L * this.betDisplay.value * this.multiplier);
      }

   }

   /**
    * Uses the same reading and the same kind of chain for the rodeo machine. The bonus 21 starts
    * the lasso game, and the respin symbol 16 on its own sets a free respin instead of paying.
    */
   private void scoreRodeo() {
      int left = this.reelStrips[0][this.reelStop0 / 2];
      int middle = this.reelStrips[1][this.reelStop1 / 2];
      int right = this.reelStrips[2][this.reelStop2 / 2];
      if (this.reelStop0 % 2 == 0) {
         left = 0;
      }

      if (this.reelStop1 % 2 == 0) {
         middle = 0;
      }

      if (this.reelStop2 % 2 == 0) {
         right = 0;
      }

      if (this.countMatches(21, left, middle, right, false)) {
         this.startRodeoMiniGame();
      } else if (left == 12 && middle == 12 && right == 7) {
         // 12, 12 with a right wild pays fixed amounts for bets 1 to 3, ahead of the plain 12 line
         // below.
         this.pendingWin = 500;
         if (this.betDisplay.value == 2L) {
            this.pendingWin = 1000;
         } else if (this.betDisplay.value == 3L) {
            this.pendingWin = 2500;
         }
      } else if (this.matchFour(12, left, middle, right)) {
         // A 12 line pays a fixed 250, 500 or 1000 with no wild factor; a right 15 also completes
         // it.
         this.pendingWin = 250;
         if (this.betDisplay.value == 2L) {
            this.pendingWin = 500;
         } else if (this.betDisplay.value == 3L) {
            this.pendingWin = 1000;
         }
      } else if (this.matchFour(10, left, middle, right)) {
         this.pendingWin = (int)(this.pendingWin + 40L * this.betDisplay.value * this.multiplier);
      } else if (this.matchFour(9, left, middle, right)) {
         this.pendingWin = (int)(this.pendingWin + 20L * this.betDisplay.value * this.multiplier);
      } else if (this.matchFour(8, left, middle, right)) {
         this.pendingWin = (int)(this.pendingWin + 10L * this.betDisplay.value * this.multiplier);
      } else if (this.matchThree(left, middle, right)) {
         this.pendingWin = (int)(this.pendingWin + 5L * this.betDisplay.value * this.multiplier);
      } else if (this.countMatches(7, left, middle, right, false)) {
         // On this machine 7 sits only on reel 3, so a single 7 that made no line pays 4 times the
         // bet.
         this.pendingWin = (int)(this.pendingWin + 4L * this.betDisplay.value * this.multiplier);
      } else if (this.countMatches(15, left, middle, right, false)) {
         // In the same way, a lone 15 pays twice the bet.
         this.pendingWin = (int)(this.pendingWin + 2L * this.betDisplay.value * this.multiplier);
      } else if (this.countMatches(16, left, middle, right, false)) {
         this.respinPending = true;
         this.message = "Spin until you WIN!";
      }

   }

   /**
    * Tests for game action Canvas.UP.
    */
   private static boolean isUpKey(int keyCode) {
      boolean result = false;
      if (mainScreen.getGameAction(keyCode) == Canvas.UP) {
         result = true;
      }

      return result;
   }

   /**
    * Tests for game action Canvas.LEFT.
    */
   private static boolean isLeftKey(int keyCode) {
      boolean result = false;
      if (mainScreen.getGameAction(keyCode) == Canvas.LEFT) {
         result = true;
      }

      return result;
   }

   /**
    * Tests for game action Canvas.RIGHT.
    */
   private static boolean isRightKey(int keyCode) {
      boolean result = false;
      if (mainScreen.getGameAction(keyCode) == Canvas.RIGHT) {
         result = true;
      }

      return result;
   }

   /**
    * Centers by font width. Example: a 100-pixel line on a 240-pixel screen starts at x 70.
    */
   private void drawCenteredText(Graphics g, String text, int y, int red, int green, int blue) {
      drawOutlinedText(g, (this.screenWidth - this.font.stringWidth(text)) / 2, y, text, red, green, blue);
   }

   /**
    * Once resources are ready, advances the pay-table animation through tick; otherwise it sleeps
    * 10 ms.
    */
   public final void update() {
      if (!this.initialized && mainScreen.renderState == 0) {
         this.tick();
      } else {
         this.waitMillis(10);
      }

   }

   /**
    * Draws the text and figures over the sprite layer for the current screenState: 4 setup, 2
    * play, 0 splash, 1 title. The menu image and the soft labels go on top, and nothing is drawn
    * until renderState turns 0.
    */
   public final void render(Graphics g) {
      if (this.checkingVersion) {
         this.drawCenteredText(g, "Checking Version...", 2, 250, 250, 250);
      }

      if (!this.initialized && mainScreen.renderState == 0) {
         // Hides the sound icon once the 6 s after a star press have passed.
         if (this.displayUntil > 0L && this.displayUntil < System.currentTimeMillis()) {
            this.displayUntil = 0L;
            this.layer.setSpriteVisible(50, false);
         }

         if (this.screenState == 4) {
            g.setFont(this.font);
            g.setClip(0, 0, this.screenWidth, this.screenHeight);
            this.drawCenteredText(g, "Game Setup", 1, 0, 200, 0);
            // Steps 1 and 2 ask for the soft keys; from step 2 the text asks for the right key.
            if (this.setupStep <= 2) {
               this.drawCenteredText(g, "Set Soft Keys", this.font.getHeight() * 3, 250, 250, 0);
               this.drawCenteredText(g, "Press the button", this.font.getHeight() * 5, 250, 250, 250);
               this.drawCenteredText(g, "under the screen", this.font.getHeight() * 6, 250, 250, 250);
               if (this.setupStep == 1) {
                  this.drawCenteredText(g, "on the Left.", this.font.getHeight() * 7, 250, 250, 250);
               } else {
                  this.drawCenteredText(g, "on the Right.", this.font.getHeight() * 7, 250, 250, 250);
               }
            } else if (this.setupStep > 45) {
               // runSetup sets step 50 at its end, which blanks the screen.
               g.setClip(0, 0, this.screenWidth, this.screenHeight);
               g.setColor(0, 0, 0);
               g.fillRect(0, 0, this.screenWidth, this.screenHeight);
            } else {
               this.drawCenteredText(g, "Setup Sound", this.font.getHeight() * 3, 250, 250, 0);
               if (this.setupStep == 3) {
                  this.drawCenteredText(g, "Trying MP3", this.font.getHeight() * 5, 250, 250, 250);
               }

               if (this.setupStep == 4) {
                  this.drawCenteredText(g, "Trying MPEG", this.font.getHeight() * 5, 250, 250, 250);
               }

               if (this.setupStep == 5) {
                  this.drawCenteredText(g, "Trying AMR", this.font.getHeight() * 5, 250, 250, 250);
               }

               this.drawCenteredText(g, "Did you hear the sound?", this.font.getHeight() * 7, 250, 250, 250);
            }

            // Soft labels of the setup screen, in light blue.
            drawOutlinedText(g, 2, this.screenHeight - this.font.getHeight() - 1, this.leftLabel, 153, 204, 255);
            drawOutlinedText(g, this.screenWidth - this.font.stringWidth(this.rightLabel) - 2, this.screenHeight - this.font.getHeight() - 2, this.rightLabel, 153, 204, 255);
         } else {
            if (this.screenState == 2) {
               // The banner or ad image is drawn first, underneath the figures.
               this.drawBackground(g);
               if (this.downloading) {
                  this.drawCenteredText(g, "Downloading data...", 2, 250, 250, 250);
               }

               // During a mini game, the message sits on a blue bar one label line tall.
               if (this.miniGameActive && this.message.length() > 0) {
                  g.setColor(0, 0, 192);
                  g.fillRect(0, 0, this.screenWidth, this.betDisplay.lineHeight + 2);
                  g.setColor(0, 0, 0);
                  g.drawLine(0, this.betDisplay.lineHeight + 1, this.screenWidth, this.betDisplay.lineHeight + 1);
               }

               if (!this.miniGameActive) {
                  // Bet and bankroll are drawn at fixed offsets from the machine. The last win is
                  // shown centered above the soft labels only while it is above 0 and no message
                  // is shown.
                  this.drawNumbers(g, this.reelOriginX + 165, 194, this.betDisplay.text);
                  if (this.creditDisplay.value > 0L && this.message.length() == 0) {
                     this.drawNumbers(g, (this.screenWidth - this.measureNumbers(this.creditDisplay.text)) / 2, this.screenHeight - this.font.getHeight() - this.numbersImage.getHeight(), this.creditDisplay.text);
                  }

                  this.drawNumbers(g, this.reelOriginX + 29, 194, this.winDisplay.text);
               }

               if (this.message.length() > 0) {
                  if (this.miniGameActive) {
                     int messageX = (this.screenWidth - this.font.stringWidth(this.message)) / 2;
                     g.setFont(this.font);
                     g.setColor(255, 255, 255);
                     g.drawString(this.message, messageX, 0, 0);
                  } else {
                     g.setFont(this.font);
                     g.setColor(255, 255, 255);
                     g.drawString(this.message, (this.screenWidth - this.font.stringWidth(this.message)) / 2, this.screenHeight - this.font.getHeight() * 2, 0);
                  }
               }

               // Clown labels are centered in a balloon frame, which is a quarter of the image
               // width, so half a frame is width/8. White means unpopped, green a popped value,
               // and red the X of an ending balloon.
               if (this.miniGameActive && this.gameMode == 2) {
                  for(int slot = 0; slot < 12; ++slot) {
                     int labelX = this.layer.getSpriteX(30 + slot) + this.layer.getImageWidth(25) / 8 - this.font.stringWidth(this.prizeLabels[slot]) / 2;
                     int labelY = this.layer.getSpriteY(30 + slot) + 8;
                     if (this.prizes[slot] != -1 && this.prizeLabels[slot] != "X") {
                        drawOutlinedText(g, labelX, labelY, this.prizeLabels[slot], 255, 255, 255);
                     } else if (this.prizeLabels[slot] != "X") {
                        drawOutlinedText(g, labelX, labelY, this.prizeLabels[slot], 0, 200, 0);
                     } else {
                        drawOutlinedText(g, labelX, labelY, this.prizeLabels[slot], 200, 0, 0);
                     }
                  }
               } else if (this.miniGameActive && this.gameMode == 1) {
                  // Rodeo labels go below the bulls not yet caught, and a line joins the lasso
                  // thrower sprite 42 to the lasso sprite 43.
                  int bullHeight = this.layer.getImageHeight(25);

                  for(int slot = 0; slot < 12; ++slot) {
                     int labelX = this.layer.getSpriteX(30 + slot) + this.layer.getImageWidth(25) / 2 - this.font.stringWidth(this.prizeLabels[slot]) / 2;
                     int labelY = this.layer.getSpriteY(30 + slot) + bullHeight;
                     if (this.prizes[slot] != -1) {
                        drawOutlinedText(g, labelX, labelY, this.prizeLabels[slot], 255, 255, 255);
                     }
                  }

                  g.setColor(200, 200, 200);
                  g.drawLine(this.layer.getSpriteX(42) + 20, this.layer.getSpriteY(42) + 5, this.layer.getSpriteX(43) + 9, this.layer.getSpriteY(43) + 5);
               }
            } else if (this.screenState == 0) {
               g.setClip(0, 0, this.screenWidth, this.screenHeight);
               // Draws the site text at the bottom right of the splash screen.
               int siteX = this.screenWidth - this.font.stringWidth("www.acmestudio.example");
               int siteY = this.screenHeight - this.font.getHeight();
               g.setColor(200, 200, 200);
               g.setFont(this.font);
               g.drawString("www.acmestudio.example", siteX, siteY, 0);
            } else if (this.screenState == 1) {
               // Every 2 s, the title swaps sprite 2 between images 2 and 3, each centered by its
               // own width.
               if (this.nextBlinkTime < System.currentTimeMillis()) {
                  this.nextBlinkTime = System.currentTimeMillis() + 2000L;
                  if (this.blinkState == 0) {
                     this.blinkState = 1;
                  } else {
                     this.blinkState = 0;
                  }

                  if (this.blinkState == 0) {
                     this.layer.addSprite(2, (this.screenWidth - this.layer.getImageWidth(2)) / 2, 1, 2);
                  }

                  if (this.blinkState == 1) {
                     this.layer.addSprite(2, (this.screenWidth - this.layer.getImageWidth(3)) / 2, 1, 3);
                  }
               }

               if (this.splashVisible) {
                  g.setClip(0, 0, this.screenWidth, this.screenHeight);
                  this.font.stringWidth("\u00a9 2007 Acme Studio");
                  this.font.getHeight();
                  g.setFont(this.font);
                  this.font.stringWidth("www.acmestudio.example");
               }
            }

            // The menu image covers everything except the soft labels.
            if (this.menuOpen) {
               g.drawImage(this.menuImage, (this.screenWidth - this.menuImage.getWidth()) / 2, (this.screenHeight - this.menuImage.getHeight()) / 2, 0);
            }

            // The left label is hidden during a mini game, where the left key does not open the
            // banner.
            if (this.screenState != 0) {
               g.setClip(0, 0, this.screenWidth, this.screenHeight);
               if (!this.miniGameActive) {
                  drawOutlinedText(g, 2, this.screenHeight - this.font.getHeight() - 1, this.leftLabel, 255, 255, 0);
               }

               drawOutlinedText(g, this.screenWidth - this.font.stringWidth(this.rightLabel) - 2, this.screenHeight - this.font.getHeight() - 2, this.rightLabel, 255, 255, 0);
            }
         }
      } else {
         this.waitMillis(1);
      }

   }

   /**
    * Draws the text nine times in black at each one-pixel offset, then once in the given color on
    * top, which gives a one-pixel outline.
    */
   private static void drawOutlinedText(Graphics g, int x, int y, String text, int red, int green, int blue) {
      g.setColor(0, 0, 0);

      for(int dy = -1; dy < 2; ++dy) {
         for(int dx = -1; dx < 2; ++dx) {
            g.drawString(text, x + dx, y + dy, 0);
         }
      }

      g.setColor(red, green, blue);
      g.drawString(text, x, y, 0);
   }

   /**
    * Hides or shows reel and frame sprites around a mini game. On show, payTableStep steps back and
    * payTableUntil resets, so the idle animation resumes at once.
    */
   private void setMachineVisible(boolean visible) {
      this.layer.setSpriteVisible(10, visible);
      this.layer.setSpriteVisible(15, visible);
      this.layer.setSpriteVisible(1, visible);
      this.layer.setSpriteVisible(2, visible);
      this.layer.setSpriteVisible(3, visible);
      this.layer.setSpriteVisible(4, visible);
      this.layer.setSpriteVisible(5, visible);
      this.layer.setSpriteVisible(6, visible);
      this.layer.setSpriteVisible(7, visible);
      this.layer.setSpriteVisible(8, visible);
      this.layer.setSpriteVisible(9, visible);
      // Hiding also hides the pay-table sprites 11 to 18. Showing leaves them for the next
      // pay-table frame to place.
      if (!visible) {
         for(int sprite = 11; sprite <= 18; ++sprite) {
            this.layer.setSpriteVisible(sprite, visible);
         }
      } else {
         --this.payTableStep;
         this.payTableUntil = 0L;
      }

   }

   /**
    * Switches to the balloon game: 12 random prizes in steps of 5, three of them forced to 0, five
    * clouds, and a 3-by-4 grid of balloons labeled with their keys.
    */
   private void startClownMiniGame() {
      this.message = "Mini Game!";
      this.layer.loadImage(25, "clownmini");
      this.layer.loadImage(26, "Cloud");
      // The 2 s pause keeps the Mini Game! message on the machine screen before the machine is
      // hidden.
      this.waitMillis(2000);
      this.layer.setBackgroundColor(35, 161, 213);
      this.setMachineVisible(false);

      int slot;
      for(slot = 0; slot < 12; ++slot) {
         this.prizes[slot] = this.nextRandom(100) * 5;
      }

      // three balloons end the game
      for(slot = 0; slot < 3; ++slot) {
         int pick;
         // Draws again until it finds a balloon that is not yet 0, so exactly three distinct
         // balloons are forced to 0.
         for(pick = this.nextRandom(12); this.prizes[pick] == 0; pick = this.nextRandom(12)) {
            ;
         }

         this.prizes[pick] = 0;
      }

      for(slot = 0; slot < 5; ++slot) {
         // Each cloud gets a random x shifted 50 pixels left, and there is one cloud per sixth of
         // the screen height, with a little random jitter.
         int cloudX = this.nextRandom(this.screenWidth) - 50;
         int cloudY = this.nextRandom(5) + this.screenHeight / 6 * (slot + 1);
         this.layer.addSprite(20 + slot, cloudX, cloudY, 26);
      }

      int balloonWidth = this.layer.getImageWidth(25) / 4;
      int balloonHeight = this.layer.getImageHeight(25);
      int columnWidth = this.screenWidth / 4;
      int rowHeight = this.screenHeight / 5;

      for(int balloon = 0; balloon < 12; ++balloon) {
         // Columns sit at 1/4, 2/4 and 3/4 of the width, and rows at 1/5 to 4/5 of the height,
         // pushed down by two text lines. Example: balloon 10 is in the second column and fourth
         // row.
         int balloonX = (balloon % 3 + 1) * columnWidth - balloonWidth / 2;
         int balloonY = (balloon / 3 + 1) * rowHeight + this.font.getHeight() * 2 - balloonHeight / 2;
         this.layer.addSprite(30 + balloon, balloonX, balloonY, 25);
         this.layer.setSpriteSize(30 + balloon, 4, 1);
         // Each balloon shows a random one of its four frames.
         this.layer.setSpriteAnchor(30 + balloon, this.nextRandom(4), 0);
         if (balloon < 9) {
            this.prizeLabels[balloon] = String.valueOf(balloon + 1);
         } else if (balloon == 9) {
            this.prizeLabels[balloon] = "*";
         } else if (balloon == 10) {
            this.prizeLabels[balloon] = "0";
         } else if (balloon == 11) {
            this.prizeLabels[balloon] = "#";
         }
      }

      this.miniGameActive = true;
      this.message = "Pop Balloons! X ends.";
      this.lastKey = 0;
      // The mini game starts with lastKey cleared, so no leftover key pops a balloon.
      this.waitForKey(2000);
   }

   /**
    * Restores the machine screen. Clearing miniGameActive ends the loop in runClownPicks.
    */
   private void endClownMiniGame() {
      this.layer.setBackgroundColor(0, 0, 0);
      this.setMachineVisible(true);
      this.miniGameActive = false;

      int sprite;
      for(sprite = 0; sprite < 12; ++sprite) {
         this.layer.setSpriteVisible(30 + sprite, false);
      }

      for(sprite = 0; sprite < 5; ++sprite) {
         this.layer.setSpriteVisible(20 + sprite, false);
      }

   }

   /**
    * Switches to the lasso game with 12 bulls, each worth (nextRandom(49)+1) × 5, and a lasso
    * thrower in the middle.
    */
   private void startRodeoMiniGame() {
      // Clears any pending respin, so a bonus that landed during a respin does not also trigger a
      // respin.
      this.respinPending = false;
      this.message = "Mini Game!";
      this.layer.loadImage(25, "Bull");
      this.layer.loadImage(26, "bullhead");
      this.layer.loadImage(27, "Lasso");
      this.layer.loadImage(28, "lassoguy");
      this.waitMillis(2000);
      this.layer.setBackgroundColor(19, 136, 10);
      this.setMachineVisible(false);

      for(int slot = 0; slot < 12; ++slot) {
         this.prizes[slot] = (this.nextRandom(49) + 1) * 5;
      }

      int bullWidth = this.layer.getImageWidth(25);
      int columnWidth = this.screenWidth / 5;
      int rowHeight = this.screenHeight / 5;
      int halfWidth = bullWidth / 2;
      // Sprite ids run clockwise around the ring: 30 to 33 along the top, 34 and 35 down the
      // right, 36 to 39 right to left along the bottom, and 40 and 41 up the left. This lets
      // runRodeoPicks step the lasso by adding 1.
      this.layer.addSprite(30, columnWidth * 1 - halfWidth, rowHeight * 1, 25);
      this.layer.addSprite(31, columnWidth * 2 - halfWidth, rowHeight * 1, 25);
      this.layer.addSprite(32, columnWidth * 3 - halfWidth, rowHeight * 1, 25);
      this.layer.addSprite(33, columnWidth * 4 - halfWidth, rowHeight * 1, 25);
      this.layer.addSprite(41, columnWidth * 1 - halfWidth, rowHeight * 2, 25);
      this.layer.addSprite(34, columnWidth * 4 - halfWidth, rowHeight * 2, 25);
      this.layer.addSprite(40, columnWidth * 1 - halfWidth, rowHeight * 3, 25);
      this.layer.addSprite(35, columnWidth * 4 - halfWidth, rowHeight * 3, 25);
      this.layer.addSprite(39, columnWidth * 1 - halfWidth, rowHeight * 4, 25);
      this.layer.addSprite(38, columnWidth * 2 - halfWidth, rowHeight * 4, 25);
      this.layer.addSprite(37, columnWidth * 3 - halfWidth, rowHeight * 4, 25);
      this.layer.addSprite(36, columnWidth * 4 - halfWidth, rowHeight * 4, 25);
      this.layer.addSprite(42, columnWidth * 2, rowHeight * 3 - rowHeight / 2, 28);
      this.layer.addSprite(43, columnWidth * 2, rowHeight * 3 - rowHeight / 2, 27);

      for(int slot = 0; slot < 12; ++slot) {
         this.prizeLabels[slot] = String.valueOf(this.prizes[slot]);
      }

      this.miniGameActive = true;
      // miniIndex starts at 2, so the first step moves the lasso to slot 3.
      this.miniIndex = 2;
      this.message = "Lasso Bulls! Skull ends.";
      this.lastKey = 0;
      this.waitForKey(2000);
      this.message = "Spin to begin.";
      this.waitForKey(2000);
   }

   /**
    * Hides sprites 30 to 43, which are the twelve bulls plus the thrower and the lasso.
    */
   private void endRodeoMiniGame() {
      this.layer.setBackgroundColor(0, 0, 0);
      this.setMachineVisible(true);
      this.miniGameActive = false;

      for(int sprite = 0; sprite < 14; ++sprite) {
         this.layer.setSpriteVisible(30 + sprite, false);
      }

   }

   /**
    * Reads the settings record, then the two soft-key records. The settings record holds the
    * agreement and sound flags as Y or N, a marker character that is skipped, and the bankroll in
    * decimal. Example: YNE1250 means accepted, sound off, bankroll 1250.
    */
   private void loadSettings() {
      try {
         // Errors on opening or closing a store are ignored, and the read goes ahead with whatever
         // the store field holds.
         this.store = RecordStore.openRecordStore("rcsdata", true);
      } catch (Exception e) {
      }

      String data = this.loadString();

      try {
         this.store.closeRecordStore();
      } catch (Exception e) {
      }

      // '*' marks a fresh store with no saved settings
      if (data.charAt(0) == '*') {
         // Defaults for a fresh store: sound on, bankroll 500 and no soft keys, so run asks for
         // the agreement and then runs setup.
         this.soundOn = true;
         this.winDisplay.setValue(500L);
         this.softKeyLeft = 0;
         this.softKeyRight = 0;
         this.eulaAccepted = false;
      } else {
         this.eulaAccepted = false;
         if (data.charAt(0) == 'Y') {
            this.eulaAccepted = true;
         }

         this.soundOn = false;
         if (data.charAt(1) == 'Y') {
            this.soundOn = true;
         }

         data.charAt(2);
         String credits = data.substring(3, data.length());
         this.winDisplay.setValue(Long.parseLong(credits, 10));

         try {
            this.store = RecordStore.openRecordStore("SGNS1_SKL", true);
         } catch (Exception e) {
         }

         data = this.loadString();

         try {
            this.store.closeRecordStore();
         } catch (Exception e) {
         }

         // Key codes are stored as decimal text, and parseLong accepts a leading minus sign, so
         // negative key codes come back as they were saved.
         this.softKeyLeft = (int)Long.parseLong(data, 10);

         try {
            this.store = RecordStore.openRecordStore("SGNS1_SKR", true);
         } catch (Exception e) {
         }

         data = this.loadString();

         try {
            this.store.closeRecordStore();
         } catch (Exception e) {
         }

         this.softKeyRight = (int)Long.parseLong(data, 10);
      }
   }

   /**
    * Writes the settings record in the format loadSettings reads, with E as the third character.
    * Example: accepted, sound on and a bankroll of 500 give YYE500. The soft-key stores are
    * deleted and rewritten only when saveKeys is true.
    */
   private void saveSettings(boolean saveKeys) {
      String data = "";
      if (this.eulaAccepted) {
         data = new StringBuffer().append(data).append('Y').toString();
      } else {
         data = new StringBuffer().append(data).append('N').toString();
      }

      if (this.soundOn) {
         data = new StringBuffer().append(data).append('Y').toString();
      } else {
         data = new StringBuffer().append(data).append('N').toString();
      }

      data = new StringBuffer().append(data).append('E').toString();
      data = new StringBuffer().append(data).append(String.valueOf(this.winDisplay.value)).toString();
      // The old data is removed first, and then the store is reopened with create set.
      this.deleteSaveData();

      try {
         this.store = RecordStore.openRecordStore("rcsdata", true);
      } catch (Exception e) {
      }

      this.saveString(data);

      try {
         this.store.closeRecordStore();
      } catch (Exception e) {
      }

      if (saveKeys) {
         this.deleteStore("SGNS1_SKL");
         this.deleteStore("SGNS1_SKR");
         String keyText = String.valueOf(this.softKeyLeft);

         try {
            this.store = RecordStore.openRecordStore("SGNS1_SKL", true);
         } catch (Exception e) {
         }

         this.saveString(keyText);

         try {
            this.store.closeRecordStore();
         } catch (Exception e) {
         }

         keyText = String.valueOf(this.softKeyRight);

         try {
            this.store = RecordStore.openRecordStore("SGNS1_SKR", true);
         } catch (Exception e) {
         }

         this.saveString(keyText);

         try {
            this.store.closeRecordStore();
         } catch (Exception e) {
         }
      }

   }

   /**
    * Shows the logo centered on black for 3 s, then frees it.
    */
   private void showSplash() {
      this.layer.clearSprites();
      this.layer.setBackground(-1);
      this.layer.setBackgroundColor(0, 0, 0);
      this.layer.loadImage(1, "SGNGames");
      this.layer.addSprite(1, (this.screenWidth - this.layer.getImageWidth(1)) / 2, (this.screenHeight - this.layer.getImageHeight(1)) / 2, 1);
      this.screenState = 0;
      this.waitMillis(3000);
      this.layer.clearSprites();
      this.layer.clearImage(1);
   }

   /**
    * Shows the title and waits for '1' (rodeo, wild factor 10) or '2' (clown, wild factor 2); both
    * choices set a maximum bet of 3.
    */
   private void showTitle() {
      this.layer.clearSprites();
      this.layer.setBackgroundColor(0, 0, 0);
      this.leftLabel = "";
      this.rightLabel = "Menu";
      this.layer.clearAllImages();
      this.layer.loadImage(30, "sound");
      this.layer.loadImage(1, "TitleScreen");
      this.layer.loadImage(2, "Copyright");
      this.layer.loadImage(3, "WebSite");
      int titleX = (this.screenWidth - this.layer.getImageWidth(1)) / 2;
      this.layer.addSprite(1, titleX, this.screenHeight - this.layer.getImageHeight(1), 1);
      this.layer.addSprite(2, (this.screenWidth - this.layer.getImageWidth(2)) / 2, 1, 2);
      this.screenState = 1;
      // -1 keeps the wait loop running and stops tick from animating a pay table.
      this.gameMode = -1;
      this.lastKey = 0;
      long splashUntil = System.currentTimeMillis() + 2000L;
      this.splashVisible = true;
      // Set so the blink is due at once, and render's first pass starts it.
      this.nextBlinkTime = System.currentTimeMillis() + 1L;
      this.blinkState = 1;
      this.setScreenBlank(false);

      while(!this.stopped && this.gameMode == -1) {
         this.waitMillis(10);
         if (this.menuOpen) {
            this.showResetMenu();
         }

         // On screens under 100 pixels tall, the splash flag drops after 2 s.
         if (this.screenHeight < 100 && splashUntil < System.currentTimeMillis()) {
            this.splashVisible = false;
         }

         if (this.lastKey == Canvas.KEY_NUM1) {
            this.gameMode = 1;
            this.maxBet = 3;
            this.wildMultiplier = 10;
         }

         if (this.lastKey == Canvas.KEY_NUM2) {
            this.gameMode = 2;
            this.maxBet = 3;
            this.wildMultiplier = 2;
         }
      }

      this.layer.clearSprites();
      this.splashVisible = false;
   }

   /**
    * Body of the game thread. The version check comes first, and a mismatch or a network error
    * ends in the upgrade alert. Then come the resources, the agreement if not already accepted,
    * the splash, the soft-key setup when no left key is saved, and a title-and-game loop until a
    * stop or an exit.
    */
   public final void run() {
      Thread current = Thread.currentThread();
      if (!this.checkVersion()) {
         this.showUpgradeAlert();
         return;
      }

      this.initResources();
      if (this.eulaAccepted || this.showEulaAlert()) {
         this.showSplash();
         if (this.softKeyLeft == 0) {
            this.screenState = 4;
            this.runSetup();
            this.saveSettings(true);
         }

         // current == thread ends the loop once stop has cleared thread or a new thread has
         // replaced it.
         while(current == this.thread && !this.stopped && !this.exitRequested) {
            this.showTitle();
            if (!this.stopped) {
               this.runSlotGame();
               // '2' in the menu asked to exit, and the game has saved.
               if (this.exitRequested && current == this.thread) {
                  this.midlet.exitApp();
               }

               // Cleared so that leaving a game with '0' returns to the title screen.
               this.stopped = false;
            }
         }

      } else {
         this.midlet.exitApp();
      }
   }

   public final synchronized void start() {
      // Prevents a second game thread when startApp runs again on a resume.
      if (this.thread == null) {
         this.thread = new Thread(this);
         this.thread.start();
      }
   }

   /**
    * Clearing thread ends the loop in run, and setting stopped makes the waiting loops return.
    */
   public final synchronized void stop() {
      this.thread = null;
      this.stopped = true;
   }

   /**
    * Picks a landing position for a reel. An odd draw is kept as it is. An even draw next to a 7
    * stays blank only when nextRandom(3) returns 1 and otherwise moves up one onto the 7; next to
    * 12, 13 or 14 it stays blank when nextRandom(2) returns 0. Example: a draw of 8 on a clown
    * reel sits at index 4, which holds 7, so it usually returns 9, putting the 7 on the line.
    */
   private int pickStop(int reel) {
      int stop = this.nextRandom(25);
      int symbol = this.reelStrips[reel - 1][stop / 2];
      if (stop % 2 == 1) {
         return stop;
      } else {
         if (symbol == 7) {
            if (this.nextRandom(3) == 1) {
               return stop;
            }

            // After the move for a 7, symbol still holds 7, so the 12-to-14 rule below does not
            // apply.
            ++stop;
         }

         if (symbol == 12 || symbol == 13 || symbol == 14) {
            if (this.nextRandom(2) == 0) {
               return stop;
            }

            ++stop;
         }

         return stop;
      }
   }

   /**
    * Places the three visible symbols of a reel: index stop/2 in the middle, with neighbors above
    * and below wrapping over 0 to 12, 40 pixels apart. An even stop moves them down 20 pixels,
    * half a cell, so the line falls between symbols. Example: stop 0 on reel 1 puts indexes 12, 0
    * and 1 at y 111, 151 and 191.
    */
   private void layoutReelSymbols(int firstSprite, int stop) {
      this.symbolCenter = stop / 2;
      this.symbolAbove = this.symbolCenter - 1;
      if (this.symbolAbove < 0) {
         this.symbolAbove = 12;
      }

      this.symbolBelow = this.symbolCenter + 1;
      if (this.symbolBelow > 12) {
         this.symbolBelow = 0;
      }

      this.rowOffset = 0;
      if (stop % 2 == 0) {
         this.rowOffset = 20;
      }

      this.reelIndex = 0;
      this.reelX = 38;
      // firstSprite 4 and 7 select the second and third reels, at x 98 and 158, 60 pixels apart.
      if (firstSprite == 4) {
         this.reelIndex = 1;
         this.reelX = 98;
      }

      if (firstSprite == 7) {
         this.reelIndex = 2;
         this.reelX = 158;
      }

      this.symbolAbove = this.reelStrips[this.reelIndex][this.symbolAbove];
      this.symbolCenter = this.reelStrips[this.reelIndex][this.symbolCenter];
      this.symbolBelow = this.reelStrips[this.reelIndex][this.symbolBelow];
      int centerY = 97 + this.rowOffset + 34;
      this.layer.addSprite(firstSprite, this.reelOriginX + this.reelX, centerY - 40, this.symbolAbove);
      this.layer.addSprite(firstSprite + 1, this.reelOriginX + this.reelX, centerY, this.symbolCenter);
      this.layer.addSprite(firstSprite + 2, this.reelOriginX + this.reelX, centerY + 40, this.symbolBelow);
   }

   /**
    * While a machine is chosen and no mini game is running, advances the pay table once its 3 s
    * frame time is up. A deadline of 0 means advance now.
    */
   private void tick() {
      if (this.gameMode > 0) {
         if (!this.miniGameActive) {
            System.currentTimeMillis();
            if (this.payTableUntil <= 0L || System.currentTimeMillis() >= this.payTableUntil) {
               this.payTableUntil = 0L;
               if (this.gameMode == 2) {
                  this.animateClownPayTable();
               } else if (this.gameMode == 1) {
                  this.animateRodeoPayTable();
               }
            }
         }

      }
   }

   /**
    * Cycles 15 frames that show pay combinations above the reels. Sprite 15 frame payTableStep - 1
    * shows the matching payout text. Frame 0 hides it.
    */
   private void animateClownPayTable() {
      ++this.payTableStep;
      if (this.payTableStep > 14) {
         this.payTableStep = 0;
      }

      this.payTableUntil = System.currentTimeMillis() + 3000L;
      this.layer.setSpriteVisible(11, false);
      this.layer.setSpriteVisible(12, false);
      this.layer.setSpriteVisible(13, false);
      // Centers image 20's width inside the 201-pixel span that starts 24 pixels into the machine.
      int centerX = this.reelOriginX + 24 + (201 - this.layer.getImageWidth(20)) / 2;
      switch(this.payTableStep) {
         // Frame 0 shows the title image and hides the payout text.
         case 0:
            this.layer.addSprite(11, this.payTableX, this.payTableY, 24);
            this.layer.setSpriteVisible(15, false);
            break;
         case 1:
            this.layer.addSprite(11, centerX, this.payTableY, 20);
            this.layer.setSpriteAnchor(15, 0, this.payTableStep - 1);
            break;
         case 2:
            this.layer.addSprite(11, centerX, this.payTableY, 7);
            this.layer.setSpriteAnchor(15, 0, this.payTableStep - 1);
            break;
         case 3:
            this.layer.addSpriteHidden(11, this.layer.getSpriteX(15), this.payTableY + (this.layer.getImageHeight(20) - this.layer.getImageHeight(31) / 18) / 2, 31, false);
            this.layer.setSpriteSize(11, 1, 18);
            this.layer.setSpriteAnchor(11, 0, 14);
            this.layer.setSpriteAnchor(15, 0, this.payTableStep - 1);
            break;
         case 4:
            this.layer.addSpriteHidden(12, this.layer.getSpriteX(15) - this.layer.getImageWidth(20) / 2, this.payTableY + (this.layer.getImageHeight(20) - this.layer.getImageHeight(31) / 18) / 2, 31, false);
            this.layer.setSpriteSize(12, 1, 18);
            this.layer.setSpriteAnchor(12, 0, 17);
            this.layer.addSprite(11, centerX + this.layer.getImageWidth(8), this.payTableY, 7);
            this.layer.setSpriteAnchor(15, 0, this.payTableStep - 1);
            break;
         case 5:
            this.layer.addSpriteHidden(12, this.layer.getSpriteX(15) - this.layer.getImageWidth(20) / 2, this.payTableY + (this.layer.getImageHeight(20) - this.layer.getImageHeight(31) / 18) / 2, 31, false);
            this.layer.setSpriteSize(12, 1, 18);
            this.layer.setSpriteAnchor(12, 0, 16);
            this.layer.addSprite(11, centerX + this.layer.getImageWidth(8), this.payTableY, 7);
            this.layer.setSpriteAnchor(15, 0, this.payTableStep - 1);
            break;
         // From frame 6 on, three symbols line up around the middle one, spaced by their image
         // widths.
         case 6:
            this.layer.addSprite(12, centerX, this.payTableY, 9);
            this.layer.addSprite(11, this.layer.getSpriteX(12) - this.layer.getImageWidth(8), this.payTableY, 8);
            this.layer.addSprite(13, this.layer.getSpriteX(12) + this.layer.getImageWidth(10), this.payTableY, 10);
            this.layer.setSpriteAnchor(15, 0, this.payTableStep - 1);
            break;
         case 7:
            this.layer.addSprite(12, centerX, this.payTableY, 8);
            this.layer.addSprite(11, this.layer.getSpriteX(12) - this.layer.getImageWidth(8), this.payTableY, 8);
            this.layer.addSprite(13, this.layer.getSpriteX(12) + this.layer.getImageWidth(8), this.payTableY, 8);
            this.layer.setSpriteAnchor(15, 0, this.payTableStep - 1);
            break;
         case 8:
            this.layer.addSprite(12, centerX, this.payTableY, 9);
            this.layer.addSprite(11, this.layer.getSpriteX(12) - this.layer.getImageWidth(9), this.payTableY, 9);
            this.layer.addSprite(13, this.layer.getSpriteX(12) + this.layer.getImageWidth(9), this.payTableY, 9);
            this.layer.setSpriteAnchor(15, 0, this.payTableStep - 1);
            break;
         case 9:
            this.layer.addSprite(12, centerX, this.payTableY, 10);
            this.layer.addSprite(11, this.layer.getSpriteX(12) - this.layer.getImageWidth(10), this.payTableY, 10);
            this.layer.addSprite(13, this.layer.getSpriteX(12) + this.layer.getImageWidth(10), this.payTableY, 10);
            this.layer.setSpriteAnchor(15, 0, this.payTableStep - 1);
            break;
         case 10:
            this.layer.addSprite(12, centerX, this.payTableY, 13);
            this.layer.addSprite(11, this.layer.getSpriteX(12) - this.layer.getImageWidth(12), this.payTableY, 12);
            this.layer.addSprite(13, this.layer.getSpriteX(12) + this.layer.getImageWidth(14), this.payTableY, 14);
            this.layer.setSpriteAnchor(15, 0, this.payTableStep - 1);
            break;
         case 11:
            this.layer.addSprite(12, centerX, this.payTableY, 14);
            this.layer.addSprite(11, this.layer.getSpriteX(12) - this.layer.getImageWidth(14), this.payTableY, 14);
            this.layer.addSprite(13, this.layer.getSpriteX(12) + this.layer.getImageWidth(14), this.payTableY, 14);
            this.layer.setSpriteAnchor(15, 0, this.payTableStep - 1);
            break;
         case 12:
            this.layer.addSprite(12, centerX, this.payTableY, 13);
            this.layer.addSprite(11, this.layer.getSpriteX(12) - this.layer.getImageWidth(13), this.payTableY, 13);
            this.layer.addSprite(13, this.layer.getSpriteX(12) + this.layer.getImageWidth(13), this.payTableY, 13);
            this.layer.setSpriteAnchor(15, 0, this.payTableStep - 1);
            break;
         case 13:
            this.layer.addSprite(12, centerX, this.payTableY, 12);
            this.layer.addSprite(11, this.layer.getSpriteX(12) - this.layer.getImageWidth(12), this.payTableY, 12);
            this.layer.addSprite(13, this.layer.getSpriteX(12) + this.layer.getImageWidth(12), this.payTableY, 12);
            this.layer.setSpriteAnchor(15, 0, this.payTableStep - 1);
            break;
         case 14:
            this.layer.addSprite(12, centerX, this.payTableY, 7);
            this.layer.addSprite(11, this.layer.getSpriteX(12) - this.layer.getImageWidth(7), this.payTableY, 7);
            this.layer.addSprite(13, this.layer.getSpriteX(12) + this.layer.getImageWidth(7), this.payTableY, 7);
            this.layer.setSpriteAnchor(15, 0, this.payTableStep - 1);
      }

   }

   /**
    * Same scheme as animateClownPayTable with 14 frames for the rodeo pay table.
    */
   private void animateRodeoPayTable() {
      ++this.payTableStep;
      if (this.payTableStep > 13) {
         this.payTableStep = 0;
      }

      this.layer.setSpriteVisible(11, false);
      this.layer.setSpriteVisible(12, false);
      this.layer.setSpriteVisible(13, false);
      this.payTableUntil = System.currentTimeMillis() + 3000L;
      // Same centering, using image 21.
      int centerX = this.reelOriginX + 24 + (201 - this.layer.getImageWidth(21)) / 2;
      switch(this.payTableStep) {
         case 0:
            this.layer.addSprite(11, this.payTableX, this.payTableY, 24);
            this.layer.setSpriteVisible(15, false);
            break;
         case 1:
            this.layer.addSprite(11, centerX, this.payTableY, 21);
            this.layer.setSpriteAnchor(15, 0, this.payTableStep - 1);
            break;
         case 2:
            this.layer.addSprite(11, centerX, this.payTableY, 16);
            this.layer.setSpriteAnchor(15, 0, this.payTableStep - 1);
            break;
         case 3:
            this.layer.addSprite(11, centerX, this.payTableY, 15);
            this.layer.setSpriteAnchor(15, 0, this.payTableStep - 1);
            break;
         case 4:
            this.layer.addSprite(11, centerX, this.payTableY, 7);
            this.layer.setSpriteAnchor(15, 0, this.payTableStep - 1);
            break;
         // Frames 5 and 6 place image 32 in the middle and on the left, with a symbol on the
         // right.
         case 5:
            this.layer.addSprite(11, centerX + this.layer.getImageWidth(15), this.payTableY, 15);
            this.layer.addSprite(12, centerX, this.payTableY, 32);
            this.layer.addSprite(13, centerX - this.layer.getImageWidth(15), this.payTableY, 32);
            this.layer.setSpriteAnchor(15, 0, this.payTableStep - 1);
            break;
         case 6:
            this.layer.addSprite(11, centerX + this.layer.getImageWidth(7), this.payTableY, 7);
            this.layer.addSprite(12, centerX, this.payTableY, 32);
            this.layer.addSprite(13, centerX - this.layer.getImageWidth(15), this.payTableY, 32);
            this.layer.setSpriteAnchor(15, 0, this.payTableStep - 1);
            break;
         case 7:
            this.layer.addSprite(12, centerX, this.payTableY, 9);
            this.layer.addSprite(11, this.layer.getSpriteX(12) - this.layer.getImageWidth(8), this.payTableY, 8);
            this.layer.addSprite(13, this.layer.getSpriteX(12) + this.layer.getImageWidth(10), this.payTableY, 10);
            this.layer.setSpriteAnchor(15, 0, this.payTableStep - 1);
            break;
         case 8:
            this.layer.addSprite(12, centerX, this.payTableY, 8);
            this.layer.addSprite(11, this.layer.getSpriteX(12) - this.layer.getImageWidth(8), this.payTableY, 8);
            this.layer.addSprite(13, this.layer.getSpriteX(12) + this.layer.getImageWidth(8), this.payTableY, 8);
            this.layer.setSpriteAnchor(15, 0, this.payTableStep - 1);
            break;
         case 9:
            this.layer.addSprite(12, centerX, this.payTableY, 9);
            this.layer.addSprite(11, this.layer.getSpriteX(12) - this.layer.getImageWidth(9), this.payTableY, 9);
            this.layer.addSprite(13, this.layer.getSpriteX(12) + this.layer.getImageWidth(9), this.payTableY, 9);
            this.layer.setSpriteAnchor(15, 0, this.payTableStep - 1);
            break;
         case 10:
            this.layer.addSprite(12, centerX, this.payTableY, 10);
            this.layer.addSprite(11, this.layer.getSpriteX(12) - this.layer.getImageWidth(10), this.payTableY, 10);
            this.layer.addSprite(13, this.layer.getSpriteX(12) + this.layer.getImageWidth(10), this.payTableY, 10);
            this.layer.setSpriteAnchor(15, 0, this.payTableStep - 1);
            break;
         case 11:
            this.layer.addSprite(12, centerX, this.payTableY, 12);
            this.layer.addSprite(11, this.layer.getSpriteX(12) - this.layer.getImageWidth(12), this.payTableY, 12);
            this.layer.addSprite(13, this.layer.getSpriteX(12) + this.layer.getImageWidth(12), this.payTableY, 12);
            this.layer.setSpriteAnchor(15, 0, this.payTableStep - 1);
            break;
         case 12:
            this.layer.addSprite(12, centerX, this.payTableY, 12);
            this.layer.addSprite(11, this.layer.getSpriteX(12) - this.layer.getImageWidth(12), this.payTableY, 12);
            this.layer.addSprite(13, this.layer.getSpriteX(12) + this.layer.getImageWidth(15), this.payTableY, 15);
            this.layer.setSpriteAnchor(15, 0, this.payTableStep - 1);
            break;
         case 13:
            this.layer.addSprite(12, centerX, this.payTableY, 12);
            this.layer.addSprite(11, this.layer.getSpriteX(12) - this.layer.getImageWidth(12), this.payTableY, 12);
            this.layer.addSprite(13, this.layer.getSpriteX(12) + this.layer.getImageWidth(7), this.payTableY, 7);
            this.layer.setSpriteAnchor(15, 0, this.payTableStep - 1);
      }

   }

   /**
    * Clears the key and both soft-key flags, so a press that was already handled is not seen again
    * by the next wait loop.
    */
   private void resetInputFlags() {
      this.lastKey = 0;
      this.leftPressed = false;
      this.rightPressed = false;
   }

   /**
    * Captures the left soft key, then the right one. The first key other than '#' becomes the
    * code, and '#' skips the step and leaves the code at 0. A skipped left key is saved as 0, so
    * run starts setup again on the next launch.
    */
   private void runSetup() {
      this.setupMode = true;
      this.setupStep = 1;
      this.lastKey = 0;
      this.softKeyLeft = 0;
      this.softKeyRight = 0;
      this.screenState = 4;
      this.leftLabel = "Select Left";
      this.rightLabel = "";

      while(this.softKeyLeft == 0) {
         if (this.lastKey != Canvas.KEY_POUND && this.lastKey != 0) {
            this.softKeyLeft = this.lastKey;
         }

         if (this.lastKey == Canvas.KEY_POUND) {
            break;
         }

         this.waitMillis(100);
      }

      // Cleared, followed by a 500 ms pause, so the left key's press is not taken as the right
      // key.
      this.lastKey = 0;
      this.leftLabel = "";
      this.rightLabel = "";
      this.waitMillis(500);
      this.leftLabel = "";
      this.rightLabel = "Select Right ";
      this.setupStep = 2;

      while(this.softKeyRight == 0) {
         if (this.lastKey != Canvas.KEY_POUND && this.lastKey != 0) {
            this.softKeyRight = this.lastKey;
         }

         if (this.lastKey == Canvas.KEY_POUND) {
            break;
         }

         this.waitMillis(100);
      }

      this.leftLabel = "";
      this.rightLabel = "";
      // Step 50 makes render blank the screen.
      this.setupStep = 50;
      this.waitMillis(100);
      this.leftLabel = "";
      this.rightLabel = "";
      this.setupStep = 50;
      this.waitMillis(100);
      this.saveSettings(true);
      this.setupStep = 0;
      this.lastKey = 0;
      // Ends raw key capture in handleKey.
      this.setupMode = false;
      this.setScreenBlank(true);
   }

   /**
    * Runs the menu until the right soft key, '0' or '#' closes it: '1' shows instructions, '2'
    * saves and exits, '6' opens the Reset Set Up alert, and '7' opens the Reset Winnings alert.
    * The alert answers arrive through handleCommand while this loop keeps polling.
    */
   private void showResetMenu() {
      String savedLeft = this.leftLabel;
      String savedRight = this.rightLabel;
      this.leftLabel = "";
      this.rightLabel = "Cancel";
      System.gc();
      // Clears the '#' that opened the menu, so it does not close the menu at once.
      this.lastKey = 0;
      this.resetInputFlags();
      boolean open = true;

      while(open && !this.rightPressed && this.lastKey != Canvas.KEY_NUM0 && this.lastKey != Canvas.KEY_POUND) {
         if (this.lastKey == Canvas.KEY_NUM1) {
            this.midlet.showInstructions();
            this.lastKey = 0;
            this.resetInputFlags();
         }

         if (this.lastKey == Canvas.KEY_NUM2) {
            open = false;
            this.stopped = true;
            this.exitRequested = true;
            // Saving with true keeps both the bankroll and the soft keys.
            this.saveSettings(true);
            // Outside the slot game the app exits here. In the game, stopped makes runSlotGame
            // return and save first, and run() then exits.
            if (this.screenState != 2) {
               this.midlet.exitApp();
            }

            this.lastKey = 0;
            this.resetInputFlags();
         }

         Alert alert;
         if (this.lastKey == Canvas.KEY_NUM6) {
            alert = new Alert("Reset Set Up", "Set up will be enabled and the game will exit. Restart the game to enter set up. Are you sure you want to do this?", null, AlertType.WARNING);
            // FOREVER keeps the alert up until the user answers.
            alert.setTimeout(Alert.FOREVER);
            alert.addCommand(this.yesCommand);
            alert.addCommand(this.noCommand);
            alert.setCommandListener(this.mainScreen);
            Display.getDisplay(this.midlet).setCurrent(alert);
            this.lastKey = 0;
            this.resetInputFlags();
         }

         if (this.lastKey == Canvas.KEY_NUM7) {
            alert = new Alert("Reset Winnings", "This will set the Score back to the default. Are you sure you want to do this?", null, AlertType.WARNING);
            alert.setTimeout(Alert.FOREVER);
            alert.addCommand(this.resetWinningsCommand);
            alert.addCommand(this.noCommand);
            alert.setCommandListener(this.mainScreen);
            Display.getDisplay(this.midlet).setCurrent(alert);
            this.lastKey = 0;
            this.resetInputFlags();
         }

         this.waitMillis(100);
      }

      this.lastKey = 0;
      this.resetInputFlags();
      // Restoring the labels brings back Menu or the banner label.
      this.menuOpen = false;
      this.leftLabel = savedLeft;
      this.rightLabel = savedRight;
   }

   // Draws the text with glyphs clipped out of the numbers strip image.
   private void drawNumbers(Graphics g, int x, int y, String text) {
      this.charIndex = 0;

      // Each glyph clips a cell at x and draws the whole strip shifted left by the glyph's offset,
      // so only that glyph shows, then x advances by the glyph's width. Characters with no glyph,
      // such as the space in the label prefixes, draw nothing and take no width. Example: "$25"
      // puts $ at x, 2 at x+10, and 5 at x+19.
      while(this.charIndex < text.length()) {
         this.currentChar = text.charAt(this.charIndex);
         switch(this.currentChar) {
         case '$':
            g.setClip(x, y, 10, 12);
            g.drawImage(this.numbersImage, x, y, 0);
            x += 10;
            break;
         case '0':
            g.setClip(x, y, 8, 12);
            g.drawImage(this.numbersImage, x - 13, y, 0);
            x += 8;
            break;
         case '1':
            g.setClip(x, y, 6, 12);
            g.drawImage(this.numbersImage, x - 26, y, 0);
            x += 6;
            break;
         case '2':
            g.setClip(x, y, 9, 12);
            g.drawImage(this.numbersImage, x - 36, y, 0);
            x += 9;
            break;
         case '3':
            g.setClip(x, y, 8, 12);
            g.drawImage(this.numbersImage, x - 48, y, 0);
            x += 8;
            break;
         case '4':
            g.setClip(x, y, 9, 12);
            g.drawImage(this.numbersImage, x - 60, y, 0);
            x += 9;
            break;
         case '5':
            g.setClip(x, y, 9, 12);
            g.drawImage(this.numbersImage, x - 72, y, 0);
            x += 9;
            break;
         case '6':
            g.setClip(x, y, 8, 12);
            g.drawImage(this.numbersImage, x - 85, y, 0);
            x += 8;
            break;
         case '7':
            g.setClip(x, y, 8, 12);
            g.drawImage(this.numbersImage, x - 97, y, 0);
            x += 8;
            break;
         case '8':
            g.setClip(x, y, 8, 12);
            g.drawImage(this.numbersImage, x - 108, y, 0);
            x += 8;
            break;
         case '9':
            g.setClip(x, y, 8, 12);
            g.drawImage(this.numbersImage, x - 121, y, 0);
            x += 8;
            break;
         // B and X are wider cells; B clips 23 pixels but advances 27, which leaves a gap.
         case 'B':
            g.setClip(x, y, 23, 12);
            g.drawImage(this.numbersImage, x - 132, y, 0);
            x += 27;
            break;
         case 'X':
            g.setClip(x, y, 57, 12);
            g.drawImage(this.numbersImage, x - 159, y, 0);
            x += 60;
            break;
         default:
            break;
         }

         ++this.charIndex;
      }

      // Resets the clip so later drawing is not limited to the last glyph.
      g.setClip(0, 0, this.screenWidth, this.screenHeight);
   }

   /**
    * Adds up glyph widths the way drawNumbers advances, for centering. Example: "X $120" gives 60
    * + 11 + 6 + 9 + 8 = 94.
    */
   private int measureNumbers(String text) {
      int width = 0;
      this.charIndex = 0;

      while(this.charIndex < text.length()) {
         this.currentChar = text.charAt(this.charIndex);
         switch(this.currentChar) {
         case '$':
            width += 11;
            break;
         case '0':
            width += 8;
            break;
         case '1':
            width += 6;
            break;
         case '2':
            width += 9;
            break;
         case '3':
            width += 8;
            break;
         case '4':
            width += 9;
            break;
         case '5':
            width += 9;
            break;
         case '6':
            width += 8;
            break;
         case '7':
            width += 8;
            break;
         case '8':
            width += 8;
            break;
         case '9':
            width += 8;
            break;
         case 'B':
            width += 27;
            break;
         case 'X':
            width += 60;
            break;
         default:
            break;
         }

         ++this.charIndex;
      }

      return width;
   }

   /**
    * Sends a GET and returns the body as text. When the status is not 200, it returns the status
    * code as text instead, such as "404", which checkVersion then treats as a mismatch.
    */
   private static String fetchUrl(String url) throws IOException {
      HttpConnection connection = null;
      InputStream stream = null;
      try {
         connection = (HttpConnection)Connector.open(url);
         connection.setRequestMethod("GET");
         connection.setRequestProperty("User-Agent", "Acme Blackjack");
         connection.setRequestProperty("Accept", "text/plain");
         connection.setRequestProperty("Content-Type", "text/xml");
         int responseCode;
         if ((responseCode = connection.getResponseCode()) != 200) {
            return String.valueOf(responseCode);
         }

         stream = connection.openInputStream();
         connection.getType();
         String text;
         int length;
         // With a known length, reads until the buffer is full or the stream ends. Otherwise it
         // reads byte by byte, taking each byte as one char.
         if ((length = (int)connection.getLength()) > 0) {
            int offset = 0;
            byte[] data = new byte[length];

            for(int read = 0; offset != length && read != -1; read = stream.read(data, offset, length - offset), offset += read) {
            }

            text = new String(data);
         } else {
            text = "";
            int read;

            while((read = stream.read()) != -1) {
               text = new StringBuffer().append(text).append((char)read).toString();
            }
         }

         return text;
      } catch (ClassCastException e) {
         // Connector returned a connection that is not HTTP, so the cast failed.
         throw new IllegalArgumentException("Not an HTTP URL");
      } finally {
         // Closes the stream and the connection on every path, including the early return.
         if (stream != null) {
            stream.close();
         }

         if (connection != null) {
            connection.close();
         }

      }
   }

   /**
    * The fetched text must equal GameMIDlet.VersionNumber exactly. Any difference, such as
    * trailing whitespace, counts as a mismatch, and so does an I/O error.
    */
   private boolean checkVersion() {
      this.checkingVersion = true;

      try {
         this.versionString = fetchUrl("http://versions.acmeplay.example/RCSlotsG.php");
      } catch (IOException e) {
         e.printStackTrace();
         this.checkingVersion = false;
         return false;
      }

      if (this.versionString.compareTo(GameMIDlet.VersionNumber) != 0) {
         this.checkingVersion = false;
         return false;
      } else {
         this.checkingVersion = false;
         return true;
      }
   }

   /**
    * Shows a modal alert and blocks until OK is chosen, then opens the download page in the
    * platform browser and exits. The game does not start on this path.
    */
   private void showUpgradeAlert() {
      this.upgradeDismissed = false;
      this.okCommand = new Command("OK", Command.OK, 1);
      Alert alert = new Alert("Upgrade Required!", "A new version of this game is available. Select OK to open your browser and download the newest version now. You can also upgrade by going to wap.acmeplay.example on your mobile phone or to www.acmemobile.example on your computer.", null, AlertType.ERROR);
      alert.setTimeout(Alert.FOREVER);
      alert.addCommand(this.okCommand);
      alert.setCommandListener(this.mainScreen);
      Display.getDisplay(this.midlet).setCurrent(alert);
      this.lastKey = 0;
      this.resetInputFlags();

      while(!this.upgradeDismissed) {
         this.waitMillis(100);
      }

      Display.getDisplay(this.midlet).setCurrent(this.mainScreen);

      try {
         this.midlet.platformRequest("http://wap.acmeplay.example/GamePages/Download/RCSlots/Auto.php");
      } catch (ConnectionNotFoundException e) {
         e.printStackTrace();
      }

      this.midlet.exitApp();
      this.stopped = true;
      this.waitMillis(100);
   }

   /**
    * Shows the agreement and polls every 10 ms until Accept or Quit arrives through handleCommand.
    * It returns true only for Accept.
    */
   private boolean showEulaAlert() {
      this.accepted = false;
      this.quitRequested = false;
      Alert alert = new Alert("Important Notice", "BY CHOOSING TO RUN THE SOFTWARE, YOU EXPRESSLY AGREE TO THE EULA AND THE PRIVACY STATEMENT, AND CONSENT TO AUTOMATICALLY RECEIVE ADVERTISEMENTS ON YOUR MOBILE DEVICE IN CONNECTION WITH YOUR RECEIPT OF THE SMAATO SERVICE. YOUR WIRELESS SERVICE PROVIDER IS LIKELY TO IMPOSE DATA CHARGES AND TAXES (WHICH MAY VARY SIGNIFICANTLY BASED ON YOUR DATA PLAN WITH THE CARRIER) TO DATA TRANSFERS WHEN YOU ACCESS THE SMAATO SERVICE ON YOUR MOBILE DEVICE, INCLUDING THE DOWNLOAD OF SOFTWARE, CONTENT, INFORMATION AND ADVERTISEMENTS FROM CLIENT OR A THIRD PARTY.\n\nVisit wap.acmeplay.example for more information.\n\n", null, AlertType.WARNING);
      alert.setTimeout(Alert.FOREVER);
      alert.addCommand(this.acceptCommand);
      alert.addCommand(this.quitCommand);
      alert.setCommandListener(this.mainScreen);
      Display.getDisplay(this.midlet).setCurrent(alert);
      this.lastKey = 0;

      this.resetInputFlags();
      while(!this.accepted && !this.quitRequested) {
         this.waitMillis(10);
      }

      if (this.accepted) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * Draws the banner across the screen, or the bundled ad image when there is no banner. It skips
    * this during a download or a mini game, and during play it waits until loadBanner has finished
    * once.
    */
   private void drawBackground(Graphics g) {
      if (!this.downloading && (this.bannerLoaded || this.screenState != 2) && !this.miniGameActive) {
         g.setClip(0, 0, this.screenWidth, this.screenHeight);
         if (this.banner != null) {
            try {
               this.banner.paint(0, 0, this.screenWidth, this.screenHeight, g);
            } catch (Exception e) {
               // a failing banner is simply not drawn
            }
         } else if (this.adImage != null) {
            g.drawImage(this.adImage, (this.screenWidth - this.adImage.getWidth()) / 2, 0, 0);
         }

         // Resets the clip so that whatever the banner painting set does not limit later drawing.
         g.setClip(0, 0, this.screenWidth, this.screenHeight);
      }
   }

   /**
    * Fetches a new banner and takes the left label from it, falling back to Upgrade Free, which
    * makes the left key open the download page. Setting bannerLoaded then lets drawBackground
    * draw.
    */
   private void loadBanner() {
      this.downloading = true;
      this.banner = null;
      this.setScreenBlank(false);

      try {
         this.banner = this.midlet.somaLibrary.getBanner(167L);
      } catch (SynchronizationException e) {
         this.downloading = false;
         e.printStackTrace();
         // A refused access or an I/O failure ends the app; other failures keep the fallback
         // label.
         if (e.getReason() == SynchronizationException.REASON_ACCESS_NOT_ALLOWED_BY_USER || e.getReason() == SynchronizationException.REASON_IO) {
            this.midlet.exitApp();
            this.stopped = true;
            this.exitRequested = true;
            return;
         }
      }

      if (this.banner != null) {
         this.leftLabel = this.banner.getCommand().getLabel();
      } else {
         this.leftLabel = "Upgrade Free";
      }

      this.bannerLoaded = true;
      this.downloading = false;
   }
}
