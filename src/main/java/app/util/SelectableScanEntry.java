/*
 * Mutable scan record with the same ten fields as ScanEntry plus two flags, checked and selected.
 * The repository stores and lists objects of this class as recordings and compares url to skip
 * duplicates.
 */
package app.util;

public class SelectableScanEntry {
  /**
   * Neither constructor sets checked or selected, so both start false.
   */
  private boolean checked;

  private boolean selected;

  public boolean isChecked() {
    return checked;
  }

  public void setChecked(boolean checked) {
    this.checked = checked;
  }

  public boolean isSelected() {
    return selected;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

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


  /**
   * Fills the ten record fields; checked and selected keep their false default.
   */
  public SelectableScanEntry(Long id, String title, String url, String data, String type, String format, String path, String open, String remark, boolean pinned) {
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

  public SelectableScanEntry() {
  }

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getUrl() {
    return url;
  }

  /**
   * saveRecording compares this value with stored results, so changing it alters which recordings
   * count as duplicates.
   */
  public void setUrl(String url) {
    this.url = url;
  }

  public String getData() {
    return data;
  }

  public void setData(String data) {
    this.data = data;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getFormat() {
    return format;
  }

  public void setFormat(String format) {
    this.format = format;
  }
  public String getOpen() {
    return open;
  }

  public void setOpen(String open) {
    this.open = open;
  }
  public String getRemark() {
    return remark;
  }

  public void setRemark(String remark) {
    this.remark = remark;
  }
  /**
   * pinned has no setter, so only the full constructor can make it true.
   */
  public boolean isPinned() {
    return pinned;
  }

  public String getPath() {
    return path;
  }

  public void setPath(String path) {
    this.path = path;
  }

}
