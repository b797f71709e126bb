package GeneralFunction;

/** Only the type of a field so far. */
public class PacketQueue {
}
