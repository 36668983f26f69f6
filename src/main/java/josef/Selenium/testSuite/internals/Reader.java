/*
 * Reads one sheet of a legacy .xls workbook into a list of string rows, with every cell rendered
 * as text. Rows from rowStart onward are kept. A row whose first cell is empty inherits the last
 * page name seen above it, so later lookups can match the page and object columns directly.
 */
package josef.Selenium.testSuite.internals;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

public class Reader {

	/**
	 * One String[] per kept row; getStepList hands out this same list.
	 */
	List<String[]> stepList = new ArrayList<String[]>();
	String parentPage = new String();
	/**
	 * Widest row seen so far, as POI's last cell number, which is one past the last cell index.
	 */
	private int lastColumn;

	public Reader(String scriptLocation) throws FileNotFoundException, IOException {

		// Row 0 is skipped as a header.
		this(scriptLocation, 1);

	}

	public int getLastColumn() {
		return lastColumn;
	}

	private void setLastColumn(int columnInt) {
		if (columnInt > lastColumn) {
			lastColumn = columnInt;
		}
	}

	public Reader(String scriptLocation, int rowStart) throws IOException, FileNotFoundException {

		List<String> singleRowList = new ArrayList<String>();
		DataFormatter formatter = new DataFormatter(Locale.getDefault());

		// The file is opened without a "sheetName!" prefix (see below).
		InputStream inp = new FileInputStream(scriptLocation.substring(scriptLocation.indexOf("!") + 1));
		HSSFWorkbook wb = new HSSFWorkbook(new POIFSFileSystem(inp));

		Sheet sheet = null;

		// a sheet can be requested by name: sheetName!fileLocation
		if (scriptLocation.contains("!")) {
			// "Login!Testdata/x.xls" opens sheet "Login"; an unknown sheet name falls back to the
			// first sheet below.
			sheet = wb.getSheet(scriptLocation.split("!")[0]);
		} else {
			sheet = wb.getSheetAt(0);
		}

		if (sheet == null) {
			sheet = wb.getSheetAt(0);
		}

		int rowEnd = sheet.getLastRowNum();

		for (int rowNum = 0; rowNum <= rowEnd; rowNum++) {

			Row r = sheet.getRow(rowNum);
			if (r != null) {

				// Because the width only grows, a row is padded with empty strings up to the
				// widest row read so far, so earlier rows can be shorter than later ones.
				setLastColumn(r.getLastCellNum());

				for (int cn = 0; cn < getLastColumn(); cn++) {
					Cell c = r.getCell(cn, Row.RETURN_BLANK_AS_NULL);
					if (c == null) {
						singleRowList.add("");
					} else {
						switch (c.getCellType()) {
						case Cell.CELL_TYPE_NUMERIC:
							// if the input value is a date, numbers gets converted into this
							if (DateUtil.isCellDateFormatted(c)) {

								// Dates use Date.toString, so the text depends on the default time
								// zone.
								singleRowList.add(c.getDateCellValue().toString());
							} else {
								// exclude decimals, convert to string and add to list
								singleRowList.add(String.valueOf((int) c.getNumericCellValue()));
							}

							break;

						case Cell.CELL_TYPE_BOOLEAN:
							singleRowList.add(String.valueOf(c.getBooleanCellValue()));
							break;

						case Cell.CELL_TYPE_FORMULA:
							// The formula text is kept with a leading "=", not its computed value.
							singleRowList.add("=" + c.getCellFormula());
							break;

						case Cell.CELL_TYPE_STRING:
							singleRowList.add(formatter.formatCellValue(c));
							break;

						default:
							// blank and other cell types
							singleRowList.add("");
							break;
						}
					}
				}
				// Rows above rowStart still widen lastColumn, though they are not kept.
				if (rowStart <= rowNum) {
					String[] singleRow = singleRowList.toArray(new String[0]);
					stepList.add(singleRow);
					// set parentPage if applicable
					// rows without a page run in context of the last given page
					if (!"".equals(singleRow[0])) {
						parentPage = singleRow[0];
					} else {
						singleRow[0] = parentPage;
					}
				}
				singleRowList.clear();

			}
		}
		// close the workbook
		wb.close();
	}

	public List<String[]> getStepList() {

		return stepList;
	}

	public String getParentPage() {

		return parentPage;
	}

}
