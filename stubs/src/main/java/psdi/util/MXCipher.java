// Stand-in for the host's host framework (MXCipher): the host's cipher for stored secrets, built from its
// crypto properties (algorithm, mode, padding, key, initial vector, modulus, provider) on javax.crypto.
package psdi.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class MXCipher implements MXCipherX
{
    private final String transformation;
    private final SecretKeySpec key;
    private final IvParameterSpec spec;
    private final String provider;

    public MXCipher(java.lang.String algorithm, java.lang.String mode, java.lang.String padding, java.lang.String key, java.lang.String spec, java.lang.String modulus, java.lang.String provider) throws psdi.util.MXException
    {
        if (algorithm == null || algorithm.isEmpty() || key == null || key.isEmpty())
            throw new MXSystemException("system", "crypto", new Object[] {algorithm});
        this.transformation = mode == null || mode.isEmpty() ? algorithm : algorithm + "/" + mode + "/" + padding;
        this.key = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), algorithm);
        this.spec = spec == null || spec.isEmpty() ? null : new IvParameterSpec(spec.getBytes(StandardCharsets.UTF_8));
        this.provider = provider == null || provider.isEmpty() || Security.getProvider(provider) == null ? null : provider;
        cipher(Cipher.ENCRYPT_MODE);
    }

    private Cipher cipher(int mode) throws MXException
    {
        try
        {
            Cipher c = provider == null ? Cipher.getInstance(transformation) : Cipher.getInstance(transformation, provider);
            if (spec == null)
                c.init(mode, key);
            else
                c.init(mode, key, spec);
            return c;
        }
        catch (GeneralSecurityException e)
        {
            throw new MXSystemException("system", "crypto", new Object[] {transformation}, e);
        }
    }

    public byte[] encData(java.lang.String data) throws psdi.util.MXException
    {
        try
        {
            return cipher(Cipher.ENCRYPT_MODE).doFinal(data.getBytes(StandardCharsets.UTF_8));
        }
        catch (GeneralSecurityException e)
        {
            throw new MXSystemException("system", "crypto", new Object[] {transformation}, e);
        }
    }

    public java.lang.String decData(byte[] data) throws psdi.util.MXException
    {
        try
        {
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(data), StandardCharsets.UTF_8);
        }
        catch (GeneralSecurityException e)
        {
            throw new MXSystemException("system", "crypto", new Object[] {transformation}, e);
        }
    }
}
