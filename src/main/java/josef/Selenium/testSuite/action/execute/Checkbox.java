/*
 * Sets the first matched checkbox to the state named by value, "on" or "off" in any case. It
 * clicks only when the current state differs, then reads isSelected again to decide between PASS
 * and FAIL. A checkbox already in the requested state gets WARNING with no click. Any other value
 * gets ERROR.
 */
package josef.Selenium.testSuite.action.execute;

import com.relevantcodes.extentreports.LogStatus;

import java.util.List;

import josef.Selenium.testSuite.action.ActionAbstract;
import josef.Selenium.testSuite.action.ActionInterface;
import josef.Selenium.testSuite.internals.SuiteRunner;

import org.openqa.selenium.WebElement;

public class Checkbox extends ActionAbstract implements ActionInterface {

	private String value;
	private WebElement objectElement;

	/**
	 * The action argument is unused. An empty list reports FAIL and aborts the test.
	 */
	public Checkbox(String action, String value, List<WebElement> elementList) {
		this.value = value;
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
		switch (value.toLowerCase()) {
		case "on":
			if (objectElement.isSelected()) {
				result = LogStatus.WARNING;
				message = "Checkbox already " + value;
				break;
			}

			// A click toggles the box, so it is made only after confirming the state is wrong. The
			// state is re-read afterwards to check that the toggle took effect.
			objectElement.click();

			if (objectElement.isSelected()) {
				result = LogStatus.PASS;
			} else {
				result = LogStatus.FAIL;
				message = "Unable to select checkbox";
			}

			break;
		case "off":

			if (!objectElement.isSelected()) {
				result = LogStatus.WARNING;
				message = "Checkbox already " + value;
				break;
			}

			objectElement.click();

			if (!objectElement.isSelected()) {
				result = LogStatus.PASS;
			} else {
				result = LogStatus.FAIL;
				message = "Unable to de-select checkbox";
			}

			break;
		default:
			result = LogStatus.ERROR;
			message = "Unknown value: " + value + ". Allowed values are: 'On' or 'Off'";
		}

		return null;
	}

}
