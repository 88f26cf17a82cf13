// The stand-in for the app's backend server, which can't be had here: reads the multipart form of
// the image upload (fields file, key, token and x: params) that the qiniu SDK posts.
package server;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A parsed multipart/form-data body: its text fields and the one file part. */
final class Multipart {
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern NAME = Pattern.compile("(?i)[; ]name=(\"([^\"]*)\"|[^;\\s]+)");
    private static final Pattern FILENAME = Pattern.compile("(?i)filename=(\"([^\"]*)\"|[^;\\s]+)");
    private static final Pattern TYPE = Pattern.compile("(?im)^content-type:\\s*(.+?)\\s*$");

    final Map<String, String> fields = new LinkedHashMap<>();
    byte[] file;
    String fileName, fileType;

    Multipart(byte[] body, String contentType) {
        Matcher m = BOUNDARY.matcher(contentType);
        if (!m.find()) throw new IllegalArgumentException("multipart without boundary");
        byte[] delimiter = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // closing delimiter
            int next = indexOf(body, delimiter, start);
            if (next < 0) break;
            part(Arrays.copyOfRange(body, skipNewline(body, start), next));
            at = next;
        }
    }

    private void part(byte[] part) {
        int split = indexOf(part, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
        if (split < 0) return;
        String head = new String(part, 0, split, StandardCharsets.UTF_8);
        int end = part.length;
        if (end >= split + 6 && part[end - 2] == '\r' && part[end - 1] == '\n') end -= 2; // the CRLF before the delimiter
        byte[] data = Arrays.copyOfRange(part, split + 4, Math.max(split + 4, end));
        Matcher name = NAME.matcher(head), fname = FILENAME.matcher(head), type = TYPE.matcher(head);
        if (!name.find()) return;
        String n = name.group(2) != null ? name.group(2) : name.group(1);
        if (fname.find() || "file".equals(n)) {
            file = data;
            fileName = fname.find(0) ? (fname.group(2) != null ? fname.group(2) : fname.group(1)) : "file";
            fileType = type.find() ? type.group(1) : null;
        } else {
            fields.put(n, new String(data, StandardCharsets.UTF_8));
        }
    }

    private static int skipNewline(byte[] b, int i) {
        if (i + 1 < b.length && b[i] == '\r' && b[i + 1] == '\n') return i + 2;
        return i < b.length && b[i] == '\n' ? i + 1 : i;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
