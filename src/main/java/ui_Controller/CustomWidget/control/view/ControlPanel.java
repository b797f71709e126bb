package ui_Controller.CustomWidget.control.view;

/** Only the type of a field so far. */
public class ControlPanel {
}
