/*
 * Checks whether the first located element is selected against an expected "On" or "Off" and sets
 * PASS or FAIL; any other value gives ERROR.
 */
package josef.Selenium.testSuite.action.verify;

import com.relevantcodes.extentreports.LogStatus;

import java.util.List;

import josef.Selenium.testSuite.action.ActionAbstract;
import josef.Selenium.testSuite.action.ActionInterface;
import josef.Selenium.testSuite.internals.SuiteRunner;

import org.openqa.selenium.WebElement;

/**
 * VerifyCheckbox action. 
 */
public class VerifyCheckbox extends ActionAbstract implements ActionInterface {

	/**
	 * Used for initiation with the element of interest.
	 */
	public VerifyCheckbox(final String action, final String value, final List<WebElement> elementList){
		this.value = value;

		// An empty list reports "Element not found" and calls SuiteRunner.abortTest(). Otherwise
		// only the first element is checked.
		if(!elementList.isEmpty()){
			this.objectElement = elementList.get(0);
		}else{
			this.result = LogStatus.FAIL;
			this.message = "Element not found";
			reportAction();
			SuiteRunner.abortTest();
		}

	}

	private String value;
	private WebElement objectElement;

	@Override
	/**
	 * Default method
	 */
	public WebElement performAction() {
		// The value is lowercased first, so "ON", "On" and "on" all take the first case, while
		// "yes" falls to default.
		switch(this.value.toLowerCase()){
		case "on":
			if(this.objectElement.isSelected()){
				result = LogStatus.PASS;
			}else{
				result = LogStatus.FAIL;
				message = "Checkbox was not selected";
			}
			break;
		case "off":
			if(!this.objectElement.isSelected()){
				result = LogStatus.PASS;
			}else{
				result = LogStatus.FAIL;
				message = "Checkbox was selected";
			}
			break;
		default:
			result = LogStatus.ERROR;
			message = "Unknown value: " + this.value + ". Allowed values are: 'On' or 'Off'";
		}
		return null;
	}
}
