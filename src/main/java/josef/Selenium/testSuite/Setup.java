/*
 * Creates the framework's fixed folder tree under the working directory and prints what happened.
 * The constructor fills the list of relative paths, sorts it, then runs createDirectoryStructure,
 * which puts each path into one of three lists (created, already present, failed) and prints each
 * list that isn't empty. If the working directory isn't writable, nothing is created and only a
 * warning is printed.
 */
package josef.Selenium.testSuite;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Setup {

	List<String> requiredDirectories = new ArrayList<String>();
	File currentDirectory = new File(System.getProperty("user.dir"));
	List<File> alreadyExist = new ArrayList<File>();
	List<File> failedToCreate = new ArrayList<File>();
	List<File> successfullyCreated = new ArrayList<File>();

	public Setup() {
		requiredDirectories.add("/Testdata/ObjectMap");
		requiredDirectories.add("/Testdata/Regression");
		requiredDirectories.add("/Testdata/Reports");
		requiredDirectories.add("/Testdata/Testcases");
		requiredDirectories.add("/Testdata/Testdata");
		requiredDirectories.add("/Testdata/Testsuites");
		requiredDirectories.add("/Testdata/Uploads");

		// Sorting makes the printed lists come out in alphabetical path order, whatever order the
		// paths were added in.
		Collections.sort(requiredDirectories);

		createDirectoryStructure();
	}

	/**
	 * This creates all folders required for the testsuite. E.g.
	 * Testcases, Uploads, Reports, Regression, etc.
	 */
	private void createDirectoryStructure() {
		// Only the working directory itself is checked; when it isn't writable, all three lists
		// stay empty and none of the summaries below print.
		if ( currentDirectory.canWrite() )
		{
			for ( String directory : requiredDirectories )
			{
				// Each path starts with a slash and is appended to the absolute path string, e.g.
				// /work plus /Testdata/Reports gives /work/Testdata/Reports.
				File newDirectory = new File(currentDirectory.getAbsoluteFile() + directory);
				// isDirectory is also false when a regular file has that name; mkdirs then returns
				// false and the path lands in failedToCreate. The first mkdirs also creates the
				// shared Testdata parent.
				if ( !newDirectory.isDirectory() ) {
					if ( !newDirectory.mkdirs() ) {
						failedToCreate.add(newDirectory);
					}
					else {
						successfullyCreated.add(newDirectory);
					}
				}
				else {
					alreadyExist.add(newDirectory);
				}
			}
		}
		else {
			System.out.println("Unable to write in current directory. Change permissions for this folder or run as root/admin.");
			System.out.println(currentDirectory);
		}

		if ( !successfullyCreated.isEmpty() ) {
			System.out.println("The following directories were succesfully created;");
			for ( File successfulDirectory : successfullyCreated ) {
				System.out.println(successfulDirectory);
			}
		}
		if ( !alreadyExist.isEmpty() ) {
			System.out.println("The following directories already exsisted and were not created;");
			for ( File existedDirectory : alreadyExist ) {
				System.out.println(existedDirectory);
			}
		}

		if ( !failedToCreate.isEmpty() ) {
			System.out.println("The following directories failed to be created;");
			for ( File failedDirectory : failedToCreate ) {
				System.out.println(failedDirectory);
			}
		}
		else {
			return;
		}
	}

}
