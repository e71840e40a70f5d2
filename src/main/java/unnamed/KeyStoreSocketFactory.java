package unnamed;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyStore;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * HTTPS sockets that trust only the certificates of the given KeyStore; the host name is checked
 * against the server certificate by the factory's hostname verifier. Only members that exist both
 * in android-all's and in httpclient's SSLSocketFactory are used, so either copy may be loaded.
 * An untrusted server fails with a CertPathValidatorException message, as on a device.
 */
public class KeyStoreSocketFactory extends SSLSocketFactory {
    private final SSLContext sslContext = SSLContext.getInstance("TLS");

    public KeyStoreSocketFactory(KeyStore keyStore) throws Exception {
        super(keyStore);
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(keyStore);
        final X509TrustManager trusted = (X509TrustManager) factory.getTrustManagers()[0];
        sslContext.init(null, new TrustManager[]{new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                trusted.checkClientTrusted(chain, authType);
            }

            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                try {
                    trusted.checkServerTrusted(chain, authType);
                } catch (CertificateException e) {
                    throw new CertificateException(new CertPathValidatorException("Trust anchor for certification path not found.", e));
                }
            }

            public X509Certificate[] getAcceptedIssuers() {
                return trusted.getAcceptedIssuers();
            }
        }}, null);
    }

    /** The client connects a plain socket to the resolved address and layers TLS on it here. */
    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        try {
            // The handshake is started here so that its own failure is thrown, not a later
            // "peer not authenticated" from the verifier.
            sslSocket.startHandshake();
            getHostnameVerifier().verify(host, sslSocket);
        } catch (IOException e) {
            sslSocket.close();
            throw e;
        }
        return sslSocket;
    }
}
