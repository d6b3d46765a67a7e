// Stand-in for the app's API server (AppConstants.XMLResourceRootUrl), which can't be had here.
// It answers each apiMethod the app posts from a sample data file, with XML replies that open with
// Root; users and registrations change as the app calls it and live as long as the server runs.
// Alone: java stubs/apiserver/ApiServer.java [port] [data file]
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class ApiServer {

    public static final String DEFAULT_DATA = "stubs/apiserver/sample-data.xml";

    private final HttpServer http;
    private final String surveyUrl;
    // Records of the data file by element name (group, user, news, event, registration, ...)
    private final Map<String, List<Map<String, String>>> records = new HashMap<>();

    private ApiServer(int port, String dataFile) throws Exception {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File(dataFile)).getDocumentElement();
        surveyUrl = root.getAttribute("surveyUrl");
        for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                Map<String, String> record = new HashMap<>();
                NamedNodeMap attributes = node.getAttributes();
                for (int i = 0; i < attributes.getLength(); i++) {
                    record.put(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
                }
                all(node.getNodeName()).add(record);
            }
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static ApiServer start(int port, String dataFile) throws Exception {
        return new ApiServer(port, dataFile);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/smartsite-api/?apiVersion=1.0";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws Exception {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? args[1] : DEFAULT_DATA);
        System.out.println("API stand-in at " + server.url());
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        readForm(exchange.getRequestURI().getRawQuery(), params);
        readForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        String reply;
        String type = "text/xml; charset=utf-8";
        int status = 200;
        synchronized (this) {
            switch (params.getOrDefault("apiMethod", "")) {
                case "getAppGroups": reply = getAppGroups(); break;
                case "getNewsFeed": reply = feed("news", params, null); break;
                case "getEventsFeed": reply = feed("event", params, params.getOrDefault("userId", "")); break;
                case "getRegisteredEvents": reply = registeredEvents(params); break;
                case "getMediaFeed": reply = mediaFeed(params); break;
                case "getAlerts": reply = alerts(params); break;
                case "eventActions": reply = eventActions(params); break;
                case "createUser": reply = createUser(params); break;
                case "login": reply = login(params); break;
                case "checkAccount": reply = checkAccount(params); break;
                case "displayWebView": reply = displayWebView(params); type = "text/html; charset=utf-8"; break;
                default: reply = "Unknown apiMethod"; type = "text/plain"; status = 400;
            }
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void readForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    // ---- methods

    private String getAppGroups() {
        StringBuilder xml = new StringBuilder("<Root>");
        for (Map<String, String> group : all("group")) {
            xml.append("<Group>").append(element("Id", group.get("id"))).append(element("Name", group.get("name"))).append("</Group>");
        }
        return xml.append("</Root>").toString();
    }

    // News, or the events not yet over, of the groups in groupRef; userId marks the events registered for
    private String feed(String kind, Map<String, String> params, String userId) {
        Set<String> groups = groupRef(params);
        StringBuilder xml = new StringBuilder("<Root>");
        for (Map<String, String> item : all(kind)) {
            if (groups.contains(item.get("group")) && (userId == null || new Date().before(end(item)))) {
                xml.append("<Item>").append(itemElements(item));
                if (userId != null) {
                    xml.append(eventElements(item))
                            .append(element("AllowRegistration", flag(new Date().before(start(item)))))
                            .append(element("Registered", flag(registration(userId, item.get("id")) != null)));
                }
                xml.append("</Item>");
            }
        }
        return xml.append("</Root>").toString();
    }

    private String registeredEvents(Map<String, String> params) {
        String userId = params.getOrDefault("userId", "");
        StringBuilder xml = new StringBuilder("<Root>");
        for (Map<String, String> registration : all("registration")) {
            Map<String, String> event = find("event", registration.get("event"));
            if (registration.get("user").equals(userId) && event != null) {
                String action = new Date().before(start(event)) ? "unregister"
                        : "T".equals(registration.get("attended")) ? "reviewed" : "survey";
                xml.append("<Item>").append(itemElements(event)).append(eventElements(event))
                        .append(element("AllowRegistration", "F")).append(element("Registered", "T"))
                        .append(element("Action", action))
                        .append(element("SurveyUrl", action.equals("survey") ? surveyUrl + "?eventId=" + event.get("id") : ""))
                        .append("</Item>");
            }
        }
        return xml.append("</Root>").toString();
    }

    private String mediaFeed(Map<String, String> params) {
        Set<String> groups = groupRef(params);
        String mediaType = params.getOrDefault("mediaType", "");
        String term = params.getOrDefault("searchTerm", "").toLowerCase(Locale.ROOT);
        StringBuilder xml = new StringBuilder("<Root>");
        for (Map<String, String> media : all("media")) {
            String text = (value(media, "title") + " " + value(media, "name") + " " + value(media, "description")).toLowerCase(Locale.ROOT);
            if (groups.contains(media.get("group")) && value(media, "mediaType").equalsIgnoreCase(mediaType) && text.contains(term)) {
                xml.append("<Item>").append(elements(media, "Id", "Date", "Title", "Name", "Description", "Source",
                        "SourceType", "Image", "Thumb", "ShareUrl", "MediaType"));
                xml.append("</Item>");
            }
        }
        return xml.append("</Root>").toString();
    }

    // The newest alert of the groups; inactive ones only with includeInactive=T
    private String alerts(Map<String, String> params) {
        Set<String> groups = groupRef(params);
        boolean includeInactive = "T".equalsIgnoreCase(params.get("includeInactive"));
        Map<String, String> newest = null;
        for (Map<String, String> alert : all("alert")) {
            if (groups.contains(alert.get("group")) && (includeInactive || "T".equals(alert.get("active")))
                    && (newest == null || !date(alert.get("date")).before(date(newest.get("date"))))) {
                newest = alert;
            }
        }
        if (newest == null) {
            return "<Root>" + element("Id", "") + element("Message", "") + element("Link", "") + element("Active", "F") + "</Root>";
        }
        return "<Root>" + element("Id", newest.get("id")) + element("Message", newest.get("message"))
                + element("Link", value(newest, "link")) + element("Active", newest.get("active")) + "</Root>";
    }

    private String eventActions(Map<String, String> params) {
        String userId = params.getOrDefault("userId", "");
        String eventId = params.getOrDefault("eventId", "");
        Map<String, String> event = find("event", eventId);
        if (find("user", userId) == null || event == null) {
            return result("0", "Unknown account or event.", eventId);
        }
        Map<String, String> registration = registration(userId, eventId);
        switch (params.getOrDefault("action", "")) {
            case "register":
                if (registration != null) {
                    return result("0", "You are already registered for this event.", eventId);
                }
                if (!new Date().before(start(event))) {
                    return result("0", "Registration for this event has closed.", eventId);
                }
                registration = new HashMap<>();
                registration.put("user", userId);
                registration.put("event", eventId);
                registration.put("notes", params.getOrDefault("notes", ""));
                all("registration").add(registration);
                return result("1", "You are registered for this event.", eventId);
            case "unregister":
                if (registration == null) {
                    return result("0", "You are not registered for this event.", eventId);
                }
                all("registration").remove(registration);
                return result("1", "Your registration was cancelled.", eventId);
            case "attended":
                if (registration == null) {
                    return result("0", "You are not registered for this event.", eventId);
                }
                registration.put("attended", "T");
                return result("1", "Thank you for attending.", eventId);
            default:
                return result("0", "Unknown action.", eventId);
        }
    }

    private String createUser(Map<String, String> params) {
        String email = params.getOrDefault("email", "");
        if (userByEmail(email) != null) {
            return result("0", "An account with this email already exists.", "");
        }
        if (!params.getOrDefault("password1", "").equals(params.get("password2"))) {
            return result("0", "The passwords do not match.", "");
        }
        int id = 0;
        for (Map<String, String> user : all("user")) {
            id = Math.max(id, Integer.parseInt(user.get("id")));
        }
        Map<String, String> user = new HashMap<>();
        user.put("id", String.valueOf(id + 1));
        user.put("firstName", params.getOrDefault("firstName", ""));
        user.put("lastName", params.getOrDefault("lastName", ""));
        user.put("email", email);
        user.put("password", params.get("password1"));
        all("user").add(user);
        return result("1", "Your account was created.", user.get("id"));
    }

    private String login(Map<String, String> params) {
        Map<String, String> user = userByEmail(params.getOrDefault("email", ""));
        if (user == null || !user.get("password").equals(params.get("password"))) {
            return result("0", "The email or password is incorrect.", "");
        }
        return result("1", value(user, "firstName") + " " + value(user, "lastName") + "|" + user.get("email") + "|" + value(user, "phone"), user.get("id"));
    }

    private String checkAccount(Map<String, String> params) {
        String userId = params.getOrDefault("userId", "");
        return find("user", userId) != null ? result("1", "Valid account.", userId) : result("0", "Unknown account.", userId);
    }

    // The page of one news item or event, or the locations (or contacts) of the groups in groupRef
    private String displayWebView(Map<String, String> params) {
        String contentType = params.getOrDefault("contentType", "");
        StringBuilder body = new StringBuilder();
        String title;
        if (contentType.equals("news") || contentType.equals("event")) {
            Map<String, String> item = find(contentType, params.getOrDefault("contentId", ""));
            if (item == null) {
                return page("Not found", "<p>This item is no longer available.</p>");
            }
            title = item.get("title");
            body.append("<p>").append(escape(item.get("date")));
            if (contentType.equals("event")) {
                body.append(", ").append("T".equals(item.get("allDay")) ? "all day"
                        : escape(item.get("start")) + " to " + escape(item.get("end")));
            }
            body.append("</p><p>").append(escape(value(item, "blurb"))).append("</p>");
        } else {
            Set<String> groups = groupRef(params);
            title = contentType.isEmpty() ? "" : Character.toUpperCase(contentType.charAt(0)) + contentType.substring(1);
            for (Map<String, String> place : all(contentType.replaceAll("s$", ""))) {
                if (groups.contains(place.get("group"))) {
                    body.append("<h2>").append(escape(place.get("name"))).append("</h2><p>").append(escape(value(place, "detail"))).append("</p>");
                }
            }
        }
        return page(title, body.toString());
    }

    // ---- helpers

    private List<Map<String, String>> all(String kind) {
        return records.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    private Map<String, String> find(String kind, String id) {
        for (Map<String, String> record : all(kind)) {
            if (id.equals(record.get("id"))) {
                return record;
            }
        }
        return null;
    }

    private Map<String, String> userByEmail(String email) {
        for (Map<String, String> user : all("user")) {
            if (user.get("email").equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    private Map<String, String> registration(String userId, String eventId) {
        for (Map<String, String> registration : all("registration")) {
            if (registration.get("user").equals(userId) && registration.get("event").equals(eventId)) {
                return registration;
            }
        }
        return null;
    }

    private static Set<String> groupRef(Map<String, String> params) {
        Set<String> groups = new HashSet<>();
        for (String id : params.getOrDefault("groupRef", "").split(",")) {
            groups.add(id.trim());
        }
        return groups;
    }

    private static String value(Map<String, String> record, String name) {
        return record.getOrDefault(name, "");
    }

    // Id, Date, Title, Blurb, Image, Thumb, Featured and ShareUrl of a news item or event
    private static String itemElements(Map<String, String> item) {
        return elements(item, "Id", "Date", "Title", "Blurb", "Image", "Thumb", "Featured", "ShareUrl");
    }

    // Each element from the attribute of the same name, its first letter in lower case
    private static String elements(Map<String, String> record, String... names) {
        StringBuilder xml = new StringBuilder();
        for (String name : names) {
            xml.append(element(name, value(record, Character.toLowerCase(name.charAt(0)) + name.substring(1))));
        }
        return xml.toString();
    }

    private static String eventElements(Map<String, String> event) {
        return element("StartTime", value(event, "start")) + element("EndTime", value(event, "end"))
                + element("SeriesId", value(event, "seriesId")) + element("AllDayEvent", value(event, "allDay"));
    }

    private static Date start(Map<String, String> event) {
        return dateTime(event.get("date") + " " + event.get("start"));
    }

    private static Date end(Map<String, String> event) {
        return dateTime(event.get("date") + " " + event.get("end"));
    }

    private static Date date(String date) {
        return dateTime(date + " 12:00 AM");
    }

    private static Date dateTime(String text) {
        try {
            return new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.US).parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException("Bad date in the data file: " + text, e);
        }
    }

    private static String flag(boolean value) {
        return value ? "T" : "F";
    }

    private static String result(String code, String message, String id) {
        return "<Root>" + element("ResultCode", code) + element("ResultMessage", message) + element("Id", id) + "</Root>";
    }

    private static String element(String name, String text) {
        return "<" + name + ">" + escape(text) + "</" + name + ">";
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body><h1>"
                + escape(title) + "</h1>" + body + "</body></html>";
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
