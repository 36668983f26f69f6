package josef.Selenium.testSuite;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;

/** The firefox, edge and server rows run on stubs/standin-driver (geckodriver and firefox on PATH). */
public class StandInBrowsersTest {

	@Test
	public void firefoxEdgeAndServerRowsRunInChromium() throws Exception {
		File standIn = new File(Harness.ROOT, "stubs/standin-driver");
		File edge = new File(Harness.WORK, "Drivers/edge/MicrosoftWebDriver.exe");
		edge.getParentFile().mkdirs();
		if (!edge.exists())
			Files.createSymbolicLink(edge.toPath(), standIn.toPath());
		Process hub = new ProcessBuilder(standIn.getPath(), "--port=4444", "--url-base=/wd/hub").inheritIO().start();
		try {
			// Polls at most 100 times, 200 ms apart, so about 20 s in all, until the hub's status
			// answers 200; the test goes on even if it never does.
			for (int tries = 0; tries < 100 && !up("http://localhost:4444/wd/hub/status"); tries++)
				Thread.sleep(200);
			Harness.settings("ServerConnection=yes");
			Harness.testcase("browser.xls", "form|getpage||form.html|yes", "|verifytext|heading|Form page|yes");
			String out = Harness.suite("browsers.xls", "firefox|" + Harness.base + "|browser.xls|yes",
					"edge||browser.xls|yes", "server||browser.xls|yes");
			// split with -1 gives one more piece than there are matches, so 4 means the PASS line
			// appears exactly three times, once per browser row.
			assertEquals(4, out.split("verifytext - Form page - yes - PASS", -1).length);
			assertEquals(4, out.split("getpage - form.html - yes - PASS", -1).length);
		} finally {
			// Stops the hub even when an assertion fails, so it does not keep port 4444 for later
			// tests.
			hub.destroy();
		}
	}

	private static boolean up(String status) {
		try {
			return ((HttpURLConnection) new URL(status).openConnection()).getResponseCode() == 200;
		} catch (Exception e) {
			return false;
		}
	}
}
