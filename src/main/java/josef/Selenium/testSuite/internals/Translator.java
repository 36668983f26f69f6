/*
 * Turns each test-script step into an action object and runs it against a Selenium WebDriver. A
 * step is an array of page, keyword, object, value, run flag and an optional child-test name.
 * translate copies the step into static current-step fields and tracks the nesting of if/endif
 * keywords. It then decides whether to run, skip or report the step, uses getAction to pick an
 * action class by keyword, and clears the fields with resetCurrentStep. Driver, current action,
 * step fields, abort flag and skip-to-endif flag are static, so all Translator instances share one
 * state.
 */
package josef.Selenium.testSuite.internals;

import com.relevantcodes.extentreports.LogStatus;

import java.util.List;

import josef.Selenium.testSuite.action.ActionInterface;
import josef.Selenium.testSuite.action.core.Import;
import josef.Selenium.testSuite.action.core.While;
import josef.Selenium.testSuite.action.execute.AlertHandle;
import josef.Selenium.testSuite.action.execute.Buffer;
import josef.Selenium.testSuite.action.execute.Checkbox;
import josef.Selenium.testSuite.action.execute.Click;
import josef.Selenium.testSuite.action.execute.DoubleClick;
import josef.Selenium.testSuite.action.execute.GetPage;
import josef.Selenium.testSuite.action.execute.Hover;
import josef.Selenium.testSuite.action.execute.PDFHandle;
import josef.Selenium.testSuite.action.execute.Resize;
import josef.Selenium.testSuite.action.execute.RunScript;
import josef.Selenium.testSuite.action.execute.Screenshot;
import josef.Selenium.testSuite.action.execute.Selection;
import josef.Selenium.testSuite.action.execute.Switch;
import josef.Selenium.testSuite.action.execute.Type;
import josef.Selenium.testSuite.action.verify.VerifyAttribute;
import josef.Selenium.testSuite.action.verify.VerifyCheckbox;
import josef.Selenium.testSuite.action.verify.VerifyCountObjects;
import josef.Selenium.testSuite.action.verify.VerifyObject;
import josef.Selenium.testSuite.action.verify.VerifySelection;
import josef.Selenium.testSuite.action.verify.VerifyText;
import josef.Selenium.testSuite.action.verify.VerifyURL;
import josef.Selenium.testSuite.action.wait.WaitForAction;
import josef.Selenium.testSuite.action.wait.WaitForObject;
import josef.Selenium.testSuite.action.wait.WaitForText;
import josef.Selenium.testSuite.action.wait.WaitForTime;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;

/**
 * Translates the given step by a matching Object class. Executes the
 * translated object.
 *
 */
public class Translator {
	/**
	 * Static, so the constructor and setDriver replace the driver seen by every instance and by
	 * getDriver.
	 */
	public static WebDriver driver;
	/**
	 * Prefixes a keyword may carry before a colon; getAction tests them in declaration order and
	 * stores the match in conditionalKeyword.
	 */
	enum conditionalKeywords{
		IF,
		ELSE,
		ELSEIF,
		ENDIF
	}
	public ObjectMap objectMap = new ObjectMap();
	/**
	 * Depth of open if: steps, kept per instance; when an endif brings it back to 0, the static
	 * skip flag is cleared.
	 */
	private int numberOfIfStatements = 0;
	/**
	 * Last action built by translate, kept between steps, so skipAction in a template run acts on
	 * the action of an earlier step.
	 */
	public static ActionInterface action;
	public static String currentPage = null;
	public static String currentObject = null;
	public static String currentKeyword = null;
	public static String currentValue = null;
	public static String currentExecute = null;
	public static String currentXPath = "";
	private static boolean testAborted = false;
	/**
	 * Starts as "parent"; setCurrentChildTest changes it to "parentTest" or "childTest".
	 */
	private static String reportType = "parent";
	public static String currentChildTest = "";
	public static String reportPageObject = null;
	public static conditionalKeywords conditionalKeyword;
	/**
	 * Once set by skiptoEndConditionalStatement, steps of length 5 or 6 get the run flag "no"
	 * until the if depth returns to 0.
	 */
	private static boolean skipToEndConditional = false;

	public Translator(WebDriver driver) {
		Translator.driver = driver;
	}

	public static WebDriver getDriver() {
		return driver;
	}

	public void setDriver(WebDriver driver) {
		Translator.driver = driver;
	}

	public String getCurrentChildTest() {
		return currentChildTest;
	}

	/**
	 * An empty name keeps the current child test. If a child test is already open, the old child
	 * is appended to the parent test before a new one is started under the new name, so the report
	 * type ends as "childTest".
	 */
	public void setCurrentChildTest(String currentChildTest) {
		if (!"".equals(currentChildTest)) {
			if(!"".equals(Translator.currentChildTest)){
				if (SuiteRunner.childTest != null) {
					SuiteRunner.parentTest.appendChild(SuiteRunner.childTest);
				}
				setReportType("parentTest");
			}
			Translator.currentChildTest = currentChildTest;
			setReportType("childTest");
			SuiteRunner.childTest = SuiteRunner.extent
					.startTest(currentChildTest);
		}
	}

	public static String getReportType() {
		return reportType;
	}

	public static void setReportType(String reportType) {
		Translator.reportType = reportType;
	}

	public boolean getTestAborted() {
		return testAborted;
	}

	public static void setTestAborted(boolean testAborted) {
		Translator.testAborted = testAborted;
	}

	public static String getCurrentXPath() {
		return Translator.currentXPath;
	}

	public static void setCurrentXPath(String currentXPath) {
		Translator.currentXPath = currentXPath;
	}

	public static String getCurrentPage() {
		return Translator.currentPage;
	}

	public static void setCurrentPage(String currentPage) {
		Translator.currentPage = currentPage;
	}

	public static String getCurrentObject() {
		return Translator.currentObject;
	}

	public static void setCurrentObject(String currentObject) {
		Translator.currentObject = currentObject;
	}

	public static String getCurrentKeyword() {
		return currentKeyword;
	}

	public static void setCurrentKeyword(String currentKeyword) {
		Translator.currentKeyword = currentKeyword;
	}

	public static String getCurrentValue() {
		return Translator.currentValue;
	}

	public static void setCurrentValue(String currentValue) {
		Translator.currentValue = currentValue;
	}

	public static String getCurrentExecute() {
		// Turns a null flag into an empty string, so callers comparing it with "yes" or "no"
		// always get a non-null value.
		if (currentExecute == null)
			setCurrentExecute("");
		return currentExecute;
	}

	public static void setCurrentExecute(String currentExecute) {
		Translator.currentExecute = currentExecute;
	}

	/**
	 * Translates and executes the given step.
	 *
	 * @param step
	 *            step of the test case to be translated.
	 */
	public void translate(String[] step) {
		// Only arrays of 5 or 6 entries fill the fields; cases 4 to 1 can't be reached past this
		// guard, and longer arrays hit default and leave the fields unchanged.
		if (5 <= step.length) {
			switch (step.length) {
			// No break: each case falls through, so {page, "click", object, value, "yes"} sets run
			// flag, value, object, keyword and page in turn.
			case 6:
				setCurrentChildTest(step[5]);
			case 5:
				// While skipping to an endif, the script's run flag is replaced by "no", so the
				// step is not executed below.
				if (!skipToEndConditional)
					setCurrentExecute(step[4]);
				else
					setCurrentExecute("no");
			case 4:
				setCurrentValue(step[3]);
			case 3:
				setCurrentObject(step[2]);
			case 2:
				setCurrentKeyword(step[1]);
			case 1:
				setCurrentPage(step[0]);
				break;
			default:
				Runner.log("Incorrect number of arguments in test script.");
				SuiteRunner.parentTest
						.log(LogStatus.FATAL, getCurrentKeyword(),
								"Incorrect number of arguments in test script.");
			}
			// Nesting is counted even while skipping: for if:, if:, endif, endif the first endif
			// leaves depth 1, and the skip lasts until the outer endif brings it to 0.
			if (getCurrentKeyword().startsWith("if:"))
				numberOfIfStatements++;
			if(getCurrentKeyword().equalsIgnoreCase("endif")){
				numberOfIfStatements--;
				if(numberOfIfStatements == 0)
					skipToEndConditional = false;
			}
		} else {
			Runner.log("Incorrect number of arguments in test script.");
			SuiteRunner.parentTest
					.log(LogStatus.FATAL, getCurrentKeyword(),
							"Incorrect number of arguments in test script.");
		}
		Runner.log(getCurrentPage() + " - " + getCurrentObject() + " - "
				+ getCurrentKeyword() + " - " + getCurrentValue() + " - "
				+ getCurrentExecute());
		// An empty keyword or an aborted test runs nothing; the branches below report which of the
		// two applied.
		if (currentKeyword.length() > 0 && !testAborted) {
			// An endif runs no action and only clears the prefix recorded for actions.
			if (getCurrentKeyword().equalsIgnoreCase("endif"))
				conditionalKeyword = null;
			else if (Runner.executeTemplate
					&& !Buffer.isNotEmptyBuffer(currentValue)) {
				// In a template run where Buffer.isNotEmptyBuffer is false for the value, a step
				// marked "no" makes the stored action skip, and a step marked "yes" runs nothing
				// here.
				if ("no".equalsIgnoreCase(getCurrentExecute()))
					action.skipAction();
			} else if ("yes".equalsIgnoreCase(getCurrentExecute())
					&& !skipToEndConditional) {
				try {
					// Elements are looked up before the action is built, since most action classes
					// take the element list.
					List<WebElement> objectLocationList = objectMap
							.objectLocation(currentPage, currentObject,
									driver);
					action = getAction(currentKeyword, currentValue,
							objectLocationList);
					// getAction returns null for an unknown keyword, so this call then throws the
					// NullPointerException caught below.
					action.performAction();
					action.reportAction();
				} catch (NullPointerException e) {
					// A step that ends in a null is reported, unless its test was aborted already.
					if (!testAborted) {
						Runner.log("Step failed: " + e);
						SuiteRunner.parentTest.log(LogStatus.ERROR, getCurrentKeyword(), "Step failed: " + e);
					}
				}
			}
		} else if (testAborted) {
			Runner.log("Test aborted");
			SuiteRunner.parentTest.log(LogStatus.UNKNOWN, getCurrentKeyword(),
					"Test aborted");
		} else if (currentKeyword.length() == 0) {
			Runner.log("Action argument not present");
			SuiteRunner.parentTest.log(LogStatus.ERROR, getCurrentKeyword(),
					"Action argument not present");
		}
		// Runs on every path, so fields from one step never carry into the next; they become empty
		// strings rather than null.
		resetCurrentStep();
	}

	/**
	 * Defines the current action.
	 *
	 * @param action
	 *            Action command.
	 * @param value
	 *            Action value.
	 * @param elementList
	 *            Location of the object.
	 * @return Corresponding action class or null.
	 */
	public ActionInterface getAction(String action, String value,
									 List<WebElement> elementList) {
		// Strips a conditional prefix before dispatch, e.g. "if:click" sets IF and leaves "click".
		// The constant whose name and a colon start the keyword is taken.
		for (conditionalKeywords keyword: conditionalKeywords.values()) {
			if (action.toUpperCase().startsWith(keyword.name() + ":")){
				conditionalKeyword = keyword;
				action = action.replace(keyword.name().toLowerCase() + ":","");
				break;
			}
		}
		// The value goes through Buffer.translate before any action class receives it, whatever
		// the keyword.
		value = Buffer.translate(value);
		// Matching ignores case, while the action string handed to constructors keeps the script's
		// case.
		switch (action.toLowerCase()) {
		case "getpage":
			// getpage joins Runner.baseUrl and the value; geturl below uses the value as given.
			return new GetPage(action, Runner.baseUrl + value, driver);
		case "geturl":
			return new GetPage(action, value, driver);
		case "type":
			return new Type(action, value, elementList, driver);
		case "click":
			return new Click(action, value, elementList);
		case "doubleclick":
			return new DoubleClick(action, value, elementList, driver);
		case "screenshot":
			return new Screenshot(elementList, driver);
		case "runscript":
			return new RunScript(action, value, driver);
		case "hover":
			return new Hover(action, value, elementList, driver);
		case "select":
			return new Selection(action, value, elementList, driver);
		case "verifyurl":
			return new VerifyURL(action, value, driver);
		case "verifyobjectpresent":
			return new VerifyObject("present", value, elementList);
		case "verifyobjectnotpresent":
			return new VerifyObject("notpresent", value, elementList);
		case "verifytext":
		// The three text checks share VerifyText, which gets the keyword itself to tell them
		// apart.
		case "verifytextexact":
		case "verifytextnot":
			return new VerifyText(action, value, elementList);
		case "verifytextpdf":
			return new PDFHandle("getText", value, driver);
		case "verifyattribute":
			return new VerifyAttribute(action, value, elementList);
		case "verifyselect":
			return new VerifySelection(action, value, elementList);
		case "verifycheckbox":
			return new VerifyCheckbox(action, value, elementList);
		case "verifycountobjects":
			return new VerifyCountObjects("equal", value, elementList);
		case "verifycountobjectsmin":
			return new VerifyCountObjects("min", value, elementList);
		case "verifycountobjectsmax":
			return new VerifyCountObjects("max", value, elementList);
		case "waitfortext":
			return new WaitForText("present", value, elementList);
		case "waitfortextnot":
			return new WaitForText("notpresent", value, elementList);
		case "waitfortime":
			return new WaitForTime(value);
		case "waitforobjectpresent":
			return new WaitForObject("present", value, elementList);
		case "waitforobjectnotpresent":
			return new WaitForObject("notpresent", value, elementList);
		case "waitformanualaction":
			return new WaitForAction(action, value, driver);
		case "checkbox":
			return new Checkbox(action, value, elementList);
		case "resize":
			return new Resize(action, value, driver);
		case "import":
			return new Import(action, value, driver);
		case "buffer":
			// Without an element list, the buffer is set from the value alone.
			if (elementList != null)
				return new Buffer("set", value, elementList);
			else
				return new Buffer("set", value);
		case "while":
			return new While(action, value, driver);
		case "alertaccept":
			return new AlertHandle("accept", value, driver);
		case "alertdismiss":
			return new AlertHandle("dismiss", value, driver);
		case "alerttype":
			return new AlertHandle("sendKeys", value, driver);
		case "alertauthenticate":
			return new AlertHandle("authenticate", value, driver);
		case "alertverifytext":
			return new AlertHandle("getText", value, driver);
		case "switchtoiframe":
			return new Switch("iframe", elementList, driver);
		// Tab switching passes the mode "iframe" with the value instead of the element list;
		// switchtodefault passes an empty mode.
		case "switchtotab":
			return new Switch("iframe", value, driver);
		case "switchtodefault":
			return new Switch("", value, driver);
		default:
			// An unknown keyword is logged as FATAL and the test is aborted through SuiteRunner,
			// then the method returns null.
			Runner.log("Action not implemented at Translator: " + action);
			SuiteRunner.parentTest.log(LogStatus.FATAL, getCurrentKeyword(),
					"Action not implemented at Translator: " + action);
			SuiteRunner.abortTest();
			break;
		}
		return null;
	}

	private void resetCurrentStep() {
		// Clearing the prefix here means it applies only to the step that carried it.
		conditionalKeyword = null;
		setCurrentPage("");
		setCurrentKeyword("");
		setCurrentObject("");
		setCurrentValue("");
		setCurrentExecute("");
		setCurrentXPath("");
	}

	/**
	 * Sets the static skip flag; later steps are marked "no" until an endif brings the if depth
	 * back to 0.
	 */
	public static void skiptoEndConditionalStatement() {
		skipToEndConditional = true;
	}
}
