/*
 * Holds an X.509 certificate list and an encrypted private key with its algorithm name, plus
 * server name, realm and URI fields. The two-argument constructor parses certificate and key text
 * through CertificateUtil.readAllBytes and marks the key as RSA. Getters turn the first
 * certificate and the key back into Base64 text. setEncryptedPrivateKey encrypts a raw key with a
 * password before storing it. Setting a null certificate also drops the stored key.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

import javax.crypto.EncryptedPrivateKeyInfo;

/**
 * 证书和加密私钥的持有者。
 * 
 */
public final class CertKeyHolder {

	/**
	 * 私钥的算法。
	 */
	private String keyAlgorithm;

	/**
	 * 加密私钥对象。
	 */
	private EncryptedPrivateKeyInfo encryptedKey;

	/**
	 * 管理的证书集合
	 */
	private final java.util.List certificates;

	private String serverName;

	private String realm;

	private java.net.URI uri;

	public CertKeyHolder() {

		this.certificates = new ArrayList();
		this.encryptedKey = null;
		this.keyAlgorithm = null;
		this.serverName = null;
		this.realm = null;
		this.uri = null;
	}

	/**
	 * @param certString
	 *            证书
	 * @param privateKeyString
	 *            加密的私钥对象
	 * @throws IllegalArgumentException
	 *             证书或私钥非法
	 */
	public CertKeyHolder(String certString, String privateKeyString) {

		// The list field is final, so it must be assigned here; the other fields keep their
		// default null.
		certificates = new ArrayList();

		// A null certificate string fails here with NullPointerException, before the try block
		// that converts errors.
		certString = certString.trim();
		try {
			final byte[] certData = CertificateUtil
					.readAllBytes(new java.io.StringReader(certString));
			final CertificateFactory cf = CertificateFactory
					.getInstance("X.509");
			final X509Certificate cert = (X509Certificate) cf
					.generateCertificate(new ByteArrayInputStream(certData));
			this.setCertificate(cert);

			// 算法为RSA
			this.storePrivateKey(this.readPrivateKey(privateKeyString), "RSA");
		}
		catch (IOException ex) {
			// Only IOException and CertificateException are converted here; key errors already
			// arrive as IllegalArgumentException from readPrivateKey and pass through unchanged.
			throw new IllegalArgumentException("bad certificate.");
		}
		catch (CertificateException ex) {
			throw new IllegalArgumentException("bad certificate.");
		}
	}

	/**
	 * 读取私钥。
	 * @param pemData
	 *            加密的私钥对象
	 * @return 根据PEM编码格式读取EncryptedPrivateKeyInfo。返回值，不能是null
	 * @throws IllegalArgumentException
	 *             私钥非法
	 */
	private EncryptedPrivateKeyInfo readPrivateKey(final String pemData) {

		try {
			final byte[] keyData = CertificateUtil
					.readAllBytes(new java.io.StringReader(pemData));
			// The bytes must be a DER-encoded EncryptedPrivateKeyInfo; any failure is rethrown
			// below as IllegalArgumentException with the original cause attached.
			final EncryptedPrivateKeyInfo key = new EncryptedPrivateKeyInfo(
					keyData);
			return key;
		}
		catch (Exception ex) {
			final IllegalArgumentException e = new IllegalArgumentException(
					"Failed to process private key");
			e.initCause(ex);
			throw e;
		}
	}

	@Override
	public Object clone() {

		// The copy gets a new list but refers to the same certificate and key objects as this
		// holder.
		final CertKeyHolder newKeyHolder = new CertKeyHolder();
		newKeyHolder.uri = this.uri;
		newKeyHolder.serverName = this.serverName;
		newKeyHolder.realm = this.realm;
		newKeyHolder.storePrivateKey(this.encryptedKey, this.keyAlgorithm);
		final X509Certificate[] oldcert = (X509Certificate[]) (this.certificates
				.toArray(new X509Certificate[this.certificates.size()]));
		if (null == oldcert) {
			newKeyHolder.encryptedKey = null;
		}
		else {
			// The copy's list receives this holder's certificates in the same order, so both
			// return the same seed certificate.
			newKeyHolder.certificates.clear();
			newKeyHolder.certificates.addAll(java.util.Arrays.asList(oldcert));
		}
		return newKeyHolder;
	}

	/**
	 * 返回证书。
	 * 
	 * @return 序列中第一个元素。没有证书时为null。
	 */
	public X509Certificate getSeedCertificate() {

		if (this.certificates.isEmpty())
			return null;
		return (X509Certificate) this.certificates.get(0);
	}

	public String getSeedCertificateString() {

		if (null != this.getSeedCertificate()) {

			try {
				return CertificateUtil.toBase64(this.getSeedCertificate()
						.getEncoded());
			}
			catch (Throwable t) {

				// Any encoding failure becomes IllegalStateException, and the cause is not
				// attached.
				throw new IllegalStateException("Failed to process seed cert");
			}
		}
		return null;
	}

	/**
	 * 设置证书，证书链中的第一个。
	 * 
	 * @param cert
	 *            证书。
	 */
	public void setCertificate(X509Certificate cert) {

		this.certificates.clear();
		// A null certificate leaves the list empty and discards the key, so certificate and key
		// are cleared together.
		if (null == cert) {
			this.encryptedKey = null;
		}
		else {
			this.certificates.add(cert);
		}
	}

	public EncryptedPrivateKeyInfo getEncryptedPrivateKey() {

		return this.encryptedKey;
	}

	/**
	 * 返回加密后的私钥字符串。
	 * @throws IllegalStateException
	 *             出错
	 */
	public String getPrivateKeyString() {

		try {
			// When no key is stored the result is null rather than an exception.
			if (null == this.encryptedKey) {

				return null;
			}
			else {

				return CertificateUtil.toBase64(this.encryptedKey.getEncoded());
			}
		}
		catch (Exception ex) {
			final IllegalStateException e = new IllegalStateException(
					"Failed to process private key");
			e.initCause(ex);
			throw e;
		}
	}

	/**
	 * 保存私钥。
	 */
	private void storePrivateKey(EncryptedPrivateKeyInfo privateKey,
			String algorithm) {

		this.encryptedKey = privateKey;
		this.keyAlgorithm = algorithm;
	}

	/**
	 * 
	 * @param key
	 *            私钥对象
	 * @param password
	 *            加密密码
	 */
	public void setEncryptedPrivateKey(java.security.PrivateKey key,
			char[] password) {

		// CertificateUtil encrypts the key with the given password and the fixed value 500; the
		// algorithm name is taken from the raw key rather than assumed to be RSA.
		final EncryptedPrivateKeyInfo pki = CertificateUtil
				.encryptPrivateKey(password, key, 500);
		this.storePrivateKey(pki, key.getAlgorithm());
	}
}
