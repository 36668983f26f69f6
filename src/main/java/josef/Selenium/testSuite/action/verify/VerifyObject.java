/*
 * Checks that the first located element is displayed ("present"), or that it is hidden or absent
 * ("notpresent"). It returns that element, which is null when none was found.
 */
package josef.Selenium.testSuite.action.verify;

import com.relevantcodes.extentreports.LogStatus;

import java.util.List;

import josef.Selenium.testSuite.action.ActionAbstract;
import josef.Selenium.testSuite.action.ActionInterface;
import josef.Selenium.testSuite.internals.SuiteRunner;

import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.WebElement;

/**
 * VerifyObject action.
 */
public class VerifyObject extends ActionAbstract implements ActionInterface {
	private String action;
	private WebElement objectElement;


	public VerifyObject(final String action,final String value, final List<WebElement> elementList){
		this.action = action;
		
		if(!elementList.isEmpty()){
			this.objectElement = elementList.get(0);
		}else{
			// Only "notpresent" accepts an empty list. objectElement then stays null, and
			// performAction treats that as passing.
			if(!this.action.toLowerCase().equals("notpresent")){
				this.result = LogStatus.FAIL;
				this.message = "Element not found";
				reportAction();
				SuiteRunner.abortTest();
			}
		}
		
	}

	@Override
	public WebElement performAction() {
		// Action names are matched ignoring case, and any other name fails under default.
		switch (action.toLowerCase()){
		case "present":
			try {
				// A hidden element fails. Any exception is reported as FAIL with its message.
				if(this.objectElement.isDisplayed()){
					result = LogStatus.PASS;
				}else{
					result = LogStatus.FAIL;
					message = "Object not found";
				}
			} catch (Exception e) {
				result = LogStatus.FAIL;
				message = e.getMessage();
			}
			break;
		case "notpresent":
			try {
				if(objectElement == null){
					result = LogStatus.PASS;
				}else{
					if(objectElement.isDisplayed()){
						result = LogStatus.FAIL;
						message = "Object is displayed";
					}else{
						result = LogStatus.PASS;
					}
				}
			} catch (NoSuchElementException | StaleElementReferenceException e) {
				// An element that has left the page since it was located counts as not present, so
				// these two exceptions pass.
				result = LogStatus.PASS;
			} catch (Exception e) {
				result = LogStatus.FAIL;
				message = e.getMessage();
			}
			break;
		default:
			result = LogStatus.FAIL;
			message = "Action not implemented: " + action;
		}
		return objectElement;
	}	
}
