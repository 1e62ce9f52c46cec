// Stand-in for the weather service the app reads (see the class comment).
package stubs.weather;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the weather service (conditions and ten-day forecast as XML), for tests and local
 * runs. A JDK HTTP server on 127.0.0.1 that answers
 *   GET /api/{key}/conditions/forecast10day/q/{lat},{lon}.xml
 * with the XML document, among the *.xml files of its folder, whose
 * current_observation/observation_location is nearest to {lat},{lon}, and
 *   GET /icons/{file}
 * with the bytes of that file of the folder (for the documents' icon_url).
 */
public class WeatherService {

	private final HttpServer server;
	private final File folder;

	public WeatherService(int port, File folder) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);

		server.createContext("/api/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath();
				File document = null;
				if (path.indexOf("/conditions/forecast10day/q/") != -1 && path.endsWith(".xml")) {
					String[] position = path.substring(path.lastIndexOf('/') + 1, path.length() - 4).split(",");
					try {
						document = nearest(Double.parseDouble(position[0]), Double.parseDouble(position[1]));
					} catch (RuntimeException e) {
						document = null;
					}
				}
				send(exchange, document, "text/xml; charset=UTF-8");
			}
		});

		server.createContext("/icons/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath();
				File icon = new File(WeatherService.this.folder, path.substring(path.lastIndexOf('/') + 1));
				send(exchange, icon.isFile() ? icon : null, "image/gif");
			}
		});
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	// The document observed nearest to the position, or null when no document has a position.
	private File nearest(double latitude, double longitude) {
		File best = null;
		double bestDistance = Double.MAX_VALUE;
		File[] files = folder.listFiles();
		if (files == null) {
			return null;
		}
		XPath xPath = XPathFactory.newInstance().newXPath();
		for (File file : files) {
			if (file.getName().endsWith(".xml") == false) {
				continue;
			}
			try {
				Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
				double lat = Double.parseDouble(xPath.evaluate("//current_observation/observation_location/latitude", document).trim());
				double lon = Double.parseDouble(xPath.evaluate("//current_observation/observation_location/longitude", document).trim());
				double distance = (lat - latitude) * (lat - latitude) + (lon - longitude) * (lon - longitude);
				if (distance < bestDistance) {
					bestDistance = distance;
					best = file;
				}
			} catch (Exception e) {
				// not a weather document with a position
			}
		}
		return best;
	}

	private static void send(HttpExchange exchange, File file, String contentType) throws IOException {
		if (file == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] body = Files.readAllBytes(file.toPath());
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/**
	 * Runs the service until the process ends: java stubs.weather.WeatherService folder [port]
	 */
	public static void main(String[] args) throws IOException {
		WeatherService service = new WeatherService(args.length > 1 ? Integer.parseInt(args[1]) : 8091, new File(args[0]));
		service.start();
		System.out.println("-Daltenor.weather.url=http://127.0.0.1:" + service.getPort() + "/api/FORECAST_API_KEY/conditions/forecast10day/q/");
	}
}
