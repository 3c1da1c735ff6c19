// Stand-in for the host's outside library (AttributeNotSetException): written from the callers in the program.
package com.collation.platform.model;

public class AttributeNotSetException extends java.lang.Exception
{
}
