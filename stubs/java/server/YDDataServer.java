/*
 * Stand-in for the YD data report server (YDConfig's https://user.sdkhost.example/ and
 * https://pay.sdkhost.example/), which can't be had: a plain com.sun.net.httpserver HTTPS server on
 * 127.0.0.1 with a self-signed certificate from the given key store (the build makes it and maps both
 * host names to 127.0.0.1 for the test JVM). A POST carrying appID and sign answers
 * {"statusCode":200,"message":"ok"}; one lacking either answers statusCode 400. Each request is kept
 * in records as "path body".
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class YDDataServer implements HttpHandler {
	public final List<String> records = Collections.synchronizedList(new ArrayList<String>());
	private HttpsServer server;

	/** Listens on 127.0.0.1:port with the key of the key store. */
	public void start(File keyStore, String password, int port) throws Exception {
		KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
		try (InputStream in = new FileInputStream(keyStore)) {
			ks.load(in, password.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, password.toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", this);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = ex.getRequestBody().read(buf)) > 0;) {
			body.write(buf, 0, n);
		}
		String text = body.toString("UTF-8");
		records.add(ex.getRequestURI().getPath() + " " + text);
		boolean appId = false, sign = false;
		for (String pair : text.split("&")) {
			appId |= pair.startsWith("appID=") && pair.length() > 6;
			sign |= pair.startsWith("sign=") && pair.length() > 5;
		}
		byte[] answer = (appId && sign ? "{\"statusCode\":200,\"message\":\"ok\"}"
				: "{\"statusCode\":400,\"message\":\"appID or sign missing\"}").getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", "application/json");
		// no kept-alive connections: a client never resends a report on a connection closed under it
		ex.getResponseHeaders().set("Connection", "close");
		ex.sendResponseHeaders(200, answer.length);
		OutputStream out = ex.getResponseBody();
		out.write(answer);
		ex.close();
	}
}
