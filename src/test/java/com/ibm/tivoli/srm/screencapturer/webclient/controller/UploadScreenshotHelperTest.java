/*
 * Calls uploadScreenshot with a request whose content type is not multipart and expects the
 * refusal to reach the caller as an exception carrying the exact message.
 */
package com.ibm.tivoli.srm.screencapturer.webclient.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

/** The screen capture's file upload: a request that is no file upload is refused to its caller. */
public class UploadScreenshotHelperTest
{
    @Test
    public void anUploadThatIsNoMultipartRequestFailsToItsCaller() throws Exception
    {
        // The doclink default path is pointed at the temp directory for this call and cleared in
        // finally.
        System.setProperty("mxe.doclink.doctypes.defpath", System.getProperty("java.io.tmpdir"));
        // A dynamic proxy implements HttpServletRequest: getContentType returns text/plain and
        // every other method returns null, so any method with a primitive return type would throw
        // if the code under test called it.
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {HttpServletRequest.class},
                (proxy, method, args) -> method.getName().equals("getContentType") ? "text/plain" : null);
        try
        {
            UploadScreenshotHelper.uploadScreenshot(request);
            fail("a request of text");
        }
        catch (Exception e)
        {
            assertEquals("The request content type is not multipart/form-data;", e.getMessage());
        }
        finally
        {
            System.clearProperty("mxe.doclink.doctypes.defpath");
        }
    }
}
