// Stand-in for the host's outside library (ApiConnection): written from the callers in the program.
package com.collation.proxy.api.client;

public class ApiConnection
{
}
