package unnamed;

/**
 * The codes a call state reports to AvManager.notifyTask (and so to its status listener). Login
 * failure is reported as 0; -1 and -2 are the call states' "unexpected message" reports.
 */
public interface AppEvent {
	int STATUS_INFO = 1;
	int STATUS_ERROR = 2;
	int STATE_LOGGING_IN = 3;
	int STATE_LOGGED_IN = 4;
	int STATE_LOGGED_OUT = 5;
	int STATUS_REMOTE_HANGUP = 6;
	int CODE_SELF_CALL = 7;
	int CODE_NO_USER = 8;
	int CODE_CALLING = 9;
	int STATUS_CONNECTING = 10;
	int CODE_CALLER_HANGUP = 11;
	int CODE_CANCEL = 12;
	int CODE_CONNECT_FAILED = 13;
	int CODE_PEER_GONE = 14;
	int CODE_PEER_CLOSED = 15;
}
