/*
 * Uploads files as multipart/form-data by writing a raw HTTP/1.1 request to a plain socket. It
 * also has helpers for the storage root and for creating directories. send first adds up
 * Content-Length for everything it will write. It then writes the headers, the plain parameter
 * sections, each file section and the closing boundary, so the counting code and the writing code
 * must produce identical text. The reply is judged only by its first line.
 */
package com.beltarel.net;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class MultipartUploader {

	/**
	 * Uses the external storage directory when its state is MEDIA_MOUNTED, otherwise the fixed
	 * path /sdcard/.
	 */
	public static String getStoragePath() {
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
        String rootPath = null;
        if (sdCardExist) {
            rootPath = Environment.getExternalStorageDirectory().toString();
        } else {
            rootPath = "/sdcard/";
        }
        return rootPath;
    }
	
	/**
     * 判断文件夹是否存在,如果不存在则创建文件夹
     * 
     * @param filePath
     * @return String
     */
    public static String ensureDirectory(String filePath) {
        // mkdirs also creates missing parents; its result isn't checked, so the input path is
        // returned whether or not creation succeeded.
        File file = new File(filePath);
        if (!file.exists()) {
            /**
             * mkdirs 可以一次性创建好父文件夹以及子文件夹
             */
            file.mkdirs();
        }
        return filePath;
    }

	/**
	 * Sends one file under field "image" with the phone number as parameter "username". Any
	 * exception, including a failed connection, is printed and reported as false.
	 */
	public static boolean uploadImage(File imgFile, String mobile_num) {
		boolean flag = false ;
		try {
			Map<String,String> params = new HashMap<String,String>();
			params.put("username", mobile_num);
			flag = MultipartUploader.send("http://upload.example:8889/ShopHelp/fileAction.action", 
					params, new FilePart(imgFile.getName(), imgFile, "image", "application/octet-stream"));
		} catch ( Exception e) {
			e.printStackTrace();
		}
		return flag ;
	}
	
	public static boolean send(String url, final Map<String, String> params, FilePart part) throws Exception {
        // Wraps the single part in a one-element array for the main overload.
        return send(url, params, new FilePart[] {part});
    }
    
    /**
     * 
     * @param url 服务器地址
     * @param params 请求参数
     * @param parts 上传文件
     * @throws Exception
     */
    public static boolean send(String url, final Map<String, String> params, FilePart[] parts) throws Exception {
        // Becomes the Content-Length header, so it must equal the count of bytes written after the
        // blank line that ends the headers.
        int length = 0;
        
        /* 计算全部Part的统一长度 */
        for(FilePart part : parts) {
            // "--" plus 27 dashes gives the same 29 dashes written before each file section.
            // Header lengths here are char counts, which match the written byte counts only while
            // field names, file names and content types use single-byte characters.
            length += ("--" + "---------------------------" + "7da2137580612" + "\r\n").length();
            length += ("Content-Disposition: form-data;name=\"" + part.getFieldName() + "\";filename=\"" + part.getFileName() + "\"\r\n").length();
            length += ("Content-Type: " + part.getContentType() + "\r\n\r\n").length();
            // Counts the CRLF written after each part's content.
            length += "\r\n".length();
            // A part with a stream is counted by its file's current size, so the file must not
            // change before it is streamed; otherwise the byte array's length is used.
            if (part.getStream()!=null){
	            length += part.getFile().length();
            }
            else{
            	length += part.getData().length;
            }
        }
        /*StringBuilder类是一个字符串序列或字符串缓冲区 类似于StringBuffer类，除非StringBuilder不同步。
		您应该使用StringBuilder生成器时 预计将在单个线程中发生。
		如果需要同步，那么StringBuffer就应该被使用*/
        StringBuilder sb = new StringBuilder();
        /*  将请求参数转换成多行文本*/
        for(Map.Entry<String, String> entry : params.entrySet()) {
            sb.append("--");
            sb.append("---------------------------" + "7da2137580612");
            sb.append("\r\n");
            sb.append("Content-Disposition: form-data; name=\"" + entry.getKey()
                + "\"\r\n\r\n");
            sb.append(entry.getValue());
            sb.append("\r\n");
        }
        /* 返回此字符串对象中的字符序列，获取字节序列*/
        byte[] entryBytes = sb.toString().getBytes();
        // Counted from the same text that is written later, so this block needs no single-byte
        // assumption.
        length += entryBytes.length;
        /* 计算结束标志 */
        byte[] endBoundaryBytes = ("-----------------------------" + "7da2137580612" + "--\r\n").getBytes();
        // The closing line is the separator with "--" appended.
        length += endBoundaryBytes.length;

        URL urlObj = new URL(url);
        // getPort returns -1 when the URL has no explicit port, so such a URL connects to 80; the
        // scheme is not consulted.
        int port = urlObj.getPort() == -1 ? 80 : urlObj.getPort();
        InetAddress addr = InetAddress.getByName(urlObj.getHost());
        
        /* 相当于建立连接 */
        Socket socket = new Socket(addr, port);
        
        OutputStream sockOut = socket.getOutputStream();
        // Only the path goes on the request line, so a query string in url is not sent.
        sockOut.write(("POST " + urlObj.getPath() + " HTTP/1.1\r\n").getBytes());
        sockOut.write("Accept: image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*\r\n".getBytes());
        sockOut.write("Accept-Language: zh-CN\r\n".getBytes());
        sockOut.write(("Content-Type: multipart/form-data; boundary=" + "---------------------------" + "7da2137580612" + "\r\n").getBytes());
        sockOut.write(("Content-Length: " + length + "\r\n").getBytes());
        /* 保持连接*/
        sockOut.write("Connection: Keep-Alive\r\n".getBytes());
        sockOut.write(("Host: " + urlObj.getHost() + ":" + port + "\r\n").getBytes());
        // The blank line ends the headers; every byte after it counts toward Content-Length.
        sockOut.write("\r\n".getBytes());
        
        /* 写入普通 的参数 */
        sockOut.write(sb.toString().getBytes());
        
        for(FilePart part : parts) {
            String type = "Content-Disposition: form-data;name=\"" + part.getFieldName() + "\";filename=\"" + part.getFileName() + "\"\r\n";
            String contentType = "Content-Type: " + part.getContentType() + "\r\n\r\n";
            String dataString = "-----------------------------" + "7da2137580612" + "\r\n" + type + contentType;
            sockOut.write(dataString.getBytes());
            
            if(part.getStream() != null) {
                byte[] bytes = new byte[1024];
                int size = -1;
                // Copies in 1024-byte chunks until read returns -1, then closes the stream, so the
                // part can't be sent again.
                while((size = part.getStream().read(bytes, 0, bytes.length)) != -1) {
                    sockOut.write(bytes, 0, size);
                }
                part.getStream().close();
            } else {
                sockOut.write(part.getData(), 0, part.getData().length);
            }
            
            // This CRLF ends the part's content before the next separator, matching the "\r\n"
            // counted per part.
            sockOut.write(new String("\r\n").getBytes());
        }
        
        sockOut.write(("-----------------------------" + "7da2137580612" + "--\r\n").getBytes());
        
        // Only the status line is read; the rest of the reply is left unread.
        BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()) );
        String rspStatus = reader.readLine();
        // Any status line containing "200", such as "HTTP/1.1 200 OK", counts as success, while
        // "HTTP/1.1 404 Not Found" returns false. If the server closes before sending a line,
        // readLine returns null and this throws.
        if(rspStatus.indexOf("200") == -1) {
            Log.e("上传", "上传失败");
            return false;
        } else {
            // Only the success path flushes and closes the writer, the reader and the socket.
            sockOut.flush();
            sockOut.close();
            reader.close();
            socket.close();
            return true;
        }
    }
}
