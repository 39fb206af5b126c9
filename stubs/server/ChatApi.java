/*
 * Part of the stand-in server (not the customer-chat service): the conversations of the chat screen that
 * stands in for the chat SDK (stubs/java/com/meiqia). Each client, named by the id its screen makes, has
 * one conversation, kept in memory:
 *   GET  /chat/<client>/messages            → {"messages": [{"from": "client" | "agent", "text", "time"}]}
 *   POST /chat/<client>/messages  text=...  the client writes
 *   POST /chat/<client>/reply     text=...  the service answers (a person with curl, or a test)
 */
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatApi {
    private static final Map<String, List<Map<String, Object>>> conversations = new HashMap<>();

    static void register() {
        StandInServer.route("/chat/", ChatApi::handle);
    }

    static synchronized StandInServer.Response handle(StandInServer.Request r) {
        String[] parts = r.path.substring("/chat/".length()).split("/");
        if (parts.length != 2 || parts[0].isEmpty()) return StandInServer.Response.status(404, "no such path");
        List<Map<String, Object>> messages = conversations.computeIfAbsent(parts[0], k -> new ArrayList<>());
        String text = r.param("text") == null ? "" : r.param("text").trim();
        if (r.method.equals("GET") && parts[1].equals("messages")) {
            return StandInServer.Response.json(StandInServer.map("messages", messages));
        }
        if (!r.method.equals("POST") || !(parts[1].equals("messages") || parts[1].equals("reply"))) {
            return StandInServer.Response.status(404, "no such path");
        }
        if (text.isEmpty()) return StandInServer.Response.status(422, "empty message");
        messages.add(StandInServer.map("from", parts[1].equals("reply") ? "agent" : "client", "text", text,
                "time", System.currentTimeMillis() / 1000));
        return StandInServer.Response.json(StandInServer.map("messages", messages));
    }
}
