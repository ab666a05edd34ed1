/*
 * Serves entries from the zip resource loader over a minimal HTTP/1.0 exchange on one accepted
 * socket. run reads request lines until end of stream or a blank line and ignores any line that
 * does not start with GET. A GET is answered at once with a status line, Server, Content-type and
 * Content-Length headers and the entry's bytes, or with a 404 page. The streams and socket are
 * closed when reading stops, and any exception just closes the socket.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.util.StringTokenizer;

public final class HttpRequestHandler implements Runnable {
	private static String NOT_FOUND_PAGE = "<HTML>" + "<HEAD>"
			+ "<TITLE>404 Not Found</TITLE>" + "</HEAD>" + "<BODY>"
			+ "404 Not Found" + "fileName.html" + "</BODY>" + "</HTML>";

	private Socket socket;
	private OutputStream out;
	private BufferedReader reader;
	private ZipResourceLoader fileProvider = null;

	public HttpRequestHandler(Socket socket, ZipResourceLoader fileProvider)
			throws IOException {
		this.fileProvider = fileProvider;
		this.socket = socket;
		socket.getInputStream();
		out = socket.getOutputStream();
		reader = new BufferedReader(new InputStreamReader(socket
				.getInputStream()));
	}

	@Override
	public final void run() {
		try {
			while (true) {
				String line = reader.readLine();
				if (null == line) {
					break;
				}
				// readLine strips line endings, so the blank line after the headers arrives as "";
				// this ends the loop, so at most one request per connection is answered.
				if (line.equals("\r\n") || line.equals("")) {
					break;
				}
				// A line of only spaces has no token, so nextToken throws and the catch closes the
				// socket.
				StringTokenizer tokenizer = new StringTokenizer(line);
				String token = tokenizer.nextToken();
				if (token.equals("GET")) {
					String filePath = tokenizer.nextToken();
					int argsPosition = filePath.indexOf("?");
					String cleanFilePath = (argsPosition < 0) ? filePath
							: filePath.substring(0, argsPosition);
					// Drops the query and the leading "/": "/a/b.html?x=1" looks up "a/b.html".
					String fileName = cleanFilePath.substring(1);
					byte b[] = ZipResourceLoader.readEntry(fileName);
					String header = "Server: sns java httpServer\r\n", responseStatus = null, contentStatus = "error";
					String contentType;
					if (null != b) {
						responseStatus = "HTTP/1.0 200 OK\r\n";
						if (fileName.endsWith(".htm")
								|| fileName.endsWith(".html"))
							contentType = "Content-type: text/html";
						else
							contentType = "Content-type: ";
						contentType += "\r\n";
						contentStatus = "Content-Length: "
								+ new Integer(b.length).toString()
								+ "\r\n";
					} else {
						responseStatus = "HTTP/1.0 404 Not Found\r\n";
						contentType = "Content-type: text/html\r\n";
					}
					out.write(responseStatus.getBytes());
					out.write(header.getBytes());
					out.write(contentType.getBytes());
					out.write(contentStatus.getBytes());
					out.write("\r\n".getBytes());
					if (null != b) {
						writeChunked(b, out);
					} else {
						out.write(NOT_FOUND_PAGE.getBytes());
					}
				}
			}

			out.close();
			reader.close();
			socket.close();
		} catch (Exception e) {
			try {
				socket.close();
			} catch (IOException ignored) {
			}
		}
	}

	/**
	 * Writes b in 256-byte slices while more than 256 bytes remain, then the rest. For 600 bytes,
	 * slices start at 0 and 256, and the last slice is 88 bytes from 512; exactly 256 bytes go out
	 * as a single final slice, and an empty array writes an empty slice.
	 */
	private static void writeChunked(byte b[], OutputStream out)
			throws IOException {
		if (null == b) {
			return;
		}
		int pos = 0;
		while (pos < b.length - 256) {
			byte slice[] = new byte[256];
			System.arraycopy(b, pos, slice, 0, slice.length);
			out.write(slice);
			pos += 256;
		}
		byte slice[] = new byte[b.length - pos];
		System.arraycopy(b, pos, slice, 0, slice.length);
		out.write(slice);
	}

}
