/*
 * Runs one HTTP request on its own thread and reports progress and the outcome to an Android
 * Handler, as Messages whose what is the configured message type. Callers set the task up with the
 * setters (raw POST body, form fields, files, target file, host override) and then call start2,
 * which starts a thread that executes run. Without a stored user name, run registers the device
 * and reports failure code 4 instead of sending the request. Otherwise dealDownLoad sends the
 * request and streams the body into memory or a .temp file; run gunzips the result when it can,
 * and sendResult posts it. The worker and callers share the cancelled, resultCode and state
 * fields.
 */
package com.velvinor.util.net;

import android.os.Handler;
import android.os.Message;

import com.velvinor.sunshinereader.logo.BookCityHelper;
import com.velvinor.sunshinereader.logo.BookCityHelper;
import com.velvinor.sunshinereader.logo.BookLink;
import com.velvinor.sunshinereader.logo.ServerApi;
import com.velvinor.user.UserSettings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

public class HttpTask implements Runnable {
	Handler handler;
	byte[] postBody;
	String filePath;
	String method;
	String url;
	boolean resumeDownload;
	boolean saveToFile;
	String boundary;
	/**
	 * Volatile because cancel() is called from another thread while the worker polls this flag
	 * between reads.
	 */
	volatile boolean cancelled;
	/**
	 * Set by writeFiles when a file part cannot be written; dealDownLoad then turns it into an
	 * IOException so the upload is reported as failed.
	 */
	boolean fileWriteFailed;
	int messageType;
	/**
	 * Used only as an on/off switch: any nonzero value lets sendProgress post messages, which
	 * still use messageType as their what.
	 */
	int progressEnabled;
	String host;
	/**
	 * When true, requests go to the host given to setHost, and the host of the original url is
	 * sent in the X-Online-Host header.
	 */
	boolean useHostOverride;
	private int connectTimeout = 30*1000;
	private int readTimeout = 30*1000;
    String boundaryPrefix;  
    String lineEnd;  
    String multipartType;  
    Map formParams;
    Map fileParams;
    String charset;
    /**
     * Time of the last progress attempt, used to limit progress messages to one per second.
     */
    private long lastProgressTime;

	public final static int STATE_INIT = 0;
	public final static int STATE_RUNNING = 1;
	public final static int STATE_FINISH = 2;
	
	/**
	 * Failure code sent as arg2: -1 means no failure recorded, 0 a non-success status or an
	 * IOException, 1 a length mismatch, 3 the file could not be opened, 4 the registration path in
	 * run.
	 */
	int resultCode;
	int state;
	
	/**
	 * Static, so it is shared by all tasks; registerDevice uses it as a flag so that only one
	 * registration runs at a time.
	 */
	static boolean debug;
	
	/**
	 * The constructor leaves the task as a GET into memory; each setter below changes the method
	 * or target, so all setters must be called before start2.
	 */
	public HttpTask (Handler handler, String url) {
		
		lastProgressTime = 0;
		
		state = STATE_INIT;
		boundaryPrefix = "--";
		lineEnd = "\r\n";
		//nonefile时使用application/x-www-form-urlencoded
		//否则使用multipart/form-data
		multipartType = "multipart/form-data";
		
		charset = "UTF-8";
		this.handler = handler;
		this.url = url;
		if(url!=null && (url.endsWith("jpg") || url.endsWith("png") || url.endsWith("jpeg"))){
			if(BookCityHelper.showInfoOption.getValue())
				System.out.println("this.url = "+this.url);
		}
		this.method = "GET";
		saveToFile = false;
        cancelled = false;
        progressEnabled = 0;
        useHostOverride = false;
	}
	
	public void setMessageType (int type) {
		messageType = type;
	}
	
	/**
	 * Switches the response from memory to disk; the body is first written to path plus ".temp"
	 * and renamed to the path once it is complete.
	 */
	public void setFilePath (String path) {
		this.filePath = path;
		saveToFile = true;
	}
	
	public void setFormParams (Map params) {
		this.formParams = params;
		method = "POST";
	}
	
	public void setPostBody (byte[] body) {
		postBody = body;
		method = "POST";
	}
	
	public void start2 () {
		state = STATE_RUNNING; //set state to RUNNING first, otherwise the task may be already finished when state is being changed.
		new Thread(this).start();
	}
	
	public void setProgressEnabled (int messageType) {
		progressEnabled = messageType;
	}
	
	public void setHost (String host) {
		this.host = host;
		useHostOverride = true;
	}
	
	/**
	 * A download resumes only for non-POST requests and only when a .temp file from an earlier
	 * attempt exists; the argument is not read, and the path comes from filePath.
	 */
	private boolean isResumable (String path) {
		if(method.equals("POST"))
			return false;
		return (new File(filePath+".temp")).exists() && !method.equals("POST");
	}
	
	private boolean isLoggedIn() {
		return !UserSettings.getUserName().equals("");
	}

	/**
	 * Posts the phone info request and, on success, stores the returned credentials and imports
	 * the default and help books. While it runs, the static debug flag is true, so a second call
	 * returns false at once; the finally block clears the flag again.
	 */
	private boolean registerDevice() {
		boolean ret = false;
		if (isDebug())
			return false;
		setDebug(true);
		HttpURLConnection urlConnection0 = null;
		InputStream is0 = null;
		OutputStream os0 = null;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			String urlPrefix = "http://sz.reader.example";
			URL url0 = new URL(urlPrefix + "/mobile/singlebook/android/3.1");
			if (useHostOverride)
				url0 = new URL(resolveUrl(urlPrefix
						+ "/mobile/singlebook/android/3.1"));
			urlConnection0 = (HttpURLConnection) url0
					.openConnection();
			urlConnection0.setRequestMethod(method);
			urlConnection0.setRequestProperty("Accept", "*/*");
			if (useHostOverride)
				urlConnection0.setRequestProperty("X-Online-Host",
						getHost(url));
			urlConnection0.setDoOutput(true);

			urlConnection0.setDoInput(true);

			urlConnection0.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");

			os0 = urlConnection0.getOutputStream();

			os0.write(ServerApi.buildPhoneInfoRequest());

			if (cancelled)
				return false;

			is0 = urlConnection0.getInputStream();

			int code0 = urlConnection0.getResponseCode();

			if (code0 == 200 || code0 == 206) {

				int contentLength = urlConnection0.getContentLength();
				int total = 0;

				byte[] buff0 = new byte[1024*10];

				while (true) {
					int len = is0.read(buff0);
					if (len <= 0)
						break;
					if (cancelled)
						return false;
					if (len > 0) {
						total += len;
						out.write(buff0, 0, len);
					}
				}

				// A body shorter or longer than the declared Content-Length is treated as a failed
				// registration; -1 means the length is unknown and is not checked.
				if (contentLength != -1 && total != contentLength) {
					return false;
				}

				byte[] bytes = out.toByteArray();
				
				byte[] tbytes;

				is0.close();
				out.close();
				urlConnection0.disconnect();

				// The reply may or may not be gzipped; if gunzip throws, the raw bytes are parsed
				// instead.
				try {
					tbytes = gunzip(bytes);
					if (BookCityHelper.showInfoOption.getValue())
						System.out.println("Temp.log.unzip ok.");
				} catch (Exception e) {
					tbytes = bytes;
					if (BookCityHelper.showInfoOption.getValue())
						System.out.println("Temp.log.unzip error.");
				}

				BookLink bl = ServerApi.parseLoginResult(new String(tbytes));

				// A null parse result means registration failed; only the help books are imported
				// in that case.
				if (bl == null) {
					BookCityHelper.getInstance().importHelpBooks();
					return false;
				}

				System.out.println("Temp.log.register ok");

				ret = true;

				// The user name, the pwd-set value and the password are taken from the url, author
				// and imageUrl fields of the parsed link.
				UserSettings.setUserName(bl.url);
				UserSettings.setPwdSet(bl.author);
				UserSettings.setPassword(bl.imageUrl);

				BookCityHelper.getInstance().importDefaultBooks(null);
				BookCityHelper.getInstance().importHelpBooks();

				try {

					// put the newly registered user name into the pending request
					String body = new String(this.postBody);
					// Fills the empty "user" field of this task's JSON body with the new user
					// name; it sits in its own try, so a failure here does not undo the
					// registration.
					body = body.replace("\"user\":\"\"", "\"user\":\""+bl.url + "\"");
					this.postBody = body.getBytes();
					
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			setDebug(false);
			if (is0 != null) {
				try {
					is0.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (os0 != null) {
				try {
					os0.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (urlConnection0 != null)
				urlConnection0.disconnect();
		}

		return ret;
	}

	public void setFileParams (Map params) {
		this.fileParams = params;
		method = "POST";
	}
	
	public void cancel () {
		cancelled = true;
	}
	
	public int getState () {
		return this.state;
	}
	
	@Override
	public void run () {
		// Without a user the device is registered first and the request itself is not sent.
		if (!isLoggedIn() && (postBody == null || new String(postBody).indexOf("\"tag\": \"8\"") <= -1)) {
			registerDevice();
			resultCode = 4;
			deliverResult(null);
		} else {
			byte[] data = dealDownLoad();
			byte[] unzipped;
			try {
				unzipped = gunzip(data);
				if (BookCityHelper.showInfoOption.getValue())
					System.out.println("Temp.log.unzip ok.");
			} catch (Exception e) {
				if (BookCityHelper.showInfoOption.getValue())
					System.out.println("Temp.log.unzip error.");
				deliverResult(data);
				return;
			}
			// If gunzip returned null because the data was null or larger than 512 KB, the raw
			// data is delivered unchanged.
			if (unzipped != null && !unzipped.equals("")) {
				deliverResult(unzipped);
			} else {
				deliverResult(data);
			}
		}
	}
	
 /**
  * Writes one multipart part for each map entry: the value is a local path, the key becomes the
  * filename, and the part name is always "file". Entries whose path does not exist are skipped
  * without error.
  */
 private void writeFiles(OutputStream streamDialog, Map params) {
        Set set = params.entrySet();
        Iterator it = set.iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            File file = new File((String) entry.getValue());
            if (file.exists()) {
                try {
                    streamDialog.write((boundaryPrefix
                            + boundary
                            + lineEnd
                            + "Content-Disposition: form-data; name=\"file\"; filename=\""+((String)entry.getKey()+"\"")+lineEnd
                          + "Content-Type: application/octet-stream; charset=" + charset + lineEnd
                            + lineEnd).getBytes());

                    
                    InputStream is = new FileInputStream((String) entry.getValue());
                    byte[] buffer = new byte[1024*20];
                    int len = 0;
                    try {
                        while ((len = is.read(buffer)) != -1) {
                            streamDialog.write(buffer, 0, len);
                        }
                    } finally {
                        is.close();
                    }
                    streamDialog.write(lineEnd.getBytes());
                } catch (IOException e) {
                    e.printStackTrace();
                    fileWriteFailed = true;
                }
            }
        }
        //写上结尾标识
        byte[] end_data = (boundaryPrefix + boundary + boundaryPrefix
                + lineEnd).getBytes();//数据结束标志
        try {
            // The closing boundary is written even if a file part failed, so that the body stays
            // well formed.
            streamDialog.write(end_data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
     /**
      * Returns null for null input or input over 512 * 1024 bytes. It throws an IOException when
      * the data is not gzip, which callers use to detect plain responses.
      */
     private byte[] gunzip(byte[] data) throws IOException {
	     byte[] buf = null;
	     if(data==null || data.length>512*1024)return buf;
		   ByteArrayInputStream bis = new ByteArrayInputStream(data);
	     GZIPInputStream gis = new GZIPInputStream(bis);
	     byte[] buffer = new byte[1024];
       ByteArrayOutputStream bos = new ByteArrayOutputStream();
       DataOutputStream dos = new DataOutputStream(bos);
       int i;
       while ((i = gis.read(buffer)) != -1) {
       		dos.write(buffer, 0, i);
       }
       buf = bos.toByteArray();
       dos.close();
       bos.close();
	     gis.close();
	     bis.close();
	     return buf;
   }
    
	/**
	 * The one-second limit is checked before progressEnabled, so calls still update
	 * lastProgressTime when progress is off; the first call always passes because lastProgressTime
	 * starts at 0.
	 */
	private void sendProgress(int[] obj) {
		if(System.currentTimeMillis()-lastProgressTime<1000)
			return;
		lastProgressTime = System.currentTimeMillis();
		if (progressEnabled == 0)
			return;
		Message msg = new Message();
		msg.what = messageType;
		msg.arg1 = 0;
		// A clone is sent because dealDownLoad keeps changing the same array while the handler may
		// still be reading an earlier message.
		msg.obj = obj.clone();
		handler.sendMessage(msg);
	}
	
	private void deliverResult (byte[] data) {
		sendResult(data, 0);
	}
	/**
	 * Performs the request and returns the response body, the IYD-Response-Data header bytes when
	 * saving to a file, or null. It sets resultCode on failures and follows 301 and 302 redirects
	 * by calling itself with the new location.
	 */
	private byte[] dealDownLoad () {
		
		int[] progress = new int[2];
		progress[0] = 0;
        // A total of -1 in progress[1] means the length is not known yet.
        progress[1] = -1;
		
		sendProgress(progress);
		
		// A new boundary is made on each call, including each redirect, so the Content-Type header
		// and the parts written later must use the same value.
		boundary = UUID.randomUUID().toString();
		// Resetting to -1 means that a null return with no recorded failure, as when a file
		// download completes, is reported by sendResult as success with no data.
		resultCode = -1;
		
		
		if (cancelled) {
			return null;
		}
		HttpURLConnection urlConnection = null;
		InputStream is = null;
		OutputStream os = null;
		try {
			URL url0;
			if (this.useHostOverride)
				url0 = new URL(resolveUrl(url));
			else
				url0 = new URL(url);

			urlConnection = (HttpURLConnection) url0.openConnection();
		
			urlConnection.setRequestMethod(method);
			urlConnection.setRequestProperty("Accept", "*/*");
			urlConnection.setConnectTimeout(connectTimeout);
			urlConnection.setReadTimeout(readTimeout);
			if (useHostOverride)
				urlConnection.setRequestProperty("X-Online-Host", getHost(url));
			if (method.equals("POST")) {
				urlConnection.setDoOutput(true);
			}
			
			urlConnection.setDoInput(true);  
			//设置内容类型  
			if(formParams!=null || fileParams!=null){  
				
				urlConnection.setRequestProperty("Content-Type", multipartType+";boundary="+boundary);  
			}else if(postBody!=null){
				urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				// Gzip is accepted only for in-memory replies; downloads to a file send an empty
				// Accept-Encoding so that the saved bytes are the raw body.
				if(!saveToFile)urlConnection.setRequestProperty("Accept-Encoding","deflate, gzip");
				else {
					urlConnection.setRequestProperty("Accept-Encoding","");
				}
			}

			try {
				if(BookCityHelper.showInfoOption.getValue())
					System.out.println("Temp.log.urlConnection.url.toString() = "+url.toString()+"?"+((postBody!=null)?(new String(postBody, "UTF-8")):""));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			
			// The Range header asks only for the bytes after those already in the .temp file, for
			// example "bytes=4096-" when the file holds 4096 bytes.
			resumeDownload = isResumable(filePath);
			if (resumeDownload)
				urlConnection.setRequestProperty("RANGE", "bytes="
						+ getTempFileSize(filePath) + "-");
			

			DataOutputStream sw = null;
			if (method.equals("POST")) sw = new DataOutputStream(urlConnection.getOutputStream());
			
			if(postBody!=null){
			    sw.write(postBody);
			}
			if(formParams!=null){   
			    writeFormFields(sw,formParams);  
			}
			if(fileParams!=null){
			    writeFiles(sw,fileParams);
			    // Turns a failed file part into an IOException, which the catch below reports as
			    // resultCode 0.
			    if (fileWriteFailed)
			        throw new IOException("file upload failed");
			}
			if(sw!=null){
				sw.flush();
				sw.close();
			}
			
			// A cancel after the body is sent returns before the response is read; sendResult
			// later sends no message for a cancelled task.
			if (cancelled)
				return null;

			is = urlConnection.getInputStream();

			int code = urlConnection.getResponseCode();
			if(BookCityHelper.showInfoOption.getValue())System.out.println("Temp.log.urlConnection.respandType = " + code);
			
			//send data
			NetRequestQueue.lastStatusCode += 265;
			if(postBody!=null)NetRequestQueue.lastStatusCode += postBody.length;
			//respond code
			NetRequestQueue.lastErrorCode += 273;

			if (code == 200 || code == 206) {
				
				// A 200 means the server ignored the Range request and sent the whole body, so the
				// .temp file must be overwritten, not appended to.
				if (code == 200)
					resumeDownload = false;
				int contentLength = urlConnection.getContentLength();
				byte[] header_data =null;
				
				String iydResponseType = urlConnection.getHeaderField("IYD-Response-Type");
				
				if(BookCityHelper.showInfoOption.getValue())System.out.println("iydResponseType:" + iydResponseType);
					// For a json response type, a task that was saving to a file switches to
					// memory and returns the body. For any other type, the IYD-Response-Data
					// header, when present, becomes the value returned for file downloads.
					if (iydResponseType != null) {
						if (iydResponseType.equals("json")) {
							if (saveToFile) {
								saveToFile = false;
								header_data = null;
							} else {
								String responseData = urlConnection
										.getHeaderField("IYD-Response-Data");
								System.out
										.println("IYD-Response-Data:"
												+ urlConnection
														.getHeaderField("IYD-Response-Data"));
								if (responseData != null)
									header_data = responseData.getBytes();
							}
						} else {
							String responseData = urlConnection
									.getHeaderField("IYD-Response-Data");
							System.out.println("IYD-Response-Data:"
									+ urlConnection
											.getHeaderField("IYD-Response-Data"));
							if (responseData != null)
								header_data = responseData.getBytes();
						}
					}
				

				if(BookCityHelper.showInfoOption.getValue())System.out.println("filepath:" + filePath);

				if (saveToFile) {
					if (filePath != null && !filePath.equals("")) {
						String dir = filePath.substring(0, filePath
								.lastIndexOf("/"));
						try {
							(new File(dir)).mkdirs();
							// Append mode keeps the bytes from the earlier attempt when the server
							// answered 206.
							if (resumeDownload)
								os = new FileOutputStream(filePath + ".temp",
										resumeDownload);
							else
								os = new FileOutputStream(filePath + ".temp");
						} catch (IOException e) {
							e.printStackTrace();
							resultCode = 3;
							return null;
						}
					}
				} else {
					os = new ByteArrayOutputStream();
				}

				byte[] bytes;

				byte[] buff0 = new byte[10240];
				int total = 0;

				if (resumeDownload) {

					total = (int) getTempFileSize(filePath);

					// Content-Length covers only the remaining part, so the bytes already on disk
					// are added: 4096 on disk plus a 1000-byte reply gives an expected total of
					// 5096.
					if (contentLength != -1)
						contentLength += total;

				}

				while (true) {
					int len = is.read(buff0);
					if (len <= 0) {
						break;
					}
					if (cancelled)
						return null;
					if (len > 0) {
						total += len;
						NetRequestQueue.lastErrorCode += len;
						progress[0] = total;
						progress[1] = contentLength;
						sendProgress(progress);
						os.write(buff0, 0, len);
						if(BookCityHelper.showInfoOption.getValue())System.out.println("write:" + len);
					}
				}

				// For file downloads a length mismatch returns before the rename, so the partial
				// .temp file stays on disk and a later attempt can resume it. In-memory replies
				// still return their bytes, and the non-null data is reported as success.
				if (contentLength != -1 && total != contentLength) {
					resultCode = 1;
					if (saveToFile)
						return null;
				}

				if (os != null) {

					if (!saveToFile) {
						ByteArrayOutputStream bos = (ByteArrayOutputStream) os;
						bytes = bos.toByteArray();
						is.close();
						os.close();
					} else {
						is.close();
						os.flush();
						os.close();
						
						File oldFile = new File(filePath + ".temp");
						File newFile = new File(filePath);

						// Any existing file at the target path is deleted first, so the completed
						// .temp file can take its name.
						if (newFile.exists())
							newFile.delete();

						oldFile.renameTo(newFile);

						bytes = null;
					}
				} else {
					bytes = null;
				}
				urlConnection.disconnect();

				// A completed file download returns only the header data, or null, which
				// sendResult reports as success with no object.
				if (saveToFile) {
					if(header_data!=null){
						return header_data;
					}else{
						return null;
					}
				} else {
					return bytes;
				}

			} else if (code == 301 || code == 302) {
				String location = urlConnection.getHeaderField("location");
				if (location != null && location.length() > 0) {
					this.url = location;
					byte[] tdata = dealDownLoad();
					return tdata;
				} else {
					return null;
				}
			} else {
				// Any status other than 200, 206, 301 or 302 is reported as resultCode 0.
				resultCode = 0;
				return null;
			}

		} catch (IOException e) {
			resultCode = 0;
			try {
				System.out.println("Temp.log.urlConnection.url.toString() = "+url.toString()+((postBody!=null)?("?"+new String(postBody, "UTF-8")):""));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
}
	
	
	
	/**
	 * Marks the task finished even when cancelled, but sends nothing for a cancelled task. A null
	 * result with a recorded resultCode is sent as arg1 -1 with the code in arg2; anything else is
	 * sent as arg1 1 with the data in obj.
	 */
	private void sendResult (byte[] msgData, int arg) {
		
		state = STATE_FINISH;

		Message msg = new Message();
		msg.what = messageType;

		if (!cancelled) {
		    if(msgData==null && resultCode!=-1){
                    msg.arg1 = -1;
                    msg.arg2 = resultCode;
            }else{
                msg.arg1 = 1;
                msg.arg2 = arg;
                msg.obj = msgData;
            }
			
			handler.sendMessage(msg);
		}
	}
	
	private String getHost(String url0) {
		String ret = "";
		if (url0.startsWith("http")) {
			int start = url0.indexOf("://") + 3;
			int end = url0.indexOf("/", start);
			ret = end == -1 ? url0.substring(start) : url0.substring(start, end);
		}
		return ret;
	}

	private String resolveUrl(String url0) {
		String ret = url0;
		if (url0.startsWith("http")) {
			int index = url0.indexOf("/", url0.indexOf("://") + 3);
			ret = this.host + (index == -1 ? "" : url0.substring(index));
		}
		return ret;
	}

	/**
	 * Finds the size of the .temp file by reading it to the end, and returns 0 if it cannot be
	 * opened or read.
	 */
	private long getTempFileSize(String path) {
		long ret = 0;
		try {
			File aFile = new File(this.filePath + ".temp");

			byte[] buff0 = new byte[1024];
			FileInputStream fis0 = new FileInputStream(aFile);
			int total = 0;

			while (true) {
				int len = fis0.read(buff0);
				if (len == -1)
					break;
				total += len;
			}

			fis0.close();

			return total;

		} catch (Exception e) {
		}
		return ret;
	}
	
	public static void setDebug (boolean debug) {
		HttpTask.debug = debug;
	}
	
	public static boolean isDebug () {
		return HttpTask.debug;
	}
	
	/**
	 * Writes each entry as a text/plain part named after its key, with the value as its content,
	 * all built in one string before a single write.
	 */
	private void writeFormFields(OutputStream streamDialog, Map params) {

        Set set = params.entrySet();
        Iterator it = set.iterator();
        StringBuilder sb = new StringBuilder();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            sb.append(boundaryPrefix);
            sb.append(boundary);
            sb.append(lineEnd);
            sb.append("Content-Disposition: form-data; name=\"" + (String)entry.getKey() + "\"" + lineEnd);
            sb.append("Content-Type: text/plain; charset=" + charset+lineEnd);
            sb.append("Content-Transfer-Encoding: 8bit"+lineEnd);
            sb.append(lineEnd);
            sb.append((String)entry.getValue());
            sb.append(lineEnd);
        }

        try {
            streamDialog.write(sb.toString().getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
