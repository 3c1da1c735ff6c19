/*
 * Contract for import extensions: processObject receives a connection, an output stream, a DOM
 * element or a Processable, and the phase, BEFORE_IMPORT (0) or AFTER_IMPORT (1), and returns a
 * boolean.
 */
package com.ibm.ism.contentinstaller.tools;

import com.ibm.ism.contentinstaller.tools.model.Processable;

import java.io.PrintStream;
import java.sql.Connection;

import org.w3c.dom.Element;

public abstract interface ImportExtension
{
  public static final int BEFORE_IMPORT = 0;
  public static final int AFTER_IMPORT = 1;

  public abstract boolean processObject(Connection connection, PrintStream output, Element element, int phase)
    throws Exception;

  public abstract boolean processObject(Connection connection, PrintStream output, Processable processable, int phase)
    throws Exception;
}
