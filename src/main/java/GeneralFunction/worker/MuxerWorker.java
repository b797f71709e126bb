package GeneralFunction.worker;

/** Only the type of a field so far. */
public class MuxerWorker {
}
