package com.ibm.dltj.icu;

import com.ibm.dltj.util.CorrectedGZIPInputStream;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackReader;
import java.io.Reader;

/**
 * A manager class for encoded file paths.
 */
class EncodedFilePath {

  // --- Constants:
  private static final String EXT_GZ = ".gz";
  private static final String DASH = "-";

  /** The character set name. */
  private String _charset;
  /** The full path (may be "-"). */
  private String _path;

  /**
   * @return the copyright statement
   */
  static String getCopyright() {
    return "\n\n(C) Copyright IBM Corp. 2006, 2007.\n\n";
  }

  /**
   * Root constructor. Sets character set to Ascii.
   */
  EncodedFilePath() {
    // A null charset is also accepted later and falls back to the platform default encoding.
    _charset = "Ascii";
  }

  void setCharset(String charset) {
    _charset = charset;
  }

  void setPath(String path) {
    _path = path;
  }

  void setPath(File path) {
    _path = path.getAbsolutePath();
  }

  File getFile() {
    return new File(_path);
  }

  boolean isNameSet() {
    // A null or empty path counts as unset; "-" counts as set.
    return (_path != null) && (_path.length() > 0);
  }

  String getCharSet() {
    return _charset;
  }

  Reader getInputReader() throws IOException {
    InputStream in = null;
    boolean done = false;
    try {
    // A single dash selects standard input, so the ".gz" suffix check is only applied to real file
    // paths.
    if (DASH.equals(_path)) {
      in = System.in;
    } else {
      in = new FileInputStream(_path);
      if (_path.endsWith(EXT_GZ)) {
        in = new CorrectedGZIPInputStream(in, 8192); // Wrap in a GZip input stream.
      }
    }
    InputStream bis = new BufferedInputStream(in);
    InputStreamReader reader = null == _charset ? 
        new InputStreamReader(bis) : 
          new InputStreamReader(bis, _charset);

        Reader rdr = reader;

        // The encoding is read back from the reader because it reports the canonical name, which
        // the UTF-8 check below compares against.
        String cs = reader.getEncoding();
        Log.logMsg("file.charset", cs, _path);

        // (Skip BOM for UTF-8 input streams)
        if (("utf-8".equalsIgnoreCase(cs)) || ("utf8".equalsIgnoreCase(cs))) {

          // Push back the reader to eliminate the BOM (if present)
          PushbackReader pr = new PushbackReader(reader, 1);
          rdr = pr;

          // Only a leading U+FEFF is dropped; any other first character, or end of stream, is
          // pushed back so the caller sees the input unchanged.
          int data = pr.read();
          if (data != 0xFEFF && data != -1)
            pr.unread(data);
        }

        done = true;
        return rdr;
    } finally {
      if (!done && in != null && in != System.in) {
        in.close();
      }
    }
  }
}
