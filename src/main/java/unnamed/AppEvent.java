package unnamed;

/**
 * An event handed to MyApplication.onEventReceived.
 */
public class AppEvent {
}
