/*
 * Runs an HttpServer and an HttpsServer with identical routes over one shared DiskData. start
 * loads the data, resets every piece of mutable static state and binds both ports, with the HTTPS
 * key taken from the JKS keystore. Each API request goes through api: params merges the query
 * string with a POST form body, and then, under LOCK, a pending failNext entry is used up or the
 * handler builds a map. json serialises that map, and the per-path answered count rises only after
 * the body is written. Most handlers resolve the user from the sso_tk token and answer 100001 when
 * no user matches. The public setters change the same state under LOCK between requests.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import standin.DiskData.DiskFile;
import standin.DiskData.Group;
import standin.DiskData.Movie;
import standin.DiskData.User;

/**
 * Stands in for the cloud disk's server, which can't be had. HTTP on 127.0.0.1:80 answers
 * http://api.example/disk/..., http://upgrade-api.example/upgrade and http://cloud.example/files/...;
 * HTTPS on 127.0.0.1:443 answers https://api.example/disk/sso/clientLogin (both ports serve every
 * path). Every answer is computed from the data under stubs/server/data and the request.
 * The user is the one whose token comes as sso_tk (query of a GET, form field of a POST).
 */
public class StandInServer {

    static final String DATA_DIR = "stubs/server/data";
    static final String KEYSTORE = "stubs/server/keystore.jks";
    static final String FILES_URL = "http://cloud.example/files/";

    private static final Object LOCK = new Object();
    private static HttpServer http;
    private static HttpsServer https;
    private static DiskData data;
    /** QR codes handed out, with the login name that confirmed each ("" while unconfirmed). */
    private static Map<String, String> qrCodes = new HashMap<String, String>();
    private static String lastQrCode;
    /** Posted statistics, by path. */
    private static Map<String, List<Map<String, String>>> reports = new HashMap<String, List<Map<String, String>>>();
    private static Integer newestCode;
    private static Integer newestUptype;
    private static Integer tuijian;
    private static boolean noQq;
    /** Sizes the file list reports instead of the served file's length, by fid. */
    private static Map<String, Long> sizes = new HashMap<String, Long>();
    /** Failures to give the next request to a path, by path (see failNext). */
    private static Map<String, Integer> failures = new HashMap<String, Integer>();
    /** Requests answered, by path. */
    private static Map<String, Integer> answered = new HashMap<String, Integer>();

    /** One answer of the API: a JSON object built from the request. */
    interface Api {
        Map<String, Object> answer(Map<String, String> params);
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stand-in server on 127.0.0.1:80 and :443");
        Thread.currentThread().join();
    }

    /** Loads the data and starts both servers; does nothing while they run. */
    public static void start() {
        synchronized (LOCK) {
            if (http != null) {
                return;
            }
            try {
                data = new DiskData(new File(DATA_DIR));
                qrCodes = new HashMap<String, String>();
                lastQrCode = null;
                reports = new HashMap<String, List<Map<String, String>>>();
                newestCode = null;
                newestUptype = null;
                tuijian = null;
                noQq = false;
                sizes = new HashMap<String, Long>();
                failures = new HashMap<String, Integer>();
                answered = new HashMap<String, Integer>();
                http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
                https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            } catch (IOException e) {
                stop();
                throw new UncheckedIOException(e);
            } catch (GeneralSecurityException e) {
                stop();
                throw new IllegalStateException(e);
            }
            routes(http);
            routes(https);
            http.start();
            https.start();
        }
    }

    public static void stop() {
        synchronized (LOCK) {
            if (http != null) {
                http.stop(0);
                http = null;
            }
            if (https != null) {
                https.stop(0);
                https = null;
            }
        }
    }

    /** Makes the upgrade check offer this version code (1 forced, 2 optional upgrade). */
    public static void setNewestVersion(int code, int uptype) {
        synchronized (LOCK) {
            newestCode = code;
            newestUptype = uptype;
        }
    }

    /** Turns the app list's recommendation tile (is_tuijian of the config/qq answer) on or off. */
    public static void setTuijian(boolean on) {
        synchronized (LOCK) {
            tuijian = on ? 1 : 0;
        }
    }

    /** Leaves the QQ numbers out of the config/qq answer. */
    public static void leaveOutQq() {
        synchronized (LOCK) {
            noQq = true;
        }
    }

    /** Makes the file list report this fsize for the file (e.g. an apk too big to download). */
    public static void setFileSize(String fid, long size) {
        synchronized (LOCK) {
            sizes.put(fid, size);
        }
    }

    public static void setVip(String uid, boolean vip) {
        synchronized (LOCK) {
            data.userByUid(uid).vip = vip;
        }
    }

    /**
     * Adds count photos (jpg, in the root, not hidden) to the user's disk, taken one minute apart
     * from time ("yyyy-MM-dd HH:mm"), or without a time (ctime 0) when time is null.
     */
    public static void addPhotos(String uid, String time, int count) {
        synchronized (LOCK) {
            User u = data.userByUid(uid);
            long start = time == null ? 0 : DiskData.seconds(time);
            for (int i = 0; i < count; i++) {
                newFile(u, "0", "照片" + (i + 1) + ".jpg", "PIC", "jpg", "gray.png", "", time == null ? 0 : start + 60 * i);
            }
        }
    }

    /** Adds count apks (category APP, in the root, hidden or not, ctime 0) to the user's disk. */
    public static void addApps(String uid, boolean hidden, int count) {
        synchronized (LOCK) {
            User u = data.userByUid(uid);
            for (int i = 0; i < count; i++) {
                newFile(u, "0", "应用" + (i + 1) + ".apk", "APP", "apk", "app.apk", "", 0).hidden = hidden;
            }
        }
    }

    /** Adds a shared movie group (no movies, the data set's cover), as its owner would. */
    public static void addGroup(String name, String hoster) {
        synchronized (LOCK) {
            Group g = new Group();
            g.groupId = data.groups.get(data.groups.size() - 1).groupId + 1;
            g.name = name;
            g.hoster = hoster;
            g.cover = data.groups.get(0).cover;
            data.groups.add(g);
        }
    }

    /**
     * Adds count films (the data set's poster and clip) to the group, or with group 0 count episodes
     * to the series with that file_id.
     */
    public static void addMovies(int groupId, String seriesId, int count) {
        synchronized (LOCK) {
            for (int i = 0; i < count; i++) {
                Movie m = new Movie();
                m.fid = data.nextFid();
                m.groupId = groupId;
                m.fileId = groupId == 0 ? seriesId : "m" + m.fid;
                m.fname = "影片" + m.fid;
                m.isfilm = groupId == 0 ? 0 : 1;
                m.series = groupId == 0 ? String.valueOf(i + 1) : "";
                m.poster = data.movies.get(0).poster;
                m.blob = data.movies.get(0).blob;
                (groupId == 0 ? data.episodes : data.movies).add(m);
            }
        }
    }

    /** Adds count videos (mp4, transcoded, in the root) to the user's disk, one minute apart from time. */
    public static void addVideos(String uid, String time, int count) {
        synchronized (LOCK) {
            for (int i = 0; i < count; i++) {
                newFile(data.userByUid(uid), "0", "视频" + (i + 1) + ".mp4", "MOV", "mp4", "clip.mp4", "1",
                        DiskData.seconds(time) + 60 * i);
            }
        }
    }

    /**
     * Makes the next request to that path (e.g. "/disk/file/list") fail: errorCode 0 fails it as a
     * network error would (HTTP 500), any other code answers {"errorCode":code} with no data.
     */
    public static void failNext(String path, int errorCode) {
        synchronized (LOCK) {
            failures.put(path, errorCode);
        }
    }

    /** How many requests to that path have been answered since the start. */
    public static int answered(String path) {
        synchronized (LOCK) {
            Integer n = answered.get(path);
            return n == null ? 0 : n;
        }
    }

    /** Confirms a QR code for a user, as the phone would; false for an unknown code or user. */
    public static boolean confirmQrCode(String code, String loginName) {
        synchronized (LOCK) {
            if (!qrCodes.containsKey(code) || data.userByLogin(loginName) == null) {
                return false;
            }
            qrCodes.put(code, loginName);
            return true;
        }
    }

    /** The code of the last QR picture handed out, null before the first. */
    public static String lastQrCode() {
        synchronized (LOCK) {
            return lastQrCode;
        }
    }

    /** The form fields of each statistics post to that path (e.g. "/disk/report/data"), in order. */
    public static List<Map<String, String>> reports(String path) {
        synchronized (LOCK) {
            List<Map<String, String>> list = reports.get(path);
            return list == null ? new ArrayList<Map<String, String>>() : new ArrayList<Map<String, String>>(list);
        }
    }

    private static SSLContext sslContext() throws IOException, GeneralSecurityException {
        char[] password = "changeit".toCharArray();
        KeyStore store = KeyStore.getInstance("JKS");
        InputStream in = new FileInputStream(KEYSTORE);
        try {
            store.load(in, password);
        } finally {
            in.close();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static void routes(HttpServer server) {
        api(server, "/disk/sso/clientLogin", StandInServer::clientLogin);
        api(server, "/disk/sso/getuserinfobyid", StandInServer::userInfo);
        api(server, "/disk/sso/qrcode", StandInServer::qrCode);
        api(server, "/disk/sso/qrlogin", StandInServer::qrLogin);
        api(server, "/disk/sso/qrconfirm", StandInServer::qrConfirm);
        api(server, "/disk/sso/phonenumber", StandInServer::phoneNumber);
        api(server, "/disk/Blacklimit/getblackuser", StandInServer::blackUser);
        api(server, "/disk/file/list", StandInServer::fileList);
        api(server, "/disk/index.php", StandInServer::album);
        api(server, "/disk/file/hidecommand", StandInServer::hideCommand);
        api(server, "/disk/file/save", StandInServer::save);
        api(server, "/disk/file/download", StandInServer::download);
        api(server, "/disk/space/used", StandInServer::spaceUsed);
        api(server, "/disk/space/state", StandInServer::spaceState);
        api(server, "/disk/space/activate", StandInServer::spaceActivate);
        api(server, "/disk/video/playurl", StandInServer::playUrl);
        api(server, "/disk/config/qq", StandInServer::qq);
        api(server, "/disk/config/startpicture", StandInServer::startPicture);
        api(server, "/disk/movie/grouplist", StandInServer::groupList);
        api(server, "/disk/movie/filelist", StandInServer::movieList);
        api(server, "/disk/movie/dramalist", StandInServer::dramaList);
        api(server, "/disk/vip/active", StandInServer::vipActive);
        api(server, "/disk/report/data", report("/disk/report/data"));
        api(server, "/disk/report/music", report("/disk/report/music"));
        api(server, "/disk/report/vip", report("/disk/report/vip"));
        api(server, "/upgrade", StandInServer::upgrade);
        server.createContext("/files/", StandInServer::serveFile);
    }

    private static void api(HttpServer server, final String path, final Api api) {
        server.createContext(path, exchange -> {
            Map<String, String> params = params(exchange);
            Map<String, Object> answer;
            Integer failure;
            synchronized (LOCK) {
                failure = failures.remove(path);
                answer = failure == null ? api.answer(params) : failure == 0 ? obj() : obj("errorCode", failure);
            }
            send(exchange, failure != null && failure == 0 ? 500 : 200, "application/json; charset=utf-8",
                    json(answer).getBytes(StandardCharsets.UTF_8));
            synchronized (LOCK) {
                answered.merge(path, 1, Integer::sum);
            }
        });
    }

    // ---------------------------------------------------------------- sign-in

    private static Map<String, Object> clientLogin(Map<String, String> p) {
        User u = data.userByLogin(p.get("loginname"));
        if (u == null || !u.password.equals(p.get("password"))) {
            return error(100003, "用户名或密码错误");
        }
        return login(u);
    }

    private static Map<String, Object> login(User u) {
        return obj("errorCode", 0, "tv_token", u.token, "bean", bean(u));
    }

    private static Map<String, Object> bean(User u) {
        return obj("uid", u.uid, "username", u.loginName, "picture", FILES_URL + u.avatar, "nickname", u.nickname);
    }

    /** With an empty uid (logged out) the answer holds no bean. */
    private static Map<String, Object> userInfo(Map<String, String> p) {
        String uid = value(p, "uid");
        if (uid.isEmpty()) {
            return obj("errorCode", 0);
        }
        User u = user(p);
        if (u == null || !u.uid.equals(uid)) {
            return expired();
        }
        return obj("errorCode", 0, "bean", bean(u));
    }

    private static Map<String, Object> qrCode(Map<String, String> p) {
        String code = UUID.randomUUID().toString().replace("-", "");
        qrCodes.put(code, "");
        lastQrCode = code;
        return obj("errorcode", 0, "picturl", FILES_URL + data.config.getProperty("qr_picture"), "code", code);
    }

    /** Answers the user once the code has been confirmed; the code is used up then. */
    private static Map<String, Object> qrLogin(Map<String, String> p) {
        String code = value(p, "code");
        String loginName = qrCodes.get(code);
        if (loginName == null) {
            return error(100005, "二维码已失效");
        }
        if (loginName.isEmpty()) {
            return error(100004, "等待手机确认");
        }
        qrCodes.remove(code);
        return login(data.userByLogin(loginName));
    }

    private static Map<String, Object> qrConfirm(Map<String, String> p) {
        String code = value(p, "code");
        if (!qrCodes.containsKey(code)) {
            return error(100005, "二维码已失效");
        }
        if (data.userByLogin(p.get("loginname")) == null) {
            return error(100003, "用户不存在");
        }
        qrCodes.put(code, p.get("loginname"));
        return obj("errorCode", 0);
    }

    private static Map<String, Object> phoneNumber(Map<String, String> p) {
        return obj("errorCode", 0, "bean", obj("reg", data.config.getProperty("phone_reg"),
                "resetpwd", data.config.getProperty("phone_resetpwd")));
    }

    /** errorCode 0 means the uid is blacklisted. */
    private static Map<String, Object> blackUser(Map<String, String> p) {
        User u = data.userByUid(value(p, "uid"));
        if (u != null && u.blacklisted) {
            return error(0, "帐号已被限制");
        }
        return error(200001, "帐号正常");
    }

    // ---------------------------------------------------------------- files

    /**
     * By category (over the whole disk) or else by folder (pid; absent, "", "null" or "0" is the
     * root "0"). is_hide=-1 lists the hidden files only, otherwise hidden files are left out.
     * order desc/asc, by utime/fname (ctime when by is absent); page and limit.
     */
    private static Map<String, Object> fileList(Map<String, String> p) {
        User u = user(p);
        if (u == null) {
            return expired();
        }
        String category = value(p, "category");
        String pid = value(p, "pid");
        if (pid.isEmpty() || "null".equals(pid)) {
            pid = "0";
        }
        boolean hidden = "-1".equals(p.get("is_hide"));
        List<DiskFile> list = new ArrayList<DiskFile>();
        for (DiskFile f : data.files) {
            if (!f.uid.equals(u.uid) || f.deleted || f.hidden != hidden) {
                continue;
            }
            if (category.isEmpty() ? f.pid.equals(pid) : f.category.equals(category)) {
                list.add(f);
            }
        }
        Comparator<DiskFile> by = "fname".equals(p.get("by"))
                ? Comparator.comparing((DiskFile f) -> f.fname)
                : Comparator.comparingLong((DiskFile f) -> "utime".equals(p.get("by")) ? f.utime : f.ctime);
        by = by.thenComparing((DiskFile f) -> Long.parseLong(f.fid));
        Collections.sort(list, "asc".equals(p.get("order")) ? by : by.reversed());
        List<Object> items = new ArrayList<Object>();
        for (DiskFile f : page(list, p)) {
            items.add(fileJson(f));
        }
        return obj("errorCode", 0, "data", obj("total", list.size(), "list", items));
    }

    /**
     * The photo album (c=appphotolist, m=photolist): the user's photos (not hidden) by day, newest
     * first. Without date: page/limit over the days, each {date, num, more, list} with the first
     * `show` photos (15 if absent) and more "1" when the day has more. With date (seconds of a day):
     * that day only, page/limit over its photos. Photos without a time (ctime 0) come last, as
     * date 0. re is accepted and not used.
     */
    private static Map<String, Object> album(Map<String, String> p) {
        if (!"appphotolist".equals(p.get("c")) || !"photolist".equals(p.get("m"))) {
            return error(100002, "参数错误");
        }
        User u = user(p);
        if (u == null) {
            return expired();
        }
        List<DiskFile> photos = new ArrayList<DiskFile>();
        for (DiskFile f : data.files) {
            if (f.uid.equals(u.uid) && !f.deleted && !f.hidden && "PIC".equals(f.category)) {
                photos.add(f);
            }
        }
        photos.sort(Comparator.comparingLong((DiskFile f) -> f.ctime)
                .thenComparing((DiskFile f) -> Long.parseLong(f.fid)).reversed());
        Map<Long, List<DiskFile>> days = new LinkedHashMap<Long, List<DiskFile>>();
        for (DiskFile f : photos) {
            days.computeIfAbsent(dayStart(f.ctime), d -> new ArrayList<DiskFile>()).add(f);
        }
        List<Object> out = new ArrayList<Object>();
        String date = value(p, "date");
        if (!date.isEmpty()) {
            long d = dayStart(Long.parseLong(date));
            List<DiskFile> dayPhotos = days.get(d);
            if (dayPhotos != null) {
                out.add(obj("date", d, "num", dayPhotos.size(), "more", "0",
                        "list", filesJson(page(dayPhotos, p))));
            }
        } else {
            int show = number(p.get("show"), 15);
            for (Map.Entry<Long, List<DiskFile>> e : page(new ArrayList<Map.Entry<Long, List<DiskFile>>>(days.entrySet()), p)) {
                List<DiskFile> dayPhotos = e.getValue();
                out.add(obj("date", e.getKey(), "num", dayPhotos.size(),
                        "more", dayPhotos.size() > show ? "1" : "0",
                        "list", filesJson(dayPhotos.subList(0, Math.min(show, dayPhotos.size())))));
            }
        }
        return obj("errorCode", 0, "data", out);
    }

    private static Map<String, Object> hideCommand(Map<String, String> p) {
        if (user(p) == null) {
            return expired();
        }
        List<Object> code = new ArrayList<Object>();
        for (String key : data.config.getProperty("hide_keys").split(",")) {
            code.add(Integer.parseInt(key.trim()));
        }
        return obj("errorCode", 0, "data", obj("code", code));
    }

    /**
     * Copies shared films or episodes (fids, comma separated) into the user's disk: into the root,
     * or with flag=1 into the root folder dir_name (made when missing). data[] = the new files.
     */
    private static Map<String, Object> save(Map<String, String> p) {
        User u = user(p);
        if (u == null) {
            return expired();
        }
        long now = Instant.now().getEpochSecond();
        String pid = "0";
        String dirName = value(p, "dir_name");
        if ("1".equals(p.get("flag")) && !dirName.isEmpty()) {
            DiskFile dir = null;
            for (DiskFile f : data.files) {
                if (f.uid.equals(u.uid) && "0".equals(f.pid) && "DIR".equals(f.category)
                        && !f.deleted && !f.hidden && f.fname.equals(dirName)) {
                    dir = f;
                }
            }
            if (dir == null) {
                dir = newFile(u, "0", dirName, "DIR", "", "", "", now);
            }
            pid = dir.fid;
        }
        List<Object> saved = new ArrayList<Object>();
        for (String fid : value(p, "fids").split(",")) {
            Movie m = data.playableMovie(fid.trim());
            if (m != null) {
                String name = m.groupId == 0 ? m.fname + " 第" + m.series + "集.mp4" : m.fname + ".mp4";
                saved.add(fileJson(newFile(u, pid, name, "MOV", "mp4", m.blob, "1", now)));
            }
        }
        if (saved.isEmpty()) {
            return error(300002, "文件不存在");
        }
        return obj("errorCode", 0, "data", saved);
    }

    private static DiskFile newFile(User u, String pid, String fname, String category, String extname,
                                    String blob, String playStatus, long time) {
        DiskFile f = new DiskFile();
        f.uid = u.uid;
        f.fid = data.nextFid();
        f.pid = pid;
        f.fname = fname;
        f.category = category;
        f.extname = extname;
        f.blob = blob;
        f.ctime = time;
        f.utime = time;
        f.playStatus = playStatus;
        data.files.add(f);
        return f;
    }

    /** data.sourceurl of the user's apk. */
    private static Map<String, Object> download(Map<String, String> p) {
        User u = user(p);
        if (u == null) {
            return expired();
        }
        DiskFile f = data.file(u, value(p, "fid"));
        if (f == null || f.deleted || !"apk".equals(f.extname)) {
            return error(300002, "文件不存在");
        }
        return obj("errorCode", 0, "data", obj("sourceurl", FILES_URL + f.blob));
    }

    // ---------------------------------------------------------------- space

    private static Map<String, Object> spaceUsed(Map<String, String> p) {
        User u = user(p);
        if (u == null) {
            return expired();
        }
        long used = 0;
        for (DiskFile f : data.files) {
            if (f.uid.equals(u.uid) && !f.deleted) {
                used += data.size(f.blob);
            }
        }
        return obj("errorCode", 0, "data", obj("total", u.spaceTotal, "used", sizeText(used), "is_vip", u.vip ? 1 : 0));
    }

    private static Map<String, Object> spaceState(Map<String, String> p) {
        User u = user(p);
        if (u == null) {
            return expired();
        }
        return obj("errorCode", 0, "data", obj("status", u.spaceState));
    }

    /** Activation gives the 16T the app then shows. */
    private static Map<String, Object> spaceActivate(Map<String, String> p) {
        User u = user(p);
        if (u == null) {
            return expired();
        }
        if (u.spaceState == 1) {
            return error(100009, "空间已激活");
        }
        u.spaceState = 1;
        u.spaceTotal = "16T";
        return obj("errorCode", 0);
    }

    // ---------------------------------------------------------------- playing

    /**
     * vid: a video of the user's disk or a shared film/episode. Transcoded ones (playStatus 1) get
     * two streams video_1/video_2 (main_url Base64 of the stream URL) and default_play; all get
     * sourceurl and is_hide. 300002: no such video; 300003: deleted.
     */
    private static Map<String, Object> playUrl(Map<String, String> p) {
        User u = user(p);
        if (u == null) {
            return expired();
        }
        String vid = value(p, "vid");
        String blob;
        boolean hidden = false;
        boolean transcoded = true;
        DiskFile f = data.file(u, vid);
        Movie m = data.playableMovie(vid);
        if (f != null) {
            if (f.deleted) {
                return error(300003, "视频已删除");
            }
            if (!"MOV".equals(f.category)) {
                return error(300002, "视频不存在");
            }
            blob = f.blob;
            hidden = f.hidden;
            transcoded = "1".equals(f.playStatus);
        } else if (m != null) {
            blob = m.blob;
        } else {
            return error(300002, "视频不存在");
        }
        Map<String, Object> videoList = obj("is_hide", hidden ? "1" : "0", "sourceurl", FILES_URL + blob);
        if (transcoded) {
            String[] definitions = {"标清", "高清"};
            for (int i = 1; i <= definitions.length; i++) {
                String stream = FILES_URL + blob + "?vid=" + vid + "&stream=" + i;
                videoList.put("video_" + i, obj("main_url",
                        Base64.getEncoder().encodeToString(stream.getBytes(StandardCharsets.UTF_8)),
                        "definition", definitions[i - 1]));
            }
            videoList.put("default_play", "video_1");
        }
        return obj("errorCode", 0, "data", obj("video_list", videoList));
    }

    // ---------------------------------------------------------------- settings

    private static Map<String, Object> qq(Map<String, String> p) {
        List<Object> qq = new ArrayList<Object>();
        for (String number : data.config.getProperty("qq").split(",")) {
            qq.add(number.trim());
        }
        Map<String, Object> answer = obj("qq", qq,
                "is_tuijian", tuijian != null ? tuijian : Integer.parseInt(data.config.getProperty("is_tuijian")));
        if (noQq) {
            answer.remove("qq");
        }
        return obj("errorCode", 0, "data", answer);
    }

    private static Map<String, Object> startPicture(Map<String, String> p) {
        return obj("errorCode", 0, "data", obj("sourceurl", FILES_URL + data.config.getProperty("start_picture")));
    }

    /** Activation codes are licence-like: the stand-in accepts none. */
    private static Map<String, Object> vipActive(Map<String, String> p) {
        if (user(p) == null) {
            return expired();
        }
        return error(400001, "激活码无效");
    }

    private static Api report(final String path) {
        return p -> {
            reports.computeIfAbsent(path, k -> new ArrayList<Map<String, String>>()).add(p);
            return obj("errorCode", 0);
        };
    }

    /**
     * version_code of the app against the newest version: upgrade 0, or 1 with the newest
     * version's fields and its apk (url, size).
     */
    private static Map<String, Object> upgrade(Map<String, String> p) {
        int newest = newestCode != null ? newestCode : Integer.parseInt(data.version.getProperty("version_code"));
        if (newest <= number(p.get("version_code"), 0)) {
            return obj("errorCode", 0, "data", obj("upgrade", 0));
        }
        int uptype = newestUptype != null ? newestUptype : Integer.parseInt(data.version.getProperty("uptype"));
        String apk = data.version.getProperty("apk");
        return obj("errorCode", 0, "data", obj("upgrade", 1, "uptype", uptype,
                "title", data.version.getProperty("title"), "desc", data.version.getProperty("desc"),
                "version_name", data.version.getProperty("version_name"), "version_code", newest,
                "url", FILES_URL + apk, "size", data.size(apk), "related", new ArrayList<Object>()));
    }

    // ---------------------------------------------------------------- movies

    private static Map<String, Object> groupList(Map<String, String> p) {
        if (user(p) == null) {
            return expired();
        }
        List<Object> list = new ArrayList<Object>();
        for (Group g : page(data.groups, p)) {
            int count = 0;
            for (Movie m : data.movies) {
                if (m.groupId == g.groupId) {
                    count++;
                }
            }
            list.add(obj("group_id", g.groupId, "group_name", g.name, "file_count", count,
                    "group_hoster", g.hoster, "coverUrl", FILES_URL + g.cover));
        }
        return obj("errorCode", 0, "data", obj("total", data.groups.size(), "list", list));
    }

    /** The films and series of a group (group_id); 100006 for no such group. */
    private static Map<String, Object> movieList(Map<String, String> p) {
        if (user(p) == null) {
            return expired();
        }
        int groupId = number(p.get("group_id"), -1);
        if (data.group(groupId) == null) {
            return error(100006, "分组不存在");
        }
        List<Movie> movies = new ArrayList<Movie>();
        for (Movie m : data.movies) {
            if (m.groupId == groupId) {
                movies.add(m);
            }
        }
        return obj("errorCode", 0, "data", obj("total", movies.size(), "filedata", moviesJson(page(movies, p))));
    }

    /** The episodes of the series with that file_id; 100008 for a film's file_id, 100007 for none. */
    private static Map<String, Object> dramaList(Map<String, String> p) {
        if (user(p) == null) {
            return expired();
        }
        String fileId = value(p, "file_id");
        for (Movie m : data.movies) {
            if (m.fileId.equals(fileId) && m.isfilm == 1) {
                return error(100008, "该影片不是系列剧");
            }
        }
        List<Movie> episodes = new ArrayList<Movie>();
        for (Movie m : data.episodes) {
            if (m.fileId.equals(fileId)) {
                episodes.add(m);
            }
        }
        if (episodes.isEmpty()) {
            return error(100007, "剧集不存在");
        }
        return obj("errorCode", 0, "data", obj("total", episodes.size(), "fileList", moviesJson(page(episodes, p))));
    }

    private static List<Object> moviesJson(List<Movie> movies) {
        List<Object> list = new ArrayList<Object>();
        for (Movie m : movies) {
            Map<String, Object> item = obj("fid", m.fid, "fname", m.fname, "category", "MOV",
                    "extname", m.blob.isEmpty() ? "" : "mp4", "fsize", String.valueOf(data.size(m.blob)),
                    "ctime", m.ctime, "utime", m.ctime, "is_hide", "0", "playStatus", "1",
                    "file_id", m.fileId, "isfilm", m.isfilm, "series", m.series,
                    "postersUrl", FILES_URL + m.poster,
                    "preview", obj("200", obj("dsturl", FILES_URL + m.poster)));
            if (!m.blob.isEmpty()) {
                item.put("sourceurl", FILES_URL + m.blob);
            }
            list.add(item);
        }
        return list;
    }

    // ---------------------------------------------------------------- served files

    private static void serveFile(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        File file = new File(data.filesDir, name);
        if (name.isEmpty() || name.contains("/") || !file.isFile()) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = "application/octet-stream";
        if (name.endsWith(".png")) {
            type = "image/png";
        } else if (name.endsWith(".mp4")) {
            type = "video/mp4";
        } else if (name.endsWith(".mp3")) {
            type = "audio/mpeg";
        } else if (name.endsWith(".apk")) {
            type = "application/vnd.android.package-archive";
        } else if (name.endsWith(".txt")) {
            type = "text/plain; charset=utf-8";
        }
        send(exchange, 200, type, Files.readAllBytes(file.toPath()));
    }

    // ---------------------------------------------------------------- helpers

    /** The file as the app reads it (FileItem's field names). */
    private static Map<String, Object> fileJson(DiskFile f) {
        Map<String, Object> item = obj("fid", f.fid, "pid", f.pid, "uid", f.uid, "fname", f.fname,
                "category", f.category, "extname", f.extname,
                "fsize", String.valueOf(sizes.containsKey(f.fid) ? sizes.get(f.fid) : data.size(f.blob)),
                "ctime", f.ctime, "utime", f.utime, "is_hide", f.hidden ? "1" : "0");
        if ("DIR".equals(f.category)) {
            int count = 0;
            for (DiskFile child : data.files) {
                if (child.uid.equals(f.uid) && child.pid.equals(f.fid) && !child.deleted) {
                    count++;
                }
            }
            item.put("itemnum", String.valueOf(count));
            return item;
        }
        // each file its own URL (the viewer finds the clicked picture by it); the query is not read
        String url = FILES_URL + f.blob + "?fid=" + f.fid;
        item.put("sourceurl", url);
        item.put("cdnurl", url);
        if ("PIC".equals(f.category)) {
            item.put("preview", obj("compress", obj("dsturl", url), "200", obj("dsturl", url)));
        } else if ("MOV".equals(f.category)) {
            item.put("playStatus", f.playStatus);
            item.put("preview", obj("200", obj("dsturl", FILES_URL + "poster.png")));
        }
        return item;
    }

    private static List<Object> filesJson(List<DiskFile> files) {
        List<Object> list = new ArrayList<Object>();
        for (DiskFile f : files) {
            list.add(fileJson(f));
        }
        return list;
    }

    /** The page (1-based) of `limit` entries (50 if absent). */
    private static <T> List<T> page(List<T> list, Map<String, String> p) {
        int limit = Math.max(1, number(p.get("limit"), 50));
        int from = (Math.max(1, number(p.get("page"), 1)) - 1) * limit;
        if (from >= list.size()) {
            return new ArrayList<T>();
        }
        return list.subList(from, Math.min(list.size(), from + limit));
    }

    /** Seconds at the start of the local day of that time; 0 (no time) stays 0. */
    private static long dayStart(long seconds) {
        if (seconds == 0) {
            return 0;
        }
        LocalDate day = Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()).toLocalDate();
        return day.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    /** Bytes as the home screen shows them: 834B, 5.2K, 1.3M ... */
    private static String sizeText(long bytes) {
        String[] units = {"K", "M", "G", "T"};
        if (bytes < 1024) {
            return bytes + "B";
        }
        double size = bytes;
        int unit = -1;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format("%.1f%s", size, units[unit]);
    }

    private static User user(Map<String, String> p) {
        return data.userByToken(value(p, "sso_tk"));
    }

    private static Map<String, Object> expired() {
        return error(100001, "登录已过期");
    }

    private static Map<String, Object> error(int code, String message) {
        return obj("errorCode", code, "message", message);
    }

    private static String value(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    private static int number(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** Query parameters, and for a POST also the form fields of the body. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        decode(exchange.getRequestURI().getRawQuery(), params);
        if ("POST".equals(exchange.getRequestMethod())) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                body.write(buf, 0, n);
            }
            decode(new String(body.toByteArray(), StandardCharsets.UTF_8), params);
        }
        return params;
    }

    private static void decode(String query, Map<String, String> params) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    static String json(Object value) {
        StringBuilder sb = new StringBuilder();
        writeJson(sb, value);
        return sb.toString();
    }

    private static void writeJson(StringBuilder sb, Object value) {
        if (value == null) {
            sb.append("null");
        } else if (value instanceof Number || value instanceof Boolean) {
            sb.append(value);
        } else if (value instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                writeJson(sb, String.valueOf(e.getKey()));
                sb.append(':');
                writeJson(sb, e.getValue());
            }
            sb.append('}');
        } else if (value instanceof List) {
            sb.append('[');
            boolean first = true;
            for (Object item : (List<?>) value) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                writeJson(sb, item);
            }
            sb.append(']');
        } else {
            String s = value.toString();
            sb.append('"');
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c == '"' || c == '\\') {
                    sb.append('\\').append(c);
                } else if (c < 0x20) {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
            sb.append('"');
        }
    }
}
