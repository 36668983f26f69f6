/*
 * Builds the setting each end-to-end test runs in, and runs the program inside it. Loading the
 * class starts a local HTTP server for the test pages, copies the report configuration and
 * settings into the working folder, and links chromedriver. Any failure there makes the class fail
 * to load, so every test that uses it fails. Tests then write .xls sheets with sheet, testcase and
 * suiteSheet, start Starter.main through run (or through suite and steps, which chain the writers
 * and run), and check the captured console text and the newest HTML report. run rewrites the
 * settings to the shipped ones in a finally block, so lines a test adds through settings last for
 * one run only.
 */
package josef.Selenium.testSuite;

import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.edit.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

/**
 * Runs the program as a user does: Starter.main in the working directory the build gives the tests
 * (target/work), which holds the settings, Drivers/chrome/chromedriver and Testdata sheets written
 * here, against the pages of src/test/resources/pages served on 127.0.0.1 (/secure/ behind basic
 * authentication, /doc.pdf made with PDFBox).
 */
public final class Harness {

	/**
	 * Every file the program reads or writes is placed relative to this folder, which is the JVM's
	 * working directory.
	 */
	public static final File WORK = new File(System.getProperty("user.dir"));
	/**
	 * Taken from the basedir system property; the shipped desiredCapabilities.properties and
	 * extent-config.xml are read from here.
	 */
	public static final File ROOT = new File(System.getProperty("basedir"));
	public static String base;

	/**
	 * Rows for ObjectMap.xls in the page|object|xpath layout that sheet splits at '|'. A row
	 * starting with '|' leaves the page cell empty. The form and other pages each have a heading.
	 * item keeps a '#' in its XPath that StepKeywordsTest addresses as item(${n}), and missing is
	 * an element the tests expect to be absent.
	 */
	private static final String[] OBJECTS = { "page|object|xpath", "form|heading|//h1", "|text|//input[@id='t']",
			"|area|//textarea", "|editable|//div[@id='e']", "|password|//input[@id='p']", "|file|//input[@id='f']",
			"|dropdown|//select", "|radio|//input[@name='r']", "|check|//input[@id='c']", "|link|//a[@id='go']",
			"|tablink|//a[@id='tab']", "|double|//button[@id='dbl']", "|hover|//span[@id='hov']",
			"|alert|//button[@id='al']", "|confirm|//button[@id='cf']", "|prompt|//button[@id='pr']",
			"|out|//p[@id='out']", "|item|//li[#]", "|items|//li", "|box|//div[@id='box']", "|late|//div[@id='late']",
			"|gone|//div[@id='gone']", "|missing|//nav", "|frame|//iframe", "|later|//div[@id='later']",
			"|low|//div[@id='low']", "other|heading|//h1" };

	static {
		try {
			// Port 0 lets the system pick a free port; the real port is read back below to build
			// base.
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", Harness::serve);
			server.createContext("/secure/", Harness::serve).setAuthenticator(new BasicAuthenticator("test") {
				@Override
				public boolean checkCredentials(String user, String password) {
					return "user".equals(user) && "secret".equals(password);
				}
			});
			server.start();
			base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
			// REPLACE_EXISTING keeps a rerun from failing on the copy left by an earlier run.
			Files.copy(new File(ROOT, "extent-config.xml").toPath(), new File(WORK, "extent-config.xml").toPath(),
					StandardCopyOption.REPLACE_EXISTING);
			settings();
			File driver = new File(WORK, "Drivers/chrome/chromedriver");
			driver.getParentFile().mkdirs();
			// Links the driver path the program uses to the installed chromedriver the first time;
			// later runs find the link and leave it.
			if (!driver.exists())
				Files.createSymbolicLink(driver.toPath(), Paths.get("/usr/bin/chromedriver"));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Answers each request with the whole body at once: /doc.pdf is built fresh by pdf, and other
	 * paths are read from /pages on the class path. A missing page gets 404 with length -1, which
	 * HttpServer takes to mean no body.
	 */
	private static void serve(HttpExchange exchange) throws java.io.IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body = null;
		if (path.equals("/doc.pdf")) {
			body = pdf("Invoice number 42");
		} else {
			// replace removes every '/secure' in the path, e.g. /secure/form.html becomes
			// /pages/form.html.
			InputStream page = Harness.class.getResourceAsStream("/pages" + path.replace("/secure", ""));
			if (page != null)
				body = readAll(page);
		}
		// The content type follows the path's ending only: .pdf gives application/pdf, and
		// anything else, the 404 answer included, gives text/html.
		exchange.getResponseHeaders().set("Content-Type", path.endsWith(".pdf") ? "application/pdf" : "text/html");
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		if (body != null)
			exchange.getResponseBody().write(body);
		exchange.close();
	}

	/**
	 * Reads until end of stream, where read returns -1; with a non-empty buffer, read otherwise
	 * blocks until it has at least one byte.
	 */
	private static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;)
			out.write(buffer, 0, n);
		return out.toByteArray();
	}

	/**
	 * Builds a one-page PDF holding TEXT in 12-point Helvetica, 50 points from the left and 700 up
	 * from the bottom, and returns its bytes. verifytextpdf in StepKeywordsTest searches for this
	 * text.
	 */
	private static byte[] pdf(String text) {
		try (PDDocument document = new PDDocument()) {
			PDPage page = new PDPage();
			document.addPage(page);
			PDPageContentStream content = new PDPageContentStream(document, page);
			content.beginText();
			content.setFont(PDType1Font.HELVETICA, 12);
			content.moveTextPositionByAmount(50, 700);
			content.drawString(text);
			content.endText();
			// The content stream is closed before save so that the page's drawing commands are
			// complete in the saved file.
			content.close();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			document.save(out);
			return out.toByteArray();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** desiredCapabilities.properties as the repository ships it, with a shorter object timeout and the given lines added. */
	public static void settings(String... lines) throws java.io.IOException {
		String shipped = new String(Files.readAllBytes(new File(ROOT, "desiredCapabilities.properties").toPath()),
				StandardCharsets.UTF_8);
		// Each call starts again from the shipped file, so lines added by an earlier call are
		// dropped. Example: settings("ServerConnection=yes") writes the shipped text, then
		// showObjectTimeout=3, then ServerConnection=yes.
		Files.write(new File(WORK, "desiredCapabilities.properties").toPath(),
				(shipped + "\nshowObjectTimeout=3\n" + String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
	}

	/** Writes Testdata/PATH, one row a string, cells split at "|"; empty cells stay blank. */
	public static void sheet(String path, String... rows) throws java.io.IOException {
		// HSSFWorkbook writes the binary .xls format, matching the .xls names the tests use.
		try (HSSFWorkbook workbook = new HSSFWorkbook()) {
			Sheet sheet = workbook.createSheet();
			for (int r = 0; r < rows.length; r++) {
				Row row = sheet.createRow(r);
				// The limit -1 keeps trailing empty cells: "||next.xls|yes" gives four cells, of
				// which the first two stay blank.
				String[] cells = rows[r].split("\\|", -1);
				for (int c = 0; c < cells.length; c++)
					if (!cells[c].isEmpty())
						row.createCell(c).setCellValue(cells[c]);
			}
			// PATH may include folders, as in Testcases/x.xls or Regression/nightly.xls; mkdirs
			// creates any that are missing.
			File file = new File(WORK, "Testdata/" + path);
			file.getParentFile().mkdirs();
			try (OutputStream out = new FileOutputStream(file)) {
				workbook.write(out);
			}
		}
	}

	/** Writes the ObjectMap and the testcase NAME (steps: page|keyword|object|value|execute). */
	public static void testcase(String name, String... steps) throws java.io.IOException {
		// The ObjectMap is rewritten with every testcase, so each test sees the same object rows
		// whatever ran before it.
		sheet("ObjectMap/ObjectMap.xls", OBJECTS);
		String[] rows = new String[steps.length + 1];
		rows[0] = "page|keyword|object|value|execute";
		System.arraycopy(steps, 0, rows, 1, steps.length);
		sheet("Testcases/" + name, rows);
	}

	/** Writes the suite NAME (rows: browser|url|testcase|run|description). */
	public static void suiteSheet(String name, String... rows) throws java.io.IOException {
		String[] all = new String[rows.length + 1];
		all[0] = "browser|url|testcase|run|description";
		System.arraycopy(rows, 0, all, 1, rows.length);
		sheet("Testsuites/" + name, all);
	}

	/**
	 * Writes the suite sheet and runs the program's suite mode on it, returning the console text.
	 */
	public static String suite(String name, String... rows) throws Exception {
		suiteSheet(name, rows);
		return run("suite", name);
	}

	/** Runs the testcase NAME with STEPS as a one-row suite of the same name in Chromium. */
	public static String steps(String name, String... steps) throws Exception {
		testcase(name, steps);
		// The single suite row gives chrome as the browser, base as the start URL, and NAME as
		// both testcase and description. The suite file shares the testcase's name but sits in
		// Testsuites.
		return suite(name, "chrome|" + base + "|" + name + "|yes|" + name);
	}

	/** Starter.main with ARGS; returns what it printed, which still reaches the console. */
	public static String run(String... args) throws Exception {
		PrintStream console = System.out;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		// The PrintStream flushes on each println, and TeeStream sends every byte both to the real
		// console and to captured.
		System.setOut(new PrintStream(new TeeStream(console, captured), true));
		try {
			Starter.main(args);
		} finally {
			// Restoring System.out and the settings runs even when main throws. A failing run
			// therefore does not leave later tests printing into this buffer or running with its
			// extra settings.
			System.setOut(console);
			settings();
		}
		return captured.toString("UTF-8");
	}

	/** The newest report of the suite NAME under Testdata/Reports/yyyy/MM/dd/. */
	public static File reportFile(String name) {
		// The folder is built from the current date, so only reports written today are found.
		File day = new File(WORK, "Testdata/Reports/" + new SimpleDateFormat("yyyy/MM/dd").format(new Date()));
		// Matches files named "NAME - ....html". listFiles gives null when the day's folder does
		// not exist, and the assertion turns that into a failure naming the folder.
		File[] reports = day.listFiles((dir, file) -> file.startsWith(name + " - ") && file.endsWith(".html"));
		assertTrue("no report for " + name + " in " + day, reports != null && reports.length > 0);
		// When earlier runs the same day left several reports for one suite, the one modified last
		// is taken.
		return Arrays.stream(reports).max(Comparator.comparingLong(File::lastModified)).get();
	}

	public static String report(String name) throws java.io.IOException {
		return new String(Files.readAllBytes(reportFile(name).toPath()), StandardCharsets.UTF_8);
	}

	/** Asserts that each text stands in OUT. */
	public static void contains(String out, String... texts) {
		// Stops at the first text that is not found and names it in the failure.
		for (String text : texts)
			assertTrue("missing: " + text, out.contains(text));
	}

	/**
	 * Copies each byte to two streams. Only write(int) is overridden, so array writes reach it one
	 * byte at a time through OutputStream's default.
	 */
	private static final class TeeStream extends OutputStream {
		private final OutputStream first;
		private final OutputStream second;

		TeeStream(OutputStream first, OutputStream second) {
			this.first = first;
			this.second = second;
		}

		@Override
		public void write(int b) throws java.io.IOException {
			first.write(b);
			second.write(b);
		}
	}
}
