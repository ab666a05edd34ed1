package unnamed;

/**
 * Told the result of a whois query: the event's source is the WhoisInfo that WhoisQueryThread
 * read.
 */
public interface Callback {

	void onRecordChanged(SessionEvent event);
}
