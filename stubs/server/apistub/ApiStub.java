/*
 * Stand-in for the health app's HTTP API server, which can't be had: a small JDK-only server that
 * answers the calls the app makes from its own made-up data, kept in memory. It never takes money
 * and holds no code that pays an order: an order is paid only while its number is in paidOrders,
 * which only a test's own code fills. A user's VIP state and expiry are worked out from the paid
 * orders at each answer. Not part of the app.
 */
package apistub;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.*;
import java.util.*;
import java.util.concurrent.*;

public final class ApiStub {
    /** Articles per category "1".."7": "title|content" lines. */
    private static final String[] CATS = {
        "早睡早起|每晚十一点前入睡，有助于身体修复和精力恢复。\n多喝温水|每天饮水约一千五百毫升，少量多次饮用更利于吸收。\n"
        + "饭后散步|饭后半小时慢走十几分钟，有助于消化和控制血糖。\n少坐多动|久坐一小时就起身活动几分钟，缓解腰背和颈部压力。\n"
        + "护眼小法|看屏幕二十分钟后远眺片刻，让眼睛得到充分休息。\n午间小憩|午饭后小睡二十分钟左右，下午精神会更加饱满。\n"
        + "勤洗双手|饭前便后用流动水洗手，可减少多种疾病的传播。\n心情舒畅|遇事多沟通少生闷气，良好情绪是健康的基础。\n"
        + "晒晒太阳|每天适度晒太阳，有助于维生素D合成和骨骼健康。\n定期体检|每年做一次常规体检，尽早发现问题尽早处理。\n"
        + "戒烟限酒|吸烟和过量饮酒会伤害心肺和肝脏，应尽量远离。\n开窗通风|室内每天开窗通风两次，保持空气清新减少病菌。\n"
        + "睡前泡脚|睡前用温水泡脚十五分钟，能促进血液循环帮助入睡。\n"
        + "规律作息|每天固定时间起床和睡觉，让生物钟保持稳定。\n保持好姿势|坐立时挺直腰背，避免长期低头弯腰造成劳损。\n"
        + "睡前少看手机|睡前一小时放下手机，减少蓝光对睡眠的影响。\n适量饮茶|白天适量饮茶可以提神，但睡前不宜饮用浓茶。\n"
        + "注意保暖|天气变化时及时增减衣物，避免受凉感冒。",
        "早餐要吃好|营养早餐提供上午所需能量，不吃早餐容易伤脾胃。\n饮食清淡|少盐少油少糖，有助于预防高血压和肥胖。\n"
        + "细嚼慢咽|每口饭多嚼几下，减轻肠胃负担也不容易吃撑。\n多吃蔬果|每天吃够一斤蔬菜和半斤水果，补充维生素和纤维。\n"
        + "粗细搭配|主食中加入燕麦玉米等粗粮，有助于稳定血糖。\n晚餐宜少|晚餐吃七分饱，并在睡前三小时吃完为宜。\n"
        + "适量吃坚果|每天一小把坚果，补充优质脂肪又不易过量。\n喝粥养胃|小米粥和山药粥温和易消化，适合脾胃虚弱的人。\n"
        + "少吃腌制品|咸菜腊肉等含盐量高，常吃不利于控制血压。\n多喝白开水|白开水是最好的饮品，少喝含糖饮料更健康。\n"
        + "吃饭要定时|一日三餐定时定量，有助于保护肠胃功能。\n适量吃鱼|每周吃两到三次鱼，补充优质蛋白和不饱和脂肪。\n"
        + "常吃豆制品|豆腐和豆浆富含植物蛋白，适合经常食用。\n少吃油炸食品|油炸食品热量高，常吃容易导致肥胖和上火。\n"
        + "饭前喝汤|饭前喝少量清汤，能增加饱腹感避免吃得过多。\n水果两餐间吃|水果宜在两餐之间食用，不宜饭后立即大量吃。\n"
        + "控制甜食|甜点和糖果要少吃，以免血糖波动和牙齿受损。\n食物多样|每天吃十二种以上的食物，营养更加全面均衡。",
        "快走健身|每天快走三十分钟，能增强心肺功能和耐力。\n运动前热身|运动前活动关节五到十分钟，可减少运动损伤。\n"
        + "坚持拉伸|运动后拉伸主要肌群，缓解酸痛并提高柔韧性。\n八段锦|动作舒缓易学，长期练习能舒展筋骨调和气血。\n"
        + "太极拳|动静结合呼吸均匀，适合中老年人日常锻炼。\n游泳护关节|游泳时关节受力小，是全身性的低冲击运动。\n"
        + "循序渐进|运动量要逐步增加，切忌突然进行剧烈运动。\n运动后补水|运动后小口多次补水，不宜一次大量饮用冰水。\n"
        + "跳绳燃脂|每次跳绳十分钟，能有效锻炼心肺和协调性。\n慢跑有益|每周慢跑三次，每次二十到三十分钟为宜。\n"
        + "爬楼梯|以爬楼代替电梯，可锻炼腿部肌肉和心肺功能。\n瑜伽放松|瑜伽结合呼吸与伸展，能缓解压力改善柔韧性。\n"
        + "骑车出行|短途出行骑自行车，既环保又能锻炼身体。\n广场舞|节奏轻快的广场舞，适合中老年人结伴锻炼。\n"
        + "踢毽子|踢毽子锻炼下肢灵活性，也能提高反应能力。\n深蹲练腿|每天做几组深蹲，增强腿部和臀部的力量。\n"
        + "饭后缓运动|饭后一小时内不宜剧烈运动，以免影响消化。\n量力而行|运动中感到胸闷头晕要立即停止并休息。",
        "按揉足三里|每天按揉足三里穴几分钟，有健脾和胃的作用。\n梳头养生|每天用梳子从前往后梳头百下，可以提神醒脑。\n"
        + "艾灸暖身|适度艾灸关元和气海等穴位，有温阳散寒之效。\n顺时针揉腹|饭后半小时顺时针揉腹，有助于消化和通便。\n"
        + "搓手熨目|双手搓热后轻捂双眼，可以缓解眼睛疲劳。\n子午觉|子时熟睡午时小憩，顺应阴阳变化以养精神。\n"
        + "叩齿咽津|每天清晨叩齿三十六次，有固齿健脾的说法。\n药食同源|山药红枣枸杞等食材，可在日常饮食中适量食用。\n"
        + "按揉合谷穴|合谷穴位于虎口处，按揉可缓解头痛和牙痛。\n按摩涌泉穴|睡前按揉脚底涌泉穴，有助于安神助眠。\n"
        + "拍打胆经|沿大腿外侧轻轻拍打，有疏通经络的作用。\n刮痧疏通|适度刮痧可促进局部血液循环，皮肤破损时不宜。\n"
        + "拔罐祛湿|拔罐可以祛风散寒，每次时间不宜过长。\n按揉内关穴|内关穴在腕横纹上两寸，按揉可缓解胸闷恶心。\n"
        + "三伏贴|三伏天贴敷穴位，是冬病夏治的常用方法。\n五谷养五脏|五谷为养，各类谷物搭配食用更有益脏腑。\n"
        + "情志养生|怒伤肝喜伤心，保持情绪平和有助于脏腑安宁。\n腹式呼吸|慢慢吸气让腹部鼓起，再缓缓呼出，可放松身心。",
        "老人防跌倒|家中地面保持干燥，起身动作放慢以防跌倒。\n儿童多户外|孩子每天户外活动两小时，有助于预防近视。\n"
        + "上班族护颈|电脑屏幕与视线齐平，每小时活动一下颈肩。\n孕期均衡营养|孕期饮食多样化，按医嘱补充叶酸等营养素。\n"
        + "学生少熬夜|保证八小时睡眠，学习效率和免疫力都会更好。\n更年期调心态|多参加兴趣活动，保持规律作息以平稳度过。\n"
        + "司机常活动|长途驾驶每两小时停车休息，活动腰腿和四肢。\n减肥不节食|控制总热量并配合运动，不要靠饿肚子减重。\n"
        + "婴儿辅食|六个月后逐步添加辅食，从单一食材开始尝试。\n青少年补钙|多喝牛奶多运动，有助于骨骼生长发育。\n"
        + "老人补蛋白|老人每餐适量吃蛋奶鱼肉，预防肌肉流失。\n糖尿病饮食|定时定量进餐，少吃精米白面和含糖食物。\n"
        + "高血压人群|每天食盐不超过五克，并坚持按时服药。\n熬夜人群|必须熬夜时多喝水，第二天尽量补一个午觉。\n"
        + "久站人群|教师和售货员久站后，可抬高双腿缓解疲劳。\n产后调养|产后注意休息和营养，逐步恢复适度的活动。\n"
        + "体弱易感冒|坚持锻炼并注意保暖，换季时更要预防感冒。\n脑力劳动者|工作间隙起身走动，适量吃坚果补充能量。",
        "口腔保健|早晚刷牙每次三分钟，配合牙线清洁牙缝。\n护腰有方|搬重物时先屈膝下蹲，避免直接弯腰用力。\n"
        + "控制血压|少盐饮食规律作息，定期测量并记录血压。\n保护听力|戴耳机时音量不要太大，连续使用时间不宜过长。\n"
        + "皮肤防晒|外出时做好防晒，减少紫外线对皮肤的伤害。\n适度减压|深呼吸、听音乐或散步，都能帮助缓解紧张情绪。\n"
        + "足部护理|选择合脚舒适的鞋子，每天清洗并保持足部干燥。\n科学用药|遵医嘱按时按量服药，不要自行增减或停药。\n"
        + "预防便秘|多吃粗粮蔬菜多喝水，养成定时排便的习惯。\n保护肝脏|少喝酒不乱吃药，规律作息让肝脏得到休息。\n"
        + "预防骨质疏松|补充钙和维生素D，适当负重运动强健骨骼。\n改善睡眠|卧室保持安静昏暗，睡前可用温水泡脚放松。\n"
        + "预防感冒|勤洗手多通风，流感季节少去人多的地方。\n保护胃部|少吃生冷辛辣，三餐规律避免暴饮暴食。\n"
        + "缓解头痛|头痛时可闭目休息，按揉太阳穴放松肌肉。\n预防痔疮|避免久坐久蹲，多吃富含膳食纤维的食物。\n"
        + "护发养发|少烫染多梳头，饮食中适当补充蛋白质。\n控制体重|管住嘴迈开腿，每周减重不宜超过一公斤。",
        "春季养肝|春天宜早起舒展身体，饮食可多吃时令绿叶菜。\n春捂秋冻|春季不急于减衣，秋季适当耐寒以增强体质。\n"
        + "夏季防暑|避开正午高温外出，及时补水并注意清淡饮食。\n夏夜莫贪凉|空调温度不宜过低，睡觉时不要对着冷风直吹。\n"
        + "秋季润燥|秋天气候干燥，可多吃梨、百合、银耳等润肺食物。\n秋季调情绪|秋季容易情绪低落，多外出登高赏景舒畅心情。\n"
        + "冬季养藏|冬天宜早睡晚起，注意头部和脚部保暖。\n冬季适度进补|可适量食用羊肉、核桃等温补食物，但不宜过量。\n"
        + "春季防过敏|花粉多时外出戴口罩，回家后及时洗脸洗手。\n春季多踏青|春日外出踏青，舒展筋骨也能愉悦心情。\n"
        + "夏季养心|夏季宜静心少怒，午间小憩有助于养心。\n夏季防腹泻|饭菜现做现吃，剩菜要冷藏并彻底加热。\n"
        + "长夏祛湿|多吃薏米、冬瓜和赤小豆，帮助健脾祛湿。\n秋季防感冒|早晚温差大，出门适当添衣注意保暖。\n"
        + "秋季多饮水|秋季干燥要多喝温水，也可以喝点蜂蜜水。\n冬季防寒|出门戴好帽子和围巾，重点保护头颈部。\n"
        + "冬季勤通风|冬天也要每天开窗换气，保持室内空气新鲜。\n冬季护皮肤|洗澡水不宜过热，洗后涂抹润肤霜防干裂。"
    };
    /** id, name, price, days */
    private static final String[][] PLANS = {{"1", "月度会员", "18", "30"}, {"2", "季度会员", "45", "90"}, {"3", "年度会员", "128", "365"}};
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final java.nio.charset.Charset U8 = StandardCharsets.UTF_8;

    private static final class User { String id, name; }

    private record Order(User user, String[] plan, long created) {}

    private static final class Err extends RuntimeException {
        final int status;
        Err(int status, String msg) { super(msg); this.status = status; }
    }

    private final SecureRandom rnd = new SecureRandom();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, User> byPhone = new HashMap<>(), byToken = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    /** The numbers of the paid orders; the stand-in itself never adds one. */
    public final Set<String> paidOrders = ConcurrentHashMap.newKeySet();
    private int nextUserId = 1;
    private long nextOrder = 1;
    private String lastOrder;
    private final User testUser = newUser("测试用户");
    private HttpServer server;
    private ExecutorService pool;

    private ApiStub() {}

    public static ApiStub start(int port) {
        ApiStub s = new ApiStub();
        try {
            s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException("api-stub: cannot bind port " + port, e);
        }
        s.server.setExecutor(s.pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "api-stub"); t.setDaemon(true); return t; }));
        s.server.createContext("/", s::serve);
        s.server.start();
        return s;
    }

    public String url() { return "http://127.0.0.1:" + server.getAddress().getPort(); }

    public void stop() { server.stop(0); pool.shutdownNow(); }

    public synchronized String lastSms(String phone) { return smsCodes.get(phone); }

    /** The number of the order made last, or null. */
    public synchronized String lastOrder() { return lastOrder; }

    public static void main(String[] args) throws InterruptedException {
        ApiStub s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[api-stub] listening on " + s.url());
        Thread.currentThread().join();
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        String body;
        try {
            Map<String, String> f = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), f);
            parseForm(new String(ex.getRequestBody().readAllBytes(), U8), f);
            Object res;
            synchronized (this) { res = route(ex.getRequestURI().getPath(), f); }
            body = res instanceof String raw ? raw : "{\"code\":1,\"msg\":\"ok\",\"info\":" + GSON.toJson(res) + "}";
        } catch (Err e) {
            status = e.status;
            body = error(e.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            body = error("服务器错误");
        }
        byte[] out = body.getBytes(U8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    private static String error(String msg) { return "{\"code\":0,\"msg\":" + GSON.toJson(msg) + "}"; }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            into.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), U8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), U8));
        }
    }

    private static Err bad(String msg) { return new Err(400, msg); }

    /** A JsonObject answer gets the envelope; a String is sent raw. Runs under the lock. */
    private Object route(String path, Map<String, String> f) {
        JsonObject info = new JsonObject();
        switch (path) {
            case "/api/v1/yangshen-list": {
                JsonArray data = new JsonArray();
                int page, c = Arrays.asList("1", "2", "3", "4", "5", "6", "7").indexOf(f.get("class_id"));
                try { page = Integer.parseInt(f.getOrDefault("page", "1").trim()); } catch (NumberFormatException e) { page = 1; }
                if (c >= 0 && page >= 1) {
                    String[] lines = CATS[c].split("\n");
                    for (int i = (page - 1) * 15; i < Math.min(lines.length, page * 15); i++) {
                        String[] tc = lines[i].split("\\|");
                        data.add(obj("id", String.valueOf((c + 1) * 100 + i + 1), "image", "", "title", tc[0], "content", tc[1], "url", ""));
                    }
                }
                info.add("data", data);
                return info;
            }
            case "/api/v1/music": {
                String name = f.getOrDefault("name", "");
                if (!name.matches("yp_[1-9][0-9]?\\.mp3") || Integer.parseInt(name.substring(3, name.length() - 4)) > 35) throw bad("音频不存在");
                return obj("url", url() + "/audio/" + name);
            }
            case "/basis/sms": {
                String phone = f.getOrDefault("phone", "");
                if (!phone.matches("\\d{11}")) throw bad("手机号格式错误");
                // The code is a random six-digit number padded with zeros (for example 42 becomes
                // "000042"). It is kept per phone and printed to standard output, where a real SMS
                // endpoint would text it to the phone. A test reads it back through lastSms, and a
                // later request for the same phone replaces it.
                String code = String.format("%06d", rnd.nextInt(1_000_000));
                smsCodes.put(phone, code);
                System.out.println("[api-stub] SMS code for " + phone + ": " + code);
                return info;
            }
            case "/basis/login/mobile": {
                String phone = f.getOrDefault("phone", ""), code = smsCodes.get(phone);
                if (code == null || !code.equals(f.get("code"))) throw bad("验证码错误");
                return login(byPhone.computeIfAbsent(phone, p -> newUser("用户" + p.substring(7))));
            }
            case "/basis/login/password":
                if (!"test".equals(f.get("account")) || !"123456".equals(f.get("password"))) throw bad("账号或密码错误");
                return login(testUser);
            case "/basis/user/info":
                info.add("user", userJson(auth(f)));
                return info;
            case "/basis/vip/list": {
                JsonArray list = new JsonArray();
                for (String[] p : PLANS) list.add(obj("id", p[0], "name", p[1], "zfbMoney", p[2], "wxMoney", p[2]));
                info.add("list", list);
                info.add("payType", GSON.fromJson("{\"wx\":true,\"zfb\":true}", JsonObject.class));
                return info;
            }
            case "/basis/order/create":
                return createOrder(auth(f), f.get("vip_id"), f.get("pay_type"));
            case "/basis/order/state": {
                User u = auth(f);
                Order o = orders.get(f.getOrDefault("order_no", ""));
                if (o == null || o.user != u) throw bad("订单不存在");
                info.addProperty("paid", paidOrders.contains(f.get("order_no")));
                return info;
            }
            default:
                throw new Err(404, "接口不存在");
        }
    }

    private String createOrder(User u, String vipId, String payType) {
        String[] plan = null;
        for (String[] p : PLANS) if (p[0].equals(vipId)) plan = p;
        if (plan == null || !("wx".equals(payType) || "zfb".equals(payType))) throw bad("下单失败");
        String no = "SO" + System.currentTimeMillis() + String.format("%04d", nextOrder++);
        JsonObject params;
        if (payType.equals("wx")) {
            // These payment fields are made up: fixed app and partner ids, plus a random nonce and
            // prepay id. The sign is a plain SHA-256 of the joined pairs with no merchant key,
            // whereas a real payment service signs with the merchant's secret key. They only give
            // the app the fields it reads.
            String[] kv = {"appid", "wx_stub_app", "noncestr", hex(16), "package", "Sign=WXPay", "partnerid", "1000000001",
                "prepayid", "wx" + hex(14), "timestamp", String.valueOf(System.currentTimeMillis() / 1000)};
            params = obj(kv);
            StringBuilder joined = new StringBuilder();
            for (int i = 0; i < kv.length; i += 2) joined.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(kv[i + 1]);
            params.addProperty("sign", sha256(joined.toString()));
            params.addProperty("launch_type", "wx_app_pay");
        } else {
            // This order string has no sign field, so it only copies the shape of a real app-pay
            // order string.
            params = obj("launch_type", "alipay_sdk",
                "order_string", "app_id=stub&out_trade_no=" + no + "&total_amount=" + plan[2] + "&subject=" + plan[1]);
        }
        orders.put(no, new Order(u, plan, System.currentTimeMillis()));
        lastOrder = no;
        JsonObject res = obj("order_no", no);
        res.add("params", params);
        return GSON.toJson(res);
    }

    private User newUser(String name) {
        User u = new User();
        u.id = String.valueOf(nextUserId++);
        u.name = name;
        return u;
    }

    private JsonObject login(User u) {
        String token = hex(16);
        byToken.put(token, u);
        JsonObject info = obj("token", token);
        info.add("user", userJson(u));
        return info;
    }

    private User auth(Map<String, String> f) {
        User u = byToken.get(f.getOrDefault("token", ""));
        if (u == null) throw bad("登录已过期，请重新登录");
        return u;
    }

    /** Each paid order, in the order made, adds its plan's days from its making or the end before. */
    private JsonObject userJson(User u) {
        long end = 0;
        String vipId = "";
        for (Map.Entry<String, Order> e : orders.entrySet()) {
            Order o = e.getValue();
            if (o.user != u || !paidOrders.contains(e.getKey())) continue;
            end = Math.max(end, o.created) + Long.parseLong(o.plan[3]) * 86400000L;
            vipId = o.plan[0];
        }
        JsonObject o = obj("id", u.id, "name", u.name, "photo", "");
        o.addProperty("vip", end > System.currentTimeMillis());
        o.addProperty("vipId", vipId);
        o.addProperty("time", end);
        return o;
    }

    /** JSON object from string key/value pairs. */
    private static JsonObject obj(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        rnd.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    private static String sha256(String s) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(U8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
