package event;

/** A message for the user, posted on RxBus (e.g. by the download service). */
public class MessageEvent {
    public final String message;

    public MessageEvent(String message) {
        this.message = message;
    }
}
