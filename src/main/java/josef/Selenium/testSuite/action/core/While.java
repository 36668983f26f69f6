/*
 * Loop keyword whose value has the form subaction:datafile:template. For subaction "testdata" it
 * loads the data file from Testdata/Testdata. For each testcase in it, it copies that testcase's
 * parameter/value pairs into Runner.bufferTable, opens a child test named after the testcase, and
 * runs the template file through Import. Any other subaction logs an error and aborts the test.
 */
package josef.Selenium.testSuite.action.core;

import com.relevantcodes.extentreports.LogStatus;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import josef.Selenium.testSuite.action.ActionAbstract;
import josef.Selenium.testSuite.action.ActionInterface;
import josef.Selenium.testSuite.internals.Runner;
import josef.Selenium.testSuite.internals.SuiteRunner;
import josef.Selenium.testSuite.internals.Testdata;
import josef.Selenium.testSuite.internals.Translator;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;

public class While extends ActionAbstract implements ActionInterface {

	private String subAction;
	private String testdataParameters;
	private String testdataTemplate;
	private String value;
	private WebDriver driver;

	public While(String action, String value, WebDriver driver) {
		this.driver = driver;
		try {
			// Example: "testdata:users:login" gives subAction testdata, data file users and
			// template login. Parts after the third are ignored. Fewer than three parts throw
			// ArrayIndexOutOfBoundsException, and a null value throws NullPointerException; both
			// are caught below.
			String[] splittedValue = value.split(":");
			subAction = splittedValue[0];
			testdataParameters = splittedValue[1];
			testdataTemplate = splittedValue[2];
			this.value = System.getProperty("user.dir")+"/Testdata/Testdata/"+testdataParameters;
		}
		catch(NullPointerException | ArrayIndexOutOfBoundsException nullPointer) {
			log(LogStatus.ERROR, "Please provide two parameters, separated with a colon (:). e.g. testdata:testfile");
			reportAction();
			SuiteRunner.abortTest();
		}
	}

	@Override
	public WebElement performAction() {

		switch ( subAction.toLowerCase() )
		{
			case "testdata" :
				try {
					Testdata testdata = new Testdata(value);
					Map<String, HashMap<String, String>> testcasesData = testdata.getTestcases();

					Iterator<Map.Entry<String, HashMap<String, String>>> testcaseData = testcasesData.entrySet().iterator();
					while ( testcaseData.hasNext() ) {
						Map.Entry<String, HashMap<String, String>> currentTestcase = testcaseData.next();
						String currentTestcaseTitle = currentTestcase.getKey();

						Iterator<Map.Entry<String, String>> testData = currentTestcase.getValue().entrySet().iterator();
						while ( testData.hasNext() ) {
							Map.Entry<String, String> paramValue = testData.next();
							// bufferTable isn't cleared between testcases, so each key is
							// overwritten by the current testcase, while keys that only earlier
							// testcases set stay in place.
							Runner.bufferTable.put(paramValue.getKey(), paramValue.getValue());
						}
						Runner.log(currentTestcase.toString());
						// The flag is true only while the template runs; Import catches its own
						// exceptions, so the reset after performAction is reached.
						Runner.executeTemplate = true;
						ActionInterface importTemplate = new Import("", this.testdataTemplate, driver);
						// When a previous testcase's child test is open, it is attached to the
						// parent test before a new child test replaces it.
						if ( Translator.currentChildTest != "" ) {
							if ( SuiteRunner.childTest != null ) {
								SuiteRunner.parentTest.appendChild(SuiteRunner.childTest);
							}
							Translator.setReportType("parentTest");
						}
						Translator.currentChildTest = currentTestcaseTitle;
						Translator.setReportType("childTest");
						SuiteRunner.childTest = SuiteRunner.extent.startTest(currentTestcaseTitle);
						importTemplate.performAction();
						Runner.executeTemplate = false;
					}
				} catch (IOException e) {
					// Testdata throws IOException when the data file under Testdata/Testdata can't
					// be read; the whole test is then aborted.
					log(LogStatus.ERROR, "Unable to find testdata file: "+value);
					SuiteRunner.abortTest();
				}
				break;

			default :
				Runner.log("Unkown WHILE subaction: "+subAction);
				SuiteRunner.parentTest.log(LogStatus.ERROR, "Unkown WHILE subaction: "+subAction);
				SuiteRunner.abortTest();
				break;
		}
		return null;
	}

	@Override
	public void reportAction() {
	}
}
