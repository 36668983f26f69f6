/*
 * Polls once a second, for at most the given number of seconds, until the first located element is
 * displayed ("present") or gone ("notpresent"). Each round overwrites result and message, so the
 * report shows the last round's outcome. The watched element, possibly null, is returned to the
 * caller.
 */
package josef.Selenium.testSuite.action.wait;

import com.relevantcodes.extentreports.LogStatus;

import java.util.List;

import josef.Selenium.testSuite.action.ActionAbstract;
import josef.Selenium.testSuite.action.ActionInterface;
import josef.Selenium.testSuite.internals.SuiteRunner;
import josef.Selenium.testSuite.internals.Translator;

import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.WebElement;

public class WaitForObject extends ActionAbstract implements ActionInterface {

	private String action; // present / notpresent
	private Integer value; // max number of sec to wait
	private WebElement objectElement;

	public WaitForObject(String action, String value, List<WebElement> objectElement) {

		this.action = action;
		try {
			// A non-numeric value reports ERROR and aborts the test from inside the constructor.
			this.value = Integer.parseInt(value);
		} catch (NumberFormatException numberFormatEx) {
			result = LogStatus.ERROR;
			message = "This action requires a number as input. <br/>" + numberFormatEx.getMessage();
			reportAction();
			SuiteRunner.abortTest();
		}

		if (objectElement != null && !objectElement.isEmpty()) {
			// Only the first matched element is watched.
			this.objectElement = objectElement.get(0);
		} else {
			if (this.action.toLowerCase().equals("notpresent")) {
				
			}
		}

	}

	public WebElement performAction() {

		boolean lookForObject = true;
		// The loop ends on a pass or when the seconds run out; a count of zero or less never
		// enters it and leaves result unchanged.
		while (lookForObject && value > 0) {

			switch (action.toLowerCase()) {
			case "present":
				try {
					// An element that was not there when the step began is looked up again.
					if (objectElement == null)
						objectElement = Translator.getDriver().findElement(By.xpath(Translator.getCurrentXPath()));
					if (objectElement.isDisplayed()) {
						result = LogStatus.PASS;
						lookForObject = false;
						break;
					} else {
						result = LogStatus.FAIL;
						message = "Object not found";
						break;
					}
				} catch (Exception e) {
					result = LogStatus.FAIL;
					message = "Object not found";
					break;
				}
				
			case "notpresent":
				try {
					if (!objectElement.isDisplayed()) {
						result = LogStatus.PASS;
						lookForObject = false;
						break;
					} else {
						result = LogStatus.FAIL;
						message = "Object found";
						break;
					}
				} catch (NoSuchElementException | StaleElementReferenceException | NullPointerException noElement) {
						result = LogStatus.PASS;
						lookForObject = false;
						break;
				}catch (Exception e) {
					result = LogStatus.FAIL;
					message = e.getMessage();
					break;
				}
				
			default:
				result = LogStatus.FAIL;
				message = "Action not implemented: " + action;
				break;
			}

			// The count drops and a second passes even in the round that passed, so a step that
			// passes at once still takes about one second.
			try {
				value--;
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				result = LogStatus.ERROR;
				message = e.getMessage();
			}

		}

		return objectElement;
	}

}
