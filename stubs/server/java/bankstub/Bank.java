/*
 * Stand-in for the bank's back end (PROJECT.md 8): customers, accounts, transactions, holidays,
 * alerts, offers and promo images come from bank-data.json; devices, MPINs (as the app sends
 * them), OTPs, login attempts, sessions, biometric tokens, SMS bindings, personal ledger uploads,
 * category changes, feedback and mailed statements live in memory. One method per action.
 */
package bankstub;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

class Bank {
    static final String SESSION_EXPIRED = "Session Expired Login Again";
    private static final long SMS_WAIT_MILLIS = 25000;
    private static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyyMMdd");
    private final Map<String, Object> data;
    private final Map<String, Customer> customers = new LinkedHashMap<>();
    private final List<Map<String, Object>> accounts = new ArrayList<>();
    private final List<Map<String, Object>> transactions = new ArrayList<>();
    private final List<Object> images = new ArrayList<>();
    private final Map<String, String[]> bindings = new HashMap<>();
    private final Map<String, String> smsHashes = new HashMap<>();
    final List<Map<String, Object>> feedback = new ArrayList<>(), outbox = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private final long sessionMillis, otpMillis;
    private final int maxLogins, maxOtpTries, maxOtpSends;
    private String activeImages = "";

    static class Customer {
        final Map<String, Object> info;
        String pin, device, token, otp, otpDevice, verifiedDevice, sessionDevice;
        long otpAt, verifiedAt, seen, lastLogin, loginBefore;
        int otpTries, otpSends, failedLogins;
        List<Object> heads = new ArrayList<>(), entries = new ArrayList<>(), notes = new ArrayList<>();

        Customer(Map<String, Object> info) {
            this.info = info;
        }

        String cif() {
            return (String) info.get("CustId");
        }
    }

    @SuppressWarnings("unchecked")
    Bank(Object file) throws Exception {
        data = (Map<String, Object>) file;
        sessionMillis = 60000L * number("sessionMinutes");
        otpMillis = 60000L * number("otpMinutes");
        maxLogins = number("maxLoginAttempts");
        maxOtpTries = number("maxOtpAttempts");
        maxOtpSends = number("maxOtpSends");
        for (Object o : list("customers")) customers.put((String) ((Map<String, Object>) o).get("CustId"), new Customer((Map<String, Object>) o));
        for (Object o : list("accounts")) accounts.add((Map<String, Object>) o);
        // AC|days ago|D or C|amount|channel|category|description|narration; AVL_BAL is the balance after the last one
        LocalDate today = LocalDate.now();
        List<String[]> rows = new ArrayList<>();
        Map<String, BigDecimal> balances = new HashMap<>();
        Map<String, Integer> daySerials = new HashMap<>();
        for (Map<String, Object> a : accounts) balances.put((String) a.get("AC_NO"), new BigDecimal((String) a.get("AVL_BAL")));
        for (Object o : list("transactions")) {
            String[] r = ((String) o).split("\\|", -1);
            balances.merge(r[0], signed(r).negate(), BigDecimal::add);
            rows.add(r);
        }
        rows.sort(Comparator.comparing((String[] r) -> -Integer.parseInt(r[1])));
        for (String[] r : rows) {
            String day = today.minusDays(Integer.parseInt(r[1])).format(YMD);
            transactions.add(record("ACCNUM", r[0], "TRANDATE", day, "TXNID", day + String.format("%06d", transactions.size() + 1), "TXNDBCR", r[2], "TXNAMT", r[3],
                    "BALAFTERTXN", balances.merge(r[0], signed(r), BigDecimal::add).toPlainString(), "TXNNARRATION", r[7],
                    "DTLSL", String.valueOf(daySerials.merge(r[0] + day, 1, Integer::sum)), "TXN_DESC", r[6], "CHANNEL", r[4], "CATEGORY", r[5]));
        }
        // ID|RRGGBB: a small banner of that colour with a white band
        for (Object o : list("promoImages")) {
            String[] p = ((String) o).split("\\|");
            BufferedImage image = new BufferedImage(120, 48, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 120; x++) for (int y = 0; y < 48; y++) image.setRGB(x, y, y > 30 && y < 36 ? 0xFFFFFF : Integer.parseInt(p[1], 16));
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            images.add(record("IMG_URL", Base64.getEncoder().encodeToString(png.toByteArray())));
            activeImages += (activeImages.isEmpty() ? "" : ",") + p[0];
        }
    }

    private static BigDecimal signed(String[] row) {
        return row[2].equals("C") ? new BigDecimal(row[3]) : new BigDecimal(row[3]).negate();
    }

    private int number(String key) {
        return Integer.parseInt((String) data.get(key));
    }

    @SuppressWarnings("unchecked")
    private List<Object> list(String key) {
        return (List<Object>) data.get(key);
    }

    private Map<String, Object> account(String number) {
        for (Map<String, Object> a : accounts) if (a.get("AC_NO").equals(number)) return a;
        return null;
    }

    static Map<String, Object> record(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }

    static Map<String, Object> ok(Object... pairs) {
        Map<String, Object> map = record("STATUS", "S");
        map.putAll(record(pairs));
        return map;
    }

    static Map<String, Object> fail(String message, Object... pairs) {
        Map<String, Object> map = record("STATUS", "F", "errorMessage", message);
        map.putAll(record(pairs));
        return map;
    }

    private static String text(Map<String, Object> request, String key) {
        Object value = request.get(key);
        return value == null ? "" : String.valueOf(value).trim();
    }

    private Customer byMobile(String mobile) {
        for (Customer c : customers.values()) if (c.info.get("MOBILE").equals(mobile)) return c;
        return null;
    }

    /** The customer named by CUSTOMER_ID, whose number must be MOBILE_NUMBER when that is sent. */
    private Customer customer(Map<String, Object> request) {
        Customer c = customers.get(text(request, "CUSTOMER_ID"));
        String mobile = text(request, "MOBILE_NUMBER");
        return c == null || (!mobile.isEmpty() && !c.info.get("MOBILE").equals(mobile)) ? null : c;
    }

    synchronized String lastOtp(String mobile) {
        Customer c = byMobile(mobile);
        return c == null ? null : c.otp;
    }

    synchronized Map<String, Object> handle(Map<String, Object> request) {
        String action = text(request, "EXECUTOR_TOKEN");
        if (action.isEmpty()) action = text(request, "METHOD_NAME");
        String device = text(request, "IMEI_NO");
        long now = System.currentTimeMillis();
        BankServer.log(action + " from device " + device);
        switch (action) {
            case "GETIMAGEPRE":
                if (!device.isEmpty() && !text(request, "SMS_HASH").isEmpty()) smsHashes.put(device, text(request, "SMS_HASH"));
                return ok("MBPROMOIMG", activeImages.equals(text(request, "IMG_SL_LIST")) ? "UPTODATE" : images, "ACTIVE_IMG_LIST", activeImages);
            case "MOB_NUM_REQ":
                return smsBindingStart(device, now);
            case "MOB_NUM_RESP":
                return smsBindingResult(text(request, "REFNUM"), device, now);
            case "REGMOB":
            case "REGENOTP":
            case "VALIDATEOTP":
            case "SETPIN":
            case "LOGIN":
                return registration(action, request, device, now);
            case "360CUST":
            case "CHANGEPIN":
            case "REGISTERTOKEN":
            case "DEREGISTERTOKEN":
            case "ACSTAT":
            case "REPORT":
            case "UPLD_PER_LED":
            case "GET_PER_LED":
            case "UPDATE_TXN_CATEG":
            case "FEEDBACK":
                break;
            default:
                return fail("Invalid Request");
        }
        Customer c = customer(request);
        if (c != null && !device.isEmpty() && c.device != null && !device.equals(c.device)) return deregistered();
        if (c == null || !device.equals(c.sessionDevice) || now - c.seen > sessionMillis) {
            if (c != null) c.sessionDevice = null;
            return fail(SESSION_EXPIRED);
        }
        c.seen = now;
        switch (action) {
            case "360CUST":
                return customerDetails(c);
            case "CHANGEPIN":
                return changePin(c, text(request, "MOBILE_PIN"));
            case "REGISTERTOKEN":
                return registerToken(c, text(request, "TOKEN"), text(request, "MOBILE_PIN"));
            case "DEREGISTERTOKEN":
                c.token = null;
                return ok("DISP_MSG", "Biometric login disabled.");
            case "ACSTAT":
                return statement(c, request);
            case "REPORT":
                return mailStatement(c, request);
            case "UPLD_PER_LED":
                return uploadLedger(c, request);
            case "GET_PER_LED":
                return ok("PER_LEAD_HEAD", c.heads, "PER_LED_TRAN", c.entries, "PER_REMARKS", c.notes);
            case "UPDATE_TXN_CATEG":
                return updateCategory(c, request);
            default:
                return feedback(c, text(request, "FEEDBACK_SUBJECT"), text(request, "FEEDBACK_MESSAGE"));
        }
    }

    private static Map<String, Object> deregistered() {
        Map<String, Object> reply = fail("This device is no longer registered for e-Passbook. Please register again.");
        reply.put("STATUS", "D");
        return reply;
    }

    // ---- registration, OTP, MPIN and login

    private Map<String, Object> registration(String action, Map<String, Object> request, String device, long now) {
        String mobile = text(request, "MOBILE_NUMBER"), cif = text(request, "CUSTOMER_ID"), pin = text(request, "MOBILE_PIN");
        if (!mobile.matches("\\d{10,15}")) return fail("Please enter a valid mobile number.");
        if (device.isEmpty()) return fail("Unable to identify your device. Please try again.");
        Customer c = byMobile(mobile);
        if (action.equals("REGMOB")) {
            if (c == null) return fail("This mobile number is not registered with the bank. Please contact your branch.", "REFNUM", "NA");
            if (!cif.isEmpty() && !cif.equals(c.cif())) return fail("Customer ID does not match the registered mobile number.");
            if (!smsBound(text(request, "REFNUM"), device, mobile, now)) return fail("Mobile number verification failed. Please try again.");
            sendOtp(c, device, now, 0);
            return ok("CIF", c.cif());
        }
        if (c == null || !cif.equals(c.cif())) return fail("Invalid Customer ID or mobile number.");
        boolean otpLive = c.otp != null && device.equals(c.otpDevice) && now - c.otpAt <= otpMillis;
        switch (action) {
            case "REGENOTP":
                if (otpLive && c.otpSends >= maxOtpSends)
                    return fail("OTP regeneration limit reached. Please try again after {0} minutes.", "ERROR_VALUE", (c.otpAt + otpMillis - now) / 60000 + 1);
                sendOtp(c, device, now, otpLive ? c.otpSends : 0);
                return ok("DISP_MSG", "OTP sent to your registered mobile number.");
            case "VALIDATEOTP":
                if (!otpLive) {
                    c.otp = null;
                    return fail("OTP has expired. Please regenerate OTP.");
                }
                if (!c.otp.equals(pin)) {
                    int left = maxOtpTries - ++c.otpTries;
                    if (left > 0) return fail("Invalid OTP, {0} attempt(s) remaining.", "ERROR_VALUE", left);
                    c.otp = null;
                    return fail("Maximum OTP attempts exceeded. Please regenerate OTP.");
                }
                c.otp = null;
                if (request.containsKey("REFNUM")) {
                    // OTP login of the SMS-bound flow: the device becomes the customer's and is logged in
                    if (!smsBound(text(request, "REFNUM"), device, mobile, now)) return fail("Mobile number verification failed. Please try again.");
                    bindDevice(c, device);
                    c.sessionDevice = device;
                    c.seen = now;
                    return ok("CIF", c.cif());
                }
                c.verifiedDevice = device;
                c.verifiedAt = now;
                return ok();
            case "SETPIN":
                if (!device.equals(c.verifiedDevice) || now - c.verifiedAt > otpMillis) return fail("Please validate the OTP before setting the MPIN.");
                if (pin.isEmpty()) return fail("MPIN cannot be blank.");
                c.pin = pin;
                c.verifiedDevice = null;
                c.failedLogins = 0;
                bindDevice(c, device);
                return ok("DISP_MSG", "MPIN set successfully.");
            default:
                return login(c, request, device, now);
        }
    }

    private void sendOtp(Customer c, String device, long now, int sends) {
        c.otp = String.format("%06d", random.nextInt(1000000));
        c.otpDevice = device;
        c.otpAt = now;
        c.otpTries = 0;
        c.otpSends = sends + 1;
        // The OTP message, with the device's SMS hash appended, only goes to the server log here,
        // where the bank's back end sends it by SMS to the registered number.
        BankServer.log("SMS to " + c.info.get("MOBILE") + ": <#> " + c.otp + " is your e-Passbook OTP, valid for " + otpMillis / 60000 + " minutes. " + smsHashes.getOrDefault(device, ""));
    }

    /** A new device replaces the old one, which is then deregistered with its token and session. */
    private void bindDevice(Customer c, String device) {
        if (!device.equals(c.device)) {
            if (c.device != null) BankServer.log("device " + c.device + " of " + c.cif() + " deregistered");
            c.device = device;
            c.token = null;
            c.sessionDevice = null;
        }
    }

    private Map<String, Object> login(Customer c, Map<String, Object> request, String device, long now) {
        if (c.device == null || !device.equals(c.device)) return deregistered();
        String locked = "User is Locked due to Invalid Login Attempts, Kindly use Forgot option to RESET";
        if (c.failedLogins >= maxLogins) return fail(locked);
        String pin = text(request, "MOBILE_PIN"), token = text(request, "TOKEN");
        if (pin.isEmpty()) {
            if (token.isEmpty()) return fail("Please enter your MPIN.");
            if (c.token == null || !c.token.equals(token)) return fail("Biometric login is not active on this device. Please login with MPIN.");
        } else if (!pin.equals(c.pin)) {
            int left = maxLogins - ++c.failedLogins;
            return left > 0 ? fail("Invalid MPIN, {0} attempt(s) remaining.", "ERROR_VALUE", left, "MPINERR", "Y") : fail(locked, "MPINERR", "Y");
        }
        c.failedLogins = 0;
        c.loginBefore = c.lastLogin;
        c.lastLogin = now;
        c.sessionDevice = device;
        c.seen = now;
        Map<String, Object> reply = ok("CustName", c.info.get("CustName"));
        String version = text(request, "BUILD_VERSION");
        if (version.matches("\\d+(\\.\\d+)*")) {
            if (older(version, (String) data.get("minVersion"))) {
                reply.put("FORCE_UPD", "Y");
                reply.put("DISP_MSG", "This version of the app is no longer supported. Please update to continue.");
            } else if (older(version, (String) data.get("latestVersion"))) {
                reply.put("FORCE_UPD", "N");
                reply.put("DISP_MSG", "A new version of the app is available. Update now?");
            }
        }
        return reply;
    }

    private static boolean older(String version, String than) {
        String[] a = version.split("\\."), b = than.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i]) : 0, y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) return x < y;
        }
        return false;
    }

    // ---- SMS device binding: the phone sends "SMS_KEY SMS_ENCRYPT_STR" to MOBILE_NUM1/2

    private Map<String, Object> smsBindingStart(String device, long now) {
        if (device.isEmpty()) return fail("Unable to identify your device. Please try again.");
        String reference = new BigDecimal(Math.abs(random.nextLong())).toPlainString();
        bindings.put(reference, new String[]{device, "", String.valueOf(now)});
        List<Object> numbers = list("smsNumbers");
        return ok("MANUAL_ENTRY_ALLOWED", data.get("manualEntry"), "MOBILE_NUM1", numbers.get(0), "MOBILE_NUM2", numbers.get(numbers.size() - 1),
                "SMS_KEY", data.get("smsKey"), "SMS_ENCRYPT_STR", reference);
    }

    synchronized boolean receiveSms(String from, String text) {
        String[] words = String.valueOf(text).trim().split("\\s+");
        String[] binding = words.length == 2 && words[0].equalsIgnoreCase((String) data.get("smsKey")) ? bindings.get(words[1]) : null;
        if (binding == null || from == null || !from.replaceAll("\\D", "").matches("\\d{10,15}")) return false;
        binding[1] = from.replaceAll("\\D", "");
        BankServer.log("binding SMS " + words[1] + " from " + binding[1]);
        notifyAll();
        return true;
    }

    private Map<String, Object> smsBindingResult(String reference, String device, long now) {
        String[] binding = bindings.get(reference);
        if (binding == null || !binding[0].equals(device) || now - Long.parseLong(binding[2]) > 2 * otpMillis) {
            bindings.remove(reference);
            return fail("Your verification request has expired. Please start again.");
        }
        // The answer waits for the phone's SMS (receiveSms wakes it), but less than the app's 30 s socket timeout
        try {
            for (long left = SMS_WAIT_MILLIS; binding[1].isEmpty() && left > 0; left = now + SMS_WAIT_MILLIS - System.currentTimeMillis()) wait(left);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (binding[1].isEmpty()) return fail("SMS not received yet. Please wait a moment and try again.");
        return ok("MOBILE_NUM", binding[1]);
    }

    /** An empty reference means no SMS binding was made; otherwise it must have come from this number. */
    private boolean smsBound(String reference, String device, String mobile, long now) {
        String[] binding = bindings.get(reference);
        return reference.isEmpty() || (binding != null && binding[0].equals(device) && binding[1].equals(mobile) && now - Long.parseLong(binding[2]) <= 2 * otpMillis);
    }

    // ---- session-bound actions

    /** The customer, each account with its details ("@@@"-joined labels and values), this year's holidays, alerts and offers. */
    private Map<String, Object> customerDetails(Customer c) {
        Map<String, Object> reply = ok();
        reply.putAll(c.info);
        reply.remove("MOBILE");
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> a : accounts) {
            if (!a.get("CustId").equals(c.cif())) continue;
            Map<String, Object> row = new LinkedHashMap<>(a);
            // IFSC|branch name
            String[] branch = ((String) ((Map<?, ?>) data.get("branches")).get(a.get("AC_BRN"))).split("\\|");
            row.put("AC_LABEL", "Account Holder Name@@@Account Number@@@Scheme Type@@@Branch IFSC Code@@@Branch Name");
            row.put("AC_VALUES", String.join("@@@", (String) a.get("AC_NAME"), (String) a.get("AC_NO"), (String) a.get("AC_TYPE"), branch[0], branch[1]));
            list.add(row);
        }
        reply.put("ACCOUNTS", list);
        reply.put("HOLIDAY_LIST", holidays());
        reply.put("ALERT_LIST", alerts());
        reply.put("OFFER_LIST", offers());
        if (c.loginBefore > 0) {
            reply.put("DISP_MSG", "Your last login was on "
                    + LocalDateTime.ofInstant(Instant.ofEpochMilli(c.loginBefore), ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm")) + ".");
        }
        return reply;
    }

    private Map<String, Object> changePin(Customer c, String pin) {
        if (pin.isEmpty()) return fail("MPIN cannot be blank.");
        if (pin.equals(c.pin)) return fail("New MPIN cannot be the same as the current MPIN.");
        c.pin = pin;
        return ok("DISP_MSG", "MPIN changed successfully.");
    }

    private Map<String, Object> registerToken(Customer c, String token, String pin) {
        if (token.isEmpty()) return fail("Biometric registration failed. Please try again.");
        if (!pin.equals(c.pin)) return fail("Incorrect MPIN. Biometric login not enabled.");
        c.token = token;
        return ok("DISP_MSG", "Biometric login enabled.");
    }

    private boolean owns(Customer c, String number) {
        Map<String, Object> a = account(number);
        return a != null && a.get("CustId").equals(c.cif());
    }

    private static LocalDate date(String text, String pattern) {
        try {
            return LocalDate.parse(text, DateTimeFormatter.ofPattern(pattern.replace("y", "u")).withResolverStyle(ResolverStyle.STRICT));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private List<Map<String, Object>> transactions(Customer c, String number, LocalDate from, LocalDate to) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> t : transactions) {
            LocalDate day = LocalDate.parse((String) t.get("TRANDATE"), YMD);
            if (!t.get("ACCNUM").equals(number) || day.isBefore(from) || day.isAfter(to)) continue;
            Map<String, Object> row = new LinkedHashMap<>(t);
            row.put("TRANUR_HEADCD", "");
            row.put("TRANUR_NOTES", "");
            for (Object o : c.notes) {
                @SuppressWarnings("unchecked") Map<String, Object> note = (Map<String, Object>) o;
                if (note.get("ACNT_NUM").equals(number) && note.get("TXN_REF_ID").equals(t.get("TXNID"))) {
                    row.put("TRANUR_HEADCD", note.get("CATEG_CODE"));
                    row.put("TRANUR_NOTES", note.get("TXN_REMARKS"));
                }
            }
            rows.add(row);
        }
        return rows;
    }

    private Map<String, Object> statement(Customer c, Map<String, Object> request) {
        String number = text(request, "ACCOUNT_NUM");
        if (!owns(c, number)) return fail("Invalid account number.");
        LocalDate from = date(text(request, "FROM_DATE"), "dd-MM-yyyy"), to = date(text(request, "UPTO_DATE"), "dd-MM-yyyy");
        if (from == null || to == null || from.isAfter(to)) return fail("Invalid statement period.");
        if (ChronoUnit.DAYS.between(from, to) > 366) return fail("Statement period cannot exceed {0} days.", "ERROR_VALUE", 366);
        List<Map<String, Object>> rows = transactions(c, number, from, to);
        return rows.isEmpty() ? ok("NO_ROW", "Y") : ok("TRAN_DETAILS", rows);
    }

    private Map<String, Object> mailStatement(Customer c, Map<String, Object> request) {
        String number = text(request, "ACCOUNT_NUM"), mail = text(request, "MAIL_ID"), format = text(request, "REPORT_FORMAT");
        if (!owns(c, number)) return fail("Invalid account number.");
        LocalDate from = date(text(request, "FROM_DATE"), "ddMMyyyy"), to = date(text(request, "UPTO_DATE"), "ddMMyyyy");
        if (from == null || to == null || from.isAfter(to)) return fail("Invalid statement period.");
        if (!mail.matches("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}")) return fail("Please enter a valid e-mail ID.");
        if (!format.equals("PDF") && !format.equals("XLS")) return fail("Invalid statement format.");
        List<Map<String, Object>> rows = transactions(c, number, from, to);
        // The statement is only queued in outbox and logged: no PDF or XLS is built and no e-mail
        // leaves this stub, where the bank mails the statement to MAIL_ID.
        outbox.add(record("MAIL_ID", mail, "ACCOUNT_NUM", number, "FORMAT", format, "ROWS", rows, "NOTES", text(request, "STMT_NOTE_REQ").equals("1") ? text(request, "STMT_UDA_DTL") : ""));
        BankServer.log("statement of " + number + " (" + rows.size() + " rows, " + format + ") mailed to " + mail);
        DateTimeFormatter shown = DateTimeFormatter.ofPattern("dd-MM-yyyy");
        return ok("DISP_MSG", "Statement of A/c XXXX" + number.substring(Math.max(0, number.length() - 4)) + " from " + from.format(shown) + " to " + to.format(shown)
                + " (" + rows.size() + " transactions) has been sent to " + mail + " as " + format + ".");
    }

    /** Rows "a|b|..." joined by "~", each with exactly the given keys; null when a row doesn't fit. */
    private static List<Object> rows(String text, String... keys) {
        List<Object> rows = new ArrayList<>();
        for (String row : text.isEmpty() ? new String[0] : text.split("~")) {
            String[] fields = row.split("\\|", -1);
            if (fields.length != keys.length || fields[0].isEmpty()) return null;
            Map<String, Object> map = new LinkedHashMap<>();
            for (int i = 0; i < keys.length; i++) map.put(keys[i], fields[i]);
            rows.add(map);
        }
        return rows;
    }

    private Map<String, Object> uploadLedger(Customer c, Map<String, Object> request) {
        List<Object> heads = rows(text(request, "PERLED_HEAD"), "CATEG_CODE", "CURR_CODE", "OP_DATE", "OP_BAL", "OP_BAL_TYPE", "CL_BAL", "REMARKS");
        List<Object> entries = rows(text(request, "PERLED_TRAN"), "CATEG_CODE", "TXN_REF_ID", "TXN_DATE", "TXN_AMOUNT", "TXN_TYPE", "TXN_REMARKS");
        List<Object> notes = rows(text(request, "STMT_UDA_DTL"), "ACNT_NUM", "TXN_DATE", "TXN_REF_ID", "CATEG_CODE", "TXN_REMARKS", "REF_NUM");
        if (heads == null || entries == null || notes == null) return fail("Invalid ledger data. Please try again.");
        if (heads.isEmpty() && entries.isEmpty() && notes.isEmpty()) return fail("No ledger data to upload.");
        c.heads = heads;
        c.entries = entries;
        c.notes = notes;
        return ok("DISP_MSG", "Personal ledger uploaded: " + heads.size() + " ledgers, " + entries.size() + " entries, " + notes.size() + " notes.");
    }

    private Map<String, Object> updateCategory(Customer c, Map<String, Object> request) {
        String number = text(request, "ACCNUM"), category = text(request, "CATEGORY");
        if (!owns(c, number)) return fail("Invalid account number.");
        if (!list("categories").contains(category)) return fail("Invalid category.");
        for (Map<String, Object> t : transactions) {
            if (t.get("ACCNUM").equals(number) && t.get("TXNID").equals(text(request, "TXNID")) && t.get("TRANDATE").equals(text(request, "TRANDATE"))) {
                t.put("CATEGORY", category);
                return ok("DISP_MSG", "Category updated successfully.");
            }
        }
        return fail("Transaction not found.");
    }

    private Map<String, Object> feedback(Customer c, String subject, String message) {
        if (!Arrays.asList("1", "2", "3").contains(subject)) return fail("Please select a subject.");
        if (message.isEmpty()) return fail("Please enter your feedback.");
        if (message.length() > 500) return fail("Feedback cannot exceed {0} characters.", "ERROR_VALUE", 500);
        feedback.add(record("CustId", c.cif(), "SUBJECT", subject, "MESSAGE", message, "AT", LocalDateTime.now().toString()));
        return ok("DISP_MSG", "Thanks for your feedback.");
    }

    // ---- published lists: "MMDD|name|state or *" holidays this year, "days ago|title|text" alerts, "title|url|text" offers

    private List<Object> holidays() {
        String year = String.valueOf(LocalDate.now().getYear());
        List<Object> rows = new ArrayList<>();
        for (Object state : list("states")) {
            for (Object o : list("holidays")) {
                String[] h = ((String) o).split("\\|");
                if (h[2].equals("*") || h[2].equals(state)) {
                    rows.add(record("HOL_SL", String.valueOf(rows.size() + 1), "HOL_DATE", year + h[0], "HOL_DESCN", h[1], "HOL_GLOBAL", h[2].equals("*") ? "Y" : "N",
                            "HOL_KEY", year + "-" + h[0] + "-" + state, "STATE_NAME", state));
                }
            }
        }
        return rows;
    }

    private List<Object> alerts() {
        List<Object> rows = new ArrayList<>();
        for (Object o : list("alerts")) {
            String[] a = ((String) o).split("\\|");
            LocalDate day = LocalDate.now().minusDays(Integer.parseInt(a[0]));
            rows.add(record("ALERT_ID", String.valueOf(rows.size() + 1), "ALERT_TITLE", a[1], "ALERT_MSG", a[2], "ALERT_DATE", day.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), "ALERT_TIME", "10:00"));
        }
        return rows;
    }

    private List<Object> offers() {
        List<Object> rows = new ArrayList<>();
        for (Object o : list("offers")) {
            String[] a = ((String) o).split("\\|");
            rows.add(record("OFFER_ID", String.valueOf(rows.size() + 1), "OFFER_TITLE", a[0], "OFFER_URL", a[1], "OFFER_DESC", a[2]));
        }
        return rows;
    }
}
