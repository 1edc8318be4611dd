// Stand-in for the app's backend, which is not part of this project: a small HTTP server (JDK
// com.sun.net.httpserver + Gson) serving the .mvc endpoints the screens call, from seed.json.
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Every answer is computed from the seed data, the signs recorded while the server runs and the
 * request. "Today" comes from the clock, which tests can fix with setClock.
 */
public class BackendServer {

    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter SHOW_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");
    /** Days of one person's month table are numbered userId * TABLE_ID + epoch day. */
    private static final int TABLE_ID = 100000;

    // Seed data, read by Gson from /backend/seed.json
    static class Company {
        int id;
        String name;
    }

    static class WorkTime {
        int id;
        String start, end;

        LocalTime startTime() {
            return LocalTime.parse(start);
        }

        LocalTime endTime() {
            return LocalTime.parse(end);
        }
    }

    static class Project {
        int id, companyId;
        String name;
        List<WorkTime> workTimes;
        /** ISO days of week, 1 = Monday ... 7 = Sunday. */
        List<Integer> restDays;
    }

    static class User {
        int id, companyId, projectId;
        String name;
        boolean tablePower, ajaxProjectUser, editAttendance;
        List<Integer> permissionCompanies = new ArrayList<>();
    }

    static class SignPoint {
        int id, projectId, radius;
        String name, address, wifiName = "", remark = "";
        double lat, lng;
        boolean wifiOnly;
        List<String> macs = new ArrayList<>();
    }

    /** A project sign (signPointId) or an outside sign (outside); flag 0 = in, 1 = out. */
    static class Sign {
        int userId, flag, signPointId;
        String time, machineCode;
        boolean outside;
        String mapAddress, detailedAddress, outType, outRemark;
    }

    static class DayException {
        int userId;
        String date, exceptionType, exceptionRemak, isHalf, restType, workCompanyId, workProjectId,
                scheduleWorkTimeId;
    }

    static class Strive {
        String copyWriting, striveArticle;
    }

    static class Seed {
        String startDate;
        List<Company> companies;
        List<Project> projects;
        List<User> users;
        List<SignPoint> signPoints;
        List<Sign> signs;
        List<DayException> exceptions;
        List<Strive> strives;
    }

    /** An unknown path or id: answered with 404. */
    private static class NotFound extends RuntimeException {
        NotFound(String what) {
            super(what);
        }
    }

    private interface Endpoint {
        Object answer(Map<String, String> q);
    }

    private final Gson gson = new Gson();
    private final Seed data;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private HttpServer server;
    private ExecutorService executor;
    private Clock clock = Clock.systemDefaultZone();

    private BackendServer() {
        try (Reader in = new InputStreamReader(BackendServer.class.getResourceAsStream("/backend/seed.json"), StandardCharsets.UTF_8)) {
            data = gson.fromJson(in, Seed.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        endpoints.put("/sign/toAddSign.mvc", this::toAddSign);
        endpoints.put("/sign/addSign.mvc", this::addSign);
        endpoints.put("/signMissions/showWhichButton.mvc", this::showWhichButton);
        endpoints.put("/signMissions/toAddSignMissions.mvc", this::toAddSignMissions);
        endpoints.put("/signMissions/addSignMissionsIn.mvc", this::addSignMissionsIn);
        endpoints.put("/signMissions/addSignMissionsOut.mvc", this::addSignMissionsOut);
        endpoints.put("/common/autoCompleteSearchProjectByJson.mvc", this::searchProject);
        endpoints.put("/signUpload/addSignUpload.mvc", this::addSignUpload);
        endpoints.put("/checkIsHavePower/checkCompany.mvc", this::checkCompany);
        endpoints.put("/table/getIsHaveAjaxProjectUser.mvc", this::getIsHaveAjaxProjectUser);
        endpoints.put("/table/ajaxProjectUser.mvc", this::ajaxProjectUser);
        endpoints.put("/table/findUserTable.mvc", this::findUserTable);
        endpoints.put("/table/findUserSign.mvc", this::findUserSign);
        endpoints.put("/table/getIsHaveEditAttendance.mvc", this::getIsHaveEditAttendance);
        endpoints.put("/table/getExceptionByTableId.mvc", this::getExceptionByTableId);
        endpoints.put("/table/getPermissionCompany.mvc", this::getPermissionCompany);
        endpoints.put("/table/getPermissionProject.mvc", this::getPermissionProject);
        endpoints.put("/table/getWorkTimeByProjectId.mvc", this::getWorkTimeByProjectId);
        endpoints.put("/table/getEditExceptionByTableId.mvc", this::getEditExceptionByTableId);
    }

    /**
     * Starts a server on 127.0.0.1; port 0 takes a free port.
     */
    public static BackendServer start(int port) throws IOException {
        BackendServer backend = new BackendServer();
        backend.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        backend.server.createContext("/", backend::handle);
        backend.executor = Executors.newCachedThreadPool();
        backend.server.setExecutor(backend.executor);
        backend.server.start();
        return backend;
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend serving at " + backend.getBaseUrl());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * The value for the app's stored "url": IP.java appends "sign/toAddSign.mvc?..." to it.
     */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /**
     * Fixes "now" (date, time and zone) for every later answer.
     */
    public void setClock(Clock clock) {
        this.clock = clock;
    }

    private void handle(HttpExchange exchange) throws IOException {
        // Runs of "/" in the path are read as one. URI would take a leading "//" for an authority,
        // so the request target is split by hand.
        String target = exchange.getRequestURI().toString();
        int mark = target.indexOf('?');
        String path = (mark < 0 ? target : target.substring(0, mark)).replaceAll("/+", "/");
        int code = 200;
        String body;
        try {
            Endpoint endpoint = endpoints.get(path);
            if (endpoint == null) {
                throw new NotFound(path);
            }
            Map<String, String> q = query(mark < 0 ? null : target.substring(mark + 1));
            synchronized (this) {
                body = gson.toJson(endpoint.answer(q));
            }
        } catch (NotFound e) {
            code = 404;
            body = "Not found: " + e.getMessage();
        } catch (RuntimeException e) {
            code = 500;
            body = e.toString();
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", (code == 200 ? "application/json" : "text/plain") + ";charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                q.put(URLDecoder.decode(key, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return q;
    }

    // ---- sign in / sign out at project sign points ----

    /**
     * Sign points of the user's company within their radius of the sent position, nearest first
     * and preselected (defaltSignProject); isShowSignIn/Out: no project sign of that kind today.
     */
    private Object toAddSign(Map<String, String> q) {
        User user = user(q.get("userId"));
        final double lat = Double.parseDouble(q.get("latitude"));
        final double lng = Double.parseDouble(q.get("longitude"));
        List<SignPoint> near = new ArrayList<>();
        for (SignPoint p : data.signPoints) {
            if (project(p.projectId).companyId == user.companyId && distance(lat, lng, p.lat, p.lng) <= p.radius) {
                near.add(p);
            }
        }
        near.sort(Comparator.comparingDouble(p -> distance(lat, lng, p.lat, p.lng)));
        List<Map<String, Object>> list = new ArrayList<>();
        for (SignPoint p : near) {
            list.add(map("id", p.id, "projectId", "" + p.projectId, "projectName", p.name,
                    "address", p.address, "latitude", "" + p.lat, "longitude", "" + p.lng,
                    "standardDistance", "" + p.radius, "isWIFI", p.wifiOnly ? "1" : "0",
                    "wifiName", p.wifiName, "mac", p.macs.isEmpty() ? "" : p.macs.get(0),
                    "macList", p.macs, "remark", p.remark, "isDeleted", "0"));
        }
        return map("count", near.size(),
                "defaltSignProject", near.isEmpty() ? 0 : near.get(0).id,
                "isWifiSign", !near.isEmpty() && near.get(0).wifiOnly ? 1 : 0,
                "isShowSignIn", firstSign(user.id, today(), 0, false) == null,
                "isShowSignOut", firstSign(user.id, today(), 1, false) == null,
                "signProjectList", list);
    }

    /**
     * Records a project sign (flag 0 in, 1 out) at signProjectId, unless refused (see refuse).
     */
    private Object addSign(Map<String, String> q) {
        User user = user(q.get("userId"));
        Map<String, Object> refused = refuse(user, q);
        if (refused != null) {
            return refused;
        }
        Sign sign = new Sign();
        sign.signPointId = signPoint(q.get("signProjectId")).id;
        return record(user, sign, Integer.parseInt(q.get("flag")), now(), q);
    }

    /**
     * DDK: this machineCode signed today for another account; more: this account signed today on
     * another machineCode; notWork: today is a rest day of the user's project and isContinue is
     * not 1. Null when the sign may go ahead.
     */
    private Map<String, Object> refuse(User user, Map<String, String> q) {
        String machineCode = q.get("machineCode");
        for (Sign s : data.signs) {
            if (day(s).equals(today()) && s.userId != user.id && s.machineCode.equals(machineCode)) {
                return map("result", "DDK", "signUser", user("" + s.userId).name);
            }
        }
        for (Sign s : data.signs) {
            if (day(s).equals(today()) && s.userId == user.id && !s.machineCode.equals(machineCode)) {
                return map("result", "more", "signUser", user.name);
            }
        }
        if (!"1".equals(q.get("isContinue")) && isRestDay(user, today())) {
            return map("result", "notWork");
        }
        return null;
    }

    /**
     * Stores the sign; a sign-in that is the user's first of the day and before work start gets a
     * "strive" text.
     */
    private Map<String, Object> record(User user, Sign sign, int flag, LocalDateTime time, Map<String, String> q) {
        boolean first = firstSign(user.id, time.toLocalDate(), 0, null) == null;
        sign.userId = user.id;
        sign.flag = flag;
        sign.time = time.format(DATE_TIME);
        sign.machineCode = q.get("machineCode");
        data.signs.add(sign);
        Map<String, Object> answer = map("result", "success", "signTime", time.format(TIME));
        if (flag == 0 && first && time.toLocalTime().isBefore(workTime(user).startTime())) {
            Strive strive = data.strives.get(time.getDayOfYear() % data.strives.size());
            answer.put("strive", map("isExistence", true, "copyWriting", strive.copyWriting, "striveArticle", strive.striveArticle));
        }
        return answer;
    }

    // ---- outside (field) signs ----

    /**
     * Shows the outside sign-in button unless the user's last outside sign today is a sign-in.
     */
    private Object showWhichButton(Map<String, String> q) {
        User user = user(q.get("userId"));
        Sign last = null;
        for (Sign s : data.signs) {
            if (s.userId == user.id && s.outside && day(s).equals(today())) {
                last = s;
            }
        }
        return map("isShowMissionsIn", last == null || last.flag != 0);
    }

    /**
     * Server time for the outside remark screen: shown text and the signTime it sends back.
     */
    private Object toAddSignMissions(Map<String, String> q) {
        user(q.get("userId"));
        return map("showTime", now().format(SHOW_TIME), "signTime", now().format(DATE_TIME));
    }

    /**
     * Outside sign-in at the signTime from toAddSignMissions, with place, remark type and text.
     */
    private Object addSignMissionsIn(Map<String, String> q) {
        User user = user(q.get("userId"));
        Map<String, Object> refused = refuse(user, q);
        if (refused != null) {
            return refused;
        }
        Sign sign = outside(q);
        sign.outType = q.get("outType");
        sign.outRemark = q.get("outRemark");
        LocalDateTime time = LocalDateTime.parse(q.get("signTime"), DATE_TIME);
        Map<String, Object> answer = record(user, sign, 0, time, q);
        answer.put("date", time.toLocalDate().toString());
        answer.put("realName", user.name);
        answer.put("signUser", "" + user.id);
        answer.put("mapAddress", sign.mapAddress);
        return answer;
    }

    private Object addSignMissionsOut(Map<String, String> q) {
        User user = user(q.get("userId"));
        Map<String, Object> refused = refuse(user, q);
        if (refused != null) {
            return refused;
        }
        return record(user, outside(q), 1, now(), q);
    }

    private static Sign outside(Map<String, String> q) {
        Sign sign = new Sign();
        sign.outside = true;
        sign.mapAddress = q.get("mapAddress");
        sign.detailedAddress = q.get("detailedAddress");
        return sign;
    }

    // ---- projects and sign point upload ----

    /**
     * Projects of the user's company whose "company-project" name contains q.
     */
    private Object searchProject(Map<String, String> q) {
        User user = user(q.get("userId"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Project p : data.projects) {
            String name = company(p.companyId).name + "-" + p.name;
            if (p.companyId == user.companyId && name.contains(q.get("q"))) {
                list.add(map("companyProjectName", name, "id", "" + p.id));
            }
        }
        return map("list", list);
    }

    /**
     * Adds a sign point (radius 200 m, not WiFi-only) for a project of the user's company.
     */
    private Object addSignUpload(Map<String, String> q) {
        User user = user(q.get("userId"));
        Project project = null;
        for (Project p : data.projects) {
            if (("" + p.id).equals(q.get("projectId")) && p.companyId == user.companyId) {
                project = p;
            }
        }
        if (project == null) {
            return map("result", false);
        }
        SignPoint point = new SignPoint();
        for (SignPoint p : data.signPoints) {
            point.id = Math.max(point.id, p.id + 1);
        }
        point.projectId = project.id;
        point.name = project.name;
        point.remark = q.get("remark");
        point.address = point.remark;
        point.lat = Double.parseDouble(q.get("latitude"));
        point.lng = Double.parseDouble(q.get("longitude"));
        point.radius = 200;
        point.wifiName = q.get("wifiName");
        if (!q.get("mac").isEmpty()) {
            point.macs.add(q.get("mac"));
        }
        data.signPoints.add(point);
        return map("result", true);
    }

    // ---- permissions and staff search ----

    private Object checkCompany(Map<String, String> q) {
        return map("isSuccess", true, "isShow", user(q.get("userId")).tablePower);
    }

    private Object getIsHaveAjaxProjectUser(Map<String, String> q) {
        return map("IsHaveAjaxProjectUser", user(q.get("userId")).ajaxProjectUser);
    }

    /**
     * Staff of the user's company whose name contains userName, page pageNum of pageSize; none
     * without the search permission.
     */
    private Object ajaxProjectUser(Map<String, String> q) {
        User user = user(q.get("userId"));
        int pageNum = Integer.parseInt(q.get("pageNum"));
        int pageSize = Integer.parseInt(q.get("pageSize"));
        List<Map<String, Object>> found = new ArrayList<>();
        for (User u : data.users) {
            if (user.ajaxProjectUser && u.companyId == user.companyId && u.name.contains(q.get("userName"))) {
                found.add(map("realName", u.name, "userId", u.id));
            }
        }
        int from = Math.min(found.size(), (pageNum - 1) * pageSize);
        return map("jsonUserList", found.subList(from, Math.min(found.size(), from + pageSize)));
    }

    // ---- month table and day detail ----

    /**
     * checkUserId's month of mouth ("yyyy-M-d"): one entry per day from startDate to today that is
     * a work day or has signs, keyed by day of month, plus "nowDate".
     */
    private Object findUserTable(Map<String, String> q) {
        user(q.get("userId"));
        User checked = user(q.get("checkUserId"));
        String[] parts = q.get("mouth").split("-");
        int month = Integer.parseInt(parts[1]);
        LocalDate day = LocalDate.of(Integer.parseInt(parts[0]), month, 1);
        LocalDate start = LocalDate.parse(data.startDate);
        Map<String, Object> table = new LinkedHashMap<>();
        for (; day.getMonthValue() == month && !day.isAfter(today()); day = day.plusDays(1)) {
            boolean rest = isRestDay(checked, day);
            if (day.isBefore(start) || rest && firstSign(checked.id, day, null, null) == null) {
                continue;
            }
            table.put("" + day.getDayOfMonth(), map("id", tableId(checked, day), "type", rest ? "0" : "1", "point", points(checked, day)));
        }
        table.put("nowDate", today().toString());
        return table;
    }

    /**
     * Marks of a day: [in, out] with 3 on time, 2 late (in) or early (out), 1 missing while the
     * other exists, [0, 0] neither; a third value 3 when the day has an outside sign.
     */
    private List<Integer> points(User user, LocalDate day) {
        Sign in = firstSign(user.id, day, 0, null);
        Sign out = lastSign(user.id, day, 1);
        WorkTime work = workTime(user);
        boolean rest = isRestDay(user, day);
        List<Integer> points = new ArrayList<>();
        if (in == null && out == null) {
            points.add(0);
            points.add(0);
        } else {
            points.add(in == null ? 1 : !rest && time(in).isAfter(work.startTime()) ? 2 : 3);
            points.add(out == null ? 1 : !rest && time(out).isBefore(work.endTime()) ? 2 : 3);
        }
        for (Sign s : data.signs) {
            if (s.userId == user.id && s.outside && day(s).equals(day)) {
                points.add(3);
                break;
            }
        }
        return points;
    }

    /**
     * Details of one day of the month table (id from findUserTable).
     */
    private Object findUserSign(Map<String, String> q) {
        user(q.get("userId"));
        int id = Integer.parseInt(q.get("id"));
        User user = user("" + id / TABLE_ID);
        LocalDate day = LocalDate.ofEpochDay(id % TABLE_ID);
        Sign in = firstSign(user.id, day, 0, null);
        Sign out = lastSign(user.id, day, 1);
        List<Integer> points = points(user, day);
        String[] inText = {"", "上班缺卡", "迟到", "正常"};
        String[] outText = {"", "下班缺卡", "早退", "正常"};
        String kqms = points.get(0) == 0 ? "旷工" : inText[points.get(0)] + "，" + outText[points.get(1)];
        if (points.size() == 3) {
            kqms += "，外勤";
        }
        WorkTime work = workTime(user);
        DayException exception = exception(user.id, day);
        return map("checkDate", day.toString(),
                "sinTimeIn", in == null ? null : time(in).format(TIME),
                "sinTimeOut", out == null ? null : time(out).format(TIME),
                "sinTimeInAddress", in == null ? null : address(in),
                "sinTimeOutAddress", out == null ? null : address(out),
                "KQMS", isRestDay(user, day) ? "休息日，" + kqms : kqms,
                "PB", isRestDay(user, day) ? "休息" : project(user.projectId).name + " " + work.start + "-" + work.end,
                "exceptionRemak", exception == null ? null : exception.exceptionRemak);
    }

    private String address(Sign s) {
        return s.outside ? s.mapAddress + "," + s.detailedAddress : signPoint("" + s.signPointId).address;
    }

    // ---- abnormal remark edit ----

    private Object getIsHaveEditAttendance(Map<String, String> q) {
        return map("IsHaveEditAttendance", canEdit(user(q.get("userId")), user(q.get("checkUserId")), LocalDate.parse(q.get("date"))));
    }

    /**
     * The user may edit when he has the edit permission, checked is himself or in one of his
     * permitted companies, and the day is not after today.
     */
    private boolean canEdit(User user, User checked, LocalDate day) {
        return user.editAttendance && (checked.id == user.id || user.permissionCompanies.contains(checked.companyId))
                && !day.isAfter(today());
    }

    /**
     * The exception of the day tableId (RemarkShiftInfo fields), empty strings where none is set.
     */
    private Object getExceptionByTableId(Map<String, String> q) {
        user(q.get("userId"));
        int id = Integer.parseInt(q.get("tableId"));
        User user = user("" + id / TABLE_ID);
        DayException e = exception(user.id, LocalDate.ofEpochDay(id % TABLE_ID));
        if (e == null) {
            e = new DayException();
        }
        Company workCompany = e.workCompanyId == null || e.workCompanyId.isEmpty() ? null : company(Integer.parseInt(e.workCompanyId));
        Project workProject = e.workProjectId == null || e.workProjectId.isEmpty() ? null : project(Integer.parseInt(e.workProjectId));
        WorkTime work = workTime(user);
        String shiftTime = "";
        for (Project p : data.projects) {
            for (WorkTime w : p.workTimes) {
                if (("" + w.id).equals(e.scheduleWorkTimeId)) {
                    shiftTime = w.start + "-" + w.end;
                }
            }
        }
        return map("tableId", "" + id, "exceptionType", text(e.exceptionType), "exceptionRemak", text(e.exceptionRemak),
                "isHalf", text(e.isHalf), "restType", text(e.restType), "workTime", shiftTime,
                "workCompanyId", text(e.workCompanyId), "workCompanyName", workCompany == null ? "" : workCompany.name,
                "workProjectId", text(e.workProjectId), "workProjectName", workProject == null ? "" : workProject.name,
                "scheduleWorkTimeId", text(e.scheduleWorkTimeId),
                "exceptionReworkCompanyIdmak", company(user.companyId).name + " " + project(user.projectId).name + " " + work.start + "-" + work.end);
    }

    private Object getPermissionCompany(Map<String, String> q) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int id : user(q.get("userId")).permissionCompanies) {
            list.add(map("companyId", "" + id, "companyName", company(id).name));
        }
        return map("jsonCompany", list);
    }

    /**
     * Projects of companyId whose name contains projectName; none if the company is not permitted.
     */
    private Object getPermissionProject(Map<String, String> q) {
        User user = user(q.get("userId"));
        int companyId = Integer.parseInt(q.get("companyId"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Project p : data.projects) {
            if (p.companyId == companyId && user.permissionCompanies.contains(companyId) && p.name.contains(q.get("projectName"))) {
                list.add(map("projectName", p.name, "projectId", "" + p.id));
            }
        }
        return map("jsonProject", list);
    }

    /**
     * Work times of projectId on the day "time" (yyyy-MM-dd); none on the project's rest days.
     */
    private Object getWorkTimeByProjectId(Map<String, String> q) {
        user(q.get("userId"));
        Project project = project(Integer.parseInt(q.get("projectId")));
        List<Map<String, Object>> list = new ArrayList<>();
        if (!project.restDays.contains(LocalDate.parse(q.get("time")).getDayOfWeek().getValue())) {
            for (WorkTime w : project.workTimes) {
                list.add(map("scheduleWorkTimeId", "" + w.id, "workTime", w.start + "-" + w.end));
            }
        }
        return map("jsonWorkTime", list);
    }

    /**
     * Stores the sent RemarkShiftInfo fields in the exception of day tableId (fields not sent are
     * kept); result "fail" without the edit permission for that person and day.
     */
    private Object getEditExceptionByTableId(Map<String, String> q) {
        int id = Integer.parseInt(q.get("tableId"));
        User checked = user("" + id / TABLE_ID);
        LocalDate day = LocalDate.ofEpochDay(id % TABLE_ID);
        if (!canEdit(user(q.get("userId")), checked, day)) {
            return map("result", "fail");
        }
        DayException e = exception(checked.id, day);
        if (e == null) {
            e = new DayException();
            e.userId = checked.id;
            e.date = day.toString();
            data.exceptions.add(e);
        }
        e.exceptionType = q.getOrDefault("exceptionType", e.exceptionType);
        e.exceptionRemak = q.getOrDefault("exceptionRemak", e.exceptionRemak);
        e.isHalf = q.getOrDefault("isHalf", e.isHalf);
        e.restType = q.getOrDefault("restType", e.restType);
        e.workCompanyId = q.getOrDefault("workCompanyId", e.workCompanyId);
        e.workProjectId = q.getOrDefault("workProjectId", e.workProjectId);
        e.scheduleWorkTimeId = q.getOrDefault("scheduleWorkTimeId", e.scheduleWorkTimeId);
        return map("result", "success");
    }

    // ---- data helpers ----

    private LocalDateTime now() {
        return LocalDateTime.now(clock);
    }

    private LocalDate today() {
        return now().toLocalDate();
    }

    private User user(String id) {
        for (User u : data.users) {
            if (("" + u.id).equals(id)) {
                return u;
            }
        }
        throw new NotFound("user " + id);
    }

    private Company company(int id) {
        for (Company c : data.companies) {
            if (c.id == id) {
                return c;
            }
        }
        throw new NotFound("company " + id);
    }

    private Project project(int id) {
        for (Project p : data.projects) {
            if (p.id == id) {
                return p;
            }
        }
        throw new NotFound("project " + id);
    }

    private SignPoint signPoint(String id) {
        for (SignPoint p : data.signPoints) {
            if (("" + p.id).equals(id)) {
                return p;
            }
        }
        throw new NotFound("sign point " + id);
    }

    private DayException exception(int userId, LocalDate day) {
        for (DayException e : data.exceptions) {
            if (e.userId == userId && e.date.equals(day.toString())) {
                return e;
            }
        }
        return null;
    }

    /** The user's schedule: the first work time of his project. */
    private WorkTime workTime(User user) {
        return project(user.projectId).workTimes.get(0);
    }

    private boolean isRestDay(User user, LocalDate day) {
        return project(user.projectId).restDays.contains(day.getDayOfWeek().getValue());
    }

    private static int tableId(User user, LocalDate day) {
        return user.id * TABLE_ID + (int) day.toEpochDay();
    }

    private static LocalDateTime dateTime(Sign s) {
        return LocalDateTime.parse(s.time, DATE_TIME);
    }

    private static LocalDate day(Sign s) {
        return dateTime(s).toLocalDate();
    }

    private static LocalTime time(Sign s) {
        return dateTime(s).toLocalTime();
    }

    /**
     * The user's earliest sign of the day; flag and outside null match any.
     */
    private Sign firstSign(int userId, LocalDate day, Integer flag, Boolean outside) {
        Sign first = null;
        for (Sign s : data.signs) {
            if (s.userId == userId && day(s).equals(day) && (flag == null || s.flag == flag)
                    && (outside == null || s.outside == outside) && (first == null || dateTime(s).isBefore(dateTime(first)))) {
                first = s;
            }
        }
        return first;
    }

    private Sign lastSign(int userId, LocalDate day, int flag) {
        Sign last = null;
        for (Sign s : data.signs) {
            if (s.userId == userId && day(s).equals(day) && s.flag == flag && (last == null || !dateTime(s).isBefore(dateTime(last)))) {
                last = s;
            }
        }
        return last;
    }

    /** Great-circle distance in metres. */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
