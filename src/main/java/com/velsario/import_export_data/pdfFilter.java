/*
 * Accepts only file names ending in ".pdf"; the directory argument is ignored.
 */
package com.velsario.import_export_data;

import java.io.File;
import java.io.FilenameFilter;

class pdfFilter implements FilenameFilter {
    public boolean accept(File dir, String name) {
        return (name.endsWith(".pdf"));
    }
}
