/*
 * Runs the steps of another testcase file inline. It reads that file's rows with Reader from
 * Runner.testcasesBase plus the value, passes each row to a fresh Translator on the same driver,
 * and then puts back Translator's static current action, execute, keyword, object, page and value,
 * so the calling step carries on with its own context. performAction returns null, and
 * reportAction does nothing, so only the import info line and any failure get logged.
 */
package josef.Selenium.testSuite.action.core;

import com.relevantcodes.extentreports.LogStatus;

import java.util.List;

import josef.Selenium.testSuite.action.ActionAbstract;
import josef.Selenium.testSuite.action.ActionInterface;
import josef.Selenium.testSuite.internals.Reader;
import josef.Selenium.testSuite.internals.Runner;
import josef.Selenium.testSuite.internals.Translator;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;

public class Import extends ActionAbstract implements ActionInterface {

	private String value;
	private WebDriver driver;
	private List<String[]> stepList;

	public Import(String action, String value, WebDriver driver) {

		this.value = value;
		this.driver = driver;
	}

	@Override
	public WebElement performAction() {

		try {

			log(LogStatus.INFO, "Importing file: "+Runner.testcasesBase+value);
			
			// Remember the current state, the imported steps overwrite it
			ActionInterface currentAction = Translator.action;
			String currentExecute = Translator.getCurrentExecute();
			String currentKeyword = Translator.getCurrentKeyword();
			String currentObject = Translator.getCurrentObject();
			String currentPage = Translator.getCurrentPage();
			String currentValue = Translator.getCurrentValue();
			
			stepList = new Reader(Runner.testcasesBase+value).getStepList();
			Translator translator = new Translator(driver);

			for( String[] step : stepList ) {
				translator.translate(step);
			}
			// This restore is reached only if no step threw; on an exception the catch logs FAIL,
			// and Translator keeps whatever state the imported steps left.
			Translator.action = currentAction;
			Translator.setCurrentExecute(currentExecute);
			Translator.setCurrentKeyword(currentKeyword);
			Translator.setCurrentObject(currentObject);
			Translator.setCurrentPage(currentPage);
			Translator.setCurrentValue(currentValue);
		} catch (Exception e) {
			message = e.getMessage();
			log(LogStatus.FAIL, message);
		}

		return null;
	}

	@Override
	public void reportAction() {
	}
}
