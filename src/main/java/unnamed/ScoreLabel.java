package unnamed;

import javax.microedition.lcdui.Font;

//
//A Score label: a prefix followed by a non-negative value
//
public final class ScoreLabel
{    
   public Font font;
   public long value;
   public int lineHeight;

   //Defaults
   private String prefix = "";
   public String text;
   
   //Construct a label
   public ScoreLabel(int font_face,int font_style,int font_size)
   {
      font = Font.getFont(font_face, font_style, font_size);
      lineHeight = font.getHeight();
      resetValue();
   }
   
   //
   //Basics
   //
   private void resetValue()
   {
      value = 0;
      text = prefix + String.valueOf(value);
      // The width is worked out and thrown away; it has no effect.
      font.stringWidth(text);
   }
   
   //Set value prefix (Money symbol for example)
   public final void setPrefix(String Prefix)
   {
      prefix = Prefix;
      text = prefix + String.valueOf(value);
      font.stringWidth(text);
   }
   
   //Add to a value
   public final void addValue(int ToAdd)
   {
      // A result below zero is clamped to 0.
      value = value + ToAdd;
      if(value < 0) { value = 0; }
      
      text = prefix + String.valueOf(value);
      font.stringWidth(text);
   }
   
   //Subtract from a value
   public final void subtractValue(int ToSub)
   {
      value = value - ToSub;
      if(value < 0) { value = 0; }
      
      text = prefix + String.valueOf(value);
      font.stringWidth(text);
   }
   
   //Set the contents of the label to a value
   public final void setValue(long toset)
   {
      // Takes the value as given with no clamp, so a negative value is possible only through this
      // method.
      value = toset;
      text = prefix + String.valueOf(value);
      font.stringWidth(text);
   }
}
