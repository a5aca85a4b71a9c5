/*
 * Host side, not app code: part of the backend stand-in. The state (loaded from
 * stubs/host/backend-data.json, then changed by the calls) and the table of handlers, one per
 * path under /index.php/index/ (lower-cased: the app writes Courseset and courseset alike).
 * Every answer is the envelope the app reads: status (0 error, 1 ok, 2 log in again), msg, info.
 */
package com.telvevo.wmt.host;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class Api {

    static final String HOST = "http://api.course-app.example";
    private static final int PAGE = 10;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    // ---- seed and state ---------------------------------------------------------------------

    static final class Seed {
        String phone;
        String contract;
        List<User> users;
        List<Ad> ads;
        List<Menu> menu;
        List<Tag> tags;
        List<Type> types;
        List<CourseSet> courses;
        List<Unit> units;
        List<Live> live;
        List<Coupon> coupons;
        List<Message> messages;
        List<Order> orders;
    }

    static final class User {
        int uid, sex = 1;
        String username = "", password = "", mobile = "", email = "", nickname = "";
        List<Integer> favorites = new ArrayList<>();
        transient Set<String> tokens = new HashSet<>();
        transient Set<Integer> read = new HashSet<>();
        transient byte[] avatar;
        transient int handUp, camera;
    }

    static final class Ad {
        String position, picture, link_url = "", title = "", channel_sign = "";
        int type, setid, param;
    }

    static final class Menu {
        int tagid;
        String title, picture;
    }

    static final class Tag {
        int id;
        String title, group;
        boolean tui, study, hot, home;
    }

    static final class Type {
        int id;
        String title;
        List<Type> sec = new ArrayList<>();
    }

    /** A course set as the app shows it; field names are the app's JSON keys. */
    static final class CourseSet {
        int setid, sale_num, teaching_type, course_type, free_study;
        String title, picture, price = "0.00", course_price = "0.00", validity = "0";
        String teachername = "", teacher_picture = "", introduction = "", target_description = "";
        String enroll_description = "", guide = "", video = "";
        List<String> special_service = new ArrayList<>(), special_center = new ArrayList<>();
        List<String> course_tag_str = new ArrayList<>();
        List<JsonObject> special_description = new ArrayList<>();
        JsonObject zt_info = new JsonObject();
        String special_title = "";
        long special_seconds;
        // open class (公开课): is_gkk "1" and its live lesson
        String is_gkk = "0", lesson_id = "", live_status = "", online_start = "", online_end = "";
        String online_interface = "", video_url = "";
        // not sent as such: filters, contents and study terms
        List<Integer> tags = new ArrayList<>(), units = new ArrayList<>(), packages = new ArrayList<>();
        int topid, typeid, recommend, is_vip, is_new = 1, is_contract, postpone_days, max_postpone;
        float postpone_price;
    }

    static final class Unit {
        int id, teaching_type;
        String title;
        List<JsonObject> classes = new ArrayList<>();
        List<Chapter> chapters = new ArrayList<>();
    }

    static final class Chapter {
        int chapterid;
        String title;
        List<Lesson> lesson = new ArrayList<>();
    }

    static final class Lesson {
        int lesson_id, free;
        String title, media_id = "", video = "";
        List<String> document = new ArrayList<>();
    }

    static final class Live {
        int lesson_id;
        String teacher_id, teacher_name;
        JsonObject quiz;
        transient Set<Integer> attend = new HashSet<>();
    }

    static final class Coupon {
        int uid, card_type, type;
        String card_number, face_value, title, description = "", start_time, end_time;
        List<Integer> setids = new ArrayList<>();
        boolean used;
    }

    static final class Message {
        int id, uid;
        String title, time, picture = "", content = "";
    }

    static final class Order {
        int order_id, uid, setid, payment, days, parent;
        String ordersn, kind = "buy", plan = "", card_number = "";
        double expected, favorable;
        boolean paid;
        long created, paidAt, extra;
        Map<Integer, Integer> opened = new HashMap<>();
    }

    static final class Third {
        int sloginid, uid, sex;
        String name, head;
    }

    static final class Req {
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();

        String s(String k) {
            return p.getOrDefault(k, "");
        }

        int i(String k) {
            try {
                return (int) Double.parseDouble(s(k).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        boolean has(String k) {
            return !s(k).isEmpty();
        }
    }

    /** Thrown by a handler to answer at once (an error or a log-in-again). */
    static final class Reply extends RuntimeException {
        final Object body;

        Reply(Object body) {
            super(null, null, false, false);
            this.body = body;
        }
    }

    /** The phones that receive the SMS codes (mobile, code); the start prints them. */
    static volatile BiConsumer<String, String> phone = (mobile, code) -> { };

    private final Seed seed;
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<Integer, CourseSet> sets = new LinkedHashMap<>();
    private final Map<Integer, Unit> units = new HashMap<>();
    private final Map<Integer, Live> lives = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, Third> thirds = new HashMap<>();
    private final Map<Integer, Map<Integer, int[]>> pace = new HashMap<>();
    private final Set<String> contracts = new HashSet<>();
    private final Map<String, String> sms = new HashMap<>();
    private final List<Map<String, String>> feedback = new ArrayList<>();
    private final List<Map<String, String>> answers = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private final long started = now();
    private int nextUid = 1, nextOrder = 1, nextThird = 1;
    private final Map<String, Function<Req, Object>> table = new HashMap<>();

    Api(Path file) {
        try {
            seed = GSON.fromJson(Files.readString(file, StandardCharsets.UTF_8), Seed.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (User u : seed.users) {
            users.put(u.uid, u);
            nextUid = Math.max(nextUid, u.uid + 1);
        }
        seed.courses.forEach(s -> sets.put(s.setid, s));
        seed.units.forEach(u -> units.put(u.id, u));
        seed.live.forEach(l -> lives.put(l.lesson_id, l));
        for (Order o : seed.orders) {
            Order made = newOrder(users.get(o.uid), sets.get(o.setid), "buy");
            pay(made);
        }
        routes();
    }

    /** The answer for a lower-cased path after /index.php/index/: a JsonObject, HTML bytes, or null (no such path). */
    synchronized Object call(String path, Req req) {
        String[] seg = path.split("/");
        if (seg.length < 2) return null;
        // ThinkPHP passes extra path segments as name/value pairs: ads/position/8
        for (int k = 2; k + 1 < seg.length; k += 2) req.p.putIfAbsent(seg[k], seg[k + 1]);
        Function<Req, Object> h = table.get(seg[0] + "/" + seg[1]);
        if (h == null) return null;
        try {
            return h.apply(req);
        } catch (Reply r) {
            return r.body;
        } catch (RuntimeException e) {
            return env(0, "参数错误: " + e, "");
        }
    }

    // ---- the envelope ----------------------------------------------------------------------

    static JsonObject env(int status, String msg, Object info) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        o.add("info", info instanceof JsonElement ? (JsonElement) info : GSON.toJsonTree(info));
        return o;
    }

    static JsonObject ok(String msg, Object info) {
        return env(1, msg, info);
    }

    /** A list, or "[]" when empty (the app's code 1: no data). */
    static JsonObject list(List<?> items) {
        return ok("成功", items.isEmpty() ? "[]" : items);
    }

    static Reply fail(String msg) {
        return new Reply(env(0, msg, ""));
    }

    // ---- who is asking ---------------------------------------------------------------------

    /** uid and token must name a logged-in user, or the answer is status 2. */
    private User login(Req r) {
        User u = users.get(r.i("uid"));
        if (u == null || !u.tokens.contains(r.s("token"))) throw new Reply(env(2, "请重新登录", ""));
        return u;
    }

    /** The user named by uid; the token is checked when one is sent. */
    private User user(Req r) {
        if (r.has("token")) return login(r);
        User u = users.get(r.i("uid"));
        if (u == null) throw fail("用户不存在");
        return u;
    }

    /** Who is looking (buy, favorite): checked when a token is sent, else null for an unknown uid. */
    private User viewer(Req r) {
        return r.has("token") ? login(r) : users.get(r.i("uid"));
    }

    private CourseSet set(int id) {
        CourseSet s = sets.get(id);
        if (s == null) throw fail("课程不存在");
        return s;
    }

    private Order order(Req r, String key, User u) {
        Order o = orders.get(r.s(key));
        if (o == null && r.i(key) != 0) {
            o = byId(r.i(key)).orElse(null);
        }
        if (o == null || (u != null && o.uid != u.uid)) throw fail("订单不存在");
        return o;
    }

    private Optional<Order> byId(int orderId) {
        return orders.values().stream().filter(x -> x.order_id == orderId).findFirst();
    }

    private Unit unit(CourseSet s, int id) {
        if (!s.units.contains(id)) throw fail("课程不存在");
        return units.get(id);
    }

    // ---- the paths -------------------------------------------------------------------------

    private void routes() {
        // home, ads, tags
        table.put("index/ads", r -> list(ads(r.s("position"))));
        table.put("index/adslist", r -> {
            List<Ad> ads = ads(r.s("sign"));
            return ok("成功", ads.isEmpty() ? new JsonObject() : ads.get(0));
        });
        table.put("index/newindex", r -> {
            User u = viewer(r);
            JsonObject info = new JsonObject();
            JsonArray banner = new JsonArray();
            for (Ad a : ads("banner")) {
                JsonObject b = GSON.toJsonTree(a).getAsJsonObject();
                b.addProperty("param", String.valueOf(a.param));
                banner.add(b);
            }
            info.add("banner", banner);
            info.add("lable", GSON.toJsonTree(seed.menu));
            info.add("gongkaike", GSON.toJsonTree(courses(s -> "1".equals(s.is_gkk), u)));
            JsonArray tuijian = new JsonArray();
            for (Tag t : seed.tags) {
                if (!t.home) continue;
                JsonObject g = new JsonObject();
                g.addProperty("tagid", t.id);
                g.addProperty("tag_name", t.title);
                g.add("course", GSON.toJsonTree(courses(s -> !"1".equals(s.is_gkk) && s.tags.contains(t.id), u)));
                tuijian.add(g);
            }
            info.add("tuijian", tuijian);
            return ok("成功", info);
        });
        table.put("index/hottag", r -> list(seed.tags.stream().filter(t -> t.hot)
                .map(t -> Map.of("tagid", t.id, "title", t.title)).collect(Collectors.toList())));
        table.put("index/getphone", r -> ok("成功", seed.phone));
        table.put("index/mobilecodeauth", r -> {
            String mobile = r.s("mobile");
            if (mobile.isEmpty()) throw fail("请输入手机号");
            String code = String.format("%06d", random.nextInt(1000000));
            sms.put(mobile, code);
            phone.accept(mobile, code);
            return ok("验证码已发送", code);
        });

        // accounts
        table.put("user/newlogin", r -> {
            String name = r.s("username");
            User u = users.values().stream().filter(x -> name.equals(x.username) || name.equals(x.mobile))
                    .findFirst().orElseThrow(() -> fail("用户不存在"));
            if (u.password.isEmpty() || !u.password.equalsIgnoreCase(r.s("password"))) throw fail("密码错误");
            return userInfo(u, newToken(u));
        });
        table.put("user/loginmobile", r -> {
            String mobile = codeSent(r.s("mobile"));
            User u = byMobile(mobile);
            if (u == null) u = newUser(mobile, "", "");
            return userInfo(u, newToken(u));
        });
        table.put("user/newloginother", r -> {
            String key = r.s("type") + ":" + r.s("openid");
            if (r.s("openid").isEmpty()) throw fail("授权失败");
            Third t = thirds.get(key);
            if (t == null) {
                t = new Third();
                t.sloginid = nextThird++;
                thirds.put(key, t);
            }
            t.name = r.s("name");
            t.head = r.s("head");
            t.sex = "1".equals(r.s("sex")) ? 2 : 1;
            if (t.uid != 0) {
                User u = users.get(t.uid);
                return userInfo(u, newToken(u));
            }
            JsonObject info = new JsonObject();
            info.addProperty("uid", 0);
            info.addProperty("token", "");
            info.addProperty("username", "");
            info.addProperty("mobile", "");
            info.addProperty("email", "");
            info.addProperty("nickname", t.name);
            info.addProperty("picture", t.head);
            info.addProperty("sex", t.sex);
            info.addProperty("sloginid", t.sloginid);
            return ok("请绑定手机号", info);
        });
        table.put("user/newregister", r -> {
            String mobile = codeSent(r.s("mobile"));
            if (byMobile(mobile) != null) throw fail("该手机号已注册");
            String name = r.s("username");
            if (!name.isEmpty() && users.values().stream().anyMatch(x -> name.equals(x.username))) throw fail("用户名已存在");
            if (r.s("password").isEmpty()) throw fail("请输入密码");
            User u = newUser(mobile, name, r.s("password"));
            return userInfo(u, newToken(u));
        });
        table.put("user/newpasswordreset", r -> {
            User u = byMobile(codeSent(r.s("mobile")));
            if (u == null) throw fail("该手机号未注册");
            if (r.s("password").isEmpty()) throw fail("请输入新密码");
            u.password = r.s("password");
            return ok("密码设置成功", "");
        });
        table.put("user/newpasswordset", r -> {
            User u = login(r);
            if (r.s("password").isEmpty()) throw fail("请输入新密码");
            u.password = r.s("password");
            return ok("密码设置成功", "");
        });
        table.put("user/newpasswordchange", r -> {
            User u = login(r);
            if (!u.password.equalsIgnoreCase(r.s("oldpassword"))) throw fail("原密码错误");
            u.password = r.s("newpassword");
            return ok("密码修改成功", "");
        });
        table.put("user/newbindmobile", r -> {
            String mobile = codeSent(r.s("mobile"));
            User owner = byMobile(mobile);
            if (r.i("sloginid") != 0) {
                Third t = thirds.values().stream().filter(x -> x.sloginid == r.i("sloginid"))
                        .findFirst().orElseThrow(() -> fail("第三方账号不存在"));
                User u = owner != null ? owner : newUser(mobile, "", "");
                if (owner == null) {
                    u.nickname = t.name;
                    u.sex = t.sex;
                }
                t.uid = u.uid;
                return userInfo(u, newToken(u));
            }
            User u = login(r);
            if (owner != null && owner != u) throw fail("该手机号已被绑定");
            u.mobile = mobile;
            return userInfo(u, r.s("token"));
        });
        table.put("user/editinfo", r -> {
            User u = login(r);
            String value = r.s("value");
            switch (r.s("type")) {
                case "email" -> u.email = value;
                case "nickname" -> u.nickname = value;
                case "sex" -> u.sex = r.i("value") == 2 ? 2 : 1;
                default -> throw fail("参数错误");
            }
            return ok("修改成功", "");
        });
        table.put("user/editavatar", r -> {
            User u = login(r);
            byte[] icon = r.files.get("icon");
            if (icon == null || icon.length == 0) throw fail("请选择头像");
            u.avatar = icon;
            return ok("修改成功", picture(u));
        });
        table.put("user/feedback", r -> {
            user(r);
            if (r.s("content").isEmpty()) throw fail("请填写内容");
            feedback.add(new HashMap<>(r.p));
            return ok("提交成功", "");
        });
        table.put("user/mymsglist", r -> {
            User u = login(r);
            List<Message> mine = seed.messages.stream().filter(m -> m.uid == 0 || m.uid == u.uid).collect(Collectors.toList());
            List<Map<String, Object>> info = mine.stream().map(m -> Map.<String, Object>of(
                    "id", m.id, "title", m.title, "time", m.time, "picture", m.picture)).collect(Collectors.toList());
            JsonObject out = list(info);
            out.addProperty("count", mine.stream().filter(m -> !u.read.contains(m.id)).count());
            return out;
        });
        table.put("user/msgdet", r -> {
            Message m = seed.messages.stream().filter(x -> x.id == r.i("id") && (x.uid == 0 || x.uid == r.i("uid")))
                    .findFirst().orElse(null);
            if (m == null) return Media.html("消息详情", "<p>消息不存在</p>");
            User u = users.get(r.i("uid"));
            if (u != null) u.read.add(m.id);
            return Media.html(m.title, "<p>" + m.time + "</p><p>" + m.content + "</p>");
        });
        table.put("user/myfavorite", r -> {
            User u = login(r);
            return list(courses(s -> u.favorites.contains(s.setid), u));
        });
        table.put("user/addfavorite", r -> {
            User u = login(r);
            CourseSet s = set(r.i("setid"));
            if (u.favorites.remove((Integer) s.setid)) return ok("取消收藏", "");
            u.favorites.add(s.setid);
            return ok("添加收藏", "");
        });
        table.put("user/mycard", r -> {
            User u = login(r);
            Map<String, List<Coupon>> groups = new LinkedHashMap<>();
            groups.put("wei", new ArrayList<>());
            groups.put("yi", new ArrayList<>());
            groups.put("guo", new ArrayList<>());
            for (Coupon c : seed.coupons) {
                if (c.uid != u.uid) continue;
                groups.get(c.used ? "yi" : expired(c) ? "guo" : "wei").add(c);
            }
            return ok("成功", groups);
        });
        table.put("user/usecard", r -> {
            User u = user(r);
            Coupon c = coupon(u, r.s("card_number"));
            List<JsonObject> all = courses(s -> !"1".equals(s.is_gkk) && price(s) > 0 && fits(c, s), u);
            return list(page(all, r));
        });

        // courses
        table.put("courseset/search", r -> {
            String title = r.s("title");
            List<JsonObject> found = courses(s -> !"1".equals(s.is_gkk)
                    && (!r.has("tag") || s.tags.contains(r.i("tag")))
                    && (title.isEmpty() || s.title.contains(title) || s.teachername.contains(title))
                    && (!r.has("topid") || s.topid == r.i("topid"))
                    && (!r.has("typeid") || s.typeid == r.i("typeid"))
                    && (!"1".equals(r.s("recommend")) || s.recommend == 1), viewer(r));
            return list(page(found, r));
        });
        table.put("courseset/newsetlist", r -> {
            Set<Integer> wanted = Arrays.stream(r.s("slable").split(",")).map(String::trim).filter(x -> !x.isEmpty())
                    .map(Integer::valueOf).collect(Collectors.toSet());
            List<JsonObject> found = courses(s -> !"1".equals(s.is_gkk) && s.tags.containsAll(wanted)
                    && (!"1".equals(r.s("is_free")) || price(s) == 0), viewer(r));
            return list(page(found, r));
        });
        table.put("courseset/setlable", r -> {
            Function<Predicate<Tag>, List<Map<String, Object>>> pick = f -> seed.tags.stream().filter(f)
                    .map(t -> Map.<String, Object>of("id", t.id, "lable_title", t.title)).collect(Collectors.toList());
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("tui_tags", pick.apply(t -> t.tui));
            info.put("study_tags", pick.apply(t -> t.study));
            info.put("all_tags", seed.tags.stream().map(t -> t.group).distinct()
                    .map(g -> Map.of("title", g, "p_lable", pick.apply(t -> g.equals(t.group)))).collect(Collectors.toList()));
            return ok("成功", info);
        });
        table.put("coursetype/getsectypes", r -> list(seed.types.stream().filter(t -> t.id == r.i("topid"))
                .flatMap(t -> t.sec.stream()).map(t -> Map.of("id", t.id, "title", t.title)).collect(Collectors.toList())));
        table.put("courseset/getdetail", r -> ok("成功", course(set(r.i("setid")), viewer(r))));
        table.put("courseset/detail", r -> {
            CourseSet s = set(r.i("setid"));
            JsonObject d = course(s, viewer(r));
            JsonArray group = new JsonArray();
            for (int id : s.packages.isEmpty() ? List.of(s.setid) : s.packages) {
                JsonObject g = new JsonObject();
                g.addProperty("set_id", id);
                g.addProperty("title", set(id).title);
                group.add(g);
            }
            d.add("group", group);
            return ok("成功", d);
        });
        table.put("courseset/course_description", r -> {
            CourseSet s = sets.get(r.i("setid"));
            if (s == null) return Media.html("课程介绍", "<p>课程不存在</p>");
            return Media.html(s.title, "<p>" + s.introduction + "</p><p>主讲：" + s.teachername + "</p>");
        });
        table.put("courseset/new_getlist", r -> catalogue(units.get(r.i("setid")), null));
        table.put("order/detailstudy", r -> {
            User u = login(r);
            Unit unit = units.values().stream().filter(x -> x.classes.stream()
                    .anyMatch(c -> c.get("id").getAsInt() == r.i("classid"))).findFirst().orElse(null);
            boolean opened = unit != null && orders.values().stream().anyMatch(o -> o.uid == u.uid && o.paid
                    && r.i("classid") == o.opened.getOrDefault(unit.id, 0));
            if (!opened) throw fail("班级未开通");
            return catalogue(unit, u);
        });
        table.put("courselable/gkklist", r -> {
            User u = viewer(r);
            List<JsonObject> live = new ArrayList<>(), past = new ArrayList<>();
            for (CourseSet s : sets.values()) {
                if (!"1".equals(s.is_gkk)) continue;
                JsonObject o = course(s, u);
                o.addProperty("course_price", Math.round(price(s)));
                o.addProperty("teacher", s.teachername);
                o.addProperty("create_time", 0);
                o.addProperty("pid", 0);
                ("3".equals(s.live_status) ? past : live).add(o);
            }
            return ok("成功", Map.of("onlive_list", page(live, r), "wangqi_list", page(past, r)));
        });

        // orders and payment
        table.put("coursemember/add", r -> {
            User u = login(r);
            CourseSet s = set(r.i("setid"));
            if (member(u, s) != null) throw fail("您已购买该课程");
            if (price(s) == 0) throw fail("免费课程请直接报名");
            Order o = orders.values().stream().filter(x -> x.uid == u.uid && x.setid == s.setid && !x.paid
                    && "buy".equals(x.kind)).findFirst().orElseGet(() -> newOrder(u, s, "buy"));
            JsonObject info = new JsonObject();
            info.addProperty("ordersn", o.ordersn);
            info.addProperty("order_id", o.order_id);
            info.addProperty("price", s.price);
            info.add("card", GSON.toJsonTree(seed.coupons.stream().filter(c -> c.uid == u.uid && !c.used && !expired(c)
                    && fits(c, s)).collect(Collectors.toList())));
            return ok("下单成功", info);
        });
        table.put("coursemember/freeadd", r -> {
            User u = login(r);
            CourseSet s = set(r.i("setid"));
            boolean open = "1".equals(s.is_gkk);
            if (member(u, s) != null) throw fail(open ? "您已预约该课程" : "您已报名该课程");
            if (price(s) > 0) throw fail("该课程不是免费课程");
            Order o = newOrder(u, s, "buy");
            pay(o);
            JsonObject info = new JsonObject();
            info.addProperty("ordersn", o.ordersn);
            info.addProperty("order_id", o.order_id);
            info.add("card", new JsonArray());
            return ok(open ? "预约成功" : "报名成功", info);
        });
        table.put("order/new_myorder", r -> {
            User u = login(r);
            List<JsonObject> pay = new ArrayList<>(), unpay = new ArrayList<>();
            for (Order o : orders.values()) {
                if (o.uid != u.uid) continue;
                if (o.paid) pay.add(0, payBean(o));
                else if ("buy".equals(o.kind)) unpay.add(0, payBean(o));
            }
            return ok("成功", Map.of("pay", pay, "unpay", unpay));
        });
        table.put("jdorder/getamount", r -> {
            Order o = order(r, "o_id", login(r));
            double total = o.expected - o.favorable;
            List<Map<String, String>> plans = new ArrayList<>();
            for (int[] p : new int[][]{{3, 60}, {6, 55}, {12, 50}}) {
                double fee = total * p[1] / 10000.0;
                plans.add(Map.of("plan", String.valueOf(p[0]), "rate", money(p[1] / 100.0), "planFee", money(fee),
                        "firstPay", money(total / p[0] + fee), "total", money(total + fee * p[0])));
            }
            return list(plans);
        });
        table.put("order/chooespay", r -> {
            User u = login(r);
            Order o = order(r, "ordersn", u);
            if (o.paid) throw fail("订单已支付");
            CourseSet s = sets.get(o.setid);
            o.favorable = 0;
            o.card_number = "";
            if (r.has("card_number")) {
                Coupon c = coupon(u, r.s("card_number"));
                if (!fits(c, s)) throw fail("该优惠券不适用于此课程");
                double face = Double.parseDouble(c.face_value);
                o.favorable = c.type == 5 ? o.expected * (1 - face) : face;
                if (o.favorable >= o.expected) throw fail("该优惠券不可用");
                o.card_number = c.card_number;
            }
            o.payment = r.i("payment");
            o.plan = "null".equals(r.s("plan")) ? "" : r.s("plan");
            return ok("成功", payInfo(o, s.title));
        });
        table.put("order/weipayresult", r -> {
            Order o = order(r, "out_trade_no", null);
            if (!o.paid) throw fail("订单未支付");
            return ok("支付成功", "");
        });
        table.put("coursemember/new_applydelay", r -> {
            User u = user(r);
            Order buy = order(r, "orderid", u);
            CourseSet s = sets.get(buy.setid);
            if (!buy.paid || s.postpone_days <= 0) throw fail("该课程不支持延期");
            int days = r.i("days");
            if (days <= 0 || days % s.postpone_days != 0) throw fail("延期天数有误");
            if (s.max_postpone > 0 && delayed(buy) + days > s.max_postpone) throw fail("已超过最大延期天数");
            double money = s.postpone_price * (days / s.postpone_days);
            if (Math.abs(money - Double.parseDouble(r.has("money") ? r.s("money") : "0")) > 0.01) throw fail("金额有误");
            if (r.i("payment") != 3 && r.i("payment") != 4) throw fail("不支持的支付方式");
            Order d = newOrder(u, s, "delay");
            d.expected = money;
            d.days = days;
            d.parent = buy.order_id;
            d.payment = r.i("payment");
            JsonObject out = ok("成功", payInfo(d, s.title + " 延期" + days + "天"));
            out.addProperty("ordersn", d.ordersn);
            return out;
        });

        // study centre
        table.put("order/study_index", r -> {
            User u = login(r);
            List<JsonObject> info = new ArrayList<>();
            for (Order o : orders.values()) {
                CourseSet s = sets.get(o.setid);
                if (o.uid != u.uid || !o.paid || !"buy".equals(o.kind) || "1".equals(s.is_gkk)) continue;
                long end = endTime(o);
                JsonObject b = new JsonObject();
                b.addProperty("title", s.title);
                b.addProperty("order_id", o.order_id);
                b.addProperty("number", o.ordersn);
                b.addProperty("pay_time", day(o.paidAt));
                b.addProperty("course_pic", s.picture);
                b.addProperty("course_desc", s.introduction);
                b.addProperty("class_end", end == 0 ? "" : day(end));
                b.addProperty("course_poneprice", s.postpone_price);
                b.addProperty("course_ponetime", s.postpone_days);
                b.addProperty("sid", u.uid);
                b.addProperty("is_new", s.is_new);
                b.addProperty("is_vip", s.is_vip);
                b.addProperty("target_id", s.setid);
                b.addProperty("learn_ration", ratio(u, s.units));
                b.addProperty("teaching_type", s.teaching_type);
                b.addProperty("is_contract", s.is_contract == 1 && !contracts.contains(u.uid + ":" + s.setid) ? 1 : 0);
                b.addProperty("course_postpone", s.postpone_days > 0 ? delayed(o) : -1);
                b.addProperty("end_time", end);
                b.add("zt_info", s.zt_info);
                info.add(0, b);
            }
            return list(info);
        });
        table.put("order/study_detail", r -> {
            User u = user(r);
            Order o = order(r, "orderid", u);
            if (!o.paid) throw fail("订单未支付");
            CourseSet s = sets.get(o.setid);
            List<JsonObject> info = new ArrayList<>();
            for (int id : s.units) {
                Unit unit = units.get(id);
                int classid = o.opened.getOrDefault(id, 0);
                JsonObject b = new JsonObject();
                b.addProperty("course_title", unit.title);
                b.addProperty("classname", classid == 0 ? "" : className(unit, classid));
                b.addProperty("course_pic", s.picture);
                b.addProperty("course_desc", s.introduction);
                b.addProperty("course_class", classid);
                b.addProperty("cmid", o.order_id);
                b.addProperty("course", unit.id);
                b.addProperty("order_id", o.order_id);
                b.addProperty("target_id", s.setid);
                b.addProperty("number", o.ordersn);
                b.addProperty("pay_time", time(o.paidAt));
                b.addProperty("postpone_time", s.postpone_days);
                b.addProperty("postpone_price", s.postpone_price);
                b.addProperty("learn_ration", lessons(unit).size());
                b.addProperty("teaching_type", unit.teaching_type);
                b.addProperty("status", classid == 0 ? 0 : 1);
                // as the player reads them: postpone the days a course may be extended in all,
                // max_postpone the days still open (they differ once it was extended)
                b.addProperty("max_postpone", s.max_postpone - delayed(o));
                b.addProperty("postpone", s.max_postpone);
                b.addProperty("is_vip", s.is_vip);
                b.addProperty("end_time", endTime(o));
                info.add(b);
            }
            return list(info);
        });
        table.put("study/selection_class", r -> {
            User u = user(r);
            Order o = order(r, "orderid", u);
            if (!o.paid) throw fail("订单未支付，暂不能开通");
            Unit unit = unit(sets.get(o.setid), r.i("setid"));
            if (o.opened.containsKey(unit.id)) return ok("已开通", "");
            if (unit.classes.isEmpty()) throw fail("暂无可开通的班级，请联系班主任");
            return ok("成功", unit.classes);
        });
        table.put("study/open_class", r -> {
            User u = user(r);
            Order o = order(r, "orderid", u);
            if (!o.paid) throw fail("订单未支付，暂不能开通");
            Unit unit = unit(sets.get(o.setid), r.i("setid"));
            if (className(unit, r.i("classid")) == null) throw fail("班级不存在");
            o.opened.put(unit.id, r.i("classid"));
            return ok("开通成功", "");
        });
        table.put("study/close_class", r -> {
            User u = user(r);
            Order o = order(r, "orderid", u);
            Unit unit = unit(sets.get(o.setid), r.i("setid"));
            if (o.opened.getOrDefault(unit.id, -1) != r.i("classid")) throw fail("班级未开通");
            o.opened.remove(unit.id);
            return ok("关闭成功", Map.of("course", unit.id, "classid", r.i("classid")));
        });
        table.put("study/setpace", r -> {
            User u = login(r);
            Unit unit = units.get(r.i("course"));
            if (unit == null || lessons(unit).stream().noneMatch(l -> l.lesson_id == r.i("course_lesson"))) {
                throw fail("课时不存在");
            }
            pace.computeIfAbsent(u.uid, k -> new HashMap<>())
                    .put(r.i("course_lesson"), new int[]{r.i("currentTimes"), r.i("duration")});
            return ok("记录成功", "");
        });
        table.put("study/setcontract", r -> {
            User u = user(r);
            CourseSet s = set(r.i("setid"));
            if (contracts.contains(u.uid + ":" + s.setid)) throw fail("您已签署过该协议");
            String account = u.username.isEmpty() ? u.mobile : u.username;
            return ok("成功", seed.contract.replace("{title}", s.title).replace("{account}", account)
                    .replace("{start}", r.s("start_time")).replace("{end}", r.s("end_time").isEmpty() ? "长期有效" : r.s("end_time")));
        });
        table.put("study/addcontract", r -> {
            User u = user(r);
            CourseSet s = set(r.i("setid"));
            order(r, "orderid", u);
            if (r.s("sign_name").isEmpty() || r.s("id_card").length() != 18) throw fail("签署信息有误");
            contracts.add(u.uid + ":" + s.setid);
            return ok("签署成功", Map.of("id", contracts.size()));
        });

        // live classes
        table.put("live/getlessonstudent", r -> {
            Live l = live(r.i("lesson_id"));
            List<Map<String, Object>> people = new ArrayList<>();
            people.add(Map.of("role", "teacher", "user_id", l.teacher_id, "camera", 1, "student_name", l.teacher_name,
                    "nikename", l.teacher_name));
            for (int uid : l.attend) {
                User u = users.get(uid);
                String name = u.nickname.isEmpty() ? (u.username.isEmpty() ? u.mobile : u.username) : u.nickname;
                people.add(Map.of("role", "student", "user_id", "student" + uid, "camera", u.camera,
                        "student_name", name, "nikename", name));
            }
            return list(people);
        });
        table.put("live/addattend", r -> {
            User u = user(r);
            live(r.i("course_lesson")).attend.add(u.uid);
            return ok("成功", "");
        });
        table.put("live/quitattend", r -> {
            User u = user(r);
            live(r.i("course_lesson")).attend.remove(u.uid);
            u.handUp = 0;
            u.camera = 0;
            return ok("成功", "");
        });
        table.put("live/getuserinfo", r -> {
            User u = user(r);
            JsonObject info = new JsonObject();
            info.addProperty("uid", u.uid);
            info.addProperty("user_id", "student" + u.uid);
            info.addProperty("user_token", u.tokens.isEmpty() ? "" : u.tokens.iterator().next());
            info.addProperty("user_sig", md5("student" + u.uid));
            info.addProperty("role", "student");
            info.addProperty("camera", u.camera);
            info.addProperty("mic", u.camera);
            info.addProperty("speaker", 1);
            info.addProperty("silence", 0);
            info.addProperty("hand_up", u.handUp);
            info.addProperty("whiteboard", 0);
            info.addProperty("online", lives.values().stream().anyMatch(l -> l.attend.contains(u.uid)) ? 1 : 0);
            return ok("成功", info);
        });
        table.put("live/updateuserinfo", r -> {
            User u = user(r);
            if (u.handUp == 1) throw fail("您已申请上麦");
            u.handUp = r.i("is_handup") == 1 ? 1 : 0;
            return ok("成功", "");
        });
        table.put("testpaper/classtest", r -> {
            Live l = live(r.i("lesson_id"));
            if (l.quiz == null) throw fail("暂无测试");
            JsonObject q = l.quiz.deepCopy();
            q.addProperty("lesson_id", String.valueOf(l.lesson_id));
            return ok("成功", q);
        });
        table.put("testpaper/markeachitem", r -> {
            user(r);
            Live l = live(r.i("lesson_id"));
            if (l.quiz == null || l.quiz.get("id").getAsInt() != r.i("test_id")) throw fail("测试不存在");
            boolean right = false;
            for (JsonElement m : l.quiz.getAsJsonArray("metas")) {
                JsonObject meta = m.getAsJsonObject();
                if (meta.get("option").getAsString().equals(r.s("answer"))) right = "1".equals(meta.get("is_answer").getAsString());
            }
            Map<String, String> a = new HashMap<>(r.p);
            a.put("right", right ? "1" : "0");
            answers.add(a);
            return ok(right ? "回答正确" : "回答错误", "");
        });
    }

    // ---- helpers ---------------------------------------------------------------------------

    /** The ad manager takes down the ads of a position. */
    synchronized void removeAds(String position) {
        seed.ads.removeIf(a -> position.equalsIgnoreCase(a.position));
    }

    private List<Ad> ads(String position) {
        return seed.ads.stream().filter(a -> position.equalsIgnoreCase(a.position)).collect(Collectors.toList());
    }

    /** HomeCourseInfo (and Details) for a set as seen by u (buy, favorite). */
    private JsonObject course(CourseSet s, User u) {
        JsonObject o = GSON.toJsonTree(s).getAsJsonObject();
        for (String internal : List.of("tags", "units", "packages", "topid", "typeid", "recommend", "special_seconds")) {
            o.remove(internal);
        }
        o.addProperty("buy", u != null && member(u, s) != null ? 1 : 0);
        o.addProperty("favorite", u != null && u.favorites.contains(s.setid) ? 1 : 0);
        o.addProperty("free", price(s) == 0 ? 1 : 0);
        o.addProperty("actual_price", s.price);
        o.addProperty("teacher_str", s.teachername);
        int total = 0;
        JsonArray info = new JsonArray();
        for (int id : s.units) {
            Unit unit = units.get(id);
            total += lessons(unit).size();
            JsonObject c = new JsonObject();
            c.addProperty("id", unit.id);
            c.addProperty("title", unit.title);
            info.add(c);
        }
        o.addProperty("total_lesson", total);
        o.add("course_info", info);
        long left = s.special_seconds - (now() - started);
        boolean special = !s.special_title.isEmpty() && left > 0;
        o.addProperty("special_title", special ? s.special_title : "");
        o.addProperty("special_endtime", special ? String.valueOf(left) : "");
        return o;
    }

    private List<JsonObject> courses(Predicate<CourseSet> which, User u) {
        return sets.values().stream().filter(which).map(s -> course(s, u)).collect(Collectors.toList());
    }

    private static <T> List<T> page(List<T> all, Req r) {
        int size = r.i("size_page") > 0 ? r.i("size_page") : PAGE;
        int from = (Math.max(1, r.i("page")) - 1) * size;
        return from >= all.size() ? List.of() : all.subList(from, Math.min(all.size(), from + size));
    }

    /** The chapter list with total_number (ClassPlayBean); learn_status for u when given. */
    private JsonObject catalogue(Unit unit, User u) {
        if (unit == null || unit.chapters.isEmpty()) return list(List.of());
        JsonArray info = new JsonArray();
        for (Chapter ch : unit.chapters) {
            JsonObject c = GSON.toJsonTree(ch).getAsJsonObject();
            JsonArray lessons = new JsonArray();
            for (Lesson l : ch.lesson) {
                JsonObject o = GSON.toJsonTree(l).getAsJsonObject();
                o.addProperty("learn_num", pace.values().stream().filter(m -> m.containsKey(l.lesson_id)).count());
                o.addProperty("learn_status", u != null && learned(u, l.lesson_id) ? 1 : 0);
                lessons.add(o);
            }
            c.add("lesson", lessons);
            info.add(c);
        }
        JsonObject out = ok("成功", info);
        out.addProperty("total_number", lessons(unit).size());
        return out;
    }

    private static List<Lesson> lessons(Unit unit) {
        return unit.chapters.stream().flatMap(c -> c.lesson.stream()).collect(Collectors.toList());
    }

    private boolean learned(User u, int lesson) {
        int[] p = pace.getOrDefault(u.uid, Map.of()).get(lesson);
        return p != null && (p[1] == 0 || p[0] >= p[1]);
    }

    /** Percent of the lessons of these units that u has finished. */
    private float ratio(User u, List<Integer> unitIds) {
        List<Lesson> all = unitIds.stream().flatMap(id -> lessons(units.get(id)).stream()).collect(Collectors.toList());
        if (all.isEmpty()) return 0;
        long done = all.stream().filter(l -> learned(u, l.lesson_id)).count();
        return Math.round(done * 1000f / all.size()) / 10f;
    }

    private static String className(Unit unit, int classid) {
        return unit.classes.stream().filter(c -> c.get("id").getAsInt() == classid)
                .map(c -> c.get("name").getAsString()).findFirst().orElse(null);
    }

    private Live live(int lessonId) {
        Live l = lives.get(lessonId);
        if (l == null) throw fail("课次不存在");
        return l;
    }

    private String codeSent(String mobile) {
        if (mobile.isEmpty()) throw fail("请输入手机号");
        if (!sms.containsKey(mobile)) throw fail("请先获取验证码");
        return mobile;
    }

    private User byMobile(String mobile) {
        return users.values().stream().filter(u -> mobile.equals(u.mobile)).findFirst().orElse(null);
    }

    private User newUser(String mobile, String username, String password) {
        User u = new User();
        u.uid = nextUid++;
        u.mobile = mobile;
        u.username = username;
        u.password = password;
        users.put(u.uid, u);
        return u;
    }

    private String newToken(User u) {
        String token = md5(u.uid + ":" + random.nextLong());
        u.tokens.add(token);
        return token;
    }

    private static String picture(User u) {
        return HOST + "/avatar/" + u.uid + ".png";
    }

    /** The UserBean envelope. */
    private static JsonObject userInfo(User u, String token) {
        JsonObject info = new JsonObject();
        info.addProperty("uid", u.uid);
        info.addProperty("token", token);
        info.addProperty("username", u.username);
        info.addProperty("mobile", u.mobile);
        info.addProperty("email", u.email);
        info.addProperty("nickname", u.nickname);
        info.addProperty("picture", picture(u));
        info.addProperty("sex", u.sex);
        info.addProperty("sloginid", 0);
        return ok("登录成功", info);
    }

    synchronized byte[] avatar(String file) {
        try {
            User u = users.get(Integer.parseInt(file.replaceAll("\\..*", "")));
            return u == null ? null : u.avatar;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private Coupon coupon(User u, String number) {
        Coupon c = seed.coupons.stream().filter(x -> x.uid == u.uid && x.card_number.equals(number))
                .findFirst().orElseThrow(() -> fail("优惠券不存在"));
        if (c.used) throw fail("该优惠券已使用");
        if (expired(c)) throw fail("该优惠券已过期");
        return c;
    }

    /** The coupon applies to the course: it names no courses, or this one. */
    private static boolean fits(Coupon c, CourseSet s) {
        return c.setids.isEmpty() || c.setids.contains(s.setid);
    }

    private static boolean expired(Coupon c) {
        return LocalDate.parse(c.end_time).isBefore(LocalDate.now());
    }

    private static double price(CourseSet s) {
        return Double.parseDouble(s.price);
    }

    private Order newOrder(User u, CourseSet s, String kind) {
        Order o = new Order();
        o.order_id = nextOrder++;
        o.ordersn = "WMT" + DateTimeFormatter.ofPattern("yyyyMMdd").format(LocalDate.now()) + String.format("%05d", o.order_id);
        o.uid = u.uid;
        o.setid = s.setid;
        o.kind = kind;
        o.expected = price(s);
        o.created = now();
        orders.put(o.ordersn, o);
        return o;
    }

    private void pay(Order o) {
        o.paid = true;
        o.paidAt = now();
        if (!o.card_number.isEmpty()) {
            seed.coupons.stream().filter(c -> c.card_number.equals(o.card_number)).forEach(c -> c.used = true);
        }
        if ("delay".equals(o.kind)) {
            byId(o.parent).ifPresent(x -> x.extra += o.days * 86400L);
        } else {
            sets.get(o.setid).sale_num++;
        }
    }

    synchronized void markPaid(String ordersn) {
        Order o = orders.get(ordersn);
        if (o == null) throw new IllegalArgumentException("no order " + ordersn);
        if (!o.paid) pay(o);
    }

    synchronized void expire(String ordersn) {
        Order o = orders.get(ordersn);
        if (o == null) throw new IllegalArgumentException("no order " + ordersn);
        o.paidAt = now() - Integer.parseInt(sets.get(o.setid).validity) * 86400L - o.extra - 86400;
    }

    synchronized boolean isPaid(String ordersn) {
        Order o = orders.get(ordersn);
        return o != null && o.paid;
    }

    synchronized void approveHandUp(int uid) {
        User u = users.get(uid);
        if (u == null) throw new IllegalArgumentException("no user " + uid);
        u.camera = 1;
        u.handUp = 0;
    }

    synchronized void endMic(int uid) {
        User u = users.get(uid);
        if (u == null) throw new IllegalArgumentException("no user " + uid);
        u.camera = 0;
    }

    /** The teacher's user id of the open class that is live in the room, or "teacher" for another room. */
    synchronized String teacherOf(int room) {
        return sets.values().stream().filter(s -> String.valueOf(room).equals(s.online_interface))
                .map(s -> lives.get(Integer.parseInt(s.lesson_id))).filter(l -> l != null)
                .map(l -> l.teacher_id).findFirst().orElse("teacher");
    }

    /** The last SMS code issued for a phone number, or null. */
    synchronized String lastSmsCode(String mobile) {
        return sms.get(mobile);
    }

    /** A copy of the feedback entries received. */
    synchronized List<Map<String, String>> feedback() {
        return new ArrayList<>(feedback);
    }

    /** A copy of the live-quiz answers received. */
    synchronized List<Map<String, String>> answers() {
        return new ArrayList<>(answers);
    }

    /** u's paid, unexpired order for s, or null. */
    private Order member(User u, CourseSet s) {
        for (Order o : orders.values()) {
            if (o.uid != u.uid || o.setid != s.setid || !o.paid || !"buy".equals(o.kind)) continue;
            long end = endTime(o);
            if (end == 0 || end > now()) return o;
        }
        return null;
    }

    /** Unix seconds the course of a paid order ends, 0 for never. */
    private long endTime(Order o) {
        int days = Integer.parseInt(sets.get(o.setid).validity);
        return days == 0 ? 0 : o.paidAt + days * 86400L + o.extra;
    }

    private int delayed(Order buy) {
        return (int) (buy.extra / 86400);
    }

    /** What the payment SDK needs: Alipay order string, WeChat prepay fields, or JD order. */
    private Object payInfo(Order o, String subject) {
        String amount = money(o.expected - o.favorable);
        switch (o.payment) {
            case 3:
                return "app_id=course-app&method=alipay.trade.app.pay&out_trade_no=" + o.ordersn
                        + "&total_amount=" + amount + "&subject=" + subject + "&sign=" + md5(o.ordersn + amount);
            case 4: {
                JsonObject w = new JsonObject();
                w.addProperty("prepayid", "wx" + o.ordersn);
                w.addProperty("nonceStr", md5(o.ordersn).substring(0, 16));
                w.addProperty("timeStamp", now());
                w.addProperty("sign", md5("wx" + o.ordersn + amount).toUpperCase(Locale.ROOT));
                return w;
            }
            case 10: {
                JsonObject j = new JsonObject();
                j.addProperty("orderId", o.ordersn);
                j.addProperty("signData", md5("jd" + o.ordersn + amount + o.plan));
                return j;
            }
            default:
                throw fail("不支持的支付方式");
        }
    }

    private JsonObject payBean(Order o) {
        CourseSet s = sets.get(o.setid);
        JsonObject b = new JsonObject();
        b.addProperty("order_id", o.order_id);
        b.addProperty("ordersn", o.ordersn);
        b.addProperty("actual_money", money(o.expected - o.favorable));
        b.addProperty("expected_money", money(o.expected));
        b.addProperty("favorable_money", money(o.favorable));
        b.addProperty("pay_time", o.paid ? time(o.paidAt) : time(o.created));
        b.addProperty("validity", s.validity);
        b.addProperty("setid", s.setid);
        b.addProperty("title", s.title);
        b.addProperty("introduction", s.introduction);
        b.addProperty("picture", s.picture);
        b.addProperty("sale_num", s.sale_num);
        b.addProperty("course_ponetime", s.postpone_days);
        b.addProperty("course_poneprice", s.postpone_price);
        b.addProperty("course", s.units.isEmpty() ? 0 : s.units.get(0));
        b.addProperty("course_class", s.units.isEmpty() ? 0 : o.opened.getOrDefault(s.units.get(0), 0));
        b.addProperty("cmid", o.order_id);
        Order buy = "delay".equals(o.kind) ? byId(o.parent).orElse(o) : o;
        long end = o.paid ? endTime(buy) : 0;
        b.addProperty("end_time", end != 0 ? day(end) : "");
        b.addProperty("teaching_type", s.teaching_type);
        b.addProperty("is_contract", s.is_contract);
        b.addProperty("sid", o.uid);
        b.addProperty("is_vip", s.is_vip);
        b.addProperty("teachername", s.teachername);
        b.addProperty("is_delay", "delay".equals(o.kind) ? 1 : 0);
        return b;
    }

    private static long now() {
        return Instant.now().getEpochSecond();
    }

    private static String day(long seconds) {
        return DAY.format(Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()));
    }

    private static String time(long seconds) {
        return TIME.format(Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()));
    }

    private static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
