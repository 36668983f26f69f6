package josef.Selenium.testSuite;

import java.io.File;

import josef.Selenium.testSuite.internals.RegressionRunner;
import josef.Selenium.testSuite.internals.Runner;
import josef.Selenium.testSuite.internals.SuiteRunner;

/**
 * Supported arguments:
 * 0: nothing (not supported)
 * 1: setup
 * 1: regression (runs every suite in /Testdata/Testsuites/)
 * 2: regression, file
 * 2: suite, file
 * 3: testcase, url, browser
 * >3: nothing (not supported)
 */
public class Starter {

	/**
	 * Dispatches on the argument count; each count maps to a mode listed above, and any other
	 * count only logs.
	 */
	public static void main(String[] args) throws Exception {

		String testcase = "";
		String baseURL = "";
		String browser = "";

		switch ( args.length )
		{
			case 0:
				Runner.log("Starting the framework without any arguments is not supported (yet)");
				Runner.log("Closing the framework");
				break;

			case 1:
				// Execute a function;
				switch ( args[0].toLowerCase() )
				{
					case "setup":
						new Setup();
						break;

						// No testdata file name specified for regression.
					case "regression":
						// Running setup first creates this folder; without it nothing runs. Every
						// regular file in it is run as a suite, one after another; subdirectories are
						// skipped.
						File folder = new File(System.getProperty("user.dir") + "/Testdata/Testsuites/");
						File[] listOfFiles = folder.listFiles(); 

						for ( int i = 0; listOfFiles != null && i < listOfFiles.length; i++ ) {
							if ( listOfFiles[i].isFile() ) {
								Runner.log("Starting Suite: " + listOfFiles[i].getName());
								new SuiteRunner(listOfFiles[i].getName());
								Runner.log("Suite completed: " + listOfFiles[i].getName());
							}
						}
						break;

					default:
						Runner.log("Unknown argument " + args[0] + ". Exit");
						break;
				}
				break;

			case 2:
				// Execute a function;
				switch ( args[0].toLowerCase() )
				{
					case "regression":
						new RegressionRunner(args[1]);
						break;

					case "suite":
						new SuiteRunner(args[1]);
						break;

					default:
						Runner.log("Unknown argument " + args[0] + ". Exit");
						break;
				}
				break;

			case 3:
				// Arguments come as testcase, url, browser, but Runner takes the browser before
				// the URL.
				testcase = args[0];
				baseURL = args[1];
				browser = args[2];

				// Reported as a one-row suite named after the testcase.
				SuiteRunner.startReport(testcase);
				SuiteRunner.runTestcase(testcase, browser, baseURL, "");
				break;

			default:
				Runner.log("Too much arguments " + args.length + ". Exit");
				break;
		}
	}
}
