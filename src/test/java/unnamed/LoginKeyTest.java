package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.security.PrivateKey;

import org.junit.jupiter.api.Test;

/** Login: the account's key is made and stored as AuthenticatedClient does; the password only decrypts it. */
class LoginKeyTest {

    @Test
    void theStoredKeyOpensWithItsPasswordOnly() {
        CertificateKeyPair pair = CertificateUtil.createKeyAndCertificate("04718203956");
        CertKeyHolder made = new CertKeyHolder();
        made.setCertificate(pair.certificate);
        made.setEncryptedPrivateKey(pair.privateKey, "123456".toCharArray());

        // the text forms kept in configure/<sn>/<sn>.dat, read back
        CertKeyHolder stored = new CertKeyHolder(made.getSeedCertificateString(), made.getPrivateKeyString());
        assertEquals(pair.certificate, stored.getSeedCertificate());
        String algorithm = stored.getSeedCertificate().getPublicKey().getAlgorithm();
        PrivateKey key = CertificateUtil.decryptPrivateKey("123456".toCharArray(), algorithm,
                stored.getEncryptedPrivateKey());
        assertArrayEquals(pair.privateKey.getEncoded(), key.getEncoded());
        assertNull(CertificateUtil.decryptPrivateKey("654321".toCharArray(), algorithm,
                stored.getEncryptedPrivateKey()));
        assertThrows(IllegalArgumentException.class, () -> new CertKeyHolder("not a certificate", "x"));
    }
}
