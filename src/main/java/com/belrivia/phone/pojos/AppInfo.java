package com.belrivia.phone.pojos;

/**
 * Details of the host app. The String getters return "" in place of null, since the macro map
 * refuses nulls.
 */
public class AppInfo {

    private String name;
    private String packageName;
    private String version;
    /**
     * build is an int with no getter; it stays 0 unless set.
     */
    private int build;

    /**
     * A missing name becomes "", so its macro is replaced by empty text rather than being refused.
     */
    public String getName() {
        return name != null ? name : "";
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName != null ? packageName : "";
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersion() {
        return version != null ? version : "";
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setBuild(int build) {
        this.build = build;
    }
}
