/*
 * Stores values in the shared Runner.bufferTable and resolves ${key} placeholders against it. The
 * "set" action stores a value under the key held in value. With an element, the value is the
 * element's visible text, or its value attribute when the text is empty. Without an element, value
 * is parsed as "key=val". translate substitutes every placeholder in a string. isAvailableBuffer
 * and isNotEmptyBuffer inspect a string that is exactly one placeholder.
 */
package josef.Selenium.testSuite.action.execute;

import com.relevantcodes.extentreports.LogStatus;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import josef.Selenium.testSuite.action.ActionAbstract;
import josef.Selenium.testSuite.action.ActionInterface;
import josef.Selenium.testSuite.internals.Runner;
import josef.Selenium.testSuite.internals.SuiteRunner;

import org.openqa.selenium.WebElement;

public class Buffer extends ActionAbstract implements ActionInterface {

	private String action;
	private String value;
	private WebElement objectElement;

	/**
	 * An empty element list reports FAIL first and then aborts the test, so the failure is logged
	 * before the abort.
	 */
	public Buffer(String action, String value, List<WebElement> elementList) {
		this.action = action;
		this.value = value;
		if (!elementList.isEmpty()) {
			objectElement = elementList.get(0);
		} else {
			result = LogStatus.FAIL;
			message = "Element not found";
			reportAction();
			SuiteRunner.abortTest();
		}
	}

	/**
	 * Without elements, "set" must find its value inside value itself, written as "key=val".
	 */
	public Buffer(String action, String value) {
		this.action = action;
		this.value = value;
	}

	@Override
	public WebElement performAction() {
		try {
			// The action name is compared in lower case, so "Set" and "SET" both match.
			switch (action.toLowerCase()) {
			case "set":
				String valueToSet = null;

				if (objectElement != null) {
					if (!"".equals(objectElement.getText())) {
						valueToSet = objectElement.getText();
					} else {
						valueToSet = objectElement.getAttribute("value");
					}
				} else {
					// For "user=alice", valueToSet becomes "alice" and the key becomes "user". The
					// value is read before value is overwritten. Only the second segment is kept,
					// so "a=b=c" stores "b".
					valueToSet = value.split("=")[1];
					value = value.split("=")[0];
				}

				Runner.bufferTable.put(value, valueToSet);

				if (Runner.bufferTable.containsKey(value)) {
					message = valueToSet;
					result = LogStatus.PASS;
				} else {
					message = "Unable to put/get value into bufferTable";
					result = LogStatus.ERROR;
				}

				break;
			default:
				message = "Unkown action for Buffer: " + action;
				result = LogStatus.ERROR;
			}
		} catch (Exception e) {
			result = LogStatus.FAIL;
			message = e.getMessage();
		}
		return null;
	}

	public static String translate(String value) {

		/**
		 * Replaces each ${key} with its value from the buffer table
		 */
		Pattern pattern = Pattern.compile("\\$\\{(.*?)\\}"); // ${....}
		Matcher match = pattern.matcher(value);

		// The non-greedy group splits "${a}-${b}" into the keys "a" and "b". Each key replaces all
		// of its occurrences. A key absent from the table yields null, and String.replace throws
		// NullPointerException on a null replacement.
		while (match.find()) {
			String s = match.group(1);
			value = value.replace("${" + s + "}", Runner.bufferTable.get(s));
		}

		return value;
	}

	/**
	 * "${user}" is stripped to "user" and looked up. A string not wrapped in ${ } returns false.
	 */
	public static boolean isAvailableBuffer(String value) {
		if (value.startsWith("${") && value.endsWith("}")) {
			value = value.substring(0, value.length() - 1);
			value = value.substring(2, value.length());

			if (Runner.bufferTable.containsKey(value)) {
				return true;
			} else {
				return false;
			}
		}

		return false;
	}

	/**
	 * A string that is not a placeholder counts as non-empty and returns true. A placeholder whose
	 * key is missing makes get return null, and calling length() on that null throws.
	 */
	public static boolean isNotEmptyBuffer(String value) {
		if (value.startsWith("${") && value.endsWith("}")) {
			value = value.substring(0, value.length() - 1);
			value = value.substring(2, value.length());

			if (Runner.bufferTable.get(value).length() > 0) {
				return true;
			} else {
				return false;
			}
		}

		return true;
	}
}
