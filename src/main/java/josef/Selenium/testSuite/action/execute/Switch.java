/*
 * Switches the driver to a browser window by a 1-based number, into an iframe element, or back to
 * the top-level document, and records PASS or FAIL. A numeric value takes the window path.
 * Otherwise the action name picks the iframe path or, for any other name, the default content.
 */
package josef.Selenium.testSuite.action.execute;

import com.relevantcodes.extentreports.LogStatus;

import java.util.ArrayList;
import java.util.List;

import josef.Selenium.testSuite.action.ActionAbstract;
import josef.Selenium.testSuite.action.ActionInterface;
import josef.Selenium.testSuite.internals.Runner;

import org.openqa.selenium.NoSuchFrameException;
import org.openqa.selenium.NoSuchWindowException;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Switch action.
 */
public class Switch extends ActionAbstract implements ActionInterface {

	/**
	 * Used for initiation without element of interest.
	 */
	public Switch(final String action, final String value, WebDriver driver){
		this.action = action;
		this.value = value;
		this.driver = driver;
	}
	/**
	 * Used for initiation with the element of code of interest.
	 */
	public Switch(final String action, final List<WebElement> elementList, WebDriver driver){
		// When built with an element list, value stays null, so isInteger returns false and
		// performAction takes the action branch.
		this.action = action;
		try{
		// A null or empty list leaves objectElement unset and records FAIL before performAction
		// runs.
		this.objectElement = elementList.get(0);
		}catch(NullPointerException | IndexOutOfBoundsException e){
			result = LogStatus.FAIL;
			message = "Unable to switch to iframe: " + this.value + ". No such frame found.";
		}

		this.driver = driver;
	}

	private WebDriver driver;
	private String value;
	private String action;
	private WebElement objectElement;

	@Override
	/**
	 * Default method
	 */
	public WebElement performAction() {
		if(isInteger(value)){
			//index is 0 based, so subtract 1 :
			try{
				ArrayList<String> tabs = new ArrayList<String>(driver.getWindowHandles());
				// Example: value "2" picks tabs.get(1). "0" or "-1" gives an index below zero and
				// ends in the IndexOutOfBoundsException catch as FAIL.
				driver.switchTo().window(tabs.get(Integer.parseInt(this.value) - 1));
				result = LogStatus.PASS;
			}catch(NoSuchWindowException | IndexOutOfBoundsException e){
				result = LogStatus.FAIL;
				message = "Unable to switch to iframe number: " + this.value + ". No such frame found.";
			}

		}else{
			switch (action.toLowerCase()){
			case "iframe":
				// Waits up to Runner.showObjectTimeout for the frame, then switches into it; a frame
				// that never becomes available fails the step.
				try{
					(new WebDriverWait(driver, Runner.showObjectTimeout))
					.until(ExpectedConditions.frameToBeAvailableAndSwitchToIt(objectElement));
					result = LogStatus.PASS;
				}catch(NoSuchFrameException | TimeoutException e){
					result = LogStatus.FAIL;
					message = "Unable to switch to iframe: " + this.value + ". No such frame found.";
				}
				break;
			default:
				// Every action name other than "iframe" returns to the top-level document.
				driver.switchTo().defaultContent();
				result =  LogStatus.PASS;
			}
		}
		return null;
	}

	//METHODS
	public static boolean isInteger(String str) {
	    // Accepts an optional leading minus followed by one or more ASCII digits. "-12" is true;
	    // null, "", "-" and "1.5" are false.
	    if (str == null) {
	        return false;
	    }
	    int length = str.length();
	    if (length == 0) {
	        return false;
	    }
	    int i = 0;
	    if (str.charAt(0) == '-') {
	        if (length == 1) {
	            return false;
	        }
	        i = 1;
	    }
	    for (; i < length; i++) {
	        char c = str.charAt(i);
	        if (c < '0' || c > '9') {
	            return false;
	        }
	    }
	    return true;
	}

}
