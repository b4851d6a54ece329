/*
 * Checks the HttpRequest and WriteFile script actions against a local HTTP server started on a
 * free port for each test. The server's single handler picks its reply by path: /text echoes a
 * header and the raw query, /echo echoes method, content type and body as JSON, /png returns fixed
 * bytes, /err an error document, /missing a 404, any other path a small XML document. get puts the
 * server's address for BASE and a fresh temporary directory for DIR, then runs the action in the
 * call begun by fresh, whose input supplies %Who%.
 */
package led.io;

import static org.junit.Assert.*;

import app.core.BinaryData;
import app.core.ScriptContext;
import app.core.ScriptData;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import led.data.IoUtils;
import led.probe.Run;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IoTest {

	/**
	 * Fixed bytes returned for /png and compared after download and after saving to a file.
	 */
	private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', 0, 1};
	private ScriptContext context;
	private HttpServer server;
	private String base;
	private File dir;

	@Before
	public void start() throws Exception {
		fresh();
		// Port 0 lets the system choose a free port; base is read from the bound address once the
		// server is started.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", x -> {
			String path = x.getRequestURI().getPath();
			String type = "text/xml";
			byte[] body;
			if (path.equals("/text")) {
				type = "text/plain";
				body = ("hello " + x.getRequestHeaders().getFirst("X-Who") + " " + x.getRequestURI().getRawQuery()).getBytes("UTF-8");
			} else if (path.equals("/echo")) {
				type = "application/json";
				body = ("{\"method\":\"" + x.getRequestMethod() + "\",\"type\":\"" + x.getRequestHeaders().getFirst("Content-type")
						+ "\",\"body\":\"" + new String(IoUtils.readAll(x.getRequestBody()), "UTF-8") + "\"}").getBytes("UTF-8");
			} else if (path.equals("/png")) {
				type = "image/png";
				body = PNG;
			} else if (path.equals("/err")) {
				body = "<Res><Error>denied</Error></Res>".getBytes();
			} else {
				body = "<R a=\"1\"><C>x</C><C>y</C></R>".getBytes();
			}
			x.getResponseHeaders().set("Content-Type", type);
			// Status 404 is sent only for /missing, which still carries the default XML body.
			x.sendResponseHeaders(path.equals("/missing") ? 404 : 200, body.length);
			x.getResponseBody().write(body);
			x.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		dir = Files.createTempDirectory("io").toFile();
	}

	private void fresh() throws Exception {
		// A new call with Who="Ann" drops errors from earlier requests, so tests call it again
		// before checking a fresh error.
		context = Run.begin("<In Who=\"Ann\"/>");
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private ScriptData get(String xml) throws Exception {
		return Run.get(xml.replace("BASE", base).replace("DIR", dir.getPath()));
	}

	@Test
	public void httpRequestReturnsTextXmlJsonAndBinary() throws Exception {
		// Spaces in the query are sent as + and the slash as %2F, and the header value is expanded
		// from %Who%.
		assertEquals("hello Ann q=a+b&r=c%2Fd", get("<H t=\"io.HttpRequest\" Url=\"BASE/text?q=a b&r=c/d\" AsString=\"Y\">"
				+ "<Header Name=\"X-Who\" Value=\"%Who%\"/></H>").stringValue());
		ScriptData xml = get("<H t=\"io.HttpRequest\" Url=\"BASE/xml\"/>");
		assertEquals("1", xml.getString("a"));
		assertEquals("y", xml.findList("C").get(1).stringValue());
		// WrapXml keeps the root element, so R must be fetched before its C children.
		assertEquals(2, get("<H t=\"io.HttpRequest\" Url=\"BASE/xml\" WrapXml=\"Y\"/>").getFirst("R").findList("C").size());
		ScriptData json = get("<H t=\"io.HttpRequest\" Url=\"BASE/echo\" Method=\"POST\" Post=\"hi %Who%\" PostContentType=\"json\" AsJSON=\"Y\"/>");
		assertEquals("POST", json.getString("method"));
		// The "json" post content type goes out as application/json with a UTF-8 charset.
		assertEquals("application/json; charset=UTF-8", json.getString("type"));
		assertEquals("hi Ann", json.getString("body"));
		assertEquals("put", get("<H t=\"io.HttpRequest\" Url=\"BASE/echo\" Method=\"PUT\" Post=\"put\" AsJSON=\"Y\"/>").getString("body"));
		ScriptData png = get("<H t=\"io.HttpRequest\" Url=\"BASE/png\" AsBinary=\"Y\"/>");
		assertArrayEquals(PNG, BinaryData.asBytes(png));
		assertEquals("<R a=\"1\"><C>x</C><C>y</C></R>", new String(BinaryData.asBytes(
				get("<H t=\"io.HttpRequest\" Url=\"BASE/xml\" AsBinary=\"Y\" ForceType=\"Y\"/>")), "UTF-8"));
		assertFalse(context.hasError());
	}

	@Test
	public void httpRequestSavesToSavePath() throws Exception {
		// With SavePath the response goes to the file, creating the missing sub directory, and the
		// action returns null.
		assertSame(ScriptData.nullValue(), get("<H t=\"io.HttpRequest\" Url=\"BASE/png\" AsBinary=\"Y\" SavePath=\"DIR/sub/a.png\"/>"));
		assertArrayEquals(PNG, Files.readAllBytes(new File(dir, "sub/a.png").toPath()));
		get("<H t=\"io.HttpRequest\" Url=\"BASE/echo\" Method=\"POST\" Post=\"p\" AsBinary=\"Y\" SavePath=\"DIR/e.json\"/>");
		// Without PostContentType a post is sent as text/xml with a UTF-8 charset.
		assertEquals("{\"method\":\"POST\",\"type\":\"text/xml; charset=UTF-8\",\"body\":\"p\"}",
				new String(Files.readAllBytes(new File(dir, "e.json").toPath()), "UTF-8"));
	}

	@Test
	public void writeFileWritesTextXmlJsonAndBytes() throws Exception {
		assertEquals("hello", get("<W t=\"io.WriteFile\" Path=\"DIR/a.txt\" Source=\"hello\"/>").stringValue());
		get("<W t=\"io.WriteFile\" Path=\"DIR/b.xml\"><Source><R a=\"1\"/></Source></W>");
		get("<W t=\"io.WriteFile\" Path=\"DIR/c.json\" DataFormat=\"json\"><Source><R a=\"1\"/></Source></W>");
		get("<W t=\"io.WriteFile\" Path=\"DIR/d.png\"><Source t=\"io.HttpRequest\" Url=\"BASE/png\" AsBinary=\"Y\"/></W>");
		assertEquals("hello", read("a.txt"));
		// Line breaks and indentation are stripped before comparing; the written XML wraps the
		// data in the Source element.
		assertEquals("<Source><R a=\"1\"/></Source>", read("b.xml").replaceAll("\\s*\n\\s*", ""));
		assertEquals("{\"R\":{\"a\":\"1\"}}", read("c.json"));
		assertArrayEquals(PNG, Files.readAllBytes(new File(dir, "d.png").toPath()));
	}

	private String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File(dir, name).toPath()), "UTF-8");
	}

	@Test
	public void failingRequestsGiveNullOrAnError() throws Exception {
		// A 404 gives null without an error, while an error document gives null and sets the error
		// message to the whole document.
		assertSame(ScriptData.nullValue(), get("<H t=\"io.HttpRequest\" Url=\"BASE/missing\"/>"));
		assertFalse(context.hasError());
		assertSame(ScriptData.nullValue(), get("<H t=\"io.HttpRequest\" Url=\"BASE/err\"/>"));
		assertEquals("<Res><Error>denied</Error></Res>", context.getError().message);
		fresh();
		// A binary reply requested without AsBinary is an error, and a query with a bare flag
		// fails URL encoding.
		assertSame(ScriptData.nullValue(), get("<H t=\"io.HttpRequest\" Url=\"BASE/png\"/>"));
		assertTrue(context.getError().message.contains("Unknown return asXXX"));
		fresh();
		get("<H t=\"io.HttpRequest\" Url=\"BASE/text?flag\"/>");
		assertTrue(context.getError().message.startsWith("Failed to encode url"));
	}
}
