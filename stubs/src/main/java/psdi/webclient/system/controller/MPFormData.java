// Stand-in for the host's host framework (MPFormData): a file uploaded in a multipart form request: the request's
// body read up to the size allowed (a larger one is refused), its part with a file name kept as that file's name and
// bytes.
package psdi.webclient.system.controller;

public class MPFormData
{
    private String fileName;
    private final java.io.ByteArrayOutputStream file = new java.io.ByteArrayOutputStream();

    public java.lang.String getFileName() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return fileName;
    }

    public java.io.ByteArrayOutputStream getFileOutputStream() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return file;
    }

    public static boolean isRequestMultipart(javax.servlet.http.HttpServletRequest request) throws psdi.util.MXException
    {
        return request != null && request.getContentType() != null && request.getContentType().toLowerCase().startsWith("multipart/");
    }

    /** reads the request's body of at most maxSize bytes */
    public MPFormData(javax.servlet.http.HttpServletRequest request, int maxSize) throws psdi.util.MXException, java.rmi.RemoteException
    {
        byte[] body;
        try
        {
            body = request.getInputStream().readNBytes(maxSize + 1);
        }
        catch (java.io.IOException e)
        {
            throw new psdi.util.MXApplicationException("system", "fileuploaderror", e);
        }
        if (body.length > maxSize)
            throw new psdi.util.MXApplicationException("system", "maxfilesize", new Object[] {Integer.toString(maxSize)});
        String boundary = "--" + request.getContentType().replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String text = new String(body, java.nio.charset.StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary)))
        {
            int end = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(end < 0 ? "" : part.substring(0, end));
            if (!name.find())
                continue;
            fileName = name.group(1);
            String content = part.substring(end + 4);
            file.writeBytes(content.substring(0, content.endsWith("\r\n") ? content.length() - 2 : content.length())
                    .getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
            return;
        }
    }
}
