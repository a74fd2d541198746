/*
 * Plain holder for one scan record: an id, eight text fields and a pinned flag, all filled through
 * the full constructor and read back through getters. Only the id has a setter, so every other
 * field keeps the value it was constructed with.
 */
package app.util;

public class ScanEntry {
    private Long id;
    private String title;
    private String url;
    private String data;
    private String type;
    private String format;
    private String path;
    private String open;
    private String remark;
    private boolean pinned;

    public ScanEntry(Long id, String title, String url, String data, String type, String format, String path, String open, String remark, boolean pinned) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.data = data;
        this.type = type;
        this.format = format;
        this.path = path;
        this.open = open;
        this.remark = remark;
        this.pinned = pinned;
    }

    /**
     * Leaves every text field and the id null and pinned false; only the id can be filled in
     * later.
     */
    public ScanEntry() {
    }

    public Long getId() {
        return id;
    }

    /**
     * The sole setter, so an id can be assigned after construction while the rest of the record
     * stays fixed.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getData() {
        return data;
    }

    public String getType() {
        return type;
    }

    public String getFormat() {
        return format;
    }

    public String getPath() {
        return path;
    }

    public String getOpen() {
        return open;
    }

    public String getRemark() {
        return remark;
    }

    public boolean isPinned() {
        return pinned;
    }
}
