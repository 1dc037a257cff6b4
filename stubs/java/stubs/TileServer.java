package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

/**
 * Stand-in for the map tile server that com.sydedex.mapapi.TileRequest asks: GET
 * /tiles/ZOOM/QUADKEY answers a 128x128 PNG drawn from the key (a colour from x, y and zoom, a grid,
 * and the numbers x, y, zoom in seven-segment strokes, so no fonts are needed); other paths get
 * 404. Listens on 127.0.0.1.
 */
public final class TileServer {
    private static final int[] SEGMENTS = {0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f};
    private final HttpServer server;

    private TileServer(HttpServer server) {
        this.server = server;
    }

    public static TileServer start(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/tiles/", TileServer::serve);
        server.start();
        return new TileServer(server);
    }

    public void close() {
        server.stop(0);
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        byte[] body = null;
        if (parts.length >= 3 && parts[2].matches("\\d+")) {
            int zoom = Integer.parseInt(parts[2]);
            String quadKey = parts.length > 3 ? parts[3] : "";
            if (quadKey.length() == zoom && quadKey.matches("[0-3]*")) {
                int x = 0;
                int y = 0;
                for (char digit : quadKey.toCharArray()) {
                    x = x * 2 + ((digit - '0') & 1);
                    y = y * 2 + ((digit - '0') >> 1);
                }
                body = draw(x, y, zoom);
            }
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
        exchange.close();
    }

    private static byte[] draw(int x, int y, int zoom) throws IOException {
        BufferedImage image = new BufferedImage(128, 128, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(160 + (x * 37) % 96, 160 + (y * 53) % 96, 160 + (zoom * 29) % 96));
        g.fillRect(0, 0, 128, 128);
        g.setColor(Color.GRAY);
        for (int i = 0; i < 128; i += 32) {
            g.drawLine(i, 0, i, 127);
            g.drawLine(0, i, 127, i);
        }
        g.setColor(Color.BLACK);
        int row = 8;
        for (int value : new int[]{x, y, zoom}) {
            String digits = Integer.toString(value);
            for (int i = 0; i < digits.length(); i++) {
                drawDigit(g, digits.charAt(i) - '0', 8 + i * 10, row);
            }
            row += 20;
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * Segments a to g of an 8x16 digit whose top left corner is (left, top).
     */
    private static void drawDigit(Graphics2D g, int digit, int left, int top) {
        int[][] lines = {{0, 0, 6, 0}, {6, 0, 6, 7}, {6, 7, 6, 14}, {0, 14, 6, 14}, {0, 7, 0, 14}, {0, 0, 0, 7}, {0, 7, 6, 7}};
        for (int s = 0; s < 7; s++) {
            if ((SEGMENTS[digit] & (1 << s)) != 0) {
                int[] l = lines[s];
                g.drawLine(left + l[0], top + l[1], left + l[2], top + l[3]);
            }
        }
    }
}
