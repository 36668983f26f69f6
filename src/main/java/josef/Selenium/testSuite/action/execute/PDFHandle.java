/*
 * Checks that the PDF at the browser's current URL contains the text in value. First it copies the
 * browser session's cookies into a new default CookieManager, so a separate HTTP request carries
 * the same session. It then downloads the document, parses it with PDFBox, and searches the
 * extracted text for value. A URL without ".pdf", an I/O failure, or a bad URI records ERROR. Text
 * that is not found records FAIL.
 */
package josef.Selenium.testSuite.action.execute;

import com.relevantcodes.extentreports.LogStatus;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Set;

import josef.Selenium.testSuite.action.ActionAbstract;
import josef.Selenium.testSuite.action.ActionInterface;

import org.apache.pdfbox.pdfparser.PDFParser;
import org.apache.pdfbox.util.PDFTextStripper;
import org.openqa.selenium.Cookie;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;

public class PDFHandle extends ActionAbstract implements ActionInterface {

	private WebDriver driver;
	private String value;

	public PDFHandle(String action, String value, WebDriver driver) {
		this.driver = driver;
		this.value = value;
	}

	@Override
	public WebElement performAction() {

		try {
			URL pdfDocument = new URL(driver.getCurrentUrl());
			Set<Cookie> currentSetCookies = driver.manage().getCookies();

			// getFile includes the query string, so both "/doc.pdf?x=1" and a query parameter
			// containing ".pdf" pass this check.
			if (pdfDocument.getFile().contains(".pdf")) {
				CookieManager cookieManager = new CookieManager();
				// setDefault replaces the JVM-wide cookie handler, so it also affects later
				// HttpURLConnection requests in the same process.
				CookieHandler.setDefault(cookieManager);

				/**
				 * Setting cookies to the CookieManager
				 */
				for (Cookie cookie : currentSetCookies) {
					HttpCookie httpCookie = new HttpCookie(cookie.getName(), cookie.getValue());
					httpCookie.setDomain(cookie.getDomain());
					httpCookie.setPath(cookie.getPath());
					httpCookie.setVersion(0);
					cookieManager.getCookieStore().add(
							new URI(pdfDocument.getProtocol() + "://" + pdfDocument.getHost() + "/"), httpCookie);
				}

				HttpURLConnection urlConnection = (HttpURLConnection) (pdfDocument.openConnection());
				// The buffered response stream is handed straight to PDFParser. parse() must run
				// before getPDDocument can return the document.
				InputStream in = new BufferedInputStream(urlConnection.getInputStream());
				PDFParser TestPDF = new PDFParser(in);
				TestPDF.parse();
				String pdfText = new PDFTextStripper().getText(TestPDF.getPDDocument());

				if (pdfText.contains(value)) {
					result = LogStatus.PASS;
				} else {
					result = LogStatus.FAIL;
					message = "Expected value " + value + " did not match the text found in PDF: " + pdfDocument;
				}

				// Closes the parsed PDF document once the text check is done.
				TestPDF.getPDDocument().close();
			} else {
				// A non-PDF URL is routed through the MalformedURLException handler, so it ends as
				// ERROR with this message.
				throw new MalformedURLException("Document is not a valid PDF document");
			}
		} catch (MalformedURLException e) {
			result = LogStatus.ERROR;
			message = e.getMessage();
		} catch (IOException e) {
			result = LogStatus.ERROR;
			message = e.getMessage();
		} catch (URISyntaxException e) {
			result = LogStatus.ERROR;
			message = e.getMessage();
		}
		return null;
	}
}
