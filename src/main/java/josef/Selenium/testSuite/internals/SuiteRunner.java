/*
 * Reads a testsuite file row by row and runs each testcase marked "yes" through Runner, recording
 * it as a test in an Extent report. Static fields hold the current report, parent test and child
 * test, which Runner and Translator also use. startReport must run before runTestcase, which needs
 * the report it creates. runTestcase and abortTest both end any open child test before the parent,
 * then flush the report.
 */
package josef.Selenium.testSuite.internals;

import com.relevantcodes.extentreports.ExtentReports;
import com.relevantcodes.extentreports.ExtentTest;
import com.relevantcodes.extentreports.LogStatus;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class SuiteRunner {
	public static ExtentReports extent;
	public static ExtentTest parentTest;
	public static ExtentTest childTest;
	public static String reportDateDirectory;

	public static String getReportDateDirectory() {
		return reportDateDirectory;
	}

	public static void setReportDateDirectory(String reportDateDirectory) {
		SuiteRunner.reportDateDirectory = reportDateDirectory;
	}
	public static String reportDirectory = System.getProperty("user.dir") + "/Testdata/Reports";
	
	public SuiteRunner(String testsuiteName) {
		String testsuiteLocation = System.getProperty("user.dir") + "/Testdata/Testsuites/" + testsuiteName;
		File testsuite = new File(testsuiteLocation);
		if(!testsuite.exists()) {
			Runner.log("Testsuite file does not exsist." + testsuiteLocation);
			Runner.log("Check spelling and run again.");
		} else {
			try { 
				List<String[]> stepList = new Reader(testsuiteLocation).getStepList();
				String browser = "";
				String baseUrl = "";
				String testcaseName;
				String testcaseDescription = "";
				startReport(testsuiteName);
				Runner.log("=================================");
				Runner.log("Starting suite: " + testsuiteName);
				
				for(String[] step : stepList){
	        		// Reset on each row, so a null third cell gives an empty name instead of the
	        		// previous row's name.
	        		testcaseName = "";
	        		
	               	// Blank browser or base URL cells keep the previous row's value: a row
	               	// "chrome", url followed by a row "", "" runs the second testcase in chrome on
	               	// the same url.
	               	if(!"".equals(step[0]))
	            		browser = step[0];
	            	if(!"".equals(step[1]))
	            		baseUrl = step[1];
	            	if(step[2] != null)
	            		testcaseName = step[2];
	            	
	    			// The description cell is optional; a four-cell row throws and is ignored,
	    			// which keeps the previous row's description.
	    			try {
	    				testcaseDescription = step[4];
	    			} catch (IndexOutOfBoundsException e) {
	    			}
	    			
	               	// Only "yes", in any letter case, runs the row; any other value logs it as
	               	// skipped.
	               	if("yes".equalsIgnoreCase(step[3])) {
	               		runTestcase(testcaseName, browser, baseUrl, testcaseDescription);
	               	} else {
	               	   	Runner.log("Skipping testcase: " + testcaseName);
	               	}
	            }
				Runner.log("Finished suite: " + testsuiteName);
				Runner.log("=================================");
				Runner.log("");
        	} catch(Exception e) {
        		abortTest();
            	e.printStackTrace();
            }
		}
    }

	/**
	 * Starts the report of a suite, or of a testcase run on its own: under Reports in year/month/day
	 * folders, named "<name> - hour.minute.second.html".
	 */
	public static void startReport(String reportName) {
		File reportConfigFile = new File("extent-config.xml");
		DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd/");
		DateFormat timeFormat = new SimpleDateFormat("HH.mm.ss");
		Calendar cal = Calendar.getInstance();
		SuiteRunner.setReportDateDirectory(dateFormat.format(cal.getTime()));
		String suiteReport = reportDirectory + "/" + SuiteRunner.getReportDateDirectory();
		String time = timeFormat.format(cal.getTime());
		// For suite "Smoke" started at 14:05:09 this writes "Reports/<year>/<month>/<day>/Smoke -
		// 14.05.09.html", replacing any report of that name.
		extent = new ExtentReports(suiteReport + reportName + " - " + time + ".html", true);
		extent.loadConfig(reportConfigFile);
		extent.addSystemInfo("Framework version", "0.5.1.5");
	}

	/**
	 * Runs one testcase as a test of the current report, then ends and flushes it.
	 */
	public static void runTestcase(String testcaseName, String browser, String baseUrl, String testcaseDescription)
			throws Exception {
		String testcaseMetadata = "Browser: " + browser;
		testcaseMetadata += "<br /> BaseURL: " + baseUrl;
		testcaseMetadata += "<br /><strong>Description</strong> " + testcaseDescription;
		// Clears the aborted flag so an abort from the previous testcase does not carry over.
		Translator.setTestAborted(false);
		parentTest = extent.startTest(testcaseName, testcaseMetadata);
		Runner.log("---------------------------------");
		Runner.log("Starting testcase: " + testcaseName);
		new Runner(testcaseName, browser, baseUrl);
		Runner.log("Finished testcase: " + testcaseName);
		Runner.log("---------------------------------");
		// Any failure while closing the child test is ignored, so the parent test is still ended
		// and flushed.
		try {
			parentTest.appendChild(childTest);
			extent.endTest(childTest);
			childTest = null;
			Translator.setReportType("parent");
		} catch (Exception e) {
		}
		extent.endTest(parentTest);
		extent.flush();
	}

	public static void abortTest() {
		try {
			parentTest.appendChild(childTest);
			extent.endTest(childTest);
			childTest = null;
			Translator.setReportType("parent");
		} catch (Exception e) {
		}
		Runner.log("## FATAL ERROR. TEST STEP SKIPPED ##");
		// The fatal entry names the keyword Translator was running when the abort happened.
		parentTest.log(LogStatus.FATAL, Translator.getCurrentKeyword(), "## FATAL ERROR. TEST STEP SKIPPED ##");
		extent.endTest(parentTest);
		extent.flush();
		// Set only after the report is flushed, marking the current testcase as aborted for
		// Translator.
		Translator.setTestAborted(true);
	}
}
