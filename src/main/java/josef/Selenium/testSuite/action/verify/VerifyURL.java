/*
 * Checks that the browser's current address contains the expected text, ignoring case, and records
 * PASS, or FAIL with the address it found, for the report.
 */
package josef.Selenium.testSuite.action.verify;

import com.relevantcodes.extentreports.LogStatus;

import josef.Selenium.testSuite.action.ActionAbstract;
import josef.Selenium.testSuite.action.ActionInterface;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;

public class VerifyURL extends ActionAbstract implements ActionInterface {

	private String value; //some URL
	private WebDriver driver;

	
	public VerifyURL(String action, String value, WebDriver driver) {

		this.value = value;
		this.driver = driver;

	}

	public WebElement performAction() {

		String currentURL = driver.getCurrentUrl();
		if (currentURL.toLowerCase().contains(value.toLowerCase())) {
			result = LogStatus.PASS;
		} else {
			result = LogStatus.FAIL;
			message = "URL did not contain '" + value +"'. Found URL: " + currentURL;
		}

		return null;
	}

	
}
