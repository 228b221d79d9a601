package stubs.stickerserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.welnovia.pipcamera.utility.Constants;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in for the app's sticker server (the one at "baseUrl", which cannot be had). It listens on
 * 127.0.0.1 and answers GET /PIPStickers/&lt;folder&gt;/&lt;prefix&gt;&lt;n&gt;.png and
 * /TextSticker/&lt;Folder&gt;/&lt;prefix&gt;&lt;n&gt;.png for n from 1 to the count, with the
 * folders, prefixes and counts of utility/Constants. Each answer is a placeholder PNG it draws
 * itself: one solid shape on a transparent ground, a shape and colour per category (text stickers
 * are banners with bars for lines of text). Every other path gets 404.
 * <p>
 * Run: {@code java -cp target/classes stubs.stickerserver.StickerServer [port]} (port 8765 by
 * default, the app's sticker_server_url). Tests use {@link #start(int)} and {@link #stop()}.
 */
public class StickerServer {

    public static final int DEFAULT_PORT = 8765;

    private static final int SIZE = 128;

    /**
     * Folder path (as in Constants, with slashes) to file name prefix and count.
     */
    static final Map<String, Object[]> CATEGORIES = new LinkedHashMap<>();

    static {
        add(Constants.IMAGE_URL_1, Constants.KEY_FILE_NAME_1, Constants.IMAGE_SIZE_1);
        add(Constants.IMAGE_URL_2, Constants.KEY_FILE_NAME_2, Constants.IMAGE_SIZE_2);
        add(Constants.IMAGE_URL_3, Constants.KEY_FILE_NAME_3, Constants.IMAGE_SIZE_3);
        add(Constants.IMAGE_URL_4, Constants.KEY_FILE_NAME_4, Constants.IMAGE_SIZE_4);
        add(Constants.IMAGE_URL_5, Constants.KEY_FILE_NAME_5, Constants.IMAGE_SIZE_5);
        add(Constants.IMAGE_URL_6, Constants.KEY_FILE_NAME_6, Constants.IMAGE_SIZE_6);
        add(Constants.IMAGE_URL_7, Constants.KEY_FILE_NAME_7, Constants.IMAGE_SIZE_7);
        add(Constants.IMAGE_URL_8, Constants.KEY_FILE_NAME_8, Constants.IMAGE_SIZE_8);
        add(Constants.IMAGE_URL_9, Constants.KEY_FILE_NAME_9, Constants.IMAGE_SIZE_9);
        add(Constants.IMAGE_URL_10, Constants.KEY_FILE_NAME_10, Constants.IMAGE_SIZE_10);
        add(Constants.IMAGE_URL_11, Constants.KEY_FILE_NAME_11, Constants.IMAGE_SIZE_11);
        add(Constants.IMAGE_URL_12, Constants.KEY_FILE_NAME_12, Constants.IMAGE_SIZE_12);
        add(Constants.IMAGE_URL_13, Constants.KEY_FILE_NAME_13, Constants.IMAGE_SIZE_13);
        add(Constants.IMAGE_URL_14, Constants.KEY_FILE_NAME_14, Constants.IMAGE_SIZE_14);
        add(Constants.IMAGE_URL_21, Constants.KEY_FILE_NAME_21, Constants.IMAGE_SIZE_21);
        add(Constants.IMAGE_URL_22, Constants.KEY_FILE_NAME_22, Constants.IMAGE_SIZE_22);
        add(Constants.IMAGE_URL_23, Constants.KEY_FILE_NAME_23, Constants.IMAGE_SIZE_23);
        add(Constants.IMAGE_URL_24, Constants.KEY_FILE_NAME_24, Constants.IMAGE_SIZE_24);
        add(Constants.IMAGE_URL_25, Constants.KEY_FILE_NAME_25, Constants.IMAGE_SIZE_25);
    }

    private static final int[][] COLOURS = {
            {229, 57, 53}, {30, 136, 229}, {67, 160, 71}, {251, 140, 0}, {142, 36, 170},
            {0, 172, 193}, {216, 27, 96}, {124, 179, 66}, {94, 53, 177}, {255, 179, 0},
    };

    private final HttpServer server;

    private StickerServer(HttpServer server) {
        this.server = server;
    }

    private static void add(String folder, String prefix, int count) {
        CATEGORIES.put(folder, new Object[]{prefix, count});
    }

    /**
     * Starts serving on 127.0.0.1 at the port (0 picks a free one).
     */
    public static StickerServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] png = "GET".equals(exchange.getRequestMethod())
                        ? pngFor(exchange.getRequestURI().getPath()) : null;
                if (png == null) {
                    exchange.sendResponseHeaders(404, -1);
                } else {
                    exchange.getResponseHeaders().set("Content-Type", "image/png");
                    exchange.sendResponseHeaders(200, png.length);
                    OutputStream body = exchange.getResponseBody();
                    body.write(png);
                    body.close();
                }
                exchange.close();
            }
        });
        server.start();
        return new StickerServer(server);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * The address to store as the app's "baseUrl".
     */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The PNG for a sticker path, or null when the path names no sticker.
     */
    static byte[] pngFor(String path) {
        int slash = path.lastIndexOf('/');
        if (slash < 0) {
            return null;
        }
        String folder = path.substring(0, slash + 1);
        String file = path.substring(slash + 1);
        Object[] category = CATEGORIES.get(folder);
        if (category == null) {
            return null;
        }
        String prefix = (String) category[0];
        int count = (Integer) category[1];
        if (!file.startsWith(prefix) || !file.endsWith(".png")) {
            return null;
        }
        String number = file.substring(prefix.length(), file.length() - 4);
        if (!number.matches("[1-9][0-9]*") || Integer.parseInt(number) > count) {
            return null;
        }
        int index = 0;
        for (String key : CATEGORIES.keySet()) {
            if (key.equals(folder)) {
                break;
            }
            index++;
        }
        return draw(index, folder.startsWith("/TextSticker/"));
    }

    /**
     * Draws the category's shape: circle, square, diamond, triangle or star for image stickers
     * (the shape and colour change with the category), a banner with text bars for text stickers.
     */
    static byte[] draw(int category, boolean text) {
        int[] c = COLOURS[category % COLOURS.length];
        int shape = category % 5;
        byte[] rgba = new byte[SIZE * SIZE * 4];
        double r = SIZE / 2.0 - 4;
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                double dx = x + 0.5 - SIZE / 2.0;
                double dy = y + 0.5 - SIZE / 2.0;
                int[] colour = c;
                boolean in;
                if (text) {
                    in = Math.abs(dy) <= r / 2 && Math.abs(dx) <= r;
                    boolean bar = Math.abs(dx) <= r - 12 && (Math.abs(dy + 14) <= 5 || Math.abs(dy - 6) <= 5 && dx < r / 3);
                    if (bar) {
                        colour = new int[]{255, 255, 255};
                    }
                } else if (shape == 0) {
                    in = dx * dx + dy * dy <= r * r;
                } else if (shape == 1) {
                    in = Math.abs(dx) <= r * 0.85 && Math.abs(dy) <= r * 0.85;
                } else if (shape == 2) {
                    in = Math.abs(dx) + Math.abs(dy) <= r;
                } else if (shape == 3) {
                    in = dy <= r * 0.8 && dy >= -r && Math.abs(dx) <= (dy + r) * 0.55;
                } else {
                    double angle = Math.atan2(dy, dx) + Math.PI / 2;
                    double spike = Math.abs(((angle / (2 * Math.PI / 5)) % 1 + 1) % 1 - 0.5) * 2;
                    in = Math.hypot(dx, dy) <= r * (0.45 + 0.55 * spike);
                }
                if (in) {
                    int i = (y * SIZE + x) * 4;
                    rgba[i] = (byte) colour[0];
                    rgba[i + 1] = (byte) colour[1];
                    rgba[i + 2] = (byte) colour[2];
                    rgba[i + 3] = (byte) 255;
                }
            }
        }
        return encodePng(SIZE, SIZE, rgba);
    }

    /**
     * A PNG of 8-bit RGBA rows, each with filter byte 0.
     */
    static byte[] encodePng(int width, int height, byte[] rgba) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            DeflaterOutputStream z = new DeflaterOutputStream(raw, new Deflater(9));
            for (int y = 0; y < height; y++) {
                z.write(0);
                z.write(rgba, y * width * 4, width * 4);
            }
            z.close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream data = new DataOutputStream(out);
            data.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(header);
            h.writeInt(width);
            h.writeInt(height);
            h.write(new byte[]{8, 6, 0, 0, 0});
            chunk(data, "IHDR", header.toByteArray());
            chunk(data, "IDAT", raw.toByteArray());
            chunk(data, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] body) throws IOException {
        byte[] typeBytes = type.getBytes("US-ASCII");
        out.writeInt(body.length);
        out.write(typeBytes);
        out.write(body);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(body);
        out.writeInt((int) crc.getValue());
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        final StickerServer server = start(port);
        System.out.println("Sticker stand-in server at " + server.getBaseUrl());
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            @Override
            public void run() {
                server.stop();
            }
        }));
    }
}
