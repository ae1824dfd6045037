/*
 * Accepts only file names ending in lowercase ".csv"; the match is case-sensitive.
 */
package in.velsario._import;

import java.io.File;
import java.io.FilenameFilter;

class CSVFilter implements FilenameFilter {
	public boolean accept(File dir, String name) {
		if (name.endsWith(".csv")) {
			return true;
		} else {
			return false;
		}
	}
}
