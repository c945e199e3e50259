package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//Sprite Layering System - Controls the sprites and the rendering of individual and group sprites.
//  Handles lists of sprites; it manages the sprites while the game core manages the interactions between sprites.
//  Performs rendering functions and sprite alterations. Does not handle any in-game logic.
//
//NOTES:
//   Holds up to 34 images and 60 sprites.
//
//   You refer to specific images and sprites by index.
//
//   Sprites are drawn in order of index.
public final class SpriteLayer
{                                             
   //Other Variables
   public int width, height;
                                                                    
   /**
    * Sprites are drawn by index, so lower slots sit underneath higher ones.
    */
   private Sprite sprites[] = new Sprite[60];

   /**
    * -1 means a solid colour background.
    */
   public int backgroundIndex;
   public int imageWidths[] = new int[34]; 
   public int imageHeights[] = new int[34];
   public Image images[] = new Image[34];
   
   public Image backgroundImage = null;
   public int sheetX[] = new int[34];
   public int sheetY[] = new int[34];
   
   private int bgRed = 0, 
                            bgGreen = 0, 
                            bgBlue = 0;
   
   private int originX = 0;
   public int originY = 0;
   public boolean centered = false;
   
   //CONSTRUCTOR
   public SpriteLayer(int w, int h) 
   {
      width = w;
      height = h;
      // Images start with no sheet frames and no background image selected.
      backgroundIndex = -1;
      
      //Default Values
      for(int i = 0; i < 34; i ++)
      {
         // -1 marks an image as standalone rather than a frame of the sheet.
         sheetX[i] = -1;
         imageWidths[i] = 0;
         imageHeights[i] = 0;
         images[i] = null;
      }

      for(int i = 0; i < 60; i ++)
         sprites[i] = null;
   }

   //Loads the image sheet that sheet frames are drawn from
   public final void loadBackground(String ImageName)
   {
      // Names are taken from the root of the resources and get the .png suffix.
      String file = "/" + ImageName + ".png";
      backgroundImage = null;
      try 
      { 
         backgroundImage = Image.createImage(file);
      } 
      catch (IOException ioe) 
      {  
         // A load failure leaves the sheet null, and drawing then skips sheet frames.
         backgroundImage = null;
      }
   }
   
   /**
    * Marks an index as a sheet frame; a later loadImage on that index resets it to standalone.
    */
   public final void defineSheetFrame(int index, int x, int y, int w, int h)
   {
      sheetX[index] = x;
      sheetY[index] = y;
      imageWidths[index] = w;
      imageHeights[index] = h;
   }
   
   public final void loadImage(int index, String ImageName)
   {
      String file = "/" + ImageName + ".png";
      images[index] = null;
      try 
      { 
         images[index] = Image.createImage(file);
      } 
      catch (IOException ioe) 
      { 
    	 images[index] = null; 
         return;  
      }
      
      // Only a successful load clears the sheet mark; a failed load keeps the old mark and sizes.
      sheetX[index] = -1;
      imageWidths[index] = images[index].getWidth();
      imageHeights[index] = images[index].getHeight();
   }
   
   public final void clearImage(int index)
   {
      images[index] = null;
      sheetX[index] = -1;
   }
   
   public final void clearAllImages()
   {
      for(int i = 0; i < 34; i ++)
      {
         images[i] = null; 
         sheetX[i] = -1;
      }
   }
   
   //Color used when there is no background image
   public final void setBackgroundColor(int r, int g, int b)
   {
      bgRed = r;
      bgGreen = g;
      bgBlue = b;
   }
   
   //Draw the background
   public final void drawBackground(Graphics g)
   {
      g.setClip(0, 0, width, height);
      
      //DRAW SOLID COLOR BACKGROUND
      if(backgroundIndex == -1)
      {
         g.setColor(bgRed, bgGreen, bgBlue);
         //draw background on screen canas (x, y, width, height)
         g.fillRect(0, 0, width, height);
         g.setClip(0, 0, width, height);
      }
      else
      {
         // Sheet frames are drawn clipped to the frame, at x offset by originX and y at the
         // sheet's own offset.
         if (sheetX[backgroundIndex] > -1)
         {
            //Draw Background
            g.setClip(originX, originY, imageWidths[backgroundIndex], imageHeights[backgroundIndex]);
            if(backgroundImage != null)
              g.drawImage(backgroundImage, originX - sheetX[backgroundIndex], -sheetY[backgroundIndex], 0);
         }
         else
         {
            //Draw Background Without Sheet
            if(images[backgroundIndex] != null)
              g.drawImage(images[backgroundIndex], originX, originY, 0);
         }
      }
   }
   
   //Draw the sprite layer by order of index.
   public final void drawSprites(Graphics g)
   {
      g.setClip(0, 0, width, height);
      
      for(int i = 0; i < 60; i ++)
         if(sprites[i] != null)
         if(sprites[i].visible == true)
         if(sprites[i].animating == false || sprites[i].animToggle == true)
         {
            int tmpX = sprites[i].posX;
            int tmpY = sprites[i].posY;
            
            if(sprites[i].centered == true)
            {
               // Centering uses the full image size, not the frame size.
               tmpX -= imageWidths[sprites[i].imageIndex] / 2;
               tmpY -= imageHeights[sprites[i].imageIndex] / 2;
            }
            
            if (sheetX[sprites[i].imageIndex] > -1)
            {
               //CHANGE CLIP SIZE TO SPRITE SIZE
               g.setClip(tmpX, tmpY, sprites[i].width, sprites[i].height);

               //CHANGE POS OF SPRITE SHEET TO MATCH THE SPRITE POS AND ASK FOR SPRITE SHEET TO BE DRAWN
               if(backgroundImage != null)
               g.drawImage(backgroundImage, tmpX - (sprites[i].width * sprites[i].anchorX) - sheetX[sprites[i].imageIndex], 
                                            tmpY - (sprites[i].height * sprites[i].anchorY) - sheetY[sprites[i].imageIndex], 
                                            Graphics.TOP | Graphics.LEFT);
            }
            else
            {
               //DRAW THE SPRITE BY ITSELF
               g.setClip(tmpX, tmpY, sprites[i].width, sprites[i].height);

               //CHANGE POS OF THE IMAGE TO MATCH THE SPRITE POS AND DRAW IT
               if(images[sprites[i].imageIndex] != null)
               g.drawImage(images[sprites[i].imageIndex], tmpX - (sprites[i].width * sprites[i].anchorX), 
                                                          tmpY - (sprites[i].height * sprites[i].anchorY), 
                                                          Graphics.TOP | Graphics.LEFT);
            }
         }
   }
   
   //Update all the sprite's animation states
   public final void updateSprites()
   {
      for(int i = 0; i < 60; i ++)
         if(sprites[i] != null)
            if(sprites[i].visible == true)
               sprites[i].tickAnimation();
   }
   
   public final int getImageHeight(int index)
   {
	   return imageHeights[index];
   }
   
   public final int getImageWidth(int index)
   {
	   return imageWidths[index];
   }
   
   /**
    * Replaces any sprite at that slot; the size comes from the image's current dimensions.
    */
   public final void addSprite(int Position, int PosX, int PosY, int ImageIndex)
   {
      sprites[Position] = new Sprite();
      sprites[Position].place(PosX, PosY, ImageIndex);
      sprites[Position].width = imageWidths[ImageIndex];
      sprites[Position].height = imageHeights[ImageIndex];
      sprites[Position].anchorX = 0;
      sprites[Position].anchorY = 0;
      sprites[Position].visible = true;
      sprites[Position].centered = false;
   }
   
   public final void addSpriteHidden(int Position, int PosX, int PosY, int ImageIndex, boolean Vis)
   {
      sprites[Position] = new Sprite();
      sprites[Position].place(PosX, PosY, ImageIndex);
      sprites[Position].width = imageWidths[ImageIndex];
      sprites[Position].height = imageHeights[ImageIndex];
      sprites[Position].anchorX = 0;
      sprites[Position].anchorY = 0;
      sprites[Position].visible = Vis;
      sprites[Position].centered = false;
   }
   
   public final void clearSprites()
   {
      for(int i = 0; i < 60; i ++) 
         sprites[i] = null;
   }
   
   public final void setSpritePosition(int index, int posX, int posY)
   {
      sprites[index].posX = posX;
      sprites[index].posY = posY;
   }
   
   public final void setSpriteImage(int SpriteIndex,int ImageIndex)
   {
      sprites[SpriteIndex].imageIndex = ImageIndex;
   }
   
   public final void setBackground(int ImageIndex)
   {
      backgroundIndex = ImageIndex;
      if(backgroundIndex >= 0)
      {
         // Centers the background on screen; for example, a 200 wide image on a 240 wide screen
         // gives originX 20.
         originX = (width - imageWidths[backgroundIndex]) / 2;
         originY = (height - imageHeights[backgroundIndex]) / 2;
         
         // Without centered, only the x offset is kept.
         if (centered == false)
        	 originY = 0;
      }
   }
   
   public final void setSpriteVisible(int Spt, boolean Tog)
   {
      if(sprites[Spt] == null) return; 
      sprites[Spt].visible = Tog;
   }
   
   public final int getSpriteX(int index)
   {
      return sprites[index].posX;
   }
   
   public final int getSpriteY(int index)
   {
      return sprites[index].posY;
   }
   
   //Splits the sprite's image into a grid of w by h frames
   public final void setSpriteSize(int Spt, int w, int h)
   {
      // Integer division; for example, a 100 wide image with w = 3 gives 33 pixel frames.
      sprites[Spt].width = imageWidths[sprites[Spt].imageIndex] / w;
      sprites[Spt].height = imageHeights[sprites[Spt].imageIndex] / h;
   }
   
   //Selects the frame to draw and makes the sprite visible
   public final void setSpriteAnchor(int Spt, int w, int h)
   {
      if(sprites[Spt] == null) return;
      sprites[Spt].anchorX = w;
      sprites[Spt].anchorY = h;
      sprites[Spt].visible = true;
   }
   
   public final void setSpriteLoop(int index, int speed)
   {
      // Zero or below stops the blink and leaves the sprite shown.
      if(speed <= 0)
      {
         sprites[index].animating = false;
         sprites[index].animToggle = true;
      }
      else
      {
         sprites[index].animToggle = true;
         sprites[index].animating = true;
         sprites[index].animPeriod = speed;
         sprites[index].animCounter = speed; 
      }
   }
}
