/*
 * Checks client and server certificate chains by passing them to the platform's default X509 trust
 * manager. A new default trust manager is looked up on every call. If that lookup fails, the check
 * methods throw CertificateException and getAcceptedIssuers returns an empty array.
 */
package com.sina.sinalivesdk.refactor.post;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trust manager that hands certificate checks to the platform's default trust manager.
 */
public final class TrustAllCertificates implements X509TrustManager
{
        /**
         * Builds a new TrustManagerFactory each time it is called. Passing a null KeyStore to init
         * makes it use the platform's default CA store. The first X509TrustManager it finds is
         * returned.
         */
        private static X509TrustManager getDefaultTrustManager() throws CertificateException
        {
                try
                {
                        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                        factory.init((KeyStore) null);
                        for (TrustManager manager : factory.getTrustManagers())
                        {
                                if (manager instanceof X509TrustManager)
                                {
                                        return (X509TrustManager) manager;
                                }
                        }
                }
                catch (GeneralSecurityException e)
                {
                        // Algorithm or init failures are wrapped, so callers only have to handle
                        // CertificateException.
                        throw new CertificateException(e);
                }
                // Reached when the factory returns no X509TrustManager at all.
                throw new CertificateException("Couldn't find any X509TrustManagers");
        }

        public final void checkClientTrusted(X509Certificate[] certArray, String authType) throws CertificateException
        {
                getDefaultTrustManager().checkClientTrusted(certArray, authType);
        }

        public final void checkServerTrusted(X509Certificate[] certArray, String authType) throws CertificateException
        {
                getDefaultTrustManager().checkServerTrusted(certArray, authType);
        }

        public final X509Certificate[] getAcceptedIssuers()
        {
                try
                {
                        // getAcceptedIssuers declares no checked exception, so a failed lookup has
                        // to be handled here instead of being thrown.
                        return getDefaultTrustManager().getAcceptedIssuers();
                }
                catch (CertificateException e)
                {
                        return new X509Certificate[0];
                }
        }
}
