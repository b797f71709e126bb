/*
 * Mutable holder for one live event's id, title, link, status, quality and audio flag.
 */
package GeneralFunction.live;

public class LiveStreamState {
	public String eventId = null;
	public String eventTitle = null;
	public String streamingLink = null;
	public int status = -1;
	public int quality = 1;
	public boolean audioEnabled = true;
	
	public LiveStreamState(){
		
	}
}
