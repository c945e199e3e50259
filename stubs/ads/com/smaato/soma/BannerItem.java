// Stand-in for the ad library's banner (the ad service can't be had here). The stand-in library
// serves no banner, so no BannerItem is ever made.
package com.smaato.soma;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

public abstract class BannerItem
{
	public abstract void paint(int x, int y, int width, int height, Graphics g);

	public abstract Command getCommand();
}
