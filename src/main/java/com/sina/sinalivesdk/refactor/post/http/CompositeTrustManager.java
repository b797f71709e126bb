package com.sina.sinalivesdk.refactor.post.http;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trusts a server chain if any one of the platform manager or the given key store managers accepts
 * it.
 */
public final class CompositeTrustManager implements X509TrustManager {
    private ArrayList<X509TrustManager> trustManagers = new ArrayList<X509TrustManager>();

    protected CompositeTrustManager(KeyStore ... keyStores) {
        final ArrayList<TrustManagerFactory> factories = new ArrayList<TrustManagerFactory>();

        try {
            // The default Trust Manager:
            TrustManagerFactory original = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            original.init((KeyStore) null);
            // Added first, so index 0 is the platform manager.
            factories.add(original);

            for( KeyStore keyStore : keyStores ) {
                TrustManagerFactory custom = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                custom.init(keyStore);
                factories.add(custom);
            }

        } catch (Exception e) {
            // Setup failures surface as unchecked exceptions from the constructor.
            throw new RuntimeException(e);
        }

        // Iterate over the returned trustmanagers, and hold on
        // to any that are X509TrustManagers
        for (TrustManagerFactory tmf : factories)
            for( TrustManager tm : tmf.getTrustManagers() )
                if ( tm instanceof X509TrustManager )
                    trustManagers.add( (X509TrustManager)tm );

        if( trustManagers.size()==0 )
            throw new RuntimeException("Couldn't find any X509TrustManagers");
    }

    /*
     * Delegate to the default trust manager.
     */
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Client certificates are checked only against the platform manager, never against the
        // custom stores.
        X509TrustManager tm = trustManagers.get(0);
        tm.checkClientTrusted(chain, authType);
    }

    /*
     * Loop over the trustmanagers until we find one that accepts our server
     */
	public void checkServerTrusted(X509Certificate[] chain,String authType) throws CertificateException {
        for( X509TrustManager tm :trustManagers ) {
            try {
                tm.checkServerTrusted(chain,authType);
                return;
            } catch( CertificateException e ) {
                // ignore
            }
        }
        // Thrown only after every manager rejected the chain. The individual causes are dropped.
        throw new CertificateException();
    }

    /*
     * Return a list of the accepted issuers (CA certs), so that Android
     * can then match server certs against these.
     */
    public X509Certificate[] getAcceptedIssuers() {
        ArrayList<X509Certificate> list = new ArrayList<X509Certificate>();
        for( X509TrustManager tm :trustManagers )
            list.addAll( Arrays.asList(tm.getAcceptedIssuers()) );
        return list.toArray(new X509Certificate[ list.size() ]);
    }
}
