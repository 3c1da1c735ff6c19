// Stand-in for the host's outside server or library (ElementDesc): written from the callers in the program.
package com.ibm.ws.webservices.engine.description;

/** A field of a bean that is written as an element. */
public class ElementDesc extends FieldDesc
{
}
