/*
 * Part of the stand-in for the app's server (see LifeStubServer): the files it serves by URL
 * besides uploads: pictures drawn from their name, the APK of the offered version, and the few
 * web pages the app opens (agreements, share pages, banner pages).
 */
package life.stub;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class StubFiles {

    /** A PNG whose colours come from the path; "_b" names are the big size. */
    static byte[] png(String path) {
        boolean big = path.contains("_b.");
        int w = big ? 320 : 120;
        int h = big ? 240 : 90;
        int seed = path.hashCode();
        int r0 = 60 + (seed & 0x7f), g0 = 60 + ((seed >> 8) & 0x7f), b0 = 60 + ((seed >> 16) & 0x7f);
        byte[] raw = new byte[h * (w * 3 + 1)];
        int p = 0;
        for (int y = 0; y < h; y++) {
            raw[p++] = 0; // filter: none
            for (int x = 0; x < w; x++) {
                boolean stripe = ((x + y) / 12) % 2 == 0;
                int shade = stripe ? 40 : 0;
                raw[p++] = (byte) Math.min(255, r0 + shade + x * 60 / w);
                raw[p++] = (byte) Math.min(255, g0 + shade + y * 60 / h);
                raw[p++] = (byte) Math.min(255, b0 + shade);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            idat.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        byte[] ihdr = new byte[13];
        putInt(ihdr, 0, w);
        putInt(ihdr, 4, h);
        ihdr[8] = 8;  // bit depth
        ihdr[9] = 2;  // colour type RGB
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] len = new byte[4];
        putInt(len, 0, data.length);
        out.write(len, 0, 4);
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        byte[] c = new byte[4];
        putInt(c, 0, (int) crc.getValue());
        out.write(c, 0, 4);
    }

    private static void putInt(byte[] b, int off, int v) {
        b[off] = (byte) (v >>> 24);
        b[off + 1] = (byte) (v >>> 16);
        b[off + 2] = (byte) (v >>> 8);
        b[off + 3] = (byte) v;
    }

    /** A small archive standing for the offered APK (the installer is never really run here). */
    static byte[] apk(String name) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The archive holds only a text manifest and 64 KiB of zero bytes, with no
        // AndroidManifest.xml, no classes.dex and no signature, so unlike a real APK it cannot be
        // installed by Android's package installer.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.write(("Manifest-Version: 1.0\nCreated-By: life stub server\nName: " + name + "\n")
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("assets/padding.bin"));
            zip.write(new byte[64 * 1024]);
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    /** Share pages name their shop or goods; other pages carry a title and a line of text. */
    static String page(StubStore store, String path, Map<String, String> query) {
        String title;
        String text;
        if (path.endsWith("/toStorefrontShare.html")) {
            JSONObject shop = store.shop(parse(query.get("storefrontId")));
            title = shop == null ? "商家不存在" : shop.getString("name");
            text = shop == null ? "" : shop.getString("address") + " " + shop.getString("shortDescript");
        } else if (path.endsWith("/toGoodsShare.html")) {
            JSONObject goods = store.goods(parse(query.get("id")));
            title = goods == null ? "商品不存在" : goods.getString("name");
            text = goods == null ? "" : "¥" + goods.get("price") + " " + goods.getString("descript");
        } else if (path.endsWith("/toHelp.html")) {
            title = "帮助中心";
            text = "登录、下单、支付、退款与评价的常见问题。";
        } else if (path.endsWith("/toServiceContract.html")) {
            title = "用户服务协议";
            text = "使用本服务即表示您同意本协议的全部条款。";
        } else {
            String name = path.substring(path.lastIndexOf('/') + 1).replace(".html", "");
            title = name;
            text = "活动页面：" + name;
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head>"
                + "<body><h1>" + escape(title) + "</h1><p>" + escape(text) + "</p></body></html>";
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return -1;
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
