/*
 * Performs a blocking HTTP(S) request with HttpURLConnection and fills an HttpResult with
 * timestamps, headers, size estimates and the decoded body. Failures are stored in the result
 * instead of being thrown. execute first opens the connection and, for https, installs a
 * statically cached SSL socket factory. It then sends the request by asking for the status code,
 * and optionally unzips and reads the body. If a callback is given, it is wrapped so its
 * notifications are posted to the main thread, with onFinish posted last.
 */
package com.sina.sinalivesdk.refactor.post.http;

import android.content.Context;
import android.content.res.AssetManager;

import com.sina.sinalivesdk.WBIMLiveClient;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * A utility that performs http requests.
 * 
 * 
 */
public final class HttpRequester
{
    private int retryCount              = 0;
    private int failureCount            = 0;
    /**
     * Shared by every instance and built on the first https request. After that, including after a
     * fallback, it is reused and never rebuilt.
     */
    private static SSLSocketFactory sslSocketFactory = null;
    
    public HttpRequester()
    {
    }

    /**
     * 执行http请求.
     * 
     * @param httpRequest http请求（url、方法、是否自动重定向）
     * @param httpCallback 请求回调，在主线程中通知，可为null
     * 
     * @return 请求结果（@see HttpResult）
     */
    @SuppressWarnings("deprecation")
    public HttpResult execute(HttpRequest httpRequest, HttpCallback httpCallback)
    {
    	String urls = httpRequest.url;
    	HttpMethod method = httpRequest.method;
    	final boolean followRedirects = httpRequest.followRedirects;
    	
        HttpURLConnection conn = null;
        InputStream is = null;
        HttpResult httpResult = new HttpResult();

        if (httpCallback != null)
        {
            // Only notification is moved to the main thread. execute itself still blocks the
            // thread that called it.
            httpCallback = new MainThreadCallback(httpCallback);
        }

        try
        {
            String requestUrl = urls;
            httpResult.requestTime = System.currentTimeMillis();
            httpResult.requestMethod = method.getValue();
            httpResult.requestUrl = requestUrl;

            URL url = new URL(requestUrl);

            if (httpCallback != null)
            {
                httpCallback.onStart();
            }

            String realMethod = method.getValue();
            Proxy proxy = null;

            if (proxy != null)
            {
                conn = (HttpURLConnection) url.openConnection(proxy);
            } else
            {
                conn = (HttpURLConnection) url.openConnection();
            }

            if ("https".equalsIgnoreCase(url.getProtocol()))
            {
                HttpsURLConnection httpsConn = (HttpsURLConnection) conn;
                // Installs the factory that trusts both the platform CAs and the two certificates
                // bundled in the app's assets.
                httpsConn.setSSLSocketFactory(getSslSocketFactory(WBIMLiveClient.getInstance().getContext()));
            }
            
            conn.setRequestMethod(realMethod);
            conn.setDoInput(true);
            // Allows 30 s to connect and 60 s between reads. A timeout surfaces as an IOException
            // stored in httpResult.exception.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(60000);
            conn.setInstanceFollowRedirects(followRedirects);

            // Must run before getResponseCode, because HttpURLConnection rejects
            // getRequestProperties once it is connected.
            httpResult.requestHeader = new CaseInsensitiveMap(conn.getRequestProperties());

            // No request body is written, so the post content length keeps its default of 0
            HttpMethod.POST.equals(method);
            // Headers are passed as null, so this counts only the request line plus the POST
            // length, which is 0 by default. For GET with path "/a" and query "b=1", the line is
            // "GET /ab=1 HTTP/1.1\n", which gives 19.
            httpResult.requestTotalLength = computeRequestSize(url, method, null, httpResult.requestPostContentLength);

            // This call connects and sends the request, blocking until the status line arrives.
            int status = conn.getResponseCode();

            httpResult.responseStatusCode = status;
            httpResult.responseTime = System.currentTimeMillis();

            Map<String,List<String>> responseHeaders = conn.getHeaderFields();

            httpResult.responseHeader = new CaseInsensitiveMap(responseHeaders);

            // Is -1 when the server sends no Content-Length. It is also the length before
            // decompression for gzip bodies.
            int contentLength = conn.getContentLength();
            // The returned size is not stored. Only the first value of each header is counted.
            computeHeaderSize(httpResult.responseHeader);

            httpResult.responseContentLength = contentLength;

            // 解析返回的Stream内容
            // 解析返回字符串，这里根据content-type中的charset来解析，如果没有就用默认utf-8来解析
            is = conn.getInputStream();

            // Wrapping the headers in CaseInsensitiveMap lets this match "content-encoding" sent
            // in any case.
            List<String> contentEncoding = httpResult.responseHeader.get("Content-Encoding");

            if (contentEncoding != null && contentEncoding.size() > 0)
            {
            	String encoding = contentEncoding.get(0);
            	if (encoding != null)
            	{
            		encoding = encoding.toLowerCase();
            		// This is a substring test, so values such as "x-gzip" also enable
            		// decompression.
            		if (encoding.indexOf("gzip") >= 0)
            		{
            			is = new GZIPInputStream(is);
            		}
            	}
            }

            if (is != null)
            {
            	boolean write = false;
            	String charset = "UTF-8";
            	List<String> contentTypes = httpResult.responseHeader.get("Content-Type");

            	if (contentTypes != null && contentTypes.size() > 0)
            	{
            		try
            		{
            			String str = contentTypes.get(0).toLowerCase();
            			// The value is lowercased first. For "text/html; Charset=GBK", everything
            			// after "charset=" becomes "gbk". Any text following it, such as "; q",
            			// stays part of the name.
            			int index = str.indexOf("charset=");
            			if (index != -1)
            			{
            				charset = str.substring(index + "charset=".length(), str.length()).trim();
            			}

            			// The body is treated as text if the content type names a charset or
            			// contains "text", "json" or "xml". Otherwise no string is built.
            			if (str.contains("charset=")
            					|| str.contains("text")
            					|| str.contains("json")
            					|| str.contains("xml"))
            			{
            				write = true;
            			}
            		}
            		catch (Exception e)
            		{
            			write = false;
            			charset = "UTF-8";
            			e.printStackTrace();
            		}
            	}

            	boolean cache = write;
            	boolean listen = httpCallback != null;
            	// When the body is neither text nor watched by a callback, it is never read, and
            	// responseStr stays null.
            	boolean readAll = cache || listen;

            	if (readAll)
            	{
            		byte[] bytes = new byte[16384];
            		ByteArrayOutputStream baos = new ByteArrayOutputStream();
            		int hasRead = 0;
            		int all = 0;

            		while ((hasRead = is.read(bytes)) != -1)
            		{
            			if (cache)
            			{
            				baos.write(bytes, 0, hasRead);
            			}
            			if (listen)
            			{
            				// The same buffer is passed on every read, and totalLength is the
            				// header value, which may be -1.
            				httpCallback.onProgress(bytes, 0, hasRead, contentLength);
            			}
            			all += hasRead;
            		}

            		// Counts the bytes actually read, after decompression. For a gzip body this
            		// can exceed the Content-Length.
            		httpResult.responseContentLength = all;

            		if (cache)
            		{
            			byte[] buffer = baos.toByteArray();

            			// An unknown charset name throws UnsupportedEncodingException, which is
            			// caught below and stored as the result's exception.
            			httpResult.responseStr = new String(buffer, charset);
            		}

            		baos.close();
            	}
            }
            
            // Set only on success, so finishTime stays 0 when an exception was caught.
            httpResult.finishTime = System.currentTimeMillis();
        }
        catch (IOException e)
        {
            httpResult.exception = e;
        }
        catch (Exception e)
        {
            httpResult.exception = e;
        }
        catch (OutOfMemoryError e)
        {
            httpResult.exception = e;
        } finally
        {
            // Always runs, so onFinish fires exactly once, on success or failure, after the
            // stream is closed and the connection is released.
            if (is != null)
            {
                try
                {
                    is.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            if (conn != null)
            {
                // Disconnecting after closing the stream releases the socket on both success and
                // failure.
                conn.disconnect();
            }

            if (httpCallback != null)
            {
                httpCallback.onFinish(httpResult);
            }
        }


        // The result is returned even on failure, so callers must check its exception field.
        return httpResult;
    }
    

    /**
     * 计算请求长度（请求url加请求头长度加请求内容长度）
     * @param url 请求url
     * @param method 请求方法（@see HttpMethod）
     * @param headers 请求头
     * @param contentLength 请求内容大小
     * @return
     */
    private static long computeRequestSize(URL url, HttpMethod method, Map<String, String> headers, long contentLength)
    {
        // Counts characters of a reconstructed request line and headers, not bytes on the wire.
        long requestLineSize = 0;
        long headerSize = 0;

        if (url != null)
        {
        	try
        	{
        		StringBuilder sb = new StringBuilder();
        		String path = url.getPath();
        		if (path == null)
        		{
        			path = "";
        		}

        		String query = url.getQuery();
        		if (query == null)
        		{
        			query = "";
        		}
        		// Request line: method, path with query, protocol
        		sb.append(method.getValue())
        		.append(" ").append(path).append(query)
        		.append(" ").append("HTTP/1.1").append("\n");
        		requestLineSize = sb.length();
        	}
        	catch (Exception e)
        	{
        		e.printStackTrace();
        		// If building the request line fails, it returns what has been counted so far plus
        		// contentLength.
        		return requestLineSize + headerSize + contentLength;
        	}
        }

        if (headers != null)
        {
        	try
        	{
        		Set<Map.Entry<String, String>> entries = headers.entrySet();
        		StringBuilder sb = new StringBuilder();
        		if (entries != null)
        		{
        			for (Map.Entry<String, String> entry : entries)
        			{
        				String key = entry.getKey();
        				if (key == null)
        				{
        					key = "";
        				}
        				String value = entry.getValue();
        				if (value == null)
        				{
        					value = "";
        				}

        				// Each header counts as "key: value\n", with null keys or values counted
        				// as empty.
        				sb.append(key).append(": ").append(value).append("\n");
        			}
        			headerSize = sb.length();
        		}
        	}
        	catch (Exception e)
        	{
        		e.printStackTrace();
        	}
        }

        return requestLineSize + headerSize + contentLength;
    }

    /**
     * 计算响应头大小
     * @param headers 响应头
     * @return
     */
    private static long computeHeaderSize(Map<String, List<String>> headers)
    {
    	// Each header adds "key: firstValue\n". For example, Content-Type "text/html" adds 24.
    	// Extra values, such as a second Set-Cookie, are not counted. The status line's null key
    	// becomes "".
    	long res = 0;

    	if (headers != null)
    	{
    		try
    		{
    			Set<Map.Entry<String, List<String>>> entries = headers.entrySet();
    			StringBuilder sb = new StringBuilder();
    			if (entries != null)
    			{
    				for (Map.Entry<String, List<String>> entry : entries)
    				{
    					String key = entry.getKey();
    					if (key == null)
    					{
    						key = "";
    					}
    					List<String> value = entry.getValue();

    					String temp;
    					if (value != null && value.size() > 0)
    					{
    						temp = value.get(0);
    						if (temp == null)
    						{
    							temp = "";
    						}
    					} else
    					{
    						temp = "";
    					}

    					sb.append(key).append(": ").append(temp).append("\n");
    				}
    			}
    			res = sb.length();
    		}
    		catch (Exception e)
    		{
    			e.printStackTrace();
    		}
    	}

        return res;
    }

    /**
     * Parses one X.509 certificate from an asset file. The stream is closed even if parsing
     * throws.
     */
    private static Certificate loadCertificate(Context context, String path) throws IOException, CertificateException {
        Certificate ca;
        {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
        	AssetManager am = context.getAssets();

            InputStream is = new BufferedInputStream(am.open(path));
            try {
                ca = cf.generateCertificate(is);
            } finally {
                is.close();
            }
        }

        return ca;
    }

    /**
     * Lazily builds the cached factory with no synchronization. If two threads race, both may
     * build it, and the last one to assign wins.
     */
    private static SSLSocketFactory getSslSocketFactory(Context context) {

    	if (sslSocketFactory == null) {

    		try {
    			// Load CAs from the assets and create a KeyStore containing our trusted CAs
    			KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
    			// A KeyStore must be loaded before entries can be set. Loading with null creates
    			// an empty store.
    			keyStore.load(null, null);
    			Certificate ca_root_ca = loadCertificate(context, "weibocn.cer");
    			Certificate ca_root_com = loadCertificate(context, "weibocom.cer");

				// Aliases only have to be distinct within this store. Reusing one would replace
				// the earlier certificate.
				keyStore.setCertificateEntry("cnca", ca_root_ca);
				keyStore.setCertificateEntry("comca", ca_root_com);

    			// The factory trusts the default CAs plus the CAs in our KeyStore
    			sslSocketFactory  = new TlsSocketFactory(keyStore);
    		} catch (Exception e) {
    			e.printStackTrace();
    			// On any failure, it falls back to the default context's factory, then to
    			// SSLSocketFactory.getDefault. Either fallback is cached, so bundled certificates
    			// are not retried.
    			try {
    				SSLContext defaultContext = SSLContext.getDefault();
    				sslSocketFactory = defaultContext.getSocketFactory();
    			} catch (NoSuchAlgorithmException e1) {
    				e1.printStackTrace();
    				sslSocketFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
    			} 
    		} 

    	}
    	return sslSocketFactory;
    }
}
