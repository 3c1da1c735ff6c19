package com.ibm.ism.pmzhb.tools;

import java.io.PrintStream;
import java.sql.Connection;

import com.ibm.ism.contentinstaller.tools.model.Processable;

/**
 * The hybrid tools' import extensions: the content installer's ImportExtension as ImportObject runs it,
 * on the DOM element of an object. They handle no parsed (SAX) object.
 */
public interface ImportExtension extends com.ibm.ism.contentinstaller.tools.ImportExtension {

	default boolean processObject(Connection connection, PrintStream output, Processable processable, int phase) throws Exception {
		throw new UnsupportedOperationException(getClass().getName() + " imports DOM elements only");
	}
}
