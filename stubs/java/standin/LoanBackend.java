/*
 * Every account, token, SMS code, pending card and loan record lives only in this object's maps
 * for the life of the server, so all of it is gone on a restart, where the loan service keeps it
 * stored. Nothing here texts a code, charges a card or runs a credit review: the routes under
 * /standin let a test do those outside steps by hand.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * The consumer-loan API (/cif-web/..., /cash-web/...) of the stand-in. Envelope
 * {"code":"0000"|error,"msg":..,"data":..}; every request carries the app's signature "tk"
 * (MD5 of the other form values in key order); all but the login carry the header "token".
 * Amounts are kept in cents.
 */
public class LoanBackend {

    static final String OK = "0000";
    static final String NOT_CERTIFIABLE = "1000";
    static final String BAD_SIGN = "1001";
    static final String NO_TOKEN = "9001";
    static final String BAD_CODE = "9002";
    static final String BAD_PAY_PWD = "9003";
    static final String REFUSED = "9004";
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static class Refusal extends RuntimeException {
        final String code;

        Refusal(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    interface Call {
        Object answer(StandInServer.Request r, Account a) throws Exception;
    }

    static class Account {
        String openid, mobile, nickName, userName, idCard, payPassword;
        int identityStep = 1, commodityStatus;
        long limit, remain;
        boolean oldMobileChecked, faceChecked, instalmentAble = true;
        Map<String, String> baseInfo, contacts;
        final List<Map<String, String>> cards = new ArrayList<>();
        final List<Record> records = new ArrayList<>();
    }

    static class Term {
        int no;
        LocalDate due;
        long prin, fee;
        /** Paid so far: penalty, fee, principal. */
        final long[] paid = new long[3];
    }

    static class Record {
        String orderId, orderNo, interval;
        long amount;
        LocalDateTime borrowed;
        final List<Term> terms = new ArrayList<>();
        final List<Map<String, Object>> log = new ArrayList<>();
    }

    private final StandInServer server;
    private final JsonObject cfg;
    private final Map<String, Account> byOpenid = new LinkedHashMap<>();
    private final Map<String, Account> byToken = new HashMap<>();
    /** "mobile/type" -> code; bank-card codes use the type "bank". */
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> lastSms = new HashMap<>();
    private final Map<String, Map<String, String>> pendingCards = new HashMap<>();
    private final Random random = new Random();
    private int seq = 1000;

    public LoanBackend(StandInServer server) {
        this.server = server;
        this.cfg = server.seed.getAsJsonObject("loan");
        for (JsonElement e : server.seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            Account a = new Account();
            a.openid = u.get("loan_openid").getAsString();
            a.mobile = u.get("mobile").getAsString();
            a.nickName = u.get("nickname").getAsString();
            // whether the user may apply for instalments at all (seed; default yes)
            a.instalmentAble = !u.has("instalment_able") || u.get("instalment_able").getAsBoolean();
            byOpenid.put(a.openid, a);
        }

        // ---- account
        on("/cif-web/user/doLogin", (r, a) -> {
            Account found = byOpenid.get(r.param("openid"));
            refuse(found == null, "用户不存在");
            String token = "lt-" + Long.toHexString(random.nextLong());
            byToken.put(token, found);
            return map("token", token);
        });
        on("/cif-web/user/info", (r, a) -> {
            int age = age(a.idCard);
            if (a.idCard != null && (age < cfg.get("minAge").getAsInt() || age > cfg.get("maxAge").getAsInt())) {
                throw new Refusal(NOT_CERTIFIABLE, "尚未满足认证审核资格");
            }
            return map("nickName", a.nickName, "mobile", a.mobile, "userName", a.userName,
                    "identityStep", a.identityStep, "commodityStatus", a.commodityStatus,
                    "payPassStatus", a.payPassword == null ? 2 : 1,
                    "commodityLoanLmt", money(a.limit), "remainLimit", money(a.remain),
                    "instalmentAble", a.instalmentAble ? "1" : "0");
        });
        on("/cif-web/user/verify_code", (r, a) -> {
            String mobile = need(r, "mobile"), type = need(r, "typeCode");
            refuse(!mobile.matches("1\\d{10}") || !type.matches("[1-6]"), "手机号或验证码类型有误");
            refuse("356".contains(type) && !mobile.equals(a.mobile), "请使用账户绑定的手机号");
            refuse(type.equals("4") && byOpenid.values().stream().anyMatch(o -> mobile.equals(o.mobile)), "该手机号已被使用");
            send(mobile, type);
            return null;
        });
        on("/cif-web/user/authent_mobile", (r, a) -> {
            refuse(!need(r, "mobile").equals(a.mobile), "手机号与账户不一致");
            return map("mobile", a.mobile);
        });
        // old mobile's code (step 1 of the mobile change)
        on("/cif-web/user/modify/check_verifycode", (r, a) -> {
            String mobile = need(r, "mobile");
            refuse(!mobile.equals(a.mobile), "手机号与账户不一致");
            check(mobile, "3", need(r, "verifyCode"));
            a.oldMobileChecked = true;
            return null;
        });
        // new mobile after the old mobile's code, with the ID number
        on("/cif-web/user/modify/mobile_origin", (r, a) -> {
            refuse(!a.oldMobileChecked, "请先验证原手机号");
            refuse(!need(r, "idCard").equalsIgnoreCase(String.valueOf(a.idCard)), "身份证号不符");
            return changeMobile(a, r);
        });
        // new mobile after the liveness check
        on("/cif-web/user/modify/mobile_identity", (r, a) -> {
            refuse(!a.faceChecked, "请先完成身份验证");
            return changeMobile(a, r);
        });
        on("/cif-web/user/modify/check_identity", (r, a) -> {
            refuse(score(r) < cfg.get("minCompareScore").getAsDouble()
                    || !need(r, "idCard").equalsIgnoreCase(String.valueOf(a.idCard)), "身份验证未通过");
            a.faceChecked = true;
            return null;
        });
        on("/cif-web/user/save_paypassword", (r, a) -> {
            refuse(a.payPassword != null, "已设置支付密码");
            return savePayPassword(a, r, "5");
        });
        on("/cif-web/user/update_paypassword", (r, a) -> {
            refuse(a.payPassword == null, "尚未设置支付密码");
            return savePayPassword(a, r, "6");
        });

        // ---- identity and personal data
        on("/cif-web/user/save_identity_info", (r, a) -> {
            refuse(a.commodityStatus == 3, "已认证，不能修改身份信息");
            String idCard = need(r, "idCard"), name = need(r, "custName");
            for (String f : new String[]{"zimage", "fimage", "orcFace"}) {
                refuse(r.files.get(f) == null || r.files.get(f).length == 0, "缺少图片 " + f);
            }
            refuse(age(idCard) < 0, "身份证号有误");
            refuse(score(r) < cfg.get("minCompareScore").getAsDouble(), "人脸比对未通过");
            a.userName = name;
            a.idCard = idCard.toUpperCase();
            a.identityStep = Math.max(a.identityStep, 2);
            return null;
        });
        on("/cif-web/user/save_person_info", (r, a) -> {
            step(a, 2, "请先完成身份认证");
            check(need(r, "mobile"), "2", need(r, "code"));
            Map<String, String> info = new LinkedHashMap<>();
            for (String k : new String[]{"mobile", "email", "education", "marriage", "locationCity", "detailAddress",
                    "companyName", "companyLocation", "detailLocation", "companyTel", "workType", "workPosition"}) {
                info.put(k, need(r, k));
            }
            refuse(!info.get("education").matches("[1-9]") || !info.get("marriage").matches("[1-4]"), "学历或婚姻状况有误");
            a.baseInfo = info;
            a.identityStep = Math.max(a.identityStep, 3);
            return null;
        });
        on("/cif-web/user/check_perosoninfo", (r, a) -> {
            refuse(a.baseInfo == null, "尚未填写个人信息");
            Map<String, Object> info = new LinkedHashMap<>(a.baseInfo);
            info.put("education", Integer.parseInt(a.baseInfo.get("education")));
            info.put("marriage", Integer.parseInt(a.baseInfo.get("marriage")));
            return info;
        });
        on("/cif-web/user/save_person_realtion", (r, a) -> {
            step(a, 3, "请先填写个人信息");
            Map<String, String> c = new LinkedHashMap<>();
            for (String k : new String[]{"contactRealtion1", "contactName1", "contactTel1",
                    "contactRealtion2", "contactName2", "contactTel2"}) {
                c.put(k, need(r, k));
            }
            refuse(c.get("contactTel1").equals(c.get("contactTel2")) || c.get("contactTel1").equals(a.mobile)
                    || c.get("contactTel2").equals(a.mobile), "联系人电话不能相同，也不能是本人手机号");
            a.contacts = c;
            a.identityStep = Math.max(a.identityStep, 4);
            return null;
        });
        on("/cif-web/user/check_contactinfo", (r, a) -> {
            refuse(a.contacts == null, "尚未填写联系人");
            return a.contacts;
        });
        // submits the completed data for review
        on("/cash-web/cash/precredit", (r, a) -> {
            step(a, 6, "资料尚未完善");
            if (a.commodityStatus == 0) {
                a.commodityStatus = 2;
            }
            return map("commodityStatus", a.commodityStatus);
        });

        // ---- bank cards
        on("/cif-web/user/save_receive_info", (r, a) -> {
            String cardNo = need(r, "cardNo"), tel = need(r, "bankCardTel");
            refuse(a.userName == null || !a.userName.equals(need(r, "custName")), "持卡人须为认证用户本人");
            refuse(!cardNo.matches("\\d{16,19}") || !tel.matches("1\\d{10}"), "卡号或预留手机号有误");
            String bank = bankOf(cardNo);
            refuse(a.cards.stream().anyMatch(c -> c.get("cardNum").equals(cardNo)), "该卡已绑定");
            String unique = "U" + (++seq);
            pendingCards.put(unique, map2("cardNo", cardNo, "tel", tel, "bank", bank, "openid", a.openid));
            send(tel, "bank");
            return map("ownBank", bank, "cardNo", mask(cardNo), "unique_code", unique);
        });
        on("/cif-web/user/bind_bankcard", (r, a) -> {
            String unique = need(r, "uniqueCode");
            Map<String, String> p = pendingCards.get(unique);
            refuse(p == null || !p.get("openid").equals(a.openid) || !p.get("cardNo").equals(need(r, "cardNo"))
                    || !p.get("tel").equals(need(r, "bankCardTel")), "绑卡信息不一致，请重新提交");
            check(p.get("tel"), "bank", need(r, "smsCode"));
            pendingCards.remove(unique);
            Map<String, String> card = map2("bindId", "B" + (++seq), "ownBank", p.get("bank"),
                    "cardNo", mask(p.get("cardNo")), "cardNum", p.get("cardNo"));
            a.cards.add(card);
            if (a.identityStep >= 4) {
                a.identityStep = 6;
            }
            Map<String, Object> data = new LinkedHashMap<>(card);
            data.remove("cardNum");
            data.put("unique_code", unique);
            return data;
        });
        on("/cif-web/user/unbind_bankcard", (r, a) -> {
            String bindId = need(r, "bindId"), cardNo = need(r, "cardNo");
            refuse(!a.cards.removeIf(c -> c.get("bindId").equals(bindId) && c.get("cardNum").equals(cardNo)), "银行卡不存在");
            return null;
        });
        on("/cif-web/user/getinfo/bankcard_info", (r, a) -> {
            List<String> names = new ArrayList<>();
            for (JsonElement b : cfg.getAsJsonArray("banks")) {
                names.add(b.getAsJsonObject().get("name").getAsString());
            }
            return map("supportBank", String.join("、", names), "userBankList", a.cards);
        });

        // ---- instalments
        on("/cash-web/commodity/get_loan_info", (r, a) -> {
            long amount = cents(need(r, "loanAmount"));
            String unable = a.commodityStatus != 3 ? "尚未完成认证" : amount > a.remain ? "可用额度不足" : null;
            List<Map<String, Object>> plans = new ArrayList<>();
            for (JsonElement e : unable == null ? cfg.getAsJsonArray("plans") : new com.google.gson.JsonArray()) {
                JsonObject p = e.getAsJsonObject();
                int n = p.get("loanTerm").getAsInt();
                long fee = fee(amount, p);
                plans.add(map("planModelId", p.get("planModelId").getAsInt(), "loanTerm", String.valueOf(n),
                        "repaymentInterval", p.get("repaymentInterval").getAsString(), "perInterest", money(fee),
                        "perAmount", money(Math.round((amount + fee * n) / (double) n)), "totalAmount", money(amount + fee * n)));
            }
            return map("unableStage", unable, "instalmentInfo", plans);
        });
        on("/cash-web/commodity/confirm_loan", (r, a) -> {
            payPassword(a, r);
            refuse(a.commodityStatus != 3, "尚未完成认证，无法分期");
            JsonObject plan = null;
            for (JsonElement e : cfg.getAsJsonArray("plans")) {
                JsonObject p = e.getAsJsonObject();
                if (p.get("planModelId").getAsString().equals(r.param("planModelId"))
                        && p.get("loanTerm").getAsString().equals(r.param("loanTerm"))
                        && p.get("repaymentInterval").getAsString().equals(r.param("repaymentInterval"))) {
                    plan = p;
                }
            }
            refuse(plan == null, "分期方案不存在");
            long amount = cents(need(r, "loanAmount"));
            refuse(amount > a.remain, "可用额度不足");
            String orderNo = need(r, "out_trade_no");
            Map<String, Object> order = server.mall.orderForLoan(orderNo);
            refuse(order == null || cents(String.valueOf(order.get("order_amount"))) != amount, "订单不存在或金额不符");
            refuse("1".equals(String.valueOf(order.get("pay_status"))) || !server.mall.markOrderPaid(orderNo), "订单已支付");
            Record rec = new Record();
            rec.orderId = "L" + (++seq);
            rec.orderNo = orderNo;
            rec.amount = amount;
            rec.interval = plan.get("repaymentInterval").getAsString();
            rec.borrowed = LocalDateTime.now().withNano(0);
            int n = plan.get("loanTerm").getAsInt();
            for (int i = 1; i <= n; i++) {
                Term t = new Term();
                t.no = i;
                t.due = "W".equals(rec.interval) ? rec.borrowed.toLocalDate().plusWeeks(i) : rec.borrowed.toLocalDate().plusMonths(i);
                t.prin = i < n ? amount / n : amount - amount / n * (n - 1);
                t.fee = fee(amount, plan);
                rec.terms.add(t);
            }
            a.records.add(0, rec);
            a.remain -= amount;
            return map("orderId", rec.orderId, "out_trade_no", orderNo, "loanAmount", money(amount));
        });
        // repayStatus 0: all records; 1: those not yet paid off (the prepayment list); else that status
        on("/cash-web/commodity/repayment_list", (r, a) -> {
            int want = r.intParam("repayStatus", 0);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Record rec : a.records) {
                int status = status(rec);
                if (want == 0 || (want == 1 ? status != 2 : status == want)) {
                    list.add(map("orderId", rec.orderId, "loanAmount", money(rec.amount), "prinAmount", money(rec.amount),
                            "borrowDate", rec.borrowed.format(TIME), "dueAmount", money(due(rec)), "repayStatus", status));
                }
            }
            return list;
        });
        on("/cash-web/commodity/repayment_info", (r, a) -> {
            Record rec = record(a, need(r, "orderId"));
            long[] paid = new long[3], od = new long[3]; // penalty, fee, principal
            for (Term t : rec.terms) {
                long[] owed = {mulct(t), t.fee - t.paid[1], t.prin - t.paid[2]};
                for (int i = 0; i < 3; i++) {
                    paid[i] += t.paid[i];
                    od[i] += i == 0 || overdue(t) ? owed[i] : 0;
                }
            }
            int status = status(rec);
            Map<String, Object> d = map("orderId", rec.orderId, "orderNo", rec.orderNo, "loanAmount", money(rec.amount),
                    "prinAmount", money(rec.amount), "borrowDate", rec.borrowed.format(TIME),
                    "repayWay", ("W".equals(rec.interval) ? "按周分" : "按月分") + rec.terms.size() + "期",
                    "repayStatus", status, "repayCode", status == 2 ? 0 : status == 3 ? 2 : 1,
                    "dueAmount", money(due(rec)), "mulctAmount", money(od[0]),
                    "paidPrinAmount", money(paid[2]), "paidinterest", money(paid[1]), "paidmulctAmout", money(paid[0]));
            if (status == 3) {
                d.put("overDueTerm", map("overDueAmt", money(od[0] + od[1] + od[2]), "overDuePrin", money(od[2]),
                        "overDueInt", money(od[1]), "overDueMul", money(od[0]), "overDueMulInt", money(0)));
            }
            return d;
        });
        on("/cash-web/commodity/repayment_schedule", (r, a) -> schedule(record(a, need(r, "orderId"))));
        on("/cash-web/commodity/repaylog", (r, a) -> record(a, need(r, "orderId")).log);
        on("/cash-web/commodity/calculator", (r, a) -> {
            long pay = cents(need(r, "paymentMoney"));
            long[] split = new long[3];
            for (Record rec : records(a, need(r, "orderId"))) {
                long due = due(rec), part = Math.min(pay, due);
                long[] s = apply(rec, part, false);
                for (int i = 0; i < 3; i++) {
                    split[i] += s[i];
                }
                pay -= part;
            }
            return map("type", split[0] > 0 ? 1 : 0, "mulctAmount", money(split[0]), "interest", money(split[1]),
                    "prinAmount", money(split[2]), "mulctInt", money(0));
        });
        // any amount up to what one record owes
        on("/cash-web/commodity/confirm_prepayone", (r, a) -> {
            Record rec = record(a, need(r, "orderId"));
            long pay = repayChecks(a, r);
            refuse(pay > due(rec), "还款金额超过应还金额");
            repay(a, rec, pay);
            return schedule(rec);
        });
        // settles every record listed in full
        on("/cash-web/commodity/confirm_prepayall", (r, a) -> {
            List<Record> recs = records(a, need(r, "orderId"));
            long pay = repayChecks(a, r), total = 0;
            for (Record rec : recs) {
                total += due(rec);
            }
            refuse(pay != total, "还款金额须等于应还总额 " + money(total));
            for (Record rec : recs) {
                repay(a, rec, due(rec));
            }
            return null;
        });
        on("/cash-web/commodity/get_consumedetial", (r, a) -> {
            String orderNo = need(r, "orderNo");
            Map<String, Object> order = a.records.stream().anyMatch(x -> x.orderNo.equals(orderNo))
                    ? server.mall.orderForLoan(orderNo) : null;
            refuse(order == null, "订单不存在");
            return order;
        });

        // ---- stand-in only: the SMS gateway and the credit review are outside
        server.route("/standin/last_sms_code", r -> {
            String code = lastSms.get(r.param("mobile"));
            return code == null ? envelope(REFUSED, "没有发给该手机号的验证码", null)
                    : envelope(OK, "成功", map("mobile", r.param("mobile"), "smsCode", code));
        });
        // Grants the credit review at once with the seeded limit and keeps what is already lent.
        // For example, with limit 3000.00 and remain 1800.00, 1200.00 is outstanding; a seeded
        // limit of 5000.00 then leaves remain 3800.00. The loan service's own review decides this
        // outside the app.
        server.route("/standin/verify", r -> {
            synchronized (this) {
                Account a = byOpenid.get(r.param("openid"));
                if (a == null) {
                    return envelope(REFUSED, "用户不存在", null);
                }
                long outstanding = a.limit - a.remain;
                a.identityStep = 6;
                a.commodityStatus = 3;
                a.limit = cents(cfg.get("creditLimit").getAsString());
                a.remain = a.limit - outstanding;
                return envelope(OK, "成功", map("commodityLoanLmt", money(a.limit), "remainLimit", money(a.remain)));
            }
        });
    }

    /** The credit side's eligibility for instalments (outside the app), for a test's own data. */
    public synchronized void setInstalmentAble(String openid, boolean able) {
        byOpenid.get(openid).instalmentAble = able;
    }

    /** Data made for a run: a fresh loan account besides the seed users (kept if the openid exists). */
    public synchronized void addAccount(String openid, String mobile, String nickName) {
        Account a = new Account();
        a.openid = openid;
        a.mobile = mobile;
        a.nickName = nickName;
        byOpenid.putIfAbsent(openid, a);
    }

    // ---------------------------------------------------------------- plumbing

    private void on(String path, Call call) {
        boolean login = path.endsWith("/doLogin");
        server.route(path, r -> {
            synchronized (this) {
                try {
                    if (!signed(r.form)) {
                        throw new Refusal(BAD_SIGN, "签名错误");
                    }
                    Account a = login ? null : byToken.get(r.header("token"));
                    if (!login && a == null) {
                        throw new Refusal(NO_TOKEN, "登录已失效，请重新登录");
                    }
                    return envelope(OK, "成功", call.answer(r, a));
                } catch (Refusal e) {
                    return envelope(e.code, e.getMessage(), null);
                }
            }
        });
    }

    static Map<String, Object> envelope(String code, String msg, Object data) {
        return map("code", code, "msg", msg, "data", data);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static Map<String, String> map2(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    /** tk = MD5 of the other values (trimmed) in ascending key order, as CsParamsUtils signs. */
    static boolean signed(Map<String, String> form) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(form).entrySet()) {
            if (!e.getKey().equals("tk")) {
                sb.append(e.getValue().trim());
            }
        }
        return SocialBackend.md5(sb.toString()).equals(form.get("tk"));
    }

    static void refuse(boolean when, String msg) {
        if (when) {
            throw new Refusal(REFUSED, msg);
        }
    }

    static String need(StandInServer.Request r, String key) {
        String v = r.param(key);
        refuse(v == null || v.trim().isEmpty(), "缺少参数 " + key);
        return v.trim();
    }

    static void step(Account a, int atLeast, String msg) {
        refuse(a.identityStep < atLeast, msg);
    }

    static double score(StandInServer.Request r) {
        try {
            return Double.parseDouble(need(r, "compareScore"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Age from an 18-digit ID number's birth date; -1 when it is not one. */
    static int age(String idCard) {
        if (idCard == null || !idCard.matches("\\d{17}[\\dXx]")) {
            return -1;
        }
        try {
            LocalDate birth = LocalDate.parse(idCard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return (int) ChronoUnit.YEARS.between(birth, LocalDate.now());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    static long cents(String amount) {
        try {
            long c = new BigDecimal(amount.trim()).movePointRight(2).setScale(0, RoundingMode.HALF_UP).longValueExact();
            if (c > 0) {
                return c;
            }
        } catch (RuntimeException e) {
            // falls through
        }
        throw new Refusal(REFUSED, "金额有误");
    }

    static String money(long cents) {
        return BigDecimal.valueOf(cents, 2).toPlainString();
    }

    static String mask(String cardNo) {
        return "****" + cardNo.substring(cardNo.length() - 4);
    }

    // ---------------------------------------------------------------- SMS codes, passwords, banks

    private void send(String mobile, String type) {
        // The code is only stored, never sent: the loan service texts it to the mobile through its
        // SMS gateway, while here a test reads it back through /standin/last_sms_code, which gives
        // the latest code for a mobile whatever its purpose.
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile + "/" + type, code);
        lastSms.put(mobile, code);
    }

    /** A code is good once, for the mobile and the purpose it was sent for. */
    private void check(String mobile, String type, String code) {
        if (!code.equals(smsCodes.get(mobile + "/" + type))) {
            throw new Refusal(BAD_CODE, "验证码错误或已失效");
        }
        smsCodes.remove(mobile + "/" + type);
    }

    private Object changeMobile(Account a, StandInServer.Request r) {
        String mobile = need(r, "mobile");
        check(mobile, "4", need(r, "verifyCode"));
        a.mobile = mobile;
        a.oldMobileChecked = false;
        a.faceChecked = false;
        return map("mobile", mobile);
    }

    private Object savePayPassword(Account a, StandInServer.Request r, String type) {
        String mobile = need(r, "mobile"), pwd = need(r, "payPassword");
        refuse(!mobile.equals(a.mobile), "手机号与账户不一致");
        refuse(!pwd.matches("[0-9a-f]{32}"), "支付密码格式有误");
        check(mobile, type, need(r, "code"));
        a.payPassword = pwd;
        return null;
    }

    /** The pay password as the app sends it (its MD5). */
    private static void payPassword(Account a, StandInServer.Request r) {
        refuse(a.payPassword == null, "请先设置支付密码");
        if (!a.payPassword.equals(r.param("payPassword"))) {
            throw new Refusal(BAD_PAY_PWD, "支付密码错误");
        }
    }

    private String bankOf(String cardNo) {
        for (JsonElement e : cfg.getAsJsonArray("banks")) {
            for (JsonElement bin : e.getAsJsonObject().getAsJsonArray("bins")) {
                if (cardNo.startsWith(bin.getAsString())) {
                    return e.getAsJsonObject().get("name").getAsString();
                }
            }
        }
        throw new Refusal(REFUSED, "暂不支持该银行的卡");
    }

    // ---------------------------------------------------------------- records

    static long fee(long amount, JsonObject plan) {
        return new BigDecimal(amount).multiply(new BigDecimal(plan.get("feeRate").getAsString()))
                .setScale(0, RoundingMode.HALF_UP).longValue();
    }

    private Record record(Account a, String orderId) {
        for (Record rec : a.records) {
            if (rec.orderId.equals(orderId)) {
                return rec;
            }
        }
        throw new Refusal(REFUSED, "消费记录不存在");
    }

    private List<Record> records(Account a, String orderIds) {
        List<Record> list = new ArrayList<>();
        for (String id : orderIds.split(",")) {
            list.add(record(a, id.trim()));
        }
        return list;
    }

    static boolean overdue(Term t) {
        return t.due.isBefore(LocalDate.now()) && t.prin + t.fee > t.paid[2] + t.paid[1];
    }

    /** Penalty owed: a daily rate on the overdue unpaid part, less what was paid of it. */
    private long mulct(Term t) {
        if (!overdue(t)) {
            return 0;
        }
        long days = ChronoUnit.DAYS.between(t.due, LocalDate.now());
        long accrued = new BigDecimal(t.prin + t.fee - t.paid[2] - t.paid[1]).multiply(BigDecimal.valueOf(days))
                .multiply(new BigDecimal(cfg.get("penaltyRatePerDay").getAsString())).setScale(0, RoundingMode.HALF_UP).longValue();
        return Math.max(0, accrued - t.paid[0]);
    }

    private long due(Record rec) {
        long due = 0;
        for (Term t : rec.terms) {
            due += t.prin + t.fee - t.paid[2] - t.paid[1] + mulct(t);
        }
        return due;
    }

    /** 0 unpaid, 1 partly repaid, 2 repaid, 3 overdue (as CsConsumeRecordData reads it). */
    private int status(Record rec) {
        boolean any = false;
        for (Term t : rec.terms) {
            if (overdue(t)) {
                return 3;
            }
            any |= t.paid[2] + t.paid[1] > 0;
        }
        return due(rec) == 0 ? 2 : any ? 1 : 0;
    }

    /** Splits a payment term by term into penalty, fee (interest), principal; commits it if asked. */
    private long[] apply(Record rec, long pay, boolean commit) {
        long[] split = new long[3];
        for (Term t : rec.terms) {
            long[] owed = {mulct(t), t.fee - t.paid[1], t.prin - t.paid[2]};
            for (int i = 0; i < 3 && pay > 0; i++) {
                long part = Math.min(pay, owed[i]);
                pay -= part;
                split[i] += part;
                if (commit) {
                    t.paid[i] += part;
                }
            }
        }
        return split;
    }

    /**
     * Only the pay password and a bound card are checked, and no money moves: the caller then
     * marks the terms paid in memory, where the loan service collects the payment from the card.
     */
    private long repayChecks(Account a, StandInServer.Request r) {
        payPassword(a, r);
        String cardNo = need(r, "cardNo");
        refuse(a.cards.stream().noneMatch(c -> c.get("cardNum").equals(cardNo)), "还款银行卡不存在");
        return cents(need(r, "paymentMoney"));
    }

    private void repay(Account a, Record rec, long pay) {
        long[] s = apply(rec, pay, true);
        a.remain = Math.min(a.limit, a.remain + s[2]);
        rec.log.add(0, map("repayDate", LocalDateTime.now().format(TIME), "repayAmount", money(pay), "action", 0,
                "prinAmount", money(s[2]), "interest", money(s[1]), "mulctAmount", money(s[0]), "mulctInt", "0"));
    }

    private Map<String, Object> schedule(Record rec) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Term t : rec.terms) {
            long left = t.prin + t.fee - t.paid[2] - t.paid[1], mulct = mulct(t);
            int status = overdue(t) ? 3 : left + mulct == 0 ? 2 : t.paid[2] + t.paid[1] > 0 ? 1 : 0;
            list.add(map("currentTerm", t.no, "currentRepayDate", t.due.toString(), "currentStatus", status,
                    "currentTotalAmount", money(t.prin + t.fee), "currentInterest", money(t.fee), "currentMulct", money(mulct)));
        }
        return map("repayScheduleList", list);
    }
}
