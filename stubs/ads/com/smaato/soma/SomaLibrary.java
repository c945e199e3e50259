// Stand-in for the ad library (the ad service can't be had here). It serves no banner, as an ad
// server with no fill does: getBanner answers null, so the game draws its own house ad and shows
// its "Upgrade Free" soft key.
package com.smaato.soma;

import javax.microedition.lcdui.Display;

public class SomaLibrary
{
	public static SomaLibrary getInstance(long publisherId, long applicationId, long[] spaceIds,
			Display display, SomaActionCallback callback, boolean enabled)
	{
		return new SomaLibrary();
	}

	public void setNumberOfCachedBanners(int count)
	{
	}

	public void setServerLiveMode(boolean live)
	{
	}

	public BannerItem getBanner(long spaceId) throws SynchronizationException
	{
		return null;
	}

	public void handleBannerAction(BannerItem banner)
	{
	}

	public void exit()
	{
	}
}
