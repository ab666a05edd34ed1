/*
 * Plain holder that pairs an X.509 certificate with its private key in public fields.
 */
package unnamed;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

/**
 * <p>Description: 证书与密钥对</p>
 * 证书是由CA签发的对公钥的认证
 */
public final class CertificateKeyPair {
	public X509Certificate certificate;
	public PrivateKey privateKey;
}
