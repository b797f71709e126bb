/*
 * Plain mutable holder for a share's request code, result code and percent.
 */
package GeneralFunction.share;

public class ShareResult{
	public int requestCode;
	public int resultCode;	
	public int percent;
	
	public ShareResult(){		
	}
}
