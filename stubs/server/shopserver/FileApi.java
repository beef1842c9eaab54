/*
 * Replacement for the shop's servers, written for this project (not the real service).
 * FileApi: files, pictures and web pages, and a few test hooks.
 *   POST ShopHelp/fileAction.action (upload.example)  multipart: "username" and a file part "image"
 *       (raw socket, net/MultipartUploader) -> status 200 when stored; the file becomes that user's
 *       userHead, so the next login returns it. 400 without a file, 404 for an unknown user.
 *   GET userHead/compress/<name> (www.shop-server.example)  the uploaded file, 404 if none
 *   GET goods/..., prize/..., webimages/... (fileSerUrl = images.example)  a small generated PNG
 *   GET myfile/ShopHelper.apk (downloads.example, TVersionInfo.downUrl)  a placeholder archive
 *       (not an installable APK), resumable with "Range: bytes=N-"
 *   GET shopService|mallService/order_dynamicDiscount.do  the price page of the recommended-order
 *       screens: JS priceHtml(fee,total,count) works out the whole-order discount the server
 *       accepts and calls Android.feedbackWeb(payAmount, isDiscount, lowOrder, "APP")
 *   GET mallService/page/promotion-view.html, mallService/wxmall/index.html  small pages
 *   Test hook (not an app endpoint): stubAdmin/pay.do orderNo (marks it paid online)
 */
package shopserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static shopserver.Req.money;
import static shopserver.Req.obj;

/**
 * Registers file, picture and page handlers on a ShopServer over a shared Store. Uploads are
 * parsed by hand from the multipart body, which is read as ISO-8859-1 so that each byte maps to
 * one char and the file's bytes come back unchanged, while the filename and username are decoded
 * again as UTF-8; the stored file becomes that user's userHead and is served again under
 * /userHead/. Pictures under the image, prize and webimages paths are 64x64 RGB PNGs built with
 * Deflater and CRC32-checked chunks, coloured from the path's hash with a frame at half that
 * colour, and cached per path in a static map that every server in the process shares. The
 * discount page writes the Store's discount and threshold, and the shop's lowOrder (0 for an
 * unknown shop), into a script whose priceHtml discounts the total once it reaches the threshold
 * and passes the result to Android.feedbackWeb. adminPay marks an active order as paid with its
 * discounted amount and moves an unpaid order to submitted.
 */
final class FileApi {
    private static final Map<String, byte[]> pictures = new HashMap<String, byte[]>();

    static void register(ShopServer server, Store s) {
        server.on("/ShopHelp/fileAction.action", r -> upload(s, r));
        server.onPrefix("/userHead/", r -> {
            String name = r.path.substring(r.path.lastIndexOf('/') + 1);
            byte[] file = s.uploads.get(name);
            if (file == null) r.text(404, "text/plain", "no such head image: " + name);
            else r.send(200, name.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg", file);
        });
        for (String dir : new String[]{"/" + s.imagePath, "/prize/", "/webimages/"})
            server.onPrefix(dir, r -> r.send(200, "image/png", picture(r.path)));
        server.on("/myfile/ShopHelper.apk", r -> r.send(200, "application/vnd.android.package-archive", apk(s)));
        server.on("/shopService/order_dynamicDiscount.do", r -> discountPage(s, r));
        server.on("/mallService/order_dynamicDiscount.do", r -> discountPage(s, r));
        server.on("/mallService/page/promotion-view.html", r -> promotionPage(s, r));
        server.on("/mallService/wxmall/index.html", r -> r.text(200, "text/html", page("注册",
                "<p>新店注册</p><p>账号 <input id='a'></p><p>密码 <input id='p' type='password'></p>"
                        + "<button onclick=\"Android.fromScmRegister(document.getElementById('a').value,"
                        + "document.getElementById('p').value)\">注册</button>")));
        server.on("/stubAdmin/pay.do", r -> adminPay(s, r));
    }

    // ---- upload (multipart, as MultipartUploader writes it) ----

    static void upload(Store s, Req r) throws Exception {
        String type = r.header("Content-Type");
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        if (!b.find()) {
            r.text(400, "text/plain", "not multipart");
            return;
        }
        String user = null, fileName = null;
        byte[] file = null;
        String body = new String(r.body, StandardCharsets.ISO_8859_1), delimiter = "--" + b.group(1);
        for (int at = body.indexOf(delimiter); at >= 0; ) {
            int start = at + delimiter.length();
            if (body.startsWith("--", start)) break;
            int next = body.indexOf(delimiter, start);
            if (next < 0) break;
            String part = body.substring(body.startsWith("\r\n", start) ? start + 2 : start, next);
            int split = part.indexOf("\r\n\r\n");
            if (split >= 0) {
                String head = part.substring(0, split), content = part.substring(split + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                String name = headerParam(head, "name"), filename = headerParam(head, "filename");
                if (filename != null && "image".equals(name)) {
                    fileName = utf8(filename).replaceAll(".*[/\\\\]", "");
                    file = content.getBytes(StandardCharsets.ISO_8859_1);
                } else if ("username".equals(name)) {
                    user = utf8(content).trim();
                }
            }
            at = next;
        }
        Store.User u = user == null ? null : s.userByName(user);
        if (file == null || fileName == null || fileName.isEmpty()) r.text(400, "text/plain", "no image part");
        else if (u == null) r.text(404, "text/plain", "no such user: " + user);
        else {
            s.uploads.put(fileName, file);
            u.userHead = fileName;
            r.json(obj("code", "2000", "msg", "上传成功", "data", fileName));
        }
    }

    private static String headerParam(String head, String key) {
        Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(";" + head);
        return m.find() ? m.group(1) : null;
    }

    private static String utf8(String latin1) {
        return new String(latin1.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    // ---- generated files ----

    /** A 64x64 PNG in a colour taken from the path, with a darker frame; made once per path. */
    static synchronized byte[] picture(String path) throws IOException {
        byte[] png = pictures.get(path);
        if (png != null) return png;
        int size = 64, hash = path.hashCode();
        int[] fill = {96 + (hash & 0x7f), 96 + ((hash >> 8) & 0x7f), 96 + ((hash >> 16) & 0x7f)};
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0); // filter: none
            for (int x = 0; x < size; x++) {
                boolean frame = x < 4 || y < 4 || x >= size - 4 || y >= size - 4;
                for (int c : fill) raw.write(frame ? c / 2 : c);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2)
                .put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        pictures.put(path, png = out.toByteArray());
        return png;
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    static byte[] apk(Store s) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry("README.txt"));
        zip.write(("Placeholder download served by the replacement shop server (stubs/server) for "
                + s.version.get("appName").getAsString() + " " + s.version.get("vName").getAsString()
                + " (vNo " + s.version.get("vNo").getAsInt() + "). Not an installable APK.\n").getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
        zip.close();
        return bytes.toByteArray();
    }

    // ---- web pages ----

    private static String page(String title, String body) {
        return "<!DOCTYPE html>\n<!-- Replacement for the shop's servers, written for this project. -->\n"
                + "<html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width'>"
                + "<title>" + title + "</title></head><body>" + body + "</body></html>\n";
    }

    static void discountPage(Store s, Req r) throws Exception {
        Store.User u = s.userById(r.param("shopId"));
        double least = u == null ? 0 : u.lowOrder;
        r.text(200, "text/html", page("价格", "<div id='price' style='font-size:14px'>商品 <span id='count'>0</span> 种,"
                + " 合计 ¥<span id='total'>0.00</span>, 优惠后 ¥<span id='pay'>0.00</span>"
                + " <span id='tip'></span></div>\n<script>\n"
                + "var DISCOUNT = " + s.recommend.get("discount").getAsDouble() + ", FROM = "
                + s.recommend.get("discountFrom").getAsDouble() + ", LEAST = " + least + ";\n"
                + "function r2(v) { return Math.round(v * 100) / 100; }\n"
                + "function priceHtml(fee, total, count) {\n"
                + "  var on = total >= FROM, pay = on ? r2(total * DISCOUNT) : r2(total);\n"
                + "  document.getElementById('count').innerText = count;\n"
                + "  document.getElementById('total').innerText = r2(total).toFixed(2);\n"
                + "  document.getElementById('pay').innerText = pay.toFixed(2);\n"
                + "  document.getElementById('tip').innerText = on ? '' : '满' + FROM + '元享' + r2(DISCOUNT * 10) + '折';\n"
                + "  if (window.Android && Android.feedbackWeb) Android.feedbackWeb(pay, on, LEAST, 'APP');\n"
                + "}\n"
                + "document.getElementById('price').onclick = function () {\n"
                + "  if (window.Android && Android.onTotalClicked) Android.onTotalClicked();\n"
                + "};\n</script>"));
    }

    static void promotionPage(Store s, Req r) throws Exception {
        StringBuilder list = new StringBuilder("<h3>本周促销</h3><ul>");
        for (Store.Goods g : s.goods.values())
            if (!g.offline && (g.disPrice < g.price || (g.saleInfos != null && !g.saleInfos.isEmpty())))
                list.append("<li>").append(g.goodsName).append(' ').append(g.spec).append(" ¥").append(money(g.disPrice))
                        .append(" (原价 ¥").append(money(g.price)).append(')')
                        .append(g.saleInfos == null ? "" : " " + String.join(" ", g.saleInfos)).append("</li>");
        r.text(200, "text/html", page("促销", list.append("</ul>").toString()));
    }

    // ---- test hooks ----

    static void adminPay(Store s, Req r) throws Exception {
        Store.Order o = s.order(r.param("orderNo"));
        if (o == null || !o.active()) {
            r.json(obj("code", 1003, "msg", "no such order"));
            return;
        }
        o.isPaid = "1";
        o.paidOnlineAmt = o.disAmount;
        if (Store.UNPAID.equals(o.status)) o.status = Store.SUBMITTED;
        r.json(obj("code", 2000, "orderNo", o.plIdRaw, "status", o.status));
    }
}
