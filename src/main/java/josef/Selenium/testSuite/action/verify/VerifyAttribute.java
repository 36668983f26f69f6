package josef.Selenium.testSuite.action.verify;

import com.relevantcodes.extentreports.LogStatus;

import java.util.List;

import josef.Selenium.testSuite.action.ActionAbstract;
import josef.Selenium.testSuite.action.ActionInterface;
import josef.Selenium.testSuite.internals.SuiteRunner;

import org.openqa.selenium.WebElement;

/**
 * VerifyAttribute action. 
 */
public class VerifyAttribute extends ActionAbstract implements ActionInterface {

	/**
	 * Used for initiation with the elements of interest.
	 */
	public VerifyAttribute(final String action, final String value, final List<WebElement> elementList){
		this.value = value;

		if(!elementList.isEmpty()){
			this.objectElement = elementList;
		}else{
			this.result = LogStatus.FAIL;
			this.message = "Element not found";
			reportAction();
			SuiteRunner.abortTest();
		}
	}

	private String value;
	private List<WebElement> objectElement;

	@Override
	/**
	 * Default method
	 */
	public WebElement performAction() {
		String attribute = "";

		// Value must have the form attribute=expectedValue; the hint is appended to any existing
		// message.
		if(!this.value.contains("=")){
			this.result = LogStatus.FAIL;
			this.message += "Please pass attribute and expected value into VALUE column in your testcase like so: <br /> attribute=expectedValue";
			return null;
		}

		// The value is split at the first '=' only: "href=a=b" checks that href contains "a=b", and
		// "href=" expects an empty value. value is overwritten with the expected part.
		attribute = this.value.split("=", 2)[0];
		this.value = this.value.split("=", 2)[1];

		// Passes on the first element whose attribute contains the expected text and clears
		// earlier messages; otherwise one mismatch line per element accumulates.
		for (WebElement singleWebElement : this.objectElement){
			String attributeValue = singleWebElement.getAttribute(attribute);
			if(attributeValue != null && attributeValue.contains(this.value)){
				this.result = LogStatus.PASS;
				this.message = "";
				break;
			}else{
				this.result = LogStatus.FAIL;
				this.message += "Expected value " + this.value + " did not match found: " + attributeValue + "<br />";
			}
		}

		return null;
	}
}
