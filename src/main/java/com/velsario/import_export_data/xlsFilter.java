/*
 * Accepts only file names ending in ".xls"; the directory argument is ignored.
 */
package com.velsario.import_export_data;

import java.io.File;
import java.io.FilenameFilter;

class xlsFilter implements FilenameFilter {
    public boolean accept(File dir, String name) {
        return (name.endsWith(".xls"));
    }
}
