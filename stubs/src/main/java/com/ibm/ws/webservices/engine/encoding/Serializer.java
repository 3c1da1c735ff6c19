// Stand-in for the host's outside server or library (Serializer): written from the callers in the program.
package com.ibm.ws.webservices.engine.encoding;

/** Writes a Java value as XML for the web services engine. */
public interface Serializer
{
}
