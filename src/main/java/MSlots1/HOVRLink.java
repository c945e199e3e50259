package MSlots1;

import javax.microedition.midlet.MIDlet;

/**
 * Holds fields for a high-score service; the methods below do nothing yet.
 */
public class HOVRLink
{

	
	/**
	 * Fills the ten name and score slots with empty strings so callers never see null.
	 */
	public HOVRLink()
	{	
		
		//Clear High Scores
		for(int p = 0; p < 10; p++)
		{
			HOVR_HighNames[p] = "";
			HOVR_HighScores[p] = "";
		}
	}	
	
	//HOVR Link =============================
	//Set this to the game's ID at the high score service.
	public String HOVR_GameID = "YOUR_GAME_ID"; 
	public String HOVR_UserName = "";
	public String HOVR_SubscriberID = "";
	public String HOVR_PasswordHash = "";
	public boolean SignedIn = false;
	public String LastResponse = "";
	/**
	 * Parallel arrays: index p of the names pairs with index p of the scores, ten entries each.
	 */
	public String HOVR_HighNames[] = new String[10];
	public String HOVR_HighScores[] = new String[10];
	
	
	public void Init()
	{
	}
	
	
	public void LoadHighScores()
	{		
	}
	
	
	public boolean PostHighScore(long NewScore)
	{
		// Always reports failure.
		return false;
	}

	//HOVR Link End ============================
	
	

	public void ConnectToMobileSpace(MIDlet midlet)
	{
	}
	
}
