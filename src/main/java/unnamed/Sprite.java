package unnamed;

//Sprite / Character Class
//
//NOTES:
//   Just the 2D sprite with a few animation controls.
public final class Sprite 
{
   //Image
   public int posX = 0, posY = 0;
   public int width = 0, height = 0;
   /**
    * Frame index counted in frame sizes, not pixels.
    */
   public int anchorX = 0, anchorY = 0; //0 here is the left and top
   public int imageIndex = 0;//which image to draw
   /**
    * Stays false until place or the layer sets it.
    */
   public boolean visible = false;
   public boolean centered = false;
    
   //Animation
   public boolean animating = false;
   public int animPeriod = 0;
   public boolean animToggle = false;
   public int animCounter = 0;

   public Sprite()
   {
      width = 0;
      height = 0;
      imageIndex = 0;
      visible = false;
      centered = false;
      animating = false;
   }

   public final void place(int x, int y, int image)
   {
      visible = true;
      posX = x;
      posY = y;
      imageIndex = image;
   }

   //Advance the blink animation, flipping the toggle every animPeriod ticks
   public final void tickAnimation()
   {
      if(animating == true)
      {
         animCounter --;
         // With a period of 3, the sprite changes between shown and hidden every third tick.
         if(animCounter == 0)
         { 
            animCounter = animPeriod;
            animToggle =! animToggle;
         }
      }
   }
}
