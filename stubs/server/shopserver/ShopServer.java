/*
 * Replacement for the shop's servers, written for this project (not the real service): the
 * servers the app calls (api.store.example storeService/storeHelper, shop.example,
 * www.mall.example, upload.example, www.shop-server.example, downloads.example,
 * images.example) can't be had here, so this one answers all of them on one port. The app's
 * URLs stay as written; stubs/hosts maps those names to 127.0.0.1 (-Djdk.net.hosts.file).
 *
 * In a test:   ShopServer server = ShopServer.start(8889); ... server.stop();
 * From a shell: mvn -q test-compile exec:java -Dexec.mainClass=shopserver.ShopServer -Dexec.classpathScope=test
 * Data: stubs/server/shop-data.json (or -Dshopserver.data=FILE), read fresh on each start.
 * "Today" can be pinned with -Dshopserver.today=yyyy-MM-dd. -Dshopserver.host=127.0.0.N binds
 * another loopback address (with a hosts file naming it), so that test runs can share a machine.
 */
package shopserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ShopServer {
    public static final int DEFAULT_PORT = 8889;

    /** One endpoint: reads the request, writes the reply. */
    interface Action {
        void run(Req r) throws Exception;
    }

    private final Map<String, Action> exact = new HashMap<String, Action>();
    private final Map<String, Action> prefixes = new LinkedHashMap<String, Action>();
    private final Store store;
    private final HttpServer http;
    private final ExecutorService pool;
    private volatile boolean log;

    private ShopServer(int port, Store store) throws IOException {
        this.store = store;
        AccountApi.register(this, store);
        GoodsApi.register(this, store);
        OrderApi.register(this, store);
        RecommendApi.register(this, store);
        PromoApi.register(this, store);
        FileApi.register(this, store);
        http = HttpServer.create(new InetSocketAddress(System.getProperty("shopserver.host", "127.0.0.1"), port), 50);
        pool = Executors.newFixedThreadPool(8);
        http.setExecutor(pool);
        http.createContext("/", ex -> dispatch(new Req(ex)));
        http.start();
    }

    /** Starts a server on 127.0.0.1:port with fresh data; returns once it is listening. */
    public static ShopServer start(int port) throws IOException {
        return new ShopServer(port, new Store(dataFile()));
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Test helper: sets a goods' stock (e.g. to make a submitted order come back as 1007). */
    public void setStock(String goodsNo, int stock) {
        synchronized (store) {
            store.goods(goodsNo).stock = stock;
        }
    }

    /** Test helper: sets a goods' selling price (disPrice). */
    public void setPrice(String goodsNo, double disPrice) {
        synchronized (store) {
            store.goods(goodsNo).disPrice = disPrice;
        }
    }

    /** Prints one line per request to stdout. */
    public ShopServer logRequests(boolean on) {
        log = on;
        return this;
    }

    void on(String path, Action a) {
        exact.put(path, a);
    }

    void onPrefix(String prefix, Action a) {
        prefixes.put(prefix, a);
    }

    private void dispatch(Req r) throws IOException {
        Action a = exact.get(r.path);
        if (a == null)
            for (Map.Entry<String, Action> e : prefixes.entrySet())
                if (a == null && r.path.startsWith(e.getKey())) a = e.getValue();
        if (log) System.out.println(r.ex.getRequestMethod() + " " + r.header("Host") + r.path + (a == null ? "  -> 404" : ""));
        if (a == null) {
            r.text(404, "text/plain", "no such endpoint: " + r.path);
            return;
        }
        try {
            synchronized (store) {
                a.run(r);
            }
            if (!r.replied()) r.text(500, "text/plain", "no reply");
        } catch (Exception e) {
            StringWriter trace = new StringWriter();
            e.printStackTrace(new PrintWriter(trace));
            System.err.println("shopserver: " + r.path + ": " + trace);
            r.text(500, "text/plain", String.valueOf(e));
        }
    }

    private static File dataFile() throws IOException {
        String given = System.getProperty("shopserver.data");
        if (given != null && !given.isEmpty()) return new File(given);
        // The project root is the working directory under Maven; also look upward from it.
        for (File dir = new File(System.getProperty("user.dir")).getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File f = new File(dir, "stubs/server/shop-data.json");
            if (f.isFile()) return f;
        }
        throw new IOException("stubs/server/shop-data.json not found from " + System.getProperty("user.dir")
                + " (set -Dshopserver.data)");
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        ShopServer server = start(port).logRequests(true);
        System.out.println("Replacement shop server listening on 127.0.0.1:" + server.port()
                + " (hosts: stubs/hosts). Ctrl-C stops it.");
        Thread.currentThread().join();
    }
}
