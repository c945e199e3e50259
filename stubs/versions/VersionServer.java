// Stand-in for the game's version-check server (versions.acmeplay.example), which can't be had
// here. The game reaches it as an HTTP proxy through the JVM's -Dhttp.proxyHost=127.0.0.1
// -Dhttp.proxyPort=PORT; it answers GET /RCSlotsG.php with the version it was started with.
// Run: java stubs/versions/VersionServer.java VERSION PORT   (PORT 0 takes a free port; the port is
// printed on the first line)
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class VersionServer
{
	public static void main(String[] args) throws IOException
	{
		final byte[] version = args[0].getBytes(StandardCharsets.UTF_8);
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[1])), 0);
		server.createContext("/RCSlotsG.php", new HttpHandler()
		{
			public void handle(HttpExchange exchange) throws IOException
			{
				exchange.getResponseHeaders().set("Content-Type", "text/plain");
				exchange.sendResponseHeaders(200, version.length);
				OutputStream out = exchange.getResponseBody();
				out.write(version);
				out.close();
			}
		});
		server.start();
		System.out.println(server.getAddress().getPort());
	}
}
