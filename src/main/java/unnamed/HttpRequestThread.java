/*
 * Performs one HTTP request on a low-priority background thread and reports the outcome to an
 * EventHandler as a Message tagged with a numeric kind. run opens the connection, sends headers
 * and an optional body, waits for a final status and stores the last Set-Cookie for later
 * requests. It then follows a 302 by starting a new thread, reads a 200 body by Content-Type, or
 * reports an error. A TimeoutWatcher polls isDone, and the cookie, thread counter and request time
 * are static, shared by all instances.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.zip.GZIPInputStream;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class HttpRequestThread extends Thread {
	private Url url;
	private String method;
	private EventHandler listener;
	private Screen context;
	private Object payload;
	/**
	 * Read by TimeoutWatcher once a second; if it is still false after about 30 polls the watcher
	 * interrupts this thread.
	 */
	private boolean done;
	public synchronized boolean isDone() {
		return done;
	}

	/**
	 * Sets done to true whatever value is passed.
	 */
	private synchronized void setDone( boolean done2 ) {
		done = true;
	}

	/**
	 * Only numbers thread names, so the first request runs as HTTPGETTER1, the second as
	 * HTTPGETTER2.
	 */
	private static int threadCount;
	/**
	 * строка для хранения http куки
	 */
	private static String cookie = "";
	/**
	 * Holds the start time of the latest request, then, on the success paths, its elapsed
	 * milliseconds.
	 */
	private static long requestTime;
	private byte[] body;

	public HttpRequestThread(
		String aMethod,
		String aUrl,
		Screen context2,
		EventHandler aListener,
		Object aPayload,
		byte[] body2) {

		super("HTTPGETTER" + (threadCount + 1));
		listener = aListener;
		url = new Url(aUrl);
		method = aMethod;
		context = context2;
		threadCount++;
		payload = aPayload;
		body = body2;
		setPriority(Thread.MIN_PRIORITY);
	}

	public final void run() {
		HttpConnection con = null;
		InputStream is = null;
		// The watcher starts before Connector.open, so a hung open also counts against its
		// timeout.
		TimeoutWatcher timer = new TimeoutWatcher(this);
		timer.start();
		try {
			con =
				(HttpConnection) Connector.open( url.toString(), Connector.READ_WRITE, false );

			requestTime = System.currentTimeMillis();
			con.setRequestMethod(method);
			con.setRequestProperty( "Content-Type", "application/octet-stream" );
			con.setRequestProperty("Accept-Encoding", "gzip");
			con.setRequestProperty("User-Agent", MapsApp.getDeviceName());
			// Sends the cookie saved by the previous response, linking requests into one session.
			if (!cookie.equals("")) con.setRequestProperty("cookie", cookie); //куки
			con.setRequestProperty("Connection", "close");
			// An empty-bodied request still declares Content-Length 0.
			if (body != null)
				con.setRequestProperty(
					"Content-Length",
					String.valueOf(body.length));
			else
				con.setRequestProperty("Content-Length", "0");

			if (body != null) {
				OutputStream os = con.openOutputStream();
				os.write(body);
				os.close();
			}

			// Codes -1 and 100 to 104 count as not yet final and are polled again, at most 99
			// times; a 200 leaves after one call.
			int responseCode=0, attempts=0;

			// wait until the server answers with a final (non-informational) status
			do {

				responseCode = con.getResponseCode();

				attempts++;

			} while ((responseCode == -1 || (responseCode<=104 && responseCode>= 100) ) && attempts < 99);

			url.getHost();

			// читает куки
			readCookie(con);

			// Only 302 is followed; other redirect codes reach the generic error branch.
			if (responseCode == HttpConnection.HTTP_MOVED_TEMP) {
				String location = con.getHeaderField("Location");
				if (location != null) {
					try {
						con.close();
					} catch (Exception ex) {}

					// This request is marked done first, so its watcher stops while the follow-up
					// thread runs with its own watcher.
					this.setDone(true);
					// Kind 6 with the new location tells the listener a redirect is underway.
					listener.handleEvent(
						new Message(6, location),
						context,
						payload);
					// The follow-up keeps method, body, context and listener but passes a null
					// payload.
					HttpRequestThread thread =
						new HttpRequestThread(
							method,
							location,
							context,
							listener,
							null,
							body);
					thread.start();

				} else {
					this.setDone(true);
					listener.handleEvent(
						new Message(
							0,
							"HttpManager: location=" + location),
						context,
						payload);
				}
			}
			else if (responseCode == HttpConnection.HTTP_OK) {

				// A missing Content-Type makes the indexOf calls below throw, which ends in the
				// "Connection error!" message; a 200 with a type matched by no branch reports
				// nothing.
				String gzip = con.getHeaderField("Content-Encoding");
				String type = con.getHeaderField("Content-Type");

				if ( ( type.indexOf( "text/html" ) != -1 )||( type.indexOf( "application/json" ) != -1 )||( type.indexOf( "text/xml" ) != -1 )||(type.indexOf( "text/plain" ) != -1) ) {

					// UTF-8 unless the Content-Type names windows-1251; an unsupported name falls
					// back to the platform default reader.
					String encoding = "UTF-8";
					if ( type.indexOf( "windows-1251" ) != -1 )
						encoding = "windows-1251";

					StringBuffer buffer = new StringBuffer();

					if ( gzip != null && gzip.indexOf("gzip")!=-1) {
						is = con.openInputStream();
						GZIPInputStream gis = new GZIPInputStream(is);
						InputStreamReader reader;
						try	{
							reader = new InputStreamReader(gis, encoding);
						}
						catch (Exception ex) {
							reader = new InputStreamReader(gis);
						}
						// Compressed text is read in blocks of 255 characters, yielding between
						// reads so other threads can run.
						final char[] chars = new char[255];
						int responseLength = 0;
						while (responseLength != -1) {
							responseLength = reader.read(chars);
							MapsApp.state += responseLength;
							Thread.yield();
							if (responseLength > 0)
								buffer.append( chars, 0, responseLength );
						}
						try {
							reader.close();
							is.close();
							con.close();
						}
						catch (Exception ex) {}
					}
					else {
						is = con.openInputStream();
						InputStreamReader reader;
						try	{
							reader = new InputStreamReader(is, encoding);
						}
						catch (Exception ex) {
							reader = new InputStreamReader(is);
						}
						// Uncompressed text is read one character at a time.
						final char[] reBU = new char[1];
						int reBU_length = 0;
						while (reBU_length != -1) {
							reBU_length = reader.read(reBU);
							MapsApp.state += reBU_length;
							Thread.yield();
							if (reBU_length > 0)
								buffer.append( reBU, 0, reBU_length );
						}
						try {
							reader.close();
							is.close();
							con.close();
						}
						catch( Exception ex )
						{}
					}

					requestTime = System.currentTimeMillis()-requestTime;
					// Text results are kinds 5 for XML, 8 for JSON and 2 for HTML or plain text,
					// each carrying the StringBuffer.
					if ( type.indexOf( "text/xml" ) != -1 ) {
						this.setDone(true);
						if ( listener != null ) {
							listener.handleEvent(
									new Message(5, buffer), context, payload );
						}
					} else if ( type.indexOf( "application/json" )!= -1 ) {
						this.setDone(true);
						listener.handleEvent(
								new Message(8, buffer), context, payload );
					} else {
						this.setDone(true);
						listener.handleEvent(
								new Message(2, buffer), context, payload );
					}

				}
				else if (type.indexOf("application/bimages")!= -1) {
					System.out.println(type.indexOf("application/bimages"));
					// Binary bodies are collected whole in memory; this type is reported as kind
					// 9.
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					is = con.openInputStream();
					final byte[] reBU = new byte[255];
					int reBU_length = 0;

					while (reBU_length != -1) {
						reBU_length = is.read(reBU);
						MapsApp.state += reBU_length;
						Thread.yield();
						if (reBU_length > 0)
							baos.write(reBU, 0, reBU_length);
					}
					requestTime = System.currentTimeMillis() - requestTime;
					setDone(true);
					listener.handleEvent(
							new Message(9, baos.toByteArray()),
							context,
							payload);
				}
				else if ((type.indexOf("image/jpeg") != -1)
					|| (type.indexOf("image/png") != -1)) {

					// JPEG or PNG bytes are reported as kind 4.
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					is = con.openInputStream();

					final byte[] reBU = new byte[255];
					int reBU_length = 0;

					while (reBU_length != -1) {
						reBU_length = is.read(reBU);
						MapsApp.state += reBU_length;
						Thread.yield();
						if (reBU_length > 0)
							baos.write(reBU, 0, reBU_length);
					}

					requestTime = System.currentTimeMillis()-requestTime;
					setDone(true);
					listener.handleEvent(
						new Message(4, baos.toByteArray()),
						context,
						payload);
				}
				else if (type.indexOf("application/octet-stream") != -1) {
					// Octet-stream bytes are reported as kind 6, the same kind used for a redirect
					// location.
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					is = con.openInputStream();
					final byte[] reBU = new byte[255];
					int reBU_length = 0;
					while (reBU_length != -1) {
						// Each block triggers a canvas repaint so the screen updates while a long
						// download runs.
						MainCanvas.repaintNow();
						DisplayManager.invokeLater(MainCanvas.instance);
						reBU_length = is.read(reBU);
						MapsApp.state += reBU_length;
						Thread.yield();
						if (reBU_length > 0)
							baos.write(reBU, 0, reBU_length);
					}
					if (is != null)
						is.close();
					if (con != null)
						con.close();
					requestTime = System.currentTimeMillis()-requestTime;
					setDone(true);
					listener.handleEvent(
						new Message(6, baos.toByteArray()),
						context,
						payload);
				}
			} else if (responseCode == HttpConnection.HTTP_CLIENT_TIMEOUT) {
				// A 408 status gives the same "Time out!" text as an interrupted read.
				setDone(true);
				listener.handleEvent(
						new Message(0, "Time out!"),
						context,
						payload);
			} else {
				setDone(true);
				listener.handleEvent(
					new Message(0, "Http error #" + responseCode),
					context,
					payload);
			}
		}
		catch ( InterruptedIOException iioe )
		{
			/** If TimeoutWatcher kills `The HTTP connection` then we have victim */
			setDone(true);
			listener.handleEvent(new Message(0, "Time out!"), context, payload);
		} catch (ConnectionNotFoundException ce) {
			// With a Hashtable payload a missing connection is not reported to the listener; the
			// request is only marked done.
			if ( payload instanceof Hashtable ) {
				try {
					setDone(true);
					con.close();
				}
				catch (IOException ioex) {
					ioex.printStackTrace();
				}
			} else {
				setDone(true);
				listener.handleEvent(
					new Message(0, "Check Internet connection!"),
					context,
					payload);
			}
		} catch ( SecurityException secEx ) {
			setDone( true );
			listener.handleEvent( new Message( 0, "Internet denied for app!" ), context, payload );
		} catch (Exception ex) {
			setDone( true );
			listener.handleEvent( new Message( 0, "Connection error!" ), context, payload );
		} finally {
			// Closing again here is harmless for branches that already closed, and closes streams
			// on paths that did not.
			try {
				if ( is != null ) is.close();
			}
			catch ( Exception ex ) {}
			try {
				if ( con != null ) con.close();
			}
			catch ( Exception ex ) {}
		}
		return;
	}

	/**
	 * Читает http куки
	 */
	private static void readCookie(HttpConnection conn) {
		String key = null;
		String value = null;
		// Reset before scanning, so only a cookie from this response survives.
		cookie = "";
		int i = 0;
		while (true) {
			try {
				key = conn.getHeaderFieldKey(i);
				value = conn.getHeaderField(i);
				// When several Set-Cookie headers arrive the last one wins; past the final header
				// the key is null, toLowerCase throws and the catch ends the loop.
				if ("set-cookie".equals(key.toLowerCase())) {
					cookie = value;
				}
				i++;
				if (key == null) break;
			} catch (Exception e) {
				break;
			}
		}
	}

}
