/*
 * Navigates the browser to the URL held in value. It records PASS when driver.get returns, and
 * FAIL with the exception message when it throws.
 */
package josef.Selenium.testSuite.action.execute;

import com.relevantcodes.extentreports.LogStatus;

import josef.Selenium.testSuite.action.ActionAbstract;
import josef.Selenium.testSuite.action.ActionInterface;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;

public class GetPage extends ActionAbstract implements ActionInterface {

	private String value;
	private WebDriver driver;

	/**
	 * The action argument is ignored, and value is used as the target URL.
	 */
	public GetPage(String action, String value, WebDriver driver) {
		this.value = value;
		this.driver = driver;
	}

	@Override
	public WebElement performAction() {
		try {
			driver.get(value);
			result = LogStatus.PASS;
		} catch (Exception e) {
			result = LogStatus.FAIL;
			message = e.getMessage();
		}
		return null;
	}

}
