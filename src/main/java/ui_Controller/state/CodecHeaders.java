/*
 * Holds fixed byte tables and one channel count as static fields shared across the program,
 * reachable without creating an instance.
 */
package ui_Controller.state;

public class CodecHeaders {
    /**
     * These fields are public static and not final, so any caller can swap an array or change its
     * bytes, and every other reader then sees the change.
     */
    public static byte[] headerVersion = new byte[] {(byte) 0xDE, 0x02, 0x00, 0x4C, 0x61, 0x76, 0x63, 0x35, 0x36, 0x2E, 0x36, 0x30, 0x2E, 0x31, 0x30, 0x30, 0x00, 0x02, 0x30, 0x40, 0x0E};
    /**
     * Channels of the AAC audio that goes out with a live stream.
     */
    public static int audioChannels = 2;
    public static byte[] audioConfig = new byte[] {(byte) 0x01,(byte) 0x18,(byte) 0x20,(byte) 0x07};
    public static byte[] spsOne = new byte[] { (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x01, (byte)0x67, (byte)0x64, (byte)0x00, (byte)0x28, (byte)0xAC, (byte)0xEC, (byte)0x05, (byte)0x00, (byte)0x5B, (byte)0xA6, (byte)0xE0, (byte)0x20, (byte)0x20, (byte)0x20, (byte)0x40, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x01, (byte)0x68, (byte)0xCE, (byte)0x38, (byte)0xB0 };
    /**
     * spsTwo matches spsOne in length, 27 bytes, and in its first nine and last eight bytes; only
     * the bytes between differ.
     */
    public static byte[] spsTwo = new byte[] { (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x01, (byte)0x67, (byte)0x64, (byte)0x00, (byte)0x28, (byte)0xAC, (byte)0xB4, (byte)0x02, (byte)0x80, (byte)0x28, (byte)0xD3, (byte)0x70, (byte)0x10, (byte)0x10, (byte)0x10, (byte)0x20, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x01, (byte)0x68, (byte)0xCE, (byte)0x38, (byte)0xB0 };
}
