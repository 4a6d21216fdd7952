// Stands in for the app's backend (hxShop's service and trade backends) for tests and the start:
// the state it holds in memory, seeded from seed.json, plus the shared helpers of the handlers.
package stubserver;

import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

public final class Store {
    public final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    String baseUrl = "";
    private int fileSeq;

    @SuppressWarnings("unchecked")
    Store(String seedPath) throws Exception {
        Map<String, Object> seed;
        try (Reader in = Files.newBufferedReader(Paths.get(seedPath), StandardCharsets.UTF_8)) {
            seed = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create().fromJson(in, Map.class);
        }
        Map<String, Map<String, Object>> defaults = (Map<String, Map<String, Object>>) seed.remove("defaults");
        Map<String, String> seedFiles = (Map<String, String>) seed.remove("files");
        seedFiles.forEach((k, v) -> files.put(k, Base64.getDecoder().decode(v)));
        long now = now();
        for (Map.Entry<String, Object> e : seed.entrySet()) {
            List<Map<String, Object>> rows = table(e.getKey());
            for (Object o : (List<Object>) e.getValue()) {
                Map<String, Object> row = new LinkedHashMap<>(defaults.getOrDefault(e.getKey(), Map.of()));
                row.putAll((Map<String, Object>) o);
                row.replaceAll((k, v) -> k.endsWith("_time") && v instanceof Long && (Long) v < 0 ? now + (Long) v : v);
                rows.add(row);
            }
        }
    }

    public List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** First row of table whose key equals value (compared as text), or null. */
    public Map<String, Object> find(String table, String key, Object value) {
        String v = str(value);
        for (Map<String, Object> row : table(table)) if (str(row.get(key)).equals(v)) return row;
        return null;
    }

    public List<Map<String, Object>> where(String table, String key, Object value) {
        String v = str(value);
        return table(table).stream().filter(r -> str(r.get(key)).equals(v)).collect(Collectors.toList());
    }

    /** Adds row to table, giving it the next id when it has none. */
    public Map<String, Object> insert(String table, Map<String, Object> row) {
        if (!row.containsKey("id")) row.put("id", table(table).stream().mapToLong(r -> num(r.get("id"))).max().orElse(0) + 1);
        table(table).add(row);
        return row;
    }

    /** The latest SMS code sent to phone for type, or null. */
    public String lastCode(String phone, int type) {
        List<Map<String, Object>> rows = where("sms", "phone", phone);
        for (int i = rows.size() - 1; i >= 0; i--) if (num(rows.get(i).get("type")) == type) return str(rows.get(i).get("code"));
        return null;
    }

    String save(String dir, StubServer.Upload u) {
        int dot = u.name.lastIndexOf('.');
        String path = dir + "/" + now() + "_" + (++fileSeq) + (dot >= 0 ? u.name.substring(dot) : ".jpg");
        files.put(path, u.bytes);
        return path;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String str(Object o) {
        if (o == null) return "";
        if (o instanceof Double && (Double) o == Math.rint((Double) o)) return String.valueOf(((Double) o).longValue());
        return o.toString();
    }

    static long num(Object o) {
        if (o instanceof Number) return ((Number) o).longValue();
        try {
            return (long) Double.parseDouble(str(o));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double dbl(Object o) {
        if (o instanceof Number) return ((Number) o).doubleValue();
        try {
            return Double.parseDouble(str(o));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String money(double d) {
        return String.format("%.2f", d);
    }

    static List<String> csv(Object o) {
        List<String> out = new ArrayList<>();
        for (String s : str(o).split(",")) if (!s.trim().isEmpty()) out.add(s.trim());
        return out;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** Copies the keys of spec ("key:T ...") with JSON types: S text, s text or null, N integer, F number. */
    static Map<String, Object> shape(Map<String, Object> r, String spec) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String f : spec.split(" ")) {
            String k = f.substring(0, f.length() - 2);
            char t = f.charAt(f.length() - 1);
            Object v = r.get(k);
            m.put(k, t == 'N' ? (Object) num(v) : t == 'F' ? (Object) dbl(v) : t == 's' && (v == null || str(v).isEmpty()) ? null : str(v));
        }
        return m;
    }

    static List<Map<String, Object>> newest(List<Map<String, Object>> rows, String key) {
        rows.sort(Comparator.comparingLong((Map<String, Object> r) -> -num(r.get(key))).thenComparingLong(r -> -num(r.get("id"))));
        return rows;
    }

    static long metres(Object lat1, Object lon1, Object lat2, Object lon2) {
        if (str(lat1).isEmpty() || str(lon1).isEmpty() || str(lat2).isEmpty() || str(lon2).isEmpty()) return 0;
        double p1 = Math.toRadians(dbl(lat1)), p2 = Math.toRadians(dbl(lat2));
        double dp = p2 - p1, dl = Math.toRadians(dbl(lon2) - dbl(lon1));
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }
}
