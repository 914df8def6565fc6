/*
 * Opens HttpURLConnections for http and https endpoints, returning null for any other scheme or on
 * failure. For https it installs a socket factory from an SSLContext whose only trust manager is
 * this object, so every server chain reaches checkServerTrusted, which passes it to the platform
 * default X509TrustManager. Hostnames go to the platform default verifier through verify. The
 * context and the default trust manager are both cached in fields and built on first use.
 */
package com.beltelio.globalfollowme.AsyncTasks.HTTPHelpers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class CustomURLConnectionBuilder implements HttpConnectionBuilder, X509TrustManager, HostnameVerifier {
    private SSLContext sslContext;
    private X509TrustManager defaultTrustManager;

    /**
     * Created on the first https connection and reused after that, so all https connections from
     * one builder share it. Passing this as the only trust manager routes server certificate
     * checks to checkServerTrusted.
     */
    private SSLContext getSSLContext() throws NoSuchAlgorithmException, KeyManagementException {
        if (sslContext == null) {
            sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, new TrustManager[]{this}, new SecureRandom());
        }
        return sslContext;
    }

    // The platform trust manager that server certificates are validated against
    private X509TrustManager getDefaultTrustManager() throws NoSuchAlgorithmException, KeyStoreException {
        if (defaultTrustManager == null) {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default trust store.
            factory.init((KeyStore) null);
            // The first X509TrustManager found is kept. If there is none, the field stays null and
            // the lookup runs again on the next call.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    defaultTrustManager = (X509TrustManager) manager;
                    break;
                }
            }
        }
        return defaultTrustManager;
    }

    public HttpURLConnection openConnection(String endpoint) {
        HttpURLConnection conn = null;
        TextUtil.isValid(endpoint);
        try {
            URL url = new URL(endpoint);
            WebProtocol protocol = WebProtocol.findByName(url.getProtocol());
            if (protocol == null) {
                return conn;
            }
            if (protocol == WebProtocol.https) {
                HttpsURLConnection httpsConn = (HttpsURLConnection) url.openConnection();
                SSLSocketFactory sslSocketFactory = getSSLContext().getSocketFactory();
                httpsConn.setSSLSocketFactory(sslSocketFactory);
                httpsConn.setHostnameVerifier(this);
                conn = httpsConn;
            } else {
                conn = (HttpURLConnection) url.openConnection();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return conn;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        X509TrustManager trustManager;
        try {
            trustManager = getDefaultTrustManager();
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            // Lookup failures become a CertificateException, so the handshake fails instead of
            // going on without a check.
            throw new CertificateException(e);
        }
        if (trustManager == null) {
            throw new CertificateException("No default trust manager available");
        }
        // Throws CertificateException when the platform rejects the chain, which aborts the
        // handshake.
        trustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
