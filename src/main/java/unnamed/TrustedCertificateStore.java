/*
 * Loads a BKS key store from a stream with a password and indexes its certificates by subject.
 * isTrusted then checks a given certificate against that index by subject and public key. Any load
 * or parsing failure becomes an AssertionError, so construction either finishes with a full index
 * or throws.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.HashMap;

public class TrustedCertificateStore {
    public final HashMap<Principal, X509Certificate> certificatesByPrincipal;
    public final KeyStore keyStore;

    public TrustedCertificateStore(InputStream inputStream, String password) {
        try {
            // BKS is the Bouncy Castle key store type; if no provider supplies it, getInstance
            // throws KeyStoreException, which becomes an AssertionError.
            this.keyStore = KeyStore.getInstance("BKS");
            BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
            try {
                this.keyStore.load(bufferedInputStream, password.toCharArray());
                // The stream is closed after a successful load, and the catch below closes it on
                // any failure, so the caller's stream ends up closed either way.
                bufferedInputStream.close();
                try {
                    // index the stored certificates by their subject
                    this.certificatesByPrincipal = new HashMap<>();
                    Enumeration<String> aliases = this.keyStore.aliases();
                    while (aliases.hasMoreElements()) {
                        // Aliases whose entry holds no certificate yield null and are skipped;
                        // when two certificates share a subject, the one from the later alias
                        // replaces the earlier one.
                        X509Certificate certificate = (X509Certificate) this.keyStore.getCertificate(aliases.nextElement());
                        if (certificate != null) {
                            this.certificatesByPrincipal.put(certificate.getSubjectX500Principal(), certificate);
                        }
                    }
                } catch (KeyStoreException e) {
                    throw new AssertionError(e);
                }
            } catch (Throwable th) {
                bufferedInputStream.close();
                throw th;
            }
        } catch (KeyStoreException e2) {
            throw new AssertionError(e2);
        } catch (NoSuchAlgorithmException e3) {
            throw new AssertionError(e3);
        } catch (CertificateException e4) {
            throw new AssertionError(e4);
        } catch (IOException e5) {
            throw new AssertionError(e5);
        }
    }

    public boolean isTrusted(X509Certificate certificate) {
        // Returns true only when a stored certificate has the same subject and an equal public
        // key; a matching subject alone is not enough, and signatures and validity dates are not
        // checked.
        X509Certificate localCertificate = this.certificatesByPrincipal.get(certificate.getSubjectX500Principal());
        return localCertificate != null && localCertificate.getPublicKey().equals(certificate.getPublicKey());
    }
}
