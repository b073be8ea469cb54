import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

/**
 * Runs the outside programs that Main needs: grep, find, rpm2cpio and cpio, abi-dumper,
 * abi-compliance-checker and the shell scripts of the working folder.
 */
public class FileUtil {
	
	/**
	 * runs ./name with one argument in the working folder and waits for it; its output goes to the console
	 * @param name - shell script in the working folder
	 * @param arg - its argument
	 */
	static void runShFile(String name, String arg) {
		run(null, false, "./" + name, arg);
	}
	
	/**
	 * gives read, write and execute permission to everyone; a missing file is left alone
	 * @param name - path of the file
	 */
	static void giveAllPermission(String name) {
		File file = new File(name);
		file.setReadable(true, false);
		file.setWritable(true, false);
		file.setExecutable(true, false);
	}
	
	/**
	 * @param file - path of the file to search
	 * @param pattern - regular expression, as grep takes it
	 * @return the matching lines of the file, empty when none matches or the file is missing
	 */
	static String grepFromFile(String file, String pattern) {
		return run(null, true, "grep", "-e", pattern, "--", file).output.trim();
	}
	
	/**
	 * @param dir - folder to list
	 * @param pattern - regular expression, as grep takes it
	 * @return the names of the files in dir that match the pattern, one a line
	 */
	static String grepFilesFromFolder(String dir, String pattern) {
		return run(null, true, "sh", "-c", "ls -- \"$0\" | grep -e \"$1\"", dir, pattern).output;
	}
	
	/**
	 * @param dir - folder to search
	 * @return the path of every file or link under dir whose name holds ".so", one a line
	 */
	static String grepSoFilesFromFolder(String dir) {
		return run(null, true, "find", dir, "-name", "*.so*").output;
	}
	
	static boolean isSymlink(File file) {
		return Files.isSymbolicLink(file.toPath());
	}
	
	/**
	 * unpacks an RPM inside the folder that holds it
	 * @param dir - folder of the RPM, where its files appear
	 * @param rpmName - file name of the RPM
	 * @return the finished cpio
	 */
	static ProcessResult extractRpm(String dir, String rpmName) {
		return run(new File(dir), false, "sh", "-c", "rpm2cpio \"$0\" | cpio -idm", rpmName);
	}
	
	/**
	 * dumps the ABI of a library with abi-dumper
	 * @param soPath - path of the library
	 * @param dumpPath - path of the dump to write
	 * @param version - version of the library recorded in the dump
	 * @return true if abi-dumper succeeded
	 */
	static boolean dumpLibToFile(String soPath, String dumpPath, String version) {
		return run(null, false, "abi-dumper", soPath, "-o", dumpPath, "-lver", version).process.exitValue() == 0;
	}
	
	/**
	 * compares two ABI dumps with abi-compliance-checker, which writes its report under
	 * compat_reports/libName/ of the working folder; it exits with 1 when they are incompatible
	 * @param libName - name of the library
	 * @param oldDump - path of the old dump
	 * @param newDump - path of the new dump
	 */
	static void checkAbiCompliance(String libName, String oldDump, String newDump) {
		run(null, false, "abi-compliance-checker", "-l", libName, "-old", oldDump, "-new", newDump);
	}
	
	/**
	 * runs a command and waits for it; its errors go to the console
	 * @param dir - folder to run it in, null for the working folder
	 * @param capture - true to keep its standard output, false to send it to the console
	 * @param command - the program and its arguments
	 * @return the finished process and its standard output
	 */
	private static ProcessResult run(File dir, boolean capture, String... command) {
		ProcessBuilder builder = new ProcessBuilder(command).directory(dir).redirectError(ProcessBuilder.Redirect.INHERIT);
		if(!capture)
			builder.redirectOutput(ProcessBuilder.Redirect.INHERIT);
		try {
			Process process = builder.start();
			String output = new String(process.getInputStream().readAllBytes());
			process.waitFor();
			return new ProcessResult(process, output);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}
}
