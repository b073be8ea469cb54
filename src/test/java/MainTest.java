import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainTest {
	
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	
	/**
	 * Lets a test run Main.gitRepoParser() in a folder of its own.
	 */
	public static void main(String[] args) {
		Main.gitRepoParser();
	}
	
	/**
	 * The pattern that selects a module picks its own line and not a longer name's, and nothing from a
	 * missing list.
	 */
	@Test
	public void selectionPatternPicksTheModuleOnly() throws IOException {
		File list = folder.newFile("pkg.list");
		Files.writeString(list.toPath(), "foo-devel.armv7l 1.0-1 a/foo#1\nfoo.armv7l 1.0-1 a/foo#1\n");
		assertEquals("foo.armv7l 1.0-1 a/foo#1", FileUtil.grepFromFile(list.getPath(), "foo\\."));
		assertEquals("", FileUtil.grepFromFile(folder.getRoot() + "/missing.list", "foo\\."));
	}
	
	/**
	 * gitRepoParser writes each repository's module once, and nothing for a path with no '#'.
	 */
	@Test
	public void gitRepoParserWritesEachModuleOnce() throws Exception {
		Files.writeString(folder.getRoot().toPath().resolve(Main.OLD_PKG_FILE), "foo.armv7l 1.0-1 platform/core/foo#1\n"
				+ "foo-devel.armv7l 1.0-1 platform/core/foo#1\nbar.armv7l 1.0-1 platform/upstream/bar#2\nbaz.armv7l 1.0-1 baz\n");
		runJava("MainTest");
		assertEquals("foo\nbar\n", read(Main.MODULE_GIT_REPO_FILE));
	}
	
	/**
	 * One run of the program on the stand-in server's example repository, checked job by job.
	 */
	@Test
	public void runComparesTheExampleRepository() throws Exception {
		for(String name : new String[] {"abi.conf", "modules_git_repo.txt", "old_to_new.map", "one_to_multiple.map",
				"html_start.sh", "html_populate.sh", "verdict.sh", "html_ends.sh"})
			Files.copy(Paths.get(name), folder.getRoot().toPath().resolve(name));
		// a blank line in a map maps nothing
		for(String map : new String[] {"old_to_new.map", "one_to_multiple.map"})
			Files.writeString(folder.getRoot().toPath().resolve(map), "\n", StandardOpenOption.APPEND);
		URL repo = new URL(Main.getConfMap().get("OLD_REPO"));
		File serverLog = folder.newFile("server.log");
		Process server = new ProcessBuilder("stubs/repo-server.sh").redirectErrorStream(true).redirectOutput(serverLog).start();
		String output;
		try {
			waitForServer(server, serverLog, repo.getHost(), repo.getPort());
			output = runJava("Main");
		} finally {
			server.destroy();
		}
		assertTrue(output, output.contains("JOB DONE!!!!!"));
		
		String summary = read("compat_reports/index.html");
		assertTrue(summary, summary.contains(">libfoo</a></td><td>incompatible<"));
		assertTrue(summary, summary.contains(">libbar</a></td><td>compatible<"));
		assertTrue(summary, summary.contains(">libbaz</a></td><td>compatible<"));
		assertTrue(read("compat_reports/libfoo/1.0_to_2.0/compat_report.html").contains("verdict:incompatible;"));
		assertTrue(read("compat_reports/libbar/1.0_to_2.0/compat_report.html").contains("verdict:compatible;"));
		assertTrue(read("compat_reports/libbaz/1.0_to_2.0/compat_report.html").contains("verdict:compatible;"));
		
		assertTrue(read("logs/compared_pkgs.log").contains("libbaz dump successful"));
		assertTrue(read("logs/old_packages_not_downloaded.log").contains("qux-debuginfo-1.0-1.armv7l.rpm"));
		assertEquals("absent\\.\n", read("logs/not_selected_old_packages.log"));
		assertEquals("absent\\.\n", read("logs/not_selected_new_packages.log"));
		
		for(String name : new String[] {"old-pkg.list", "new-pkg.list", "old-pkg-mod.list", "new-pkg-mod.list",
				"logs/downloaded_pkgs.log", "verdict.log", "affect.log", "old_rpms", "new_rpms"})
			assertFalse(name, new File(folder.getRoot(), name).exists());
	}
	
	/**
	 * waits until the server takes connections, failing when it ends first
	 */
	private static void waitForServer(Process server, File log, String host, int port) throws Exception {
		for(int tries = 0; tries < 600; tries++) {
			try (Socket socket = new Socket()) {
				socket.connect(new InetSocketAddress(host, port), 1000);
				return;
			} catch (IOException e) {
				assertTrue(Files.readString(log.toPath()), server.isAlive());
				Thread.sleep(200);
			}
		}
		throw new AssertionError("the stand-in server does not answer");
	}
	
	/**
	 * runs a class of the test's class path as its own process in the temporary folder
	 * @return what it printed
	 */
	private String runJava(String mainClass) throws Exception {
		File log = new File(folder.getRoot(), "java.log");
		Process process = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
				System.getProperty("surefire.test.class.path"), mainClass).directory(folder.getRoot())
				.redirectErrorStream(true).redirectOutput(log).start();
		assertTrue(process.waitFor(10, TimeUnit.MINUTES));
		String output = Files.readString(log.toPath());
		assertEquals(output, 0, process.exitValue());
		return output;
	}
	
	private String read(String name) throws IOException {
		return Files.readString(folder.getRoot().toPath().resolve(name));
	}
}
