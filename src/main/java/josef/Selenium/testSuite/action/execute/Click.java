/*
 * Clicks the first matched element if it is enabled and records PASS. A disabled element or any
 * exception records FAIL with a reason.
 */
package josef.Selenium.testSuite.action.execute;

import com.relevantcodes.extentreports.LogStatus;

import java.util.List;

import josef.Selenium.testSuite.action.ActionAbstract;
import josef.Selenium.testSuite.action.ActionInterface;
import josef.Selenium.testSuite.internals.SuiteRunner;

import org.openqa.selenium.WebElement;

/**
 * Click the element and notifies User about action
 */
public class Click extends ActionAbstract implements ActionInterface {

	private WebElement objectElement;

	/**
	 * An empty list is reported as FAIL and the test is aborted, so performAction is not expected
	 * to run with a null element.
	 */
	public Click(String action, String value, List<WebElement> elementList) {
		if (!elementList.isEmpty()) {
			objectElement = elementList.get(0);
		} else {
			result = LogStatus.FAIL;
			message = "Element not found";
			reportAction();
			SuiteRunner.abortTest();
		}
	}

	@Override
	public WebElement performAction() {
		// Exceptions thrown by isEnabled or click are caught and recorded as FAIL with the
		// exception message.
		try {
			if (objectElement.isEnabled()) {
				objectElement.click();
				result = LogStatus.PASS;
			} else {
				message = "Element not enabled";
				result = LogStatus.FAIL;
			}
		} catch (Exception e) {
			message = e.getMessage();
			result = LogStatus.FAIL;
		}
		return null;
	}

}
