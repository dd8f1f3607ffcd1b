/*
 * Stand-in for the app's update server at https://service.example/api/app, which can't be had
 * here. It serves HTTPS on 127.0.0.1:443 with the key in the file that javax.net.ssl.trustStore
 * names (made by the build), so that the app's URL stays: the JVM reaches it through a hosts file
 * for service.example. Given releases, key 980001 answers the newest with the md5 of its file and
 * a download_url that this server serves; 980002 keeps the log line it gets; 980003 lists the
 * releases between from_version and target_version.
 * Run alone: java -cp target/test-classes:<gson jar> <the JVM settings of pom.xml> \
 *   updateserver.UpdateServer APP_NAME APK_FILE VERSION_CODE VERSION_PUBLIC [EXPLAIN [IS_BUGFIX]]
 */
package updateserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class UpdateServer {

	/** One release, in the JSON form the app reads. */
	static class Release {
		String app_name;
		String download_url;
		String app_version_public;
		int app_version_code;
		String app_version_explain;
		int is_bugfix;
		String md5;
		transient File apk;
	}

	private final HttpsServer server;
	private final List<Release> releases = Collections.synchronizedList(new ArrayList<Release>());
	public final List<String> logLines = Collections.synchronizedList(new ArrayList<String>());
	public final List<Map<String, String>> listRequests = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	public UpdateServer() throws Exception {
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			keyStore.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/api/app", this::api);
		server.createContext("/download/", this::download);
		server.start();
	}

	/** Publishes a release; its md5 is that of the file now. */
	public void release(String appName, File apk, int versionCode, String versionPublic, String explain, int isBugfix)
			throws Exception {
		Release r = new Release();
		r.app_name = appName;
		r.apk = apk;
		r.app_version_code = versionCode;
		r.app_version_public = versionPublic;
		r.app_version_explain = explain;
		r.is_bugfix = isBugfix;
		r.download_url = "https://service.example/download/" + versionCode;
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(apk.toPath()))) {
			hex.append(String.format("%02x", b));
		}
		r.md5 = hex.toString();
		releases.add(r);
	}

	public void stop() {
		server.stop(0);
	}

	private void api(HttpExchange exchange) throws IOException {
		Map<String, String> form = parseForm(exchange.getRequestBody());
		Map<String, Object> reply = new HashMap<String, Object>();
		reply.put("flag", "1");
		String key = String.valueOf(form.get("key"));
		if (key.equals("980001") && !releases.isEmpty()) {
			Release newest = releases.get(0);
			for (Release r : releases) {
				if (r.app_version_code > newest.app_version_code) {
					newest = r;
				}
			}
			reply.put("data", newest);
		} else if (key.equals("980002")) {
			logLines.add(form.get("log_content"));
		} else if (key.equals("980003")) {
			listRequests.add(form);
			int from = Integer.parseInt(form.get("from_version"));
			int to = Integer.parseInt(form.get("target_version"));
			List<Release> between = new ArrayList<Release>();
			for (Release r : releases) {
				if (r.app_version_code > from && r.app_version_code <= to) {
					between.add(r);
				}
			}
			reply.put("data", between);
		} else {
			reply.put("flag", "0");
		}
		send(exchange, new Gson().toJson(reply).getBytes("UTF-8"));
	}

	private void download(HttpExchange exchange) throws IOException {
		String code = exchange.getRequestURI().getPath().substring("/download/".length());
		for (Release r : releases) {
			if (String.valueOf(r.app_version_code).equals(code)) {
				send(exchange, Files.readAllBytes(r.apk.toPath()));
				return;
			}
		}
		exchange.sendResponseHeaders(404, -1);
		exchange.close();
	}

	private static Map<String, String> parseForm(InputStream body) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		body.transferTo(out);
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : out.toString("UTF-8").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	private static void send(HttpExchange exchange, byte[] body) throws IOException {
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(body);
		}
	}

	public static void main(String[] args) throws Exception {
		UpdateServer server = new UpdateServer();
		server.release(args[0], new File(args[1]), Integer.parseInt(args[2]), args[3], args.length > 4 ? args[4] : "",
				args.length > 5 ? Integer.parseInt(args[5]) : 0);
		System.out.println("update server at https://service.example/api/app (127.0.0.1:443), release " + args[3]);
	}
}
