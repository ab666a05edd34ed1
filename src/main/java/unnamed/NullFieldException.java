/*
 * AppException for a required field that is null; the constructor taking an int code keeps only
 * desc and drops errcode.
 */
package unnamed;

public final class NullFieldException extends AppException {
    public NullFieldException() {
        super();
    }

    public NullFieldException(String desc) {
        super(desc);
    }

    public NullFieldException(int errcode, String desc) {
        super(desc);
    }
}
