package templates;

import java.util.ArrayList;
import java.util.List;

/**
 * A downloaded template: its guid, the folder it lies in and its files.
 */
public class TemplateInfo {
    public String guid = "";
    public String rootFolder = "";
    public List<FileEntry> files = new ArrayList<>();

    public List<FileEntry> getFiles() {
        return files;
    }

    /** One file of the template, by name within the template's folder. */
    public static class FileEntry {
        public String fileName = "";
    }
}
