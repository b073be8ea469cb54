import java.io.File;

/**
 * A shared library found in an unpacked RPM. Two are equal when their names are, so that an old and
 * a new library of the same name pair up.
 */
public class LibObject {
	
	final String libName;
	final File soFile;
	
	/**
	 * @param libName - the library's name without ".so." and its version, as "libfoo"
	 * @param soFile - the library's file
	 */
	LibObject(String libName, File soFile) {
		this.libName = libName;
		this.soFile = soFile;
	}
	
	@Override
	public boolean equals(Object other) {
		return other instanceof LibObject && libName.equals(((LibObject) other).libName);
	}
	
	@Override
	public int hashCode() {
		return libName.hashCode();
	}
}
