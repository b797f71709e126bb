package GeneralFunction.version;

/** code 0 with the version text, or a negative code: -1 unreadable file, -2 no version. */
public class VersionResult {
    public int code;
    /**
     * Null unless code is 0.
     */
    public String version;
}
