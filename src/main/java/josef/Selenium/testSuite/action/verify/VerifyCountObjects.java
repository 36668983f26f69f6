/*
 * Compares how many elements were located with a number from the step value. The action name
 * chooses whether that number is an upper bound, a lower bound or an exact count. The result is
 * PASS or FAIL with both numbers in the message.
 */
package josef.Selenium.testSuite.action.verify;

import com.relevantcodes.extentreports.LogStatus;

import java.util.List;

import josef.Selenium.testSuite.action.ActionAbstract;
import josef.Selenium.testSuite.action.ActionInterface;
import josef.Selenium.testSuite.internals.SuiteRunner;

import org.openqa.selenium.WebElement;

/**
 * VerifyCountObjects action.
 */
public class VerifyCountObjects extends ActionAbstract implements ActionInterface {
	private String action;
	private Integer value;
	private  List<WebElement> objectElement;

	public VerifyCountObjects(final String action, final String value, final List<WebElement> elementList){
		this.action = action;

		try{
			// A value that is not an integer reports FAIL and calls SuiteRunner.abortTest(),
			// leaving value null.
			this.value = Integer.parseInt(value);
		}catch(NumberFormatException e){
			this.result = LogStatus.FAIL;
			this.message = "Value was not an number. Exit";
			reportAction();
			SuiteRunner.abortTest();
		}

		// An empty list is reported here as "Element not found", so a count of zero never reaches
		// the comparison.
		if(!elementList.isEmpty()){
			this.objectElement = elementList;
		}else{
			this.result = LogStatus.FAIL;
			this.message = "Element not found";
			reportAction();
			SuiteRunner.abortTest();
		}

	}

	@Override
	public WebElement performAction() {
		Integer numberOfFoundObjects = this.objectElement.size();


		// Action names other than max, min and equal leave result unchanged. Example: 3 elements
		// found with value 5 passes "max", fails "min" and fails "equal".
		switch(action.toLowerCase()){
		case "max":
			if(numberOfFoundObjects <= value){
				result = LogStatus.PASS;
				message = "Found " + numberOfFoundObjects + " object(s). Expected maximum: " + value;
			}else{
				result = LogStatus.FAIL;
				message = "Maximum count incorrect. Found " + numberOfFoundObjects + " object(s). Expected maximum: " + value;
			}
			break;
		case "min":
			if(numberOfFoundObjects >= value){
				result = LogStatus.PASS;
				message = "Found " + numberOfFoundObjects + " object(s). Expected minimum: " + value;
			}else{
				result = LogStatus.FAIL;
				message =  "Minimum object count incorrect. Found " + numberOfFoundObjects + " object(s). Expected minimum: " + value;
			}
			break;
		case "equal":
			// intValue() is compared because == on two Integer objects compares references, not
			// numbers.
			if(numberOfFoundObjects.intValue() == value.intValue()){
				result = LogStatus.PASS;
				message = "Found " + numberOfFoundObjects + " object(s). Expected number: " + value;
			}else{
				result = LogStatus.FAIL;
				message = "Object count incorrect. Found " + numberOfFoundObjects + " object(s). Expected number: " + value;
			}
			break;
		}



		return null;
	}
}
