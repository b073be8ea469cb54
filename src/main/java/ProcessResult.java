/**
 * A finished process and what it printed on its standard output.
 */
public class ProcessResult {
	
	final Process process;
	final String output;
	
	/**
	 * @param process - a process that has ended
	 * @param output - its standard output, empty when it went to the console
	 */
	ProcessResult(Process process, String output) {
		this.process = process;
		this.output = output;
	}
}
