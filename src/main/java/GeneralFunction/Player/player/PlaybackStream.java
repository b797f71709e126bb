package GeneralFunction.Player.player;

/** The view of a 360 item: angles in degrees, view type, interactive mode and zoom. */
public class PlaybackStream {
    public float yaw = 0f;
    public float pitch = 0f;
    public float roll = 0f;
    /**
     * By default the view looks straight ahead with a 90-degree field of view.
     */
    public float fieldOfView = 90f;
    public int viewType = 0;
    public int interactiveMode = 0;
    public float zoom = 1f;
}
