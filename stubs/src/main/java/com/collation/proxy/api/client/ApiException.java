// Stand-in for the host's outside library (ApiException): written from the callers in the part folders.
package com.collation.proxy.api.client;

public class ApiException extends java.lang.Exception
{
}
