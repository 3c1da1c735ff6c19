// Stand-in for the host's outside library (GuidFormatException): written from the callers in the program.
package com.collation.platform.model;

public class GuidFormatException extends java.lang.Exception
{
}
