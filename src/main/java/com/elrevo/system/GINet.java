/*
 * Runs one HTTP or HTTPS request on a background thread and hands the outcome to native code
 * through the handle in m_pInet. HttpCommand stores the request body and auth header, picks either
 * a file or an in-memory buffer as the response sink, and starts the task. doInBackground sends
 * the request, streams the response into that sink and posts progress callbacks to the handler
 * created in HttpCommand. onPostExecute reports the end of the transfer, and GetData then returns
 * the buffered bytes. HttpCommand must run on a thread with a Looper, because it creates a Handler
 * there.
 */
package com.elrevo.system;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.util.ByteArrayBuffer;

/**
 * com.elrevo.system GINet handles HTTP and HTTPS requests.
 * 
 */
public class GINet extends AsyncTask<String, Integer, Long>
{
	Context m_context;
	/**
	 * True until a read finishes cleanly; onPostExecute turns it into the error code it reports.
	 */
	boolean m_error;
	/**
	 * Native handle passed back in every callback; 0 suppresses both progress and end callbacks.
	 */
	int m_pInet;
	ByteArrayBuffer m_result;
	/**
	 * Request body; null means GET, non-null means POST with these bytes.
	 */
	byte[] m_data = null;
	int m_curBytes;
	int m_totBytes;
	/**
	 * Only one sink is used: when m_file is set it takes the response, otherwise m_result does.
	 */
	FileOutputStream m_file = null;
	Handler m_handler = null;
	String m_auth = null;
	/**
	 * Error code reported on failure: stays -1 when the stream ends with nothing usable, and
	 * becomes -1007 after any exception.
	 */
	int m_GError;

	/**
	 * GINet constructor.
	 */
	public GINet(Context context, int pInet)
	{
		m_context = context;
		m_pInet = pInet;
		m_result = null;
		m_error = false;
	}
	
	@Override
    protected Long doInBackground(String... params) {
       	
        String urlString = params[0];
        // The task starts in the failed state, so an exception before the read loop ends leaves it
        // marked as failed.
        m_error = true;
        m_GError = -1;
        if (urlString.charAt(4) == 's')
        {
        	try
        	{
        		
                URL url = new URL(params[0]);
                HttpsURLConnection connection = (HttpsURLConnection)url.openConnection();
                connection.setDoInput(true);
                connection.setDoOutput(m_data != null);
                connection.setUseCaches(false);
                connection.setRequestMethod(m_data==null ? "GET" : "POST");
                connection.setRequestProperty("Connection", "Keep-Alive");
                if (m_auth != null)
                {
                	// m_auth is "Header: value"; the value starts two characters after the colon
                	int pV = m_auth.indexOf(':');
                	if (pV > 0)
                	{
                		String h = m_auth.substring(0, pV);
                		String v = m_auth.substring(pV + 2, m_auth.length());
                		connection.setRequestProperty(h, v);
                		// Content-Type is set only when an auth header was parsed, not for every
                		// POST.
                		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                	}
                }
                
                if (m_data != null)
                {
                	// The body length is declared up front, so the body is streamed rather than
                	// buffered by the connection.
                	connection.setFixedLengthStreamingMode(m_data.length);
                	DataOutputStream request = new DataOutputStream(connection.getOutputStream());
                	request.write(m_data);
                	request.flush();
                	request.close();
                }

                int response = connection.getResponseCode();
                m_curBytes = 0;
                // HttpURLConnection gives -1 here when the server sends no Content-Length, and
                // that -1 reaches GDownloadProgress as the total.
                m_totBytes = connection.getContentLength();
                InputStream in;
                // Error responses are read from the error stream, so their body still reaches the
                // sink and can count as a successful transfer.
                if ( response >= 400 )
                	in = connection.getErrorStream();
                else
                	in = connection.getInputStream();

                byte[] buffer = new byte[65536];
                while (true)
                {
                  int cur = in.read(buffer);
                  if( cur > 0 )
                  {
                	  if (m_file != null)
                		  m_file.write(buffer, 0, cur);
                	  else if (m_result != null)
                		  m_result.append(buffer, 0, cur);
                	  
                      m_curBytes += cur;
                      // The Runnable reads m_curBytes when it runs on the handler's thread, so the
                      // reported count may already include later chunks.
                      m_handler.post(new Runnable() {
  	                    @Override
  						public void run() {
  	                    	if( m_pInet != 0 )
  	                    		GDownloadProgress(m_pInet, m_curBytes, m_totBytes);
  						}
  	                });
                  }
                  else
                  {
                	  // End of stream: a file download succeeds, a buffered one succeeds only if
                	  // at least one byte arrived, and with no sink it fails.
                	  if (m_file != null)
                	  {	
                		  m_error = false;
                	  }
                	  else if (m_result != null)
                		  m_error = m_result.length() <= 0;
                	  else
                		  m_error = true;
                	  break;
                  }
                }
            }
        	catch (Exception e)
        	{
        		GSystem.GLogWarning("GINet: error = " + e.getMessage());
        		// Any exception, including a failed connect or read, ends the transfer with code
        		// -1007.
        		m_GError = -1007;
        	}
        }
        else
        {
            try {
                URL url = new URL(params[0]);
                HttpURLConnection connection = (HttpURLConnection)url.openConnection();
                connection.setDoInput(true);
                if (m_data != null)
                	connection.setDoOutput(true);
                connection.setUseCaches(false);
                connection.setRequestMethod(m_data==null ? "GET" : "POST");
                connection.setRequestProperty("Connection", "Keep-Alive");
                if (m_auth != null)
                {
                	// m_auth is "Header: value"; the value starts two characters after the colon
                	int pV = m_auth.indexOf(':');
                	if (pV > 0)
                	{
                		String h = m_auth.substring(0, pV);
                		String v = m_auth.substring(pV + 2, m_auth.length());
                		connection.setRequestProperty(h, v);
                		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                	}
                }
                if (m_data != null)
                {
                	DataOutputStream request = new DataOutputStream(connection.getOutputStream());
                	request.write(m_data);
                	request.flush();
                	request.close();
                }
                int response = connection.getResponseCode();
                InputStream in;
                if ( response >= 400 )
                	in = connection.getErrorStream();
                else
                	in = connection.getInputStream();
                m_curBytes = 0;
                m_totBytes = connection.getContentLength();

                byte[] buffer = new byte[65536];
                while (true)
                {
                  int cur = in.read(buffer);
                  if( cur > 0 )
                  {
                	  if (m_file != null)
                		  m_file.write(buffer, 0, cur);
                	  else if (m_result != null)
                		  m_result.append(buffer, 0, cur);
                	  
                      m_curBytes += cur;
                      m_handler.post(new Runnable() {
   	                    @Override
   						public void run() {
   	                    	if( m_pInet != 0 )
   	                    		GDownloadProgress(m_pInet, m_curBytes, m_totBytes);
   						}
   	                });
                  }
                  else
                  {
                	  if (m_file != null)
                	  {	
                		  m_error = false;
                	  }
                	  else if (m_result != null)
                		  m_error = m_result.length() <= 0;
                	  else
                		  m_error = true;
                	  break;
                  }
                }
            } catch (Exception e) {
        		GSystem.GLogWarning("GINet: error = " + e.getMessage());
                m_GError = -1007;
            } 
        }
 
        // The output file is closed whatever the outcome, before onPostExecute reports it.
        if (m_file != null)
        {
        	try {
        		m_file.close();
        	} catch (IOException e) {
        		e.printStackTrace();
        	}
        }

        return null;
    }
 
    @Override
    protected void onProgressUpdate(Integer... items) {
    	
    }
 
    @Override
    protected void onPostExecute(Long result) {
    	
    	if( m_pInet != 0 )
    	{
    		// Example: a buffered 1500-byte response gives GDownloadEnd(p, 0, 1500); a finished
    		// file download gives (p, 0, 0); a failure gives (p, -1 or -1007, 0).
    		if (!m_error && m_result != null)
    			GDownloadEnd(m_pInet, 0, m_result.length());
    		else
    			GDownloadEnd(m_pInet, m_error ? m_GError : 0, 0);
    	}
    }

    /**
     * Sets up the request and executes this task, which AsyncTask allows only once per instance. A
     * non-null path writes the response to that file; otherwise it goes to a 4096-byte growable
     * buffer.
     */
    private int HttpCommand(String url, String path, byte[] data, String auth)
    {
    	// This system property turns off connection reuse for every HttpURLConnection in the
    	// process, not only this one.
    	System.setProperty("http.keepAlive", "false");
    	m_data = data;
    	m_auth = auth;
    	m_handler = new Handler();
    	if (path != null)
    	{
        	try {
				// If the file cannot be opened, both sinks stay null, so the data is discarded and
				// the end is reported with code -1.
				m_file = new FileOutputStream(path);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
    	}
    	else
    		m_result = new ByteArrayBuffer(4096);
    	execute(url);
    	return 1;
    }

    /**
     * Returns a copy of the buffered response, or null for file downloads.
     */
    private Object GetData()
    {
    	byte[] res = null;
    	if (m_result != null)
    		res = m_result.toByteArray();
    	return res;
    }
    
    /**
     * Replacing the handle with 0 silences every later callback from this task.
     */
    private void SetInet(int pInet)
    {
    	m_pInet = pInet;
    }
    
    public native void GDownloadEnd(int pInet, int error, int len);
    public native void GDownloadProgress(int pInet, int curBytes, int totBytes);
}
