/*
 * Describes a file attached to a record: its name, URL, numeric id and type, bound to JSON with
 * Jackson. The name is accepted under either the filename or the file_name key. toString renders
 * the attachment as an HTML link.
 */
package io.greenhouse.recruiting.models;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

public final class Attachment {

    @JsonIgnore
    public static final String HREF_TEMPLATE = "<a href=\"%s\">%s</a>";

    @JsonProperty("filename")
    protected String fileName;

    @JsonProperty("url")
    protected String fileUrl;

    @JsonProperty("id")
    protected long id;

    @JsonProperty("type")
    protected String type;

    @JsonProperty("filename")
    public String getFileName() {
        return fileName;
    }

    /**
     * Binds the file_name key to the same field that the legacy setter fills from filename.
     */
    @JsonProperty("file_name")
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @JsonSetter("filename")
    @Deprecated
    public void setFileNameLegacy(String fileName) {
        this.fileName = fileName;
    }

    @JsonGetter
    public String getFileUrl() {
        return fileUrl;
    }

    @JsonSetter
    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    @JsonGetter
    public long getId() {
        return id;
    }

    @JsonSetter
    public void setId(long id) {
        this.id = id;
    }

    @JsonGetter
    public String getType() {
        return type;
    }

    @JsonSetter
    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Example: URL "/f/1" and name "cv.pdf" give <a href="/f/1">cv.pdf</a>; values are
        // inserted as given.
        return String.format(HREF_TEMPLATE, getFileUrl(), getFileName());
    }
}
