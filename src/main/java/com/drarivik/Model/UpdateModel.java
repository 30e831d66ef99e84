/*
 * Bean for an update record. v is a string, so comparing it with the installed version needs
 * parsing: as strings, "10" sorts before "9".
 */
package com.drarivik.Model;

/** Firebase node Update: v, vName, url, name. */
public class UpdateModel {
    private String v;
    private String vName;
    private String url;
    private String name;

    public UpdateModel() {
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }

    public String getVName() {
        return vName;
    }

    public void setVName(String vName) {
        this.vName = vName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
