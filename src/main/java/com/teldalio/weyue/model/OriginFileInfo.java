/*
 * Pairs a file name with a version string for three kinds of file, each pair kept in two
 * independent String fields with plain accessors. Nothing ties a name to its version, so setting
 * one leaves the other as it was, and any field never set reads null.
 */
package com.teldalio.weyue.model;

public class OriginFileInfo {

    private String jsFileName;

    /**
     * Kept as text, so comparing two versions with compareTo is lexical: "10" sorts before "9".
     */
    private String jsFileVersion;

    private String pythonFileName;

    private String pythonFileVersion;

    private String ttsFileName;

    private String ttsFileVersion;

    public String getJsFileName() {
        return jsFileName;
    }

    public String getJsFileVersion() {
        return jsFileVersion;
    }

    public String getPythonFileName() {
        return pythonFileName;
    }

    public String getPythonFileVersion() {
        return pythonFileVersion;
    }

    public String getTtsFileName() {
        return ttsFileName;
    }

    public String getTtsFileVersion() {
        return ttsFileVersion;
    }

    public void setJsFileName(String jsFileName) {
        this.jsFileName = jsFileName;
    }

    public void setJsFileVersion(String jsFileVersion) {
        this.jsFileVersion = jsFileVersion;
    }

    public void setPythonFileName(String pythonFileName) {
        this.pythonFileName = pythonFileName;
    }

    public void setPythonFileVersion(String pythonFileVersion) {
        this.pythonFileVersion = pythonFileVersion;
    }

    public void setTtsFileName(String ttsFileName) {
        this.ttsFileName = ttsFileName;
    }

    public void setTtsFileVersion(String ttsFileVersion) {
        this.ttsFileVersion = ttsFileVersion;
    }
}
