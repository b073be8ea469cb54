/*
 * Reads settings from abi.conf, then downloads an old and a new package list and keeps only the
 * entries named in modules_git_repo.txt. It then downloads the matching debuginfo RPMs from two
 * repositories and, for each old package, extracts it with its new counterparts and dumps and
 * compares the shared .so libraries, with shell scripts building the HTML report. All state lives
 * in static fields that main fills in order: confMap before createDirs, and the two map files
 * before the list and download steps consult them. The steps hand data on through files:
 * old-pkg.list, then old-pkg-mod.list, then downloaded_pkgs.log, which drives extractAndDump.
 */
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.Authenticator;
import java.net.URL;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Properties;
import java.util.Scanner;

public class Main {
	
	/**
	 * downLoadOldRpms opens this with a PrintWriter, so it is rewritten each run, starting with a
	 * timestamp banner followed by the RPM file names that failed to download.
	 */
	private static final String OLD_PACKAGES_NOT_DOWNLOADED_LOG = "logs/old_packages_not_downloaded.log";
	/**
	 * Holds one "<name>-debuginfo" line per old RPM that downloaded; main reads it back line by
	 * line to drive extractAndDump, and deleteFoldersAndFiles removes it at the end.
	 */
	final static String DOWNLOADED_PKGS_LOG = "logs/downloaded_pkgs.log";
	
	// conf file parameters 
	static String OLD_REPO;
	static String OLD_PKG_LIST;
	static String OLD_RPM_DIR;
	static String OLD_VER;
	static String NEW_REPO;
	static String NEW_PKG_LIST;
	static String NEW_RPM_DIR;
	static String NEW_VER;
	/**
	 * USER and PASS become the default Authenticator only when both keys are present in abi.conf.
	 */
	static String USER;
	static String PASS;
	
	/**
	 * Mode:
	 * part: use the existing modules_git_repo.txt
	 * all: regenerate modules_git_repo.txt from the old package list
	 */
	static String MODE;
	
	/**
	 * Parsed from abi.conf by getConfMap; createDirs reads the download directory keys from it, so
	 * it must be loaded first.
	 */
	static HashMap<String, String> confMap;
	
	// all files related variables here
	final static String CONF_FILE_PATH = "abi.conf";
	final static String OLD_PKG_FILE = "old-pkg.list";
	final static String OLD_PKG_MOD_FILE = "old-pkg-mod.list";
	
	final static String NOT_SELECTED_OLD_PKG_LOG_FILE = "logs/not_selected_old_packages.log";
	final static String NOT_SELECTED_NEW_PKG_LOG_FILE = "logs/not_selected_new_packages.log";
	
	final static String NEW_PKG_FILE = "new-pkg.list";
	final static String NEW_PKG_MOD_FILE = "new-pkg-mod.list";
	final static String MODULE_GIT_REPO_FILE = "modules_git_repo.txt";
	
	private static final String OLD_PKG_DOWNLOAD_DIR = "OLD_PKG_DOWNLOAD_DIR";
	private static final String NEW_PKG_DOWNLOAD_DIR = "NEW_PKG_DOWNLOAD_DIR";
	
	/**
	 * oldToNew and newToOld are filled together from old_to_new.map, so each is the inverse of the
	 * other; if two old names map to one new name, newToOld keeps the later line.
	 */
	private static HashMap<String, String> oldToNew = new HashMap<>();
	private static HashMap<String, String> newToOld = new HashMap<>();
	/**
	 * Old package name to every new package that replaces it, from one_to_multiple.map; consulted
	 * before oldToNew by getOneToMultiple.
	 */
	private static HashMap<String, ArrayList<String>> oneToMultiple = new HashMap<>();
	
	public static void main(String[] args) throws IOException {
		
		// create required dirs and change sh file permissions
		confMap =  getConfMap();
		
		// createDirs passes the download directory values to new File, so a missing
		// OLD_PKG_DOWNLOAD_DIR or NEW_PKG_DOWNLOAD_DIR key throws NullPointerException here.
		createDirs();
		changeShPermissions();
		OLD_REPO = confMap.get("OLD_REPO");
		NEW_REPO = confMap.get("NEW_REPO");

		OLD_PKG_LIST = confMap.get("OLD_PKG_LIST");
		NEW_PKG_LIST = confMap.get("NEW_PKG_LIST");
		
		OLD_RPM_DIR = confMap.get(OLD_PKG_DOWNLOAD_DIR);
		NEW_RPM_DIR = confMap.get(NEW_PKG_DOWNLOAD_DIR);
		
		OLD_VER = confMap.get("OLD_VER");
		NEW_VER = confMap.get("NEW_VER");
		
		USER = confMap.get("USER");
		PASS = confMap.get("PASS");
		
		// Partial packages parsing
		MODE = "part";
		
		// use the configured credentials for server authentication
		if(USER != null && PASS != null) {
			Properties properties = new Properties();
			properties.setProperty("username", USER);
			properties.setProperty("password", PASS);
			Authenticator.setDefault(new CustomAuthenticator(properties));
		}
		
		// populating old_to_new, new_to_old and one_to_multiple maps
		try {
			// Both map files are optional: when one is missing only a message is printed, the map
			// stays empty, and the lookups fall back to using the package name unchanged.
			populateOldToNewMap();
		} catch (FileNotFoundException e) {
			System.out.println("Old to new map file not found");
		}
		
		try {
			populateOneToMultipleMap();
		} catch (FileNotFoundException e) {
			System.out.println("One to multiple map file not found");
		}
		
		// html_start.sh runs before any comparison, html_populate.sh once per compared library
		// inside extractAndDump, and html_ends.sh after the loop.
		FileUtil.runShFile("html_start.sh", "");
		
		// first try to download required files
		downloadFile("",OLD_PKG_LIST, OLD_PKG_FILE);
		// The return values are ignored, so the later steps run even if a list did not arrive.
		downloadFile("",NEW_PKG_LIST, NEW_PKG_FILE);
		
		// MODE is fixed to "part" just above, so gitRepoParser is skipped and modules_git_repo.txt
		// must already exist.
		if(MODE.equals("all")) {
			// it will find working lista of git repo 
			// and generate list of packages in file modules_git_repo.txt
			// it will be used by createoldPkgModList and createNewPkgModList functions
			gitRepoParser();
		}
		
		// Now Selecting only required packages and sve new files 
		// old-pkg-mod.list and new-pkg-mod.list
		createOldPkgModList();
		// Both calls read modules_git_repo.txt independently, one module name per line, and select
		// matching lines from the old and new list respectively.
		createNewPkgModList();
		
		// download old and new rpms from server
		// all downloaded old package logs are kept in downloaded_pkgs.log
		downLoadOldRpms();
		// Only old downloads are logged; extractAndDump locates the new RPMs by searching
		// NEW_RPM_DIR by name.
		downLoadNewRpms();
		
		PrintWriter pw = new PrintWriter("logs/compared_pkgs.log");
		// If the download log cannot be opened, the stack trace is printed and the run still goes
		// on to html_ends.sh and cleanup.
		try (Scanner sc = new Scanner(new File(DOWNLOADED_PKGS_LOG))) {
			while(sc.hasNextLine()) {
				// a package that fails leaves no unpacked files behind and the next one goes on
				try {
					extractAndDump(sc.nextLine(), pw);
				} catch(Exception e) {
					e.printStackTrace();
					deleteUsrFolders();
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		pw.flush();
		pw.close();
		
		FileUtil.runShFile("html_ends.sh", "");
		
		// deleting all temporary files and folders
		deleteFoldersAndFiles();

		System.out.println("JOB DONE!!!!!");
	}

	/**
	 * The not-selected logs and compared_pkgs.log under logs/ are kept; only intermediate lists,
	 * two script output logs and both RPM directories are removed.
	 */
	private static void deleteFoldersAndFiles() throws IOException {
		Files.deleteIfExists(new File(NEW_PKG_FILE).toPath());
		Files.deleteIfExists(new File(NEW_PKG_MOD_FILE).toPath());
		Files.deleteIfExists(new File(OLD_PKG_FILE).toPath());
		Files.deleteIfExists(new File(OLD_PKG_MOD_FILE).toPath());
		Files.deleteIfExists(new File(DOWNLOADED_PKGS_LOG).toPath());
		Files.deleteIfExists(new File("verdict.log").toPath());
		Files.deleteIfExists(new File("affect.log").toPath());
		
		deleteFolder(OLD_RPM_DIR);
		deleteFolder(NEW_RPM_DIR);
	}
	
	/**
	 * extractAndDump searches for libraries under <dir>/usr, so clearing these trees keeps one
	 * package's libraries from being paired with the next package's.
	 */
	private static void deleteUsrFolders() {
		deleteFolder(OLD_RPM_DIR + "/usr");
		deleteFolder(NEW_RPM_DIR + "/usr");
	}
	
	/**
	 * Example line "libfoo:libfoo-core libfoo-utils" yields key "libfoo" with list [libfoo-core,
	 * libfoo-utils]; text after a second ':' is dropped, and a repeated key replaces the earlier
	 * list.
	 */
	private static void populateOneToMultipleMap() throws FileNotFoundException {
		Scanner sc = new Scanner(new File("one_to_multiple.map"));
		while(sc.hasNextLine()) {
			String line = sc.nextLine();
			// one_to_multiple map is of form
			// <oldPkgName>:<newPkg1> <newPkg2>
			String lineSplit[] = line.split(":");
			// a blank line or a line with no ':' maps nothing
			if(lineSplit.length < 2)
				continue;
			String oldPkgName = lineSplit[0].trim();
			
			Scanner lineSc = new Scanner(lineSplit[1]);
			ArrayList<String> newPkgList = new ArrayList<>();
			
			while(lineSc.hasNext()) {
				String newPkg = lineSc.next();
				newPkgList.add(newPkg);
			}
			System.out.println();
			lineSc.close();
			
			oneToMultiple.put(oldPkgName, newPkgList);
		}
		sc.close();
	}

	/**
	 * Example line "libold:libnew" stores libold to libnew in oldToNew and libnew to libold in
	 * newToOld; both sides are trimmed.
	 */
	private static void populateOldToNewMap() throws FileNotFoundException {
		Scanner sc = new Scanner(new File("old_to_new.map"));
		while(sc.hasNextLine()) {
			String line = sc.nextLine();
			// old_to_new map is of form
			// <oldPkgName>:<newPkg>
			String lineSplit[] = line.split(":");
			// a blank line or a line with no ':' maps nothing
			if(lineSplit.length < 2)
				continue;
			String oldPkgName = lineSplit[0].trim();
			
			oldToNew.put(oldPkgName, lineSplit[1].trim());
			newToOld.put(lineSplit[1].trim(), oldPkgName);
		}
		sc.close();
	}

	/**
	 * line is a "<pkg>-debuginfo" entry from the download log. The old RPM and every mapped new
	 * RPM are extracted into their download directories, their non-symlink .so files are paired by
	 * name, and each pair is dumped and compared, with selection notes written to pw.
	 */
	private static void extractAndDump(String line, PrintWriter pw) throws IOException {

		pw.append("==============================" + line + "==============================\n");
		// old package
		String rpmNameOld = FileUtil.grepFilesFromFolder(OLD_RPM_DIR, line);
		// Only the first matching RPM name is used when several match; trimming first keeps a
		// leading newline from making the first element empty.
		rpmNameOld = rpmNameOld.trim().split("\\r?\\n")[0];
		
		
		System.err.println("[Old Package]Extraction Started :" + rpmNameOld + "#############"); 
		ProcessResult resultOld = FileUtil.extractRpm(OLD_RPM_DIR, rpmNameOld);
		// A failed extraction is only reported; the library search below then simply finds fewer
		// or no files.
		if(resultOld.process.exitValue() != 0)
			System.out.println("[Old Package]Extraction : "+rpmNameOld+"----------------------[FAILED]"); 
		else
			System.err.println("[Old Package]Extraction : "+rpmNameOld+"----------------------[SUCCESS]"); 

		// new packages: one old package may map to multiple new ones
		String oldLibName = line.split("-debuginfo")[0];
		System.err.println(oldLibName);
		ArrayList<String> multipleNewLibs = getOneToMultiple(oldLibName);
		
		for(String newLib : multipleNewLibs) {
			newLib = newLib+"-debuginfo";
			String rpmNameNew = FileUtil.grepFilesFromFolder(NEW_RPM_DIR, newLib);
			rpmNameNew = rpmNameNew.trim().split("\\r?\\n")[0];

			// An empty search result means no RPM with that name was downloaded, so nothing is
			// extracted for that new package.
			if(rpmNameNew.length() != 0) {
				System.out.println("[New Package]Extraction Started :" + rpmNameNew);
				ProcessResult resultNew = FileUtil.extractRpm(NEW_RPM_DIR, rpmNameNew);
				
				if(resultNew.process.exitValue() != 0)
					System.out.println("[New Package]Extraction : "+rpmNameNew+"----------------------[FAILED]");
				else
					System.out.println("[New Package]Extraction : "+rpmNameNew+"----------------------[SUCCESS]");
			} else {
				System.out.println("[New Package]No New Pkg for extraction. ");
			}
		}
		
		// libs(.so) list
		String libsName = FileUtil.grepSoFilesFromFolder(OLD_RPM_DIR + "/usr");
		Scanner sc = new Scanner(libsName);
		ArrayList<LibObject> oldLibFiles = new ArrayList<>();
		System.out.println("Checking symbolic links");
		while(sc.hasNextLine()) {
			String libName = sc.nextLine();
			File libFile = new File(libName);
			boolean isLink = FileUtil.isSymlink(libFile);
			if(!isLink) {
				// Example: ".../usr/lib/libfoo.so.1.2.3" splits at ".so." to ".../usr/lib/libfoo",
				// and the last path segment "libfoo" becomes the key; a file ending in plain ".so"
				// keeps the suffix, as "libbar.so".
				libName = libName.split("\\.so\\.")[0];
				String pieces[] = libName.split("/");
				libName = pieces[pieces.length-1];	
				oldLibFiles.add(new LibObject(libName, libFile));
			}
		}
		sc.close();

		// new lib
		libsName = FileUtil.grepSoFilesFromFolder(NEW_RPM_DIR + "/usr");
		System.out.println("for NEW: "+ libsName);
		sc = new Scanner(libsName);
		ArrayList<LibObject> newLibFiles = new ArrayList<>();
		while(sc.hasNextLine()) {
			String libName = sc.nextLine();
			File libFile = new File(libName);
			boolean isLink = FileUtil.isSymlink(libFile);
			if(!isLink) {
				libName = libName.split("\\.so\\.")[0];
				String pieces[] = libName.split("/");
				libName = pieces[pieces.length-1];
				
				newLibFiles.add(new LibObject(libName, libFile));
			}
		}
		sc.close();
		
		// match the selected lib and take the abi-dump
		for(LibObject lib : oldLibFiles) {
			// ArrayList.contains and indexOf use LibObject.equals, and indexOf returns the first
			// equal entry, so duplicates in the new list are ignored.
			if(newLibFiles.contains(lib)) {
				pw.append( lib.libName+" is selected for comparision. \n");
				LibObject newLib = newLibFiles.get(newLibFiles.indexOf(lib));
				
				// dump the old and new lib
				System.out.println("Start DUMPing old and new libs.....");
				
				// Every pair writes to the same two dump paths, so each comparison reads the dumps
				// just written for that pair.
				boolean oldDumpResult = FileUtil.dumpLibToFile(lib.soFile.getAbsolutePath(), OLD_RPM_DIR + "/ABI-old.dump", OLD_VER);
				boolean newDumpResult = FileUtil.dumpLibToFile(newLib.soFile.getAbsolutePath(), NEW_RPM_DIR + "/ABI-new.dump", NEW_VER);
				
				System.out.println("Old lib DUMP Result: "+oldDumpResult+"\nNew lib DUMP Result:  "+newDumpResult);
				if(oldDumpResult && newDumpResult) {
					// A library named "module" is dumped but never compared or added to the HTML
					// report.
					if(!lib.libName.equals("module")) {
						pw.append(lib.libName + " dump successful for comparision. \n");
						System.out.println("Comparison new and old libs started.");
						FileUtil.checkAbiCompliance(lib.libName, OLD_RPM_DIR + "/ABI-old.dump", NEW_RPM_DIR + "/ABI-new.dump");
						System.out.println("Comparison Ends for "+lib.libName);
						FileUtil.runShFile("html_populate.sh", lib.libName);
					}
				} else {	// continue to next pair
					System.err.println("Dumping libs failed.");
				}
				
			} else {
				pw.append( lib.libName+" is not selected for comparision. \n");
			}
		}
		
		// delete usr folder after parsing
		deleteUsrFolders();
		
		// delete Old and New dumps
		new File(OLD_RPM_DIR + "/ABI-old.dump").delete();
		new File(NEW_RPM_DIR + "/ABI-new.dump").delete();
	}

	/**
	 * Each module name is first mapped with getOldToNew, so renamed packages are searched in the
	 * new list under their new name.
	 */
	private static void createNewPkgModList() { 
		System.out.println("Creating new-pkg-mod.list");
		try {
			Scanner sc = new Scanner(new File(MODULE_GIT_REPO_FILE));
			PrintWriter pwSelected = new PrintWriter(new File(NEW_PKG_MOD_FILE));
			PrintWriter pwNotSelected = new PrintWriter(new File(NOT_SELECTED_NEW_PKG_LOG_FILE));
			
			// clean previous content if exist
			pwNotSelected.write("");
			pwSelected.write("");
			int selectedCount = 0;
			while(sc.hasNextLine()) {
				String moduleName = sc.nextLine().trim();
				
				// get new mapping for that package
				String newPkg = getOldToNew(moduleName);
				// if mapping not exist the use old package name
				if(newPkg == null)
					newPkg = moduleName;
				// Read as a regular expression, the appended backslash-dot requires a literal dot
				// right after the name, so "libfoo" matches "libfoo.armv7l" but not
				// "libfoo-devel"; the not-selected log records this pattern as written.
				newPkg = newPkg+"\\.";

				System.out.println("###"+ newPkg);
				String pkgInfo = FileUtil.grepFromFile(NEW_PKG_FILE, newPkg);
				
				// if not selected then log to notSelectedNewPkg Log
				if(pkgInfo.length() == 0) {
					pwNotSelected.append(newPkg + "\n");
					System.out.println("Not selected New pkg :" + newPkg);
				} else {
					pwSelected.append(pkgInfo + "\n");
					System.out.println("Selected New pkg/s : " + pkgInfo);
					selectedCount++;
				}
			}
			System.out.println("Total Selected new packages for download : " + selectedCount);
			sc.close();
			
			pwSelected.flush();
			pwSelected.close();
			
			pwNotSelected.flush();
			pwNotSelected.close();
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	private static void createOldPkgModList() {
		try {
			System.out.println("Creating old-pkg-mod.list");
			Scanner sc = new Scanner(new File(MODULE_GIT_REPO_FILE));
			PrintWriter pwSelected = new PrintWriter(new File(OLD_PKG_MOD_FILE));
			PrintWriter pwNotSelected = new PrintWriter(new File(NOT_SELECTED_OLD_PKG_LOG_FILE));
			
			// clean previous content
			pwNotSelected.write("");
			// clean previous content
			pwSelected.write("");
			int selectedCount = 0;
			while(sc.hasNextLine()) {
				// Unlike the new side, the name is not mapped or trimmed; it is searched in the
				// old list exactly as it appears in modules_git_repo.txt.
				String moduleName = sc.nextLine()+"\\.";
				
				String pkgInfo = FileUtil.grepFromFile(OLD_PKG_FILE, moduleName);
				
				// if not selected then log to notSelectedOldPkg Log
				if(pkgInfo.length() == 0) {
					pwNotSelected.append(moduleName + "\n");
					System.out.println("Not selected Old pkg :" +moduleName);
				} else {
					pwSelected.append(pkgInfo + "\n");
					System.out.println("Selected Old pkg :" + pkgInfo);
					selectedCount++;
				}
			}
			System.out.println("Total Selected old packages for download : " + selectedCount);
			pwSelected.flush();
			pwSelected.close();
			
			pwNotSelected.flush();
			pwNotSelected.close();
			sc.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			System.out.println("modules_git_repo.txt not found");
		}
	}

	/**
	 * createDir uses mkdir, so each configured directory's parent must already exist.
	 */
	private static void createDirs() {
		File oldPkgDir = new File(confMap.get(OLD_PKG_DOWNLOAD_DIR));
		createDir(oldPkgDir);
		
		File newPkgDir = new File(confMap.get(NEW_PKG_DOWNLOAD_DIR));
		createDir(newPkgDir);
		
		File logDir = new File("./logs");
		createDir(logDir);
		
		// just to keep all reports in one place
		File compatReportsDir = new File("./compat_reports");
		createDir(compatReportsDir);
	}
	
	/**
	 * create a directory with given dir
	 * @param dir
	 */
	private static void createDir(File dir) {
		// A failed mkdir, including a SecurityException, is silent; only success prints a message.
		if (!dir.exists()) {
			System.out.println("creating directory: " + dir.getName());
			boolean result = false;

			try {
				result = dir.mkdir();
			} catch (SecurityException se) {
			}
			if (result) {
				System.out.println(dir.getName() + " directory created.");
			}
		}
	}

	/**
	 * download files from given a url address
	 * 
	 * @param msg - prefix for the log messages
	 * @param url - url address of file
	 * @param desPath - local path where to store downloaded file
	 * @return true if the download succeeded
	 */
	static boolean downloadFile(String msg, String url, String desPath) {
		System.out.printf(msg+" Download started: %s \n",desPath);
		try {
			URL website = new URL(url);
			try (ReadableByteChannel rbc = Channels.newChannel(website.openStream());
					FileOutputStream fos = new FileOutputStream(desPath)) {
				// From a blocking stream channel, transferFrom with Long.MAX_VALUE keeps reading
				// until end of stream, so the whole response body is written.
				fos.getChannel().transferFrom(rbc, 0, Long.MAX_VALUE);
			}
			System.out.printf(msg+" Downloading ended %s ----------------- [SUCCESS]\n",desPath);
			return true; 
		} catch (Exception e) {
			e.printStackTrace();
			System.err.printf(msg+" Downloading ended %s ----------------- [FAILED]\n",desPath);
		}
		return false;
	}
	
	/**
	 * this will parse the config file and create map between keys(config name) and value
	 * 
	 * @return hashmap of mapping from config file
	 */
	static HashMap<String, String> getConfMap() {
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			Scanner sc = new Scanner(new File(CONF_FILE_PATH));
			
			while(sc.hasNextLine()) {
				String line = sc.nextLine();
				// Reading stops at the first empty line, so any settings after it are ignored.
				if(line.length() == 0)
					break;
				Scanner cut = new Scanner(line);
				String key = cut.next().split(":")[0].trim();
				String value = cut.next().trim();
				
				map.put(key, value);
				cut.close();
			}
			sc.close();
			return map;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			System.err.println("Conf file not found");
		}
		return map;
	}
	
	/**
	 * This function will parse the oldPkgLis of git path and it create a modules_git_repo.txt with only 
	 * unique packages 
	 */
	public static void gitRepoParser() {
		ArrayList<String> list = new ArrayList<String>();
		try {
			PrintWriter pw = new PrintWriter(new File(MODULE_GIT_REPO_FILE));
			Scanner sc = new Scanner(new File(OLD_PKG_FILE));
			while(sc.hasNext()){
				String s = sc.nextLine();
				String fields[] = s.split(" ");
				if(!list.contains(fields[fields.length - 1])){
					list.add(fields[fields.length - 1]);
					
					// Check folder no. and cut that
					int index = fields[fields.length-1].indexOf('#');
					if(index >= 0){
						fields[fields.length-1] = fields[fields.length-1].substring(0,index);
						String[] parts = fields[fields.length-1].split("/");
						String moduleName = parts[parts.length-1];
						pw.append(moduleName+"\n");
					}
				}
			}
			sc.close();
			pw.flush();
			pw.close();
		} catch (FileNotFoundException e) {
			System.out.println(e.getMessage());
		} 
	}
	
	/**
	 * Example line "libfoo.armv7l 1.2-3" becomes "libfoo-debuginfo-1.2-3.armv7l.rpm", fetched from
	 * OLD_REPO with the name appended directly, so OLD_REPO must end with its path separator.
	 */
	private static void downLoadOldRpms() {
		System.out.println("Downloading OLD packages......");
		try {
			PrintWriter pwDownLoaded = new PrintWriter(DOWNLOADED_PKGS_LOG);
			PrintWriter pwNotDownLoaded = new PrintWriter(OLD_PACKAGES_NOT_DOWNLOADED_LOG);
			
			// clean previous content
			pwDownLoaded.write("");
			
			pwNotDownLoaded.append("\n==================================================================\n");
			pwNotDownLoaded.append(Calendar.getInstance().getTime().toString()+"\n");
			pwNotDownLoaded.append("\n==================================================================\n");
			int downloadedCount = 0;
			
			Scanner sc = new Scanner(new File(OLD_PKG_MOD_FILE));
			while(sc.hasNextLine()) {
				String line = sc.nextLine();
				if(line.trim().length() == 0)
					continue;
				Scanner lineSc = new Scanner(line);
				String pkgName = lineSc.next().split("\\.armv7l")[0];
				String version = lineSc.next();
				lineSc.close();
				String downLoadName = pkgName+"-debuginfo-"+version+".armv7l.rpm";
				boolean isDownloaded = downloadFile("[Old Package]", OLD_REPO+downLoadName, OLD_RPM_DIR+"/"+downLoadName);
				if(isDownloaded) {
					pwDownLoaded.append(pkgName+"-debuginfo\n");
					downloadedCount++;
				} else {
					pwNotDownLoaded.append(downLoadName + "\n");
				}
			}
			
			System.out.println("Total Downloaded Old Packages: "+downloadedCount);
			
			pwDownLoaded.flush();
			pwDownLoaded.close();
			
			pwNotDownLoaded.flush();
			pwNotDownLoaded.close();
			sc.close();
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * New names are mapped back to the old name, then expanded. For "libnew.armv7l 2.0-1" with
	 * old_to_new "libold:libnew" and one_to_multiple "libold:libnewA libnewB", libnewA and libnewB
	 * are fetched, both with version 2.0-1. With neither map entry, libnew itself is fetched.
	 * Nothing is written to the download log.
	 */
	private static void downLoadNewRpms() {
		System.out.println("Downloading NEW packages......");
		try {
			int downloadedCount = 0;
			
			Scanner sc = new Scanner(new File(NEW_PKG_MOD_FILE));
			// one new package line may stand for multiple packages to download
			while(sc.hasNextLine()) {
				String line = sc.nextLine();
				if(line.trim().length() == 0)
					continue;
				Scanner lineSc = new Scanner(line);
				String pkgName = lineSc.next().split("\\.armv7l")[0];
				String version = lineSc.next();
				lineSc.close();
				
				// get the multiple new packages
				ArrayList<String> multiplePkgList = getOneToMultiple(getNewToOld(pkgName));
				
				// iterate over each 
				for(String newPkg : multiplePkgList) {
					String downLoadName = newPkg+"-debuginfo-"+version+".armv7l.rpm";
					System.out.println("Downloading "+newPkg + " in place of "+ pkgName);
					boolean isDownloaded = downloadFile("[New Package]", NEW_REPO+downLoadName, NEW_RPM_DIR+"/"+downLoadName);
					if(isDownloaded) {
						downloadedCount++;
					}
				}
			}
			
			System.out.println("Total Downloaded New Packages: "+downloadedCount);
			sc.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	private static void changeShPermissions() {
		FileUtil.giveAllPermission("git_repo_parser.sh");
		FileUtil.giveAllPermission("verdict.sh");
		FileUtil.giveAllPermission("rpt-gen.sh");
		FileUtil.giveAllPermission("git_repo_parser.sh");
		FileUtil.giveAllPermission("html_ends.sh");
		FileUtil.giveAllPermission("html_populate.sh");
		FileUtil.giveAllPermission("html_start.sh");
	}

	/**
	 * Never returns null: a name without a mapping comes back unchanged.
	 */
	private static String getOldToNew(String oldPkg) {
		String s = oldToNew.get(oldPkg);
		return s != null?s:oldPkg;
	}

	private static String getNewToOld(String newPkg) {
		String s = newToOld.get(newPkg);
		return s != null?s:newPkg;
	}
	
	/**
	 * this will get multiple new packages for given old one
	 * @param one
	 * @return list of new package names
	 */
	private static ArrayList<String> getOneToMultiple(String one) {
		ArrayList<String> s = oneToMultiple.get(one);
		if(s == null) {
			s = new ArrayList<String>();
			s.add(getOldToNew(one));
		}
		return s;
	}
	
	/**
	 * this will delete a folder(given with path) and its contained
	 * @param folderPath
	 */
	private static void deleteFolder(String folderPath) {
		try {
			Path directory = Paths.get(folderPath);
			Files.walkFileTree(directory, new SimpleFileVisitor<Path>() {
				@Override
				public FileVisitResult visitFile(Path file, BasicFileAttributes attrs)throws IOException {
					Files.deleteIfExists(file);
					return FileVisitResult.CONTINUE;
				}
	 
				@Override
				public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException {
					Files.deleteIfExists(dir);
					return FileVisitResult.CONTINUE;
				}
	 
			});
		} catch( Exception e) {
			System.out.println("Folder not found: "+folderPath);
		}
	}
}
