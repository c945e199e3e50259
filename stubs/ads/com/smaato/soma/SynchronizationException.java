// Stand-in for the ad library's failure to reach its server (the ad service can't be had here).
package com.smaato.soma;

public class SynchronizationException extends Exception
{
	public static final int REASON_ACCESS_NOT_ALLOWED_BY_USER = 1;
	public static final int REASON_IO = 2;

	private final int reason;

	public SynchronizationException(int reason)
	{
		this.reason = reason;
	}

	public int getReason()
	{
		return this.reason;
	}
}
