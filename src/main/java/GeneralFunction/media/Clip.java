package GeneralFunction.media;

/** Only the type of a field so far. */
public class Clip {
}
