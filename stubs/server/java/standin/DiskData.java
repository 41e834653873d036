/*
 * Builds an in-memory data set from files in one folder. The constructor reads five tab-separated
 * tables through readTsv (users, files, groups, movies, episodes), turns each row's named cells
 * into typed fields, and loads two properties files. Times written as "yyyy-MM-dd HH:mm" become
 * epoch seconds in the system time zone. Lookups scan a list in order and give the first match or
 * null. nextFid needs every fid of files, movies and episodes to parse as a long. The class does
 * no locking of its own.
 */
package standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.Function;

/**
 * The stand-in server's data set, read from stubs/server/data: users, their files, the movie
 * groups with their movies and episodes, the settings and the newest app version. The server
 * changes it in memory only (saved files, activation, VIP); a new start reads it again.
 */
class DiskData {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    static class User {
        String loginName;
        String password;
        String uid;
        String token;
        String nickname;
        String avatar;
        String spaceTotal;
        int spaceState;
        boolean blacklisted;
        boolean vip;
    }

    static class DiskFile {
        String uid;
        String fid;
        String pid;
        String fname;
        String category;
        String extname;
        String blob;
        long ctime;
        long utime;
        boolean hidden;
        String playStatus;
        boolean deleted;
    }

    static class Group {
        int groupId;
        String name;
        String hoster;
        String cover;
    }

    /** A film or a series of a group (groupId set), or an episode of a series (groupId 0). */
    static class Movie {
        String fid;
        int groupId;
        String fileId;
        String fname;
        int isfilm;
        String series;
        String poster;
        String blob;
        long ctime;
    }

    final File dir;
    final File filesDir;
    final List<User> users = new ArrayList<User>();
    final List<DiskFile> files = new ArrayList<DiskFile>();
    final List<Group> groups = new ArrayList<Group>();
    final List<Movie> movies = new ArrayList<Movie>();
    final List<Movie> episodes = new ArrayList<Movie>();
    final Properties config = new Properties();
    final Properties version = new Properties();

    DiskData(File dir) throws IOException {
        this.dir = dir;
        this.filesDir = new File(dir, "files");
        for (Map<String, String> row : readTsv("users.tsv")) {
            User u = new User();
            u.loginName = row.get("loginname");
            u.password = row.get("password");
            u.uid = row.get("uid");
            u.token = row.get("token");
            u.nickname = row.get("nickname");
            u.avatar = row.get("avatar");
            u.spaceTotal = row.get("space_total");
            u.spaceState = Integer.parseInt(row.get("space_state"));
            u.blacklisted = "1".equals(row.get("blacklisted"));
            users.add(u);
        }
        for (Map<String, String> row : readTsv("files.tsv")) {
            DiskFile f = new DiskFile();
            f.uid = row.get("uid");
            f.fid = row.get("fid");
            f.pid = row.get("pid");
            f.fname = row.get("fname");
            f.category = row.get("category");
            f.extname = row.get("extname");
            f.blob = row.get("blob");
            f.ctime = seconds(row.get("ctime"));
            f.utime = seconds(row.get("utime"));
            f.hidden = "1".equals(row.get("is_hide"));
            f.playStatus = row.get("playStatus");
            f.deleted = "1".equals(row.get("deleted"));
            files.add(f);
        }
        for (Map<String, String> row : readTsv("groups.tsv")) {
            Group g = new Group();
            g.groupId = Integer.parseInt(row.get("group_id"));
            g.name = row.get("group_name");
            g.hoster = row.get("group_hoster");
            g.cover = row.get("cover");
            groups.add(g);
        }
        for (Map<String, String> row : readTsv("movies.tsv")) {
            Movie m = movie(row);
            m.groupId = Integer.parseInt(row.get("group_id"));
            m.isfilm = Integer.parseInt(row.get("isfilm"));
            movies.add(m);
        }
        for (Map<String, String> row : readTsv("episodes.tsv")) {
            episodes.add(movie(row));
        }
        load(config, "config.properties");
        load(version, "version.properties");
    }

    private Movie movie(Map<String, String> row) {
        Movie m = new Movie();
        m.fid = row.get("fid");
        m.fileId = row.get("file_id");
        m.fname = row.get("fname");
        m.series = row.get("series");
        m.poster = row.get("poster");
        m.blob = row.get("blob");
        m.ctime = seconds(row.get("ctime"));
        return m;
    }

    /** Rows of a tab-separated file with a header line; '#' lines are comments, "-" is empty. */
    private List<Map<String, String>> readTsv(String name) throws IOException {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        String[] header = null;
        for (String line : Files.readAllLines(new File(dir, name).toPath(), StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] cells = line.split("\t", -1);
            if (header == null) {
                header = cells;
                continue;
            }
            Map<String, String> row = new HashMap<String, String>();
            for (int i = 0; i < header.length; i++) {
                String cell = i < cells.length ? cells[i] : "";
                row.put(header[i], "-".equals(cell) ? "" : cell);
            }
            rows.add(row);
        }
        return rows;
    }

    private void load(Properties p, String name) throws IOException {
        Reader in = new InputStreamReader(new FileInputStream(new File(dir, name)), StandardCharsets.UTF_8);
        try {
            p.load(in);
        } finally {
            in.close();
        }
    }

    static long seconds(String time) {
        return LocalDateTime.parse(time, TIME).atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    User userByToken(String token) {
        return user(u -> u.token, token);
    }

    User userByUid(String uid) {
        return user(u -> u.uid, uid);
    }

    User userByLogin(String loginName) {
        return user(u -> u.loginName, loginName);
    }

    private User user(Function<User, String> field, String value) {
        for (User u : users) {
            if (field.apply(u).equals(value)) {
                return u;
            }
        }
        return null;
    }

    /** The user's file with that fid, deleted ones included. */
    DiskFile file(User u, String fid) {
        for (DiskFile f : files) {
            if (f.uid.equals(u.uid) && f.fid.equals(fid)) {
                return f;
            }
        }
        return null;
    }

    /** A film or an episode of the shared movies, by fid. */
    Movie playableMovie(String fid) {
        for (Movie m : movies) {
            if (m.isfilm == 1 && m.fid.equals(fid)) {
                return m;
            }
        }
        for (Movie m : episodes) {
            if (m.fid.equals(fid)) {
                return m;
            }
        }
        return null;
    }

    Group group(int groupId) {
        for (Group g : groups) {
            if (g.groupId == groupId) {
                return g;
            }
        }
        return null;
    }

    /** Bytes of a served file, 0 when there is none. */
    long size(String blob) {
        if (blob == null || blob.isEmpty()) {
            return 0;
        }
        return new File(filesDir, blob).length();
    }

    /** Next free fid: one more than the largest fid of any file or movie. */
    String nextFid() {
        long max = 0;
        for (DiskFile f : files) {
            max = Math.max(max, Long.parseLong(f.fid));
        }
        for (Movie m : movies) {
            max = Math.max(max, Long.parseLong(m.fid));
        }
        for (Movie m : episodes) {
            max = Math.max(max, Long.parseLong(m.fid));
        }
        return String.valueOf(max + 1);
    }
}
