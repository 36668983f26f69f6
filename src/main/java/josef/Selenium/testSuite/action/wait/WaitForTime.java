/*
 * Sleeps the test thread for a number of whole seconds and reports PASS, or FAIL if the sleep is
 * interrupted.
 */
package josef.Selenium.testSuite.action.wait;

import com.relevantcodes.extentreports.LogStatus;

import josef.Selenium.testSuite.action.ActionAbstract;
import josef.Selenium.testSuite.action.ActionInterface;

import org.openqa.selenium.WebElement;

public class WaitForTime extends ActionAbstract implements ActionInterface {

	private long time;

	public WaitForTime(String time) {

		// Seconds become milliseconds: "5" gives 5000; non-numeric text throws
		// NumberFormatException here.
		this.time = Integer.parseInt(time) * 1000;

	}

	public WebElement performAction() {

		try {
			Thread.sleep(time);
			result = LogStatus.PASS;
		} catch (InterruptedException e) {
			result = LogStatus.FAIL;
			message = e.getMessage();
		}
		return null;
	}

}
