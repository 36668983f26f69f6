package josef.Selenium.testSuite.internals;

import com.relevantcodes.extentreports.LogStatus;

import java.awt.AWTException;
import java.io.IOException;
import java.net.URL;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.openqa.selenium.Alert;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.edge.EdgeDriver;
import org.openqa.selenium.firefox.FirefoxDriver;
import org.openqa.selenium.firefox.FirefoxProfile;
import org.openqa.selenium.ie.InternetExplorerDriver;
import org.openqa.selenium.remote.DesiredCapabilities;
import org.openqa.selenium.remote.RemoteWebDriver;
import org.openqa.selenium.security.UserAndPassword;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Runs one whole testcase inside the constructor: opens a browser, loads the base URL, translates
 * every step, then quits. The static fields are overwritten by each new Runner, so they always
 * describe the testcase that started last.
 */
public class Runner {
	// Exposed selenium Webdriver
	public WebDriver driver;
	
	// Exposed data from testsuite file
	public static String driverType;
	public static String baseUrl;
	
	// Exposed data which is used to share data between test steps
	public static Hashtable<String, String> bufferTable = new Hashtable<String, String>();
	
	// Exposed object map
	public ObjectMap objectmap = new ObjectMap();
	
	// Exposed variables from desiredCapabilities file.
	public static int showObjectTimeout;
	public static int implicitlyWait;
	public static int setScriptTimeout;
	public static int pageLoadTimeout;
	public static boolean hidePasswords;
	public static JavascriptExecutor javascriptExecutor = null;
	public static boolean highlightElement;
	
	// Properties which are loaded from properties files.
	private Map<String, String> desiredCapabilities;
	
	// Testcase file location.
	public static String testcasesBase =  System.getProperty("user.dir") + "/Testdata/Testcases/";
	
	// Upload directory location.
	public static String uploadsBase = System.getProperty("user.dir") + "/Testdata/Uploads/";
	
	// Test template mode
	public static boolean executeTemplate = false;
	
	public static String getUploadsBase() {
		return uploadsBase;
	}

	public static void setUploadsBase(String uploadsBase) {
		Runner.uploadsBase = uploadsBase;
	}

	public static String getTestcasesBase() {
		return testcasesBase;
	}

	public static void setTestcasesBase(String testcasesBase) {
		Runner.testcasesBase = testcasesBase;
	}
	
	public Runner(String testcaseName, String driverType, String baseUrl) throws Exception {
		Runner.driverType = driverType;
		Runner.baseUrl = baseUrl;
		
		// Browser profile properties.
        DesiredCapabilities driverCaps = new DesiredCapabilities();
		
		FrameworkProperties properties = new FrameworkProperties();
		// A missing or non-numeric timeout makes parseInt throw, ending the constructor before any
		// browser opens. A missing boolean setting parses as false.
		showObjectTimeout = Integer.parseInt(properties.readProperties("desiredCapabilities.properties").get("showObjectTimeout"));
		implicitlyWait = Integer.parseInt(properties.readProperties("desiredCapabilities.properties").get("implicitlyWait"));
		setScriptTimeout = Integer.parseInt(properties.readProperties("desiredCapabilities.properties").get("setScriptTimeout"));
		pageLoadTimeout = Integer.parseInt(properties.readProperties("desiredCapabilities.properties").get("pageLoadTimeout"));
		hidePasswords = Boolean.parseBoolean(properties.readProperties("desiredCapabilities.properties").get("hidePasswords"));
		highlightElement = Boolean.parseBoolean(properties.readProperties("desiredCapabilities.properties").get("highlightElement"));
		
		// If desired capability is 'true' or 'false' it sets it to boolean. Otherwise it sets it as String.
		desiredCapabilities = properties.readProperties("desiredCapabilities.properties");
		// Every property becomes a capability, including framework keys such as the timeouts and
		// driver paths. Only exact lowercase "true" or "false" become booleans, so "True" is
		// passed as a String.
		for (Map.Entry<String, String> property : desiredCapabilities.entrySet()) {
			if(property.getValue().equals("true") || property.getValue().equals("false")) {
				driverCaps.setCapability(property.getKey(), Boolean.parseBoolean(property.getValue()));
			} else {
				driverCaps.setCapability(property.getKey(), property.getValue());
			}
		}

		String ChromeDriverPath;
		String IEDriverPath;
		String EdgeDriverPath;
        // Matching ignores case, and the IE value must be written as "internet explorer" with the
        // space.
        switch(driverType.toLowerCase()) {
        case "firefox":
        	FirefoxProfile profile = new FirefoxProfile();
            profile.setAssumeUntrustedCertificateIssuer(false);
            driver = new FirefoxDriver(driverCaps);
        	break;
        case "chrome":
        	ChromeDriverPath = desiredCapabilities.get("ChromeDriverPath");
        	// An absent or empty path falls back to a default under the Drivers folder of the
        	// working directory.
        	if (ChromeDriverPath == null || ChromeDriverPath.equals(""))
        		ChromeDriverPath = "chrome/chromedriver2_13.exe";
        	
        	// The driver path property is set before the driver is constructed, because the driver
        	// looks it up when it starts.
        	System.setProperty("webdriver.chrome.driver", System.getProperty("user.dir") + "/Drivers/" + ChromeDriverPath);
    		driver = new ChromeDriver(driverCaps);
        	break;
        case "internet explorer":
        	IEDriverPath = desiredCapabilities.get("IEDriverPath");
        	if (IEDriverPath == null || IEDriverPath.equals(""))
        		IEDriverPath = "ie/IEDriverServer32b.exe";
        	
        	// Forcing IE driver to accept untrusted SSL certificates.
        	driverCaps.setCapability("acceptSslCerts", true);
        	
        	System.setProperty("webdriver.ie.driver", System.getProperty("user.dir") + "/Drivers/" + IEDriverPath);
            driver = new InternetExplorerDriver(driverCaps);
        	break;
        case "edge":
        	EdgeDriverPath = desiredCapabilities.get("EdgeDriverPath");
        	if (EdgeDriverPath == null || EdgeDriverPath.equals(""))
        		EdgeDriverPath = "edge/MicrosoftWebDriver.exe";
        	
        	System.setProperty("webdriver.edge.driver", System.getProperty("user.dir") + "/Drivers/" + EdgeDriverPath);
            driver = new EdgeDriver();
        	break;
        case "server":
        	String serverSettings = desiredCapabilities.get("ServerConnection");
        	if (serverSettings == null || serverSettings.equals("")) {
        		// Without a ServerConnection value the current test is marked aborted in the
        		// report.
        		SuiteRunner.abortTest();
        	} else {
        		DesiredCapabilities capability = DesiredCapabilities.firefox();
        		// Only the presence of ServerConnection is checked; the hub address is always
        		// localhost port 4444 at /wd/hub.
        		URL remoteAddress = new URL("http", "localhost", 4444, "/wd/hub");
        		driver = new RemoteWebDriver(remoteAddress, capability);
        	}
        	break;
        default:
        	String message = "Unknown driver type: " + driverType;
        	log(message);
        	SuiteRunner.parentTest.log(LogStatus.ERROR, "", message);
        }
		// Without a browser the testcase ends here, after the message or abort above.
		if (driver == null)
			return;
		
		// Kept static so step code can run scripts without holding the driver.
		if (driver instanceof JavascriptExecutor)
			javascriptExecutor = (JavascriptExecutor)driver;
		
		// All three timeouts are read as seconds.
		driver.manage().timeouts().setScriptTimeout(setScriptTimeout, TimeUnit.SECONDS);
		driver.manage().timeouts().implicitlyWait(implicitlyWait, TimeUnit.SECONDS);
		driver.manage().timeouts().pageLoadTimeout(pageLoadTimeout, TimeUnit.SECONDS);
		driver.manage().window().maximize();
		
		// Runs after the timeouts are set, so pageLoadTimeout already applies to the first
		// navigation.
		getBaseURL();
		
		/**
		 *  IE Security
		**/
		try{
			// IE can show a certificate error page instead of the site; clicking its override link
			// continues to the site. A TimeoutException here is only logged and the run goes on.
			if(driverType.toLowerCase().equals("internet explorer")) {
				if(driver.getCurrentUrl().contains("SSLError")) {
					driver.navigate().to("javascript:document.getElementById('overridelink').click()");
				}
			}
		} catch (TimeoutException e) {
			log(e.getMessage());
		}
		
		/** Testcase execution:
		 * Reads test data from testcase file and initializes Translator class which starts 
		 * translating test step lines to Selenium WebDriver actions.
		 */
		try {
			List<String[]> stepList = new Reader(testcasesBase + testcaseName).getStepList();
			Translator translator = new Translator(driver);
			for (String[] step : stepList) {
				translator.translate(step);
			}
		} finally {
			// bufferTable is static, so it is cleared to keep values from leaking into the next
			// testcase; the browser is closed even when a step or the testcase file fails.
			bufferTable.clear();
			driver.quit();
		}
	}

	/** Very much hard coded but works for IE, Chrome, Firefox
 	* Uses windowsAuthenticateName and windowsAuthenticatePass for authenticating.
 	*/
	private void getBaseURL() throws AWTException, IOException {
		boolean useWinLogin = false;
		FrameworkProperties properties = new FrameworkProperties();
		String userName = properties.readProperties("desiredCapabilities.properties").get("windowsAuthenticateName");
		String password = properties.readProperties("desiredCapabilities.properties").get("windowsAuthenticatePass");
		if(userName != null && password != null) {
			if(!userName.equals("") && !password.equals("")) {
				useWinLogin = true;
			}
		}
		
		// Authenticate and if fails continue without error.
		switch(driverType.toLowerCase()) {
		case "firefox":
				if (useWinLogin) {
					driver.get("http://" + userName + ":" + password + "@" + baseUrl.replace("https://", "").replace("http://", ""));
					break;
				}
				driver.get(baseUrl);
			break;
        case "chrome":
        	if (useWinLogin) {
        		driver.get("http://" + userName + ":" + password + "@" + baseUrl.replace("https://", "").replace("http://", ""));
        		break;
        	}
        	driver.get(baseUrl);
        	break;
        case "internet explorer":
        	driver.get(baseUrl);
    		try {
    			// Waits up to 10 seconds for the authentication dialog; any failure, including no
    			// dialog, returns without error.
    			WebDriverWait wait = new WebDriverWait(driver, 10);
    			Alert alert = wait.until(ExpectedConditions.alertIsPresent());
    			alert.authenticateUsing(new UserAndPassword(userName, password));
    			return;
    		} catch(Exception e) {
    			return;
    		}
        default:
        	driver.get(baseUrl);
		}
	}

	/**
	 * With newLine true the message starts on a fresh line, so consecutive log calls print one per
	 * line. Once a report exists, every message is also sent to it.
	 */
	public static void logLine(String message, boolean newLine){
		if(newLine == true)
			System.out.println("");
		System.out.print(message);
		if (SuiteRunner.extent != null)
			SuiteRunner.extent.setTestRunnerOutput(message);
	}

	public static void log(String message) {
		logLine(message, true);
	}

}
