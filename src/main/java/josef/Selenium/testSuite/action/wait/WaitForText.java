/*
 * Re-reads the first located element's text once a second until it does or does not contain the
 * expected text, within the framework's object timeout in seconds. The outcome of the final round
 * is what stays in result and message.
 */
package josef.Selenium.testSuite.action.wait;

import com.relevantcodes.extentreports.LogStatus;

import java.util.List;

import josef.Selenium.testSuite.action.ActionAbstract;
import josef.Selenium.testSuite.action.ActionInterface;
import josef.Selenium.testSuite.internals.Runner;

import org.openqa.selenium.WebElement;

public class WaitForText extends ActionAbstract implements ActionInterface {

	private String action; // present / notpresent
	private String value; // some text
	private WebElement objectElement;
	/**
	 * Counts down in whole seconds; a pass sets it to zero to end the loop.
	 */
	private int timeOut = Runner.showObjectTimeout;

	public WaitForText(String action, String value, List<WebElement> objectElement) {

		this.action = action;
		this.value = value;
		if (objectElement != null && !objectElement.isEmpty()) {
			this.objectElement = objectElement.get(0);
		}

	}

	public WebElement performAction() {

		// No located element fails the step at once.
		if (objectElement == null) {
			result = LogStatus.FAIL;
			message = "Object not found";
			return null;
		}

		while (timeOut > 0) {

			// The action is matched case-sensitively, so "Present" falls to the default branch.
			switch (action) {
			case "present":

				if (objectElement.getText().contains(value)) {
					timeOut = 0;
					result = LogStatus.PASS;
				} else {
					result = LogStatus.FAIL;
					message = "Expected text " + value + " not found.";
				}
				break;

			case "notpresent":
				if (!objectElement.getText().contains(value)) {
					timeOut = 0;
					result = LogStatus.PASS;
				} else {
					result = LogStatus.FAIL;
					message = "Expected text " + value + " found.";
				}
				break;
				
			default:
				// An unknown action keeps looping until the timeout runs out, with result
				// unchanged.
				Runner.log("unkown action for WaitForText");
			}

			if (timeOut > 0) {
				// If the sleep is interrupted the decrement is skipped and the round repeats.
				try {
					Thread.sleep(1000);
					timeOut--;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}

		return objectElement;
	}

}
