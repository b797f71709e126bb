/*
 * Describes one file entry; the constructor body runs after the field initializers, so name ends
 * up null rather than the empty string.
 */
package ui_Controller.state;

public class FileInfo {
    public boolean isValid;
    public String name = "";
    public String extension = "";
    public boolean isHidden;
    public int startOffset = -1;
    public int endOffset = -1;
    public int index = 0;


    public FileInfo(){
        name = null;
        isValid = true;
        isHidden = false;
    }
}
