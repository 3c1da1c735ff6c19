package com.ibm.ism.contentinstaller.tools.loaders;

import com.ibm.ism.contentinstaller.script.AContentLoader;
import com.ibm.ism.contentinstaller.tools.ImportObject;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.sql.Connection;

/**
 * Loads XML objects into the database using the tool logic.
 *
 */
public class XmlLoader extends AContentLoader {

    /*
     * Maps the installer's database code to the type used by ImportObject
     * and imports the given file.
     */
    @Override
    public void loadContent(File inputFile, Connection con, PrintStream log, int dbIn)
            throws Exception {
        // Codes 1 and 2 pass through unchanged, but code 3 maps to 0, so this is not an identity
        // mapping. Any other code fails before any import work starts.
        if (dbIn == 1) {
            // databaseType is a static field, so it changes the type for every ImportObject in
            // this JVM, not just the importer created below.
            ImportObject.databaseType = 1;
        } else if (dbIn == 2) {
            ImportObject.databaseType = 2;
        } else if (dbIn == 3) {
        	ImportObject.databaseType = 0;
        } else {
            throw new Exception("Unknown database type!");
        }

        ImportObject importer = new ImportObject();
        importer.setOutput(log);

        // The stream is opened here and handed to importFile; nothing in this method closes it.
        InputStream is = new BufferedInputStream(new FileInputStream(inputFile));

        // The absolute path is passed along with the stream, apart from the file itself.
        importer.importFile(con, is, inputFile.getAbsolutePath(), false);

    }
}
