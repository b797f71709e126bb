package ui_Controller.state;

/** Only the type of a field so far. */
public class Scheduler {
}
