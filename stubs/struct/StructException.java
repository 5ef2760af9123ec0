// Stand-in for the JavaStruct library (not served by any registry): the checked exception thrown
// when an object cannot be packed or unpacked.
package struct;

public class StructException extends Exception {

	private static final long serialVersionUID = 1L;

	public StructException(String message) {
		super(message);
	}

	public StructException(String message, Throwable cause) {
		super(message, cause);
	}
}
