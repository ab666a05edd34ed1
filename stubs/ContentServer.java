/*
 * Stand-in for the content-management web server that the scan (MediaScanner) keeps in step with
 * the shared films. Run: java stubs/ContentServer.java <port> <user> <password>, then point
 * query_add, upload_add and delete_add in server.properties at http://127.0.0.1:<port>/query,
 * /upload and /delete. It keeps the records in memory (fid -> path), answers a query with
 * <zclng>fid,path;...</zclng>, an upload or delete with "successed" or "fail", reads the
 * parameters as GBK as the client sends them, and prints every call it is given.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class ContentServer {
    static final Map<String, String> records = new TreeMap<>();

    public static void main(String[] args) throws Exception {
        String user = args[1], password = args[2];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", ex -> {
            Map<String, String> p = params(ex);
            String call = ex.getRequestURI().getPath().substring(1), reply;
            synchronized (records) {
                if (!user.equals(p.get("uname")) || !password.equals(p.get("upass")) || p.get("op") == null) {
                    reply = "fail";
                } else if (call.equals("query")) {
                    StringBuilder list = new StringBuilder();
                    for (Map.Entry<String, String> e : records.entrySet())
                        list.append(list.length() > 0 ? ";" : "").append(e.getKey()).append(',').append(e.getValue());
                    reply = "<zclng>" + list + "</zclng>";
                } else if (call.equals("upload") && p.get("fid") != null && p.get("mlink") != null) {
                    records.put(p.get("fid"), p.get("mpath") + p.get("fname"));
                    reply = "successed";
                } else if (call.equals("delete") && records.remove(p.get("fid")) != null) {
                    reply = "successed";
                } else {
                    reply = "fail";
                }
            }
            p.remove("upass");
            System.out.println(call + " " + p + " -> " + reply);
            byte[] body = reply.getBytes("GBK");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        System.out.println("content server on " + args[0]);
    }

    static Map<String, String> params(HttpExchange ex) throws java.io.IOException {
        Map<String, String> p = new HashMap<>();
        String q = ex.getRequestURI().getRawQuery();
        if (q != null)
            for (String kv : q.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) p.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "GBK"));
            }
        return p;
    }
}
