/*
 * Holds three strings describing a version: a version label, a download url and a description. It
 * has plain getters and setters, and nothing is parsed or compared here.
 */
package com.albevel.seller.bean;

/**
 * 服务器上的最新版本信息（android_version.xml）
 */
public class VersionInfo {

    private String version;
    private String url;
    private String description;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
