/*
 * Part of the stand-in server (not the real document server): the document server that
 * ClassDocServerAddr in the check-room reply names. It serves the page files of room documents
 * ("<document>-<page>.<ext>", one image or one-page PDF each) from data/docs.
 */
import java.nio.file.Files;
import java.nio.file.Path;

public class DocFiles {
    static void register() {
        StandInServer.route("/upload/", DocFiles::page);
    }

    static StandInServer.Response page(StandInServer.Request request) throws Exception {
        Path file = StandInServer.data("docs" + request.path);
        if (!Files.isRegularFile(file)) return StandInServer.Response.status(404, "no such page");
        String name = file.getFileName().toString();
        String type = name.endsWith(".pdf") ? "application/pdf" : name.endsWith(".png") ? "image/png" : "image/jpeg";
        return StandInServer.Response.bytes(type, Files.readAllBytes(file));
    }
}
